// Stand-in for CalendarView's WeekBar (com.haibin:calendarview, not served here): the row of
// weekday names above the month; subclasses fill it and mark the selected day's weekday.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /** Column of the day's weekday when weeks start on weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek();
        if (weekStart == CalendarView.WEEK_START_WITH_SUN) {
            return week;
        }
        if (weekStart == CalendarView.WEEK_START_WITH_MON) {
            return week == 0 ? 6 : week - 1;
        }
        return week == 6 ? 0 : week + 1;
    }
}
