// Stand-in for the PickerView wheel library's WheelView (com.contrarywind:wheelview, not served
// here): a vertical wheel of items drawn around the selected one in the middle; dragging it up or
// down by whole rows selects another item and tells the OnItemSelectedListener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private String label;
    private int textXOffset;
    private float lineSpacingMultiplier = 1.6f;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private float downY;
    private float offsetY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(20 * density);
        centerPaint.setColor(0xff2a2a2a);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(20 * density);
        outerPaint.setColor(0xffa8a8a8);
        dividerPaint.setColor(0xffd5d5d5);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public final int getCurrentItem() {
        if (adapter == null || adapter.getItemsCount() == 0) return 0;
        return Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
    }

    public final void setTextSize(float size) {
        float px = getContext().getResources().getDisplayMetrics().density * size;
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
    }

    private int itemHeight() {
        return (int) (centerPaint.getFontSpacing() * lineSpacingMultiplier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        int current = getCurrentItem();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i;
            // The ends are hard stops here. Rows past either end are left blank, and a drag clamps
            // at the first or last item. The library's WheelView wraps around by default
            // (setCyclic).
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            String text = String.valueOf(adapter.getItem(index)) + (label == null ? "" : label);
            float y = centerY + i * itemHeight + offsetY;
            Paint paint = i == 0 ? centerPaint : outerPaint;
            canvas.drawText(text, getWidth() / 2f + textXOffset, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps to whole rows as soon as the finger lifts, with no fling or
                // smooth settling, and the listener is called at once on this thread. The
                // library's WheelView keeps scrolling with inertia and tells its listener only
                // after the wheel settles.
                int rows = Math.round((event.getY() - downY) / itemHeight());
                offsetY = 0;
                int selected = Math.max(0, Math.min(getCurrentItem() - rows, adapter.getItemsCount() - 1));
                boolean changed = selected != getCurrentItem();
                currentItem = selected;
                invalidate();
                if (changed && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
