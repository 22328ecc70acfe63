/*
 * Draws the weekday header row of a calendar and marks the column of the chosen date.
 * onWeekStartChange relabels each child by index through getWeekLabel, and onDateSelected moves
 * the selected state from the column stored in selectedIndex to the new one.
 */
package com.velmebex.express.amazon.history.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.velmebex.express.amazon.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

	public int selectedIndex;

	public CustomWeekBar(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Returns the label for the given column, shifted by the week start setting.
	 *
	 * @param position  column index
	 * @param startWeek week start setting
	 * @return week day label
	 */
	private String getWeekLabel(int position, int startWeek) {

		String[] weekLabels = getContext().getResources().getStringArray(R.array.english_week_string_array);
		// For startWeek 2, column 0 takes label 1 and column 6 wraps to label 0; any value other
		// than 1 or 2 shifts the other way, so column 0 takes label 6.
		if (startWeek == 1) {
			return weekLabels[position];
		} else if (startWeek == 2) {
			return weekLabels[position == 6 ? 0 : position + 1];
		} else {
			return weekLabels[position == 0 ? 6 : position - 1];
		}
	}

	@Override
	public void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
		getChildAt(selectedIndex).setSelected(false);
		int index = getViewIndexByCalendar(calendar, weekStart);
		getChildAt(index).setSelected(true);
		selectedIndex = index;
	}

	@Override
	public void onWeekStartChange(int weekStart) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tvWeek = (TextView) getChildAt(i);
			tvWeek.setText(getWeekLabel(i, weekStart));
		}
	}

}
