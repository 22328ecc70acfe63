// Stand-in for CalendarView's BaseView (com.haibin:calendarview, not served here): what the month
// and week views share: the item size, the paints subclasses draw with, and the day-click and
// range look-ups that go to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CalendarView mCalendarView;
    /** The days shown, row by row, seven a row. */
    final List<Calendar> mItems = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height is fixed at 56dp here, while the library reads it from the calendar_height
        // attribute, which defaults to 56dp.
        mItemHeight = (int) (56 * density);
        Paint[] textPaints = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint};
        for (Paint paint : textPaints) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(16 * density);
        }
        mCurMonthTextPaint.setColor(0xff111111);
        mOtherMonthTextPaint.setColor(0xffe1e1e1);
        mSchemeTextPaint.setColor(0xff111111);
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mSelectedPaint.setColor(0x80cfcfcf);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xffefefef);
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    /** Called before drawing, once the item size is known. */
    protected void onPreviewHook() {
    }

    protected boolean isInRange(Calendar calendar) {
        return mCalendarView == null || mCalendarView.isInRange(calendar);
    }

    /** Whether a day may not be picked; no interceptor is set on the calendar, so none is held back. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    boolean isSelected(Calendar calendar) {
        return mCalendarView != null && mCalendarView.isSelected(calendar);
    }

    abstract int rowCount();

    /** Draws the day at the given cell. */
    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * rowCount(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            drawDay(canvas, mItems.get(i), (i % 7) * mItemWidth, (i / 7) * mItemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || mItemWidth == 0) return super.onTouchEvent(event);
        int column = Math.min(6, (int) (event.getX() / mItemWidth));
        int index = (int) (event.getY() / mItemHeight) * 7 + column;
        if (index >= 0 && index < mItems.size() && mCalendarView != null) {
            Calendar calendar = mItems.get(index);
            if (calendar.isCurrentMonth() && !onCalendarIntercept(calendar)) {
                mCalendarView.onDayClick(calendar);
            }
        }
        return true;
    }
}
