package com.velmebex.express.amazon.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velmebex.express.amazon.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeWeekView;

/**
 * Week-row version of CustomRangeMonthView with the same drawing rules. The only difference is
 * that nothing is offset by a row y.
 */
public class CustomRangeWeekView extends RangeWeekView {
	public Paint circlePaint = new Paint();
	public int radius;

	public CustomRangeWeekView(Context context) {
		super(context);
	}

	/**
	 * Draws the selection background of a day in the selected range.
	 *
	 * @param calendar      calendar
	 * @param isSelected    whether the day is selected
	 * @param isEndCalendar whether the range continues after this day
	 * @return always false
	 */
	@Override
	public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected,
									 boolean isEndCalendar) {

		final int cx = x + mItemWidth / 2;
		// No y term: the week view is one row, so the centre is half the item height.
		final int cy = mItemHeight / 2;

		// Selected with isEndCalendar gives a full-width bar. Selected without it gives the left
		// half and a circle. Otherwise the right half is drawn when isEndCalendar is set, then a
		// circle.
		if (isSelected) {
			if (isEndCalendar) {
				canvas.drawRect(x, cy - radius, x + mItemWidth, cy + radius, mSelectedPaint);
			} else {
				canvas.drawRect(x, cy - radius, cx, cy + radius, mSelectedPaint);
				canvas.drawCircle(cx, cy, radius, circlePaint);
			}
		} else {
			if (isEndCalendar) {
				canvas.drawRect(cx, cy - radius, x + mItemWidth, cy + radius, mSelectedPaint);
			}
			canvas.drawCircle(cx, cy, radius, circlePaint);
		}
		return false;
	}

	@Override
	public void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
		int cx = x + mItemWidth / 2;
		int cy = mItemHeight / 2;
		canvas.drawCircle(cx, cy, radius, mSchemePaint);
	}

	/**
	 * calendar text
	 *
	 * @param canvas     canvas
	 * @param calendar   calendar
	 * @param x          x
	 * @param hasScheme  if the calendar has a scheme
	 * @param isSelected if the calendar is select
	 */
	@Override
	public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
		int cx = x + mItemWidth / 2;
		boolean isInRange = isInRange(calendar);
		// Out-of-range or intercepted days fall back to mOtherMonthTextPaint. The current day
		// always uses mCurDayTextPaint unless selected.
		boolean isEnable = !onCalendarIntercept(calendar);
		if (isSelected) {
			canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, mSelectTextPaint);
		} else if (hasScheme) {
			canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine,
				calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ?
					mSchemeTextPaint : mOtherMonthTextPaint);
		} else {
			canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine,
				calendar.isCurrentDay() ? mCurDayTextPaint :
					calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
		}
	}

	@Override
	public void onPreviewHook() {
		// Integer math: a 90-pixel side gives 90/5=18, then 18*2=36. Drawing before this hook uses
		// radius 0.
		radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
		// Scheme marks are outlines only.
		mSchemePaint.setStyle(Paint.Style.STROKE);

		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeWidth(2);
		circlePaint.setStyle(Paint.Style.FILL);
		// Fill color for the end circles. The earlier setStyle and setStrokeWidth calls leave it
		// filled.
		circlePaint.setColor(getContext().getResources().getColor(R.color.color_ffea33));
	}
}
