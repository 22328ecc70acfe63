// Stand-in for PickerView's TimePickerView (com.contrarywind:Android-PickerView, not served here):
// shows the custom layout with date wheels over the activity's content (a dimmed full-screen
// layer, the picker at the bottom); returnData hands the wheels' date to the OnTimeSelectListener.
// The wheels go into the custom layout's view with id "timepicker" when it has one, else below it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar startDate;
    private final Calendar endDate;
    private FrameLayout rootView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Calendar now = Calendar.getInstance();
        // With no range set, the default here runs from January 1, 100 years either side of now;
        // the library defaults to 1900 through 2100.
        startDate = options.startDate != null ? options.startDate : yearStart(now.get(Calendar.YEAR) - 100);
        endDate = options.endDate != null ? options.endDate : yearStart(now.get(Calendar.YEAR) + 100);
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 0, 1, 0, 0, 0);
        return calendar;
    }

    private ViewGroup content() {
        return ((Activity) options.context).findViewById(android.R.id.content);
    }

    public void show() {
        if (isShowing()) return;
        if (rootView == null) rootView = createRootView();
        // The picker is added to android.R.id.content at once; the library attaches it to the
        // window's decor view and slides it in.
        content().addView(rootView);
    }

    public void dismiss() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            // The view passed here is always null; the library passes the view given to
            // show(View), which this class lacks.
            options.timeSelectListener.onTimeSelect(selectedDate(), null);
        }
    }

    private FrameLayout createRootView() {
        FrameLayout root = new FrameLayout(options.context);
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        if (options.cancelable) root.setOnClickListener(v -> dismiss());
        LinearLayout picker = new LinearLayout(options.context);
        picker.setOrientation(LinearLayout.VERTICAL);
        picker.setBackgroundColor(0xffffffff);
        picker.setClickable(true);
        root.addView(picker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ViewGroup wheelContainer = null;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, picker, false);
            picker.addView(custom);
            int id = options.context.getResources().getIdentifier("timepicker", "id", options.context.getPackageName());
            View found = id == 0 ? null : custom.findViewById(id);
            if (found instanceof ViewGroup) {
                wheelContainer = (ViewGroup) found;
                wheelContainer.removeAllViews();
            }
            if (options.customListener != null) options.customListener.customLayout(custom);
        }
        if (wheelContainer == null) {
            LinearLayout row = new LinearLayout(options.context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            picker.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            wheelContainer = row;
        }

        Calendar selected = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            WheelView wheel = new WheelView(options.context);
            wheel.setTextSize(options.textSizeContent);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setDividerColor(options.dividerColor);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setTextXOffset(options.textXOffsets[i]);
            // Labels appear only when isCenterLabel is false, so with the default of true none
            // shows. The library draws labels either way, once beside the middle row when
            // isCenterLabel is true.
            if (!options.isCenterLabel) wheel.setLabel(options.labels[i]);
            final int field = i;
            wheel.setOnItemSelectedListener(index -> {
                if (field < 2) updateDays();
            });
            wheels[i] = wheel;
            wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        setWheel(0, startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        setWheel(1, 1, 12, selected.get(Calendar.MONTH) + 1);
        setWheel(2, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        setWheel(3, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        setWheel(4, 0, 59, selected.get(Calendar.MINUTE));
        setWheel(5, 0, 59, selected.get(Calendar.SECOND));
        return root;
    }

    private void setWheel(int index, int min, int max, int value) {
        WheelView wheel = wheels[index];
        if (wheel == null) return;
        wheel.setAdapter(new NumericWheelAdapter(min, max));
        wheel.setCurrentItem(Math.max(0, Math.min(value, max) - min));
    }

    /** The day wheel follows the length of the chosen month. */
    private void updateDays() {
        if (wheels[2] == null) return;
        Calendar calendar = selectedDate(true);
        int day = ((NumericWheelAdapter) wheels[2].getAdapter()).valueAt(wheels[2].getCurrentItem());
        setWheel(2, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
    }

    private Date selectedDate() {
        return selectedDate(false).getTime();
    }

    /** The date the wheels show (fields without a wheel from the preset date), kept within the range. */
    private Calendar selectedDate(boolean monthOnly) {
        Calendar calendar = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        calendar.set(Calendar.MILLISECOND, 0);
        if (monthOnly) calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null || (monthOnly && i == 2)) continue;
            int value = ((NumericWheelAdapter) wheels[i].getAdapter()).valueAt(wheels[i].getCurrentItem());
            calendar.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        if (calendar.before(startDate)) return (Calendar) startDate.clone();
        if (calendar.after(endDate)) return (Calendar) endDate.clone();
        return calendar;
    }

    private static class NumericWheelAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;

        NumericWheelAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        int valueAt(int index) {
            return min + index;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            return min + index;
        }

        @Override
        public int indexOf(Integer o) {
            return o - min;
        }
    }
}
