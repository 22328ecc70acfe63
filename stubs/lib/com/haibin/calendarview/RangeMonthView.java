// Stand-in for CalendarView's RangeMonthView (com.haibin:calendarview, not served here): a month
// grid, six rows of seven days, whose days are drawn by the subclass with the selected range
// marked.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeMonthView extends BaseView {

    public RangeMonthView(Context context) {
        super(context);
    }

    @Override
    int rowCount() {
        return 6;
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        int index = mItems.indexOf(calendar);
        boolean isPreSelected = index > 0 && isSelected(mItems.get(index - 1));
        boolean isNextSelected = index < mItems.size() - 1 && isSelected(mItems.get(index + 1));
        if (isSelected) {
            onDrawSelected(canvas, calendar, x, y, false, isPreSelected, isNextSelected);
        }
        // Days here never carry a scheme, so hasScheme is always false and onDrawScheme is never
        // called. The library calls it for days that have a scheme.
        onDrawText(canvas, calendar, x, y, false, isSelected);
    }

    /** isSelectedPre / isSelectedNext: whether the day before / after is in the range too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                       boolean isSelected);
}
