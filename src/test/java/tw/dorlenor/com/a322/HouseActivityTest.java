/*
 * Exercises the house map and list. A last-known GPS fix is set before the activity starts, or
 * omitted to test the no-fix case. The map test collects markers around the fix, opens one's info
 * window and its detail screen. The list tests wait for the first page, pull up to load the rest,
 * and open a row's detail.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HouseActivityTest {
	/**
	 * The fix is set before open so the activity finds it on start.
	 */
	private HouseActivity start() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.0330);
		fix.setLongitude(121.5654);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return open();
	}

	/**
	 * A server is started for every activity, because houses load from it.
	 */
	private HouseActivity open() throws Exception {
		TestSupport.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseActivity.class)
				.putExtra("aid", "322").putExtra("apid", "3").putExtra("moid", "23").putExtra("title", "Houses");
		return Robolectric.buildActivity(HouseActivity.class, intent).setup().get();
	}

	@Test
	public void mapShowsHousesAroundTheFixAndOpensOnesDetail() throws Exception {
		HouseActivity activity = start();
		// A one-slot array, because the async callback cannot assign a local variable.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// the own place and the eight houses within the visible range; the two in Kaohsiung and one far in Daan are left out
		TestSupport.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 9);
		Marker garden = null;
		// Matched by exact double equality on longitude 121.5600.
		for (Marker marker : map[0].getMarkers())
			if (marker.getPosition().longitude == 121.5600)
				garden = marker;
		// this house shares the fix's latitude
		map[0].clickMarker(garden);
		assertEquals("Songshan Garden", ((TextView) map[0].getInfoWindowView().findViewById(R.id.title)).getText().toString());
		// Clicking the info window opens that house's detail with ho_id 4 and cid 5.
		map[0].clickInfoWindow();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("ho_id"));
		assertEquals("5", detail.getStringExtra("cid"));
	}

	@Test
	public void listPagesUntilTheLast() throws Exception {
		ListView list = showList(start());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Scrolls near the end so the last row, the footer, becomes visible before pulling.
		list.setSelection(list.getCount() - 2);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		pullUp(list);
		// 11 houses plus the footer after the second page.
		TestSupport.waitFor(() -> list.getCount() == 11 + 1);
		// Index 10 is the eleventh and last house.
		assertEquals("Port Loft", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.title)).getText().toString());
		// a short page turns pulling off: its footer is hidden
		assertEquals(View.GONE, list.findViewById(R.id.head_tipsTextView).getVisibility());
	}

	@Test
	public void listRowOpensTheDetailBeforeAnyFix() throws Exception {
		HouseActivity activity = open();
		ListView list = showList(activity);
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Without a fix the detail intent carries no lat.
		assertFalse(detail.hasExtra("lat"));
	}

	/** Turns to the list tab and waits for its first page, a row a house and the pull-up footer. */
	private static ListView showList(HouseActivity activity) throws InterruptedException {
		// Eight houses plus the footer row.
		ListView list = (ListView) activity.findViewById(R.id.data_list);
		activity.findViewById(R.id.tab_list).performClick();
		TestSupport.waitFor(() -> list.getCount() == 8 + 1);
		return list;
	}

	/**
	 * A drag from y 900 to y 300, 600 px upward, fed straight to the list's onTouchEvent.
	 */
	private static void pullUp(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
	}
}
