// Stand-in for CalendarView's RangeWeekView (com.haibin:calendarview, not served here): one week
// row whose days are drawn by the subclass with the selected range marked.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeWeekView extends BaseView {

    public RangeWeekView(Context context) {
        super(context);
    }

    @Override
    int rowCount() {
        return 1;
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        int index = mItems.indexOf(calendar);
        boolean isPreSelected = index > 0 && isSelected(mItems.get(index - 1));
        boolean isNextSelected = index < mItems.size() - 1 && isSelected(mItems.get(index + 1));
        // hasScheme is always false here and onDrawScheme is never called, unlike CalendarView,
        // which passes calendar.hasScheme() and draws the scheme.
        if (isSelected) {
            onDrawSelected(canvas, calendar, x, false, isPreSelected, isNextSelected);
        }
        onDrawText(canvas, calendar, x, false, isSelected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
