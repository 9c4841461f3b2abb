/*
 * Checks the record list after the diary setup plus a period begun 2 days ago: one row per saved
 * period, oldest first.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GirlRecordTest {
	/**
	 * Formats the day days before today as yyyy/MM/dd, the list's date format.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
	}

	@Test
	public void listsTheSavedPeriods() {
		GirlDiaryActivity diary = GirlSettingTest.diary();
		GirlSettingTest.pick(diary, R.id.btn_mc_end, 2);
		diary.findViewById(R.id.btn_record).performClick();
		GirlRecordActivity activity = Robolectric.buildActivity(GirlRecordActivity.class,
				shadowOf(diary).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.record_list);
		assertEquals(2, list.getAdapter().getCount());
		// The set-up period: from 18 to 14 days ago, shown as 5 days.
		assertEquals(daysAgo(18) + " ~ " + daysAgo(14) + "　5天", list.getAdapter().getItem(0));
		// The period still open shows 進行中 and 0 days.
		assertEquals(daysAgo(2) + " ~ 進行中　0天", list.getAdapter().getItem(1));
	}
}
