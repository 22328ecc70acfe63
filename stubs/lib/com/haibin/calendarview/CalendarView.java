// Stand-in for CalendarView (com.haibin:calendarview, not served here) in range-select mode: the
// week bar above one month at a time. The month view and week bar classes come from the layout
// attributes month_view and week_bar_view (class names), as in the library. scrollToPre/Next and
// scrollToCalendar change the month within the range set by setRange; clicking a day picks the
// start of a range, the next click (on or after it) its end.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CalendarView extends FrameLayout {
    static final int WEEK_START_WITH_SUN = 1;
    static final int WEEK_START_WITH_MON = 2;

    private final WeekBar mWeekBar;
    private final BaseView mMonthView;
    private Calendar mMinCalendar = new Calendar(1971, 1, 1);
    private Calendar mMaxCalendar = new Calendar(2055, 12, 31);
    private int mYear;
    private int mMonth;
    private Calendar mSelectedStart;
    private Calendar mSelectedEnd;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;
    private OnCalendarRangeSelectListener mRangeSelectListener;
    private OnCalendarMultiSelectListener mMultiSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthViewClass = stringAttr(context, attrs, "month_view");
        String weekBarClass = stringAttr(context, attrs, "week_bar_view");
        // Without month_view this stub throws, while the library falls back to its default month
        // view.
        if (monthViewClass == null) {
            throw new IllegalArgumentException("CalendarView needs app:month_view, a RangeMonthView class");
        }
        mMonthView = (BaseView) newView(context, monthViewClass);
        mMonthView.mCalendarView = this;
        mWeekBar = weekBarClass == null ? new WeekBar(context) : (WeekBar) newView(context, weekBarClass);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(mWeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(mMonthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The week always starts on Sunday here. The library takes the start day from its
        // week_start_with attribute, with Sunday as the default.
        mWeekBar.onWeekStartChange(WEEK_START_WITH_SUN);
        java.util.Calendar today = java.util.Calendar.getInstance();
        showMonth(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1);
    }

    private static String stringAttr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) return null;
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return array.getString(0);
        } finally {
            array.recycle();
        }
    }

    private static Object newView(Context context, String className) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeSelectListener = listener;
    }

    /** Kept for multi-select mode; this calendar selects ranges, so it is not called. */
    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        mMultiSelectListener = listener;
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinCalendar = new Calendar(minYear, minYearMonth, minYearDay);
        mMaxCalendar = new Calendar(maxYear, maxYearMonth, maxYearDay);
        mMonthView.invalidate();
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        if (!isInRange(calendar)) return;
        changeMonth(year, month);
    }

    public void scrollToPre() {
        changeMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext() {
        changeMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    /** Moves to a month that has days in the range, telling the month (and year) listeners. */
    private void changeMonth(int year, int month) {
        if (year * 12 + month < mMinCalendar.getYear() * 12 + mMinCalendar.getMonth()
                || year * 12 + month > mMaxCalendar.getYear() * 12 + mMaxCalendar.getMonth()
                || (year == mYear && month == mMonth)) {
            return;
        }
        boolean yearChanged = year != mYear;
        showMonth(year, month);
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
        if (yearChanged && mYearChangeListener != null) mYearChangeListener.onYearChange(year);
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        java.util.Calendar today = java.util.Calendar.getInstance();
        Calendar todayCalendar = new Calendar(today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH));
        java.util.Calendar cursor = java.util.Calendar.getInstance();
        cursor.clear();
        cursor.set(year, month - 1, 1);
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -(cursor.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        mMonthView.mItems.clear();
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar(cursor.get(java.util.Calendar.YEAR), cursor.get(java.util.Calendar.MONTH) + 1,
                    cursor.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == month);
            day.setCurrentDay(day.equals(todayCalendar));
            mMonthView.mItems.add(day);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.invalidate();
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(mMinCalendar) >= 0 && calendar.compareTo(mMaxCalendar) <= 0;
    }

    boolean isSelected(Calendar calendar) {
        if (mSelectedStart == null) return false;
        if (mSelectedEnd == null) return calendar.equals(mSelectedStart);
        return calendar.compareTo(mSelectedStart) >= 0 && calendar.compareTo(mSelectedEnd) <= 0;
    }

    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mRangeSelectListener != null) mRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            return;
        }
        // No limits on range length apply here, so onSelectOutOfRange is never called. The library
        // calls it when a range breaks the bounds set by setSelectRange.
        boolean isEnd = mSelectedStart != null && mSelectedEnd == null && calendar.compareTo(mSelectedStart) >= 0;
        if (isEnd) {
            mSelectedEnd = calendar;
        } else {
            mSelectedStart = calendar;
            mSelectedEnd = null;
        }
        mWeekBar.onDateSelected(calendar, WEEK_START_WITH_SUN, true);
        mMonthView.invalidate();
        if (mRangeSelectListener != null) mRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }
}
