/*
 * Drives the house list screen through its search form against the StubServer that TestSupport
 * starts. The test opens HouseActivity with module extras and lets its location attempt run out.
 * It then makes two searches through the search helper: first a keyword that matches nothing,
 * which should show the blank message, then a keyword with four place choices, which should leave
 * a single house. The helper clicks the search button and builds the form activity from the intent
 * the list screen started. It fills and confirms the form, then hands RESULT_OK back to the list
 * screen. Destroying the list screen should reset the stored search area.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tw.dorlenor.com.a322.tool.Utility;

@RunWith(RobolectricTestRunner.class)
public class HouseSearchOneActivityTest {
	/**
	 * Place pickers in the order the helper clicks them; the i-th choice passed to search goes to
	 * PLACES[i], so no more than four choices can be given.
	 */
	private static final int[] PLACES = { R.id.search_county, R.id.search_state, R.id.search_city, R.id.search_area };

	@Test
	public void searchNarrowsTheHouseList() throws Exception {
		TestSupport.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseActivity.class)
				.putExtra("aid", "322").putExtra("apid", "3").putExtra("moid", "23").putExtra("title", "Houses");
		ActivityController<HouseActivity> controller = Robolectric.buildActivity(HouseActivity.class, intent).setup();
		HouseActivity house = controller.get();
		// without a location fix the map gives up after six tries, 15 s, and stands at 0,0
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// The toast is the visible sign that the location attempt took its give-up path rather
		// than getting a fix.
		assertEquals(house.getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());

		search(house, "Castle");
		// With no matching house there are no rows to count, so the wait is on the blank message
		// turning visible.
		TestSupport.waitFor(() -> house.findViewById(R.id.blank_msg).getVisibility() == View.VISIBLE);

		// Taiwan / South / Kaohsiung / Qianzhen: of the two lofts only the one there
		search(house, "loft", 0, 1, 0, 0);
		ListView list = (ListView) house.findViewById(R.id.data_list);
		// The adapter reports one row more than the single matching house, and that house sits at
		// position 0, which the title check below reads.
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1 + 1);
		assertEquals("Port Loft", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());

		controller.destroy();
		// Once the list screen is destroyed, the search area kept in Utility is expected to be the
		// empty string again.
		assertEquals("", Utility.getSearchArea());
	}

	/**
	 * Choices are picker item indexes, given in PLACES order (county, state, city, area); fewer
	 * than four leaves the rest untouched.
	 */
	private static void search(HouseActivity house, String keyword, int... choices) throws Exception {
		house.findViewById(R.id.btn_search).performClick();
		Intent request = shadowOf(house).getNextStartedActivity();
		HouseSearchOneActivity form = Robolectric.buildActivity(HouseSearchOneActivity.class, request).setup().get();
		// The place pickers draw on Utility's location list, which fills in the background, so no
		// picker is clicked until it is non-empty.
		TestSupport.waitFor(() -> !Utility.getLocationList().isEmpty());
		((EditText) form.findViewById(R.id.search_keyword)).setText(keyword);
		for (int i = 0; i < choices.length; i++) {
			form.findViewById(PLACES[i]).performClick();
			// Each picker click opens an AlertDialog; the latest one is the picker just opened,
			// and the item at the given index is chosen in it.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choices[i]);
		}
		form.findViewById(R.id.btn_ok).performClick();
		// Robolectric records the result the form set on itself; RESULT_OK means the form accepted
		// the keyword and places.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The form runs in its own controller, so its result is not delivered on its own;
		// receiveResult replays it to the list screen for the same request, with null data, so the
		// list cannot rely on result extras.
		shadowOf(house).receiveResult(request, Activity.RESULT_OK, null);
	}
}
