package com.velmebex.express.amazon.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velmebex.express.amazon.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;

/**
 * Month page of a range calendar. Range days get a bar 2*radius tall, and the drawn ends get a
 * filled circle on top.
 */
public class CustomRangeMonthView extends RangeMonthView {

	public int radius;

	public CustomRangeMonthView(Context context) {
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
	public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isEndCalendar) {
		// Centre of the cell. cy adds y because month rows are stacked, unlike the single-row week
		// view.
		final int cx = x + mItemWidth / 2;
		final int cy = y + mItemHeight / 2;

		// Four cases. Selected with isEndCalendar draws a full-width bar. Selected without it
		// draws the left half plus a circle. Not selected draws the right half when isEndCalendar
		// is set, and always a circle.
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
	public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
		int cx = x + mItemWidth / 2;
		int cy = y + mItemHeight / 2;
		canvas.drawCircle(cx, cy, radius, mSchemePaint);
	}

	/**
	 * calendar text
	 *
	 * @param canvas     canvas
	 * @param calendar   calendar
	 * @param x          x
	 * @param y          y
	 * @param hasScheme  if the calendar has a scheme
	 * @param isSelected if the calendar is select
	 */
	@Override
	public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
		// Days outside the range or blocked by onCalendarIntercept use mOtherMonthTextPaint, and
		// today keeps mCurDayTextPaint unless it is selected.
		int cx = x + mItemWidth / 2;

		boolean isInRange = isInRange(calendar);
		boolean isEnable = !onCalendarIntercept(calendar);
		if (isSelected) {
			canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
		} else if (hasScheme) {
			canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
				calendar.isCurrentDay() ?
					mCurDayTextPaint :
					calendar.isCurrentMonth() && isInRange && isEnable ?
						mSchemeTextPaint : mOtherMonthTextPaint);
		} else {
			canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
				calendar.isCurrentDay() ?
					mCurDayTextPaint :
					calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
		}

	}

	public Paint circlePaint = new Paint();

	@Override
	public void onPreviewHook() {
		// Two fifths of the smaller side, with integer division first: an 80-pixel side gives
		// 80/5=16, then 16*2=32. radius stays 0 until this hook runs.
		radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
		// Scheme days are outlined rings, not filled discs.
		mSchemePaint.setStyle(Paint.Style.STROKE);

		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeWidth(2);
		circlePaint.setStyle(Paint.Style.FILL);
		// circlePaint already exists here because field initialisers run at construction, even
		// though it is declared below the draw methods.
		circlePaint.setColor(getContext().getResources().getColor(R.color.color_ffea33));
	}
}
