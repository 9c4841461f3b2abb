/*
 * Checks the diary's cycle read-out for a period that started 18 days ago with a 28-day cycle. It
 * records a new period in two picks, then reopens the diary to check that the data persisted. The
 * setup comes from GirlSettingTest.diary and pick.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.dorlenor.com.a322.object.MCObject;
import tw.dorlenor.com.a322.tool.GirlUtility;

@RunWith(RobolectricTestRunner.class)
public class GirlDiaryTest {
	/**
	 * Milliseconds in a day, added to stored start times to get expected dates.
	 */
	private static final long DAY_MS = 86400000L;

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Formats as MM月dd日, the way the diary shows dates.
	 */
	private static String date(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return String.format("%02d月%02d日", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void showsTheCycleAndRecordsAPeriod() {
		GirlDiaryActivity diary = GirlSettingTest.diary();
		// The start of the set-up period, 18 days before now.
		long start = GirlUtility.getStartTime(diary);
		// 18 days into a 28-day cycle: the next start is 10 days on, ovulation 14 days before the one after
		assertTrue(text(diary, R.id.mc_day).matches("\\d+天剩餘"));
		// Next start = start + 28 days.
		assertEquals(date(start + 28 * DAY_MS), text(diary, R.id.mc_date_next));
		// 42 = 28 + 28 − 14: ovulation 14 days before the start that follows the next one.
		assertEquals(date(start + 42 * DAY_MS), text(diary, R.id.next_get_date));
		ImageView tip = (ImageView) diary.findViewById(R.id.tip_img);
		assertEquals(R.drawable.inday_6, shadowOf(tip.getDrawable()).getCreatedFromResId());

		// Picking a day 2 days back on this button starts a new period, and the diary counts that
		// day as day 1, so it shows day 3.
		GirlSettingTest.pick(diary, R.id.btn_mc_end, 2);
		assertEquals("第3經期日", text(diary, R.id.mc_day));
		// Picking today closes it, giving a length of 2 days.
		GirlSettingTest.pick(diary, R.id.btn_mc_end, 0);
		String left = text(diary, R.id.mc_day);

		// A fresh diary reads the saved data: two periods, the second 2 days long, with the next
		// start counted from it.
		GirlDiaryActivity again = Robolectric.buildActivity(GirlDiaryActivity.class, new Intent()).setup().get();
		List<MCObject> data = GirlUtility.getPassData(again);
		assertEquals(2, data.size());
		assertEquals(2, data.get(1).days);
		assertEquals(date(data.get(1).startTime + 28 * DAY_MS), text(again, R.id.mc_date_next));
		assertEquals(text(again, R.id.mc_day), left);
	}
}
