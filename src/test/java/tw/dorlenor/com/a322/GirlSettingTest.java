/*
 * Drives the cycle settings screen through its date dialogs and text fields. The static helpers
 * pick, fill and diary are reused by the diary, calendar and record tests. The test checks that OK
 * is refused until every field is filled and then opens the diary and finishes.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirlSettingTest {
	/** Picks the day daysAgo days back in the date dialog that the click on id opens. */
	static void pick(Activity activity, int id, int daysAgo) {
		// The click must open a dialog, and the latest dialog must be a DatePickerDialog, or the
		// cast fails.
		activity.findViewById(id).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based here, as in Calendar.MONTH, so the values pass straight through.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the date callback has run before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A setting screen with a period from 18 to 14 days ago, 5 days, period 28, all but days typed in. */
	static GirlSettingActivity fill() {
		GirlSettingActivity activity = Robolectric.buildActivity(GirlSettingActivity.class, new Intent()).setup().get();
		pick(activity, R.id.layout_input_start, 18);
		pick(activity, R.id.layout_input_end, 14);
		((EditText) activity.findViewById(R.id.edittext_period)).setText("28");
		return activity;
	}

	/** The diary as the setting screen opens it. */
	static GirlDiaryActivity diary() {
		GirlSettingActivity setting = fill();
		((EditText) setting.findViewById(R.id.edittext_days)).setText("5");
		setting.findViewById(R.id.btn_ok).performClick();
		// Builds the diary from the intent the setting screen started.
		return Robolectric.buildActivity(GirlDiaryActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
	}

	@Test
	public void okNeedsEveryFieldAndOpensTheDiary() {
		GirlSettingActivity activity = fill();
		activity.findViewById(R.id.btn_ok).performClick();
		// Missing days: the screen toasts, starts nothing and stays open.
		assertEquals("請輸入完整資訊", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.edittext_days)).setText("5");
		activity.findViewById(R.id.btn_ok).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GirlDiaryActivity.class.getName(), intent.getComponent().getClassName());
		// Once complete, OK opens the diary and finishes the setting screen.
		assertTrue(activity.isFinishing());
	}
}
