/*
 * Draws a square grid of 7 by 7 cells: a weekday header row, then 42 day cells that start on the
 * Sunday on or before the first of the shown month. Days from the neighbouring months fill the
 * gaps in light grey. mMonth always holds the first of the shown month at midnight, and
 * getCellDate derives each cell's date from it, so onDraw and onTouchEvent agree on which date
 * sits in which cell. ACTION_DOWN records the date under the finger, and ACTION_UP turns it into
 * the selection and passes start, end and the tapped date to the listener.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month grid: a row of weekday names over six weeks, Sunday first. A tap picks that day; with
 * setSelectMore(true) the first tap starts a range and the next one ends it.
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECT_COLOR = 0xFFF8BBD0;
	private Calendar mMonth = Calendar.getInstance();
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM");
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mSelectMore = false;
	/**
	 * True between the first and second tap of a range; onTouchEvent reads it only when
	 * mSelectMore is on.
	 */
	private boolean mRangeOpen = false;
	/**
	 * Date under the last ACTION_DOWN, or null when that touch fell in the header row or below the
	 * six weeks.
	 */
	private Date mDownDate;
	private Date mSelectedStartDate;
	/**
	 * Null until the first tap; after that it is set together with the start, and the start is
	 * never after the end.
	 */
	private Date mSelectedEndDate;
	private OnItemClickListener mListener;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		mSelectMore = selectMore;
	}

	public boolean isSelectMore() {
		return mSelectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the month of the given date.
	 */
	public void setCalendarData(Date date) {
		mMonth.setTime(date);
		// Moving to the first at midnight makes the offsets in getCellDate and the date
		// comparisons in onDraw independent of the day and time that were passed in.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	public String getYearAndmonth() {
		return mFormat.format(mMonth.getTime());
	}

	public String clickLeftMonth() {
		mMonth.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		mMonth.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * The date of grid cell 0..41, counted from the Sunday on or before the first of the month.
	 */
	private Date getCellDate(int cell) {
		Calendar c = (Calendar) mMonth.clone();
		// Example: if the first of the month is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so
		// cell 0 is three days earlier and cell 3 is the first.
		c.add(Calendar.DAY_OF_MONTH, cell - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return c.getTime();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Seven rows (weekday names and six weeks) of square cells.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only the width spec is read; the height is set equal to it.
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		// Text is one third of the cell width, so the labels scale with the view.
		mPaint.setTextSize(cell / 3);
		mPaint.setColor(Color.DKGRAY);
		for (int i = 0; i < 7; i++)
			canvas.drawText(WEEK[i], cell * i + cell / 2, cell / 2, mPaint);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 42; i++) {
			Date date = getCellDate(i);
			float x = cell * (i % 7);
			float y = cell * (i / 7 + 1);
			// The fill is drawn before the day number so that it lies underneath.
			if (mSelectedStartDate != null && !date.before(mSelectedStartDate) && !date.after(mSelectedEndDate)) {
				mPaint.setColor(SELECT_COLOR);
				canvas.drawRect(x, y, x + cell, y + cell, mPaint);
			}
			c.setTime(date);
			// Comparing only MONTH is enough, because the 42 cells span at most the previous,
			// shown and next month.
			mPaint.setColor(c.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), x + cell / 2, y + cell / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cell = getWidth() / 7f;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Subtracting 1 skips the header row; a touch there gives row -1 and so no date.
			int row = (int) (event.getY() / cell) - 1;
			// Clamps a touch at the right edge, where x equals the width, into the last column.
			int column = Math.min((int) (event.getX() / cell), 6);
			mDownDate = row >= 0 && row < 6 ? getCellDate(row * 7 + column) : null;
		} else if (event.getAction() == MotionEvent.ACTION_UP && mDownDate != null) {
			// Second tap of a range: the tapped date moves the start or the end. Example: with the
			// range opened on the 10th, tapping the 5th gives 5th to 10th, and tapping the 15th
			// gives 10th to 15th.
			if (mSelectMore && mRangeOpen) {
				if (mDownDate.before(mSelectedStartDate))
					mSelectedStartDate = mDownDate;
				else
					mSelectedEndDate = mDownDate;
				mRangeOpen = false;
			} else {
				// A single tap, or the first tap of a range, selects that one day and opens a
				// range; in single mode the flag is set but not read.
				mSelectedStartDate = mDownDate;
				mSelectedEndDate = mDownDate;
				mRangeOpen = true;
			}
			invalidate();
			if (mListener != null)
				mListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, mDownDate);
		}
		// Returning true for every event keeps the view receiving the ACTION_UP that follows a
		// down.
		return true;
	}
}
