/*
 * Opens the calendar from the diary's button and checks that the left and right arrows move the
 * shown month and that tapping a day toasts its date. month computes the expected headings from
 * the current clock.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirlCalendarTest {
	/**
	 * Formats the month offset months from now. pattern receives the year and the 1-based month,
	 * since Calendar.MONTH counts from 0; "%d-%02d" with a Calendar.MONTH of 2 prints the month as
	 * 03.
	 */
	private static String month(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		// Moves to the first of the month before stepping months.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		return String.format(pattern, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	@Test
	public void stepsMonthsAndToastsATappedDay() {
		GirlDiaryActivity diary = GirlSettingTest.diary();
		diary.findViewById(R.id.btn_calander).performClick();
		GirlCalendarActivity activity = Robolectric.buildActivity(GirlCalendarActivity.class,
				shadowOf(diary).getNextStartedActivity()).setup().get();
		TextView center = (TextView) activity.findViewById(R.id.calendarCenter);
		assertEquals(month(0, "%d年%02d月"), center.getText().toString());
		activity.findViewById(R.id.calendarLeft).performClick();
		assertEquals(month(-1, "%d年%02d月"), center.getText().toString());
		activity.findViewById(R.id.calendarRight).performClick();
		// One step left then two right leaves the calendar one month ahead.
		activity.findViewById(R.id.calendarRight).performClick();
		assertEquals(month(1, "%d年%02d月"), center.getText().toString());

		// the middle of the grid (third week) is always a day of the shown month
		View calendar = activity.findViewById(R.id.calendar);
		// Coordinates are relative to the calendar view, so this is its centre.
		float x = calendar.getWidth() / 2f, y = calendar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point make a tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// The toast is a yyyy-MM-dd date inside the month that is shown.
		assertTrue(ShadowToast.getTextOfLatestToast().matches(month(1, "%d-%02d") + "-\\d\\d"));
	}
}
