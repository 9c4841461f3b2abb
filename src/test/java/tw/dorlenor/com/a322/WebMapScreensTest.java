/*
 * Checks four screens: the web page screen's history buttons, links and refresh, the map list
 * fetched from the server, the map screen's markers and hand-offs, and the map detail picture.
 * setUp starts the StubServer, which resets the shared layout data, and only then turns its Google
 * ad switch on. WebViewClient callbacks and the map's info-window click are driven by hand. Every
 * intent a screen starts is read back from its shadow activity.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import tw.dorlenor.com.a322.tool.Utility;

/** The web page, map list, map and map detail screens, with the ads switched on. */
@RunWith(RobolectricTestRunner.class)
public class WebMapScreensTest {
	/**
	 * Base of the picture URLs in the server's map rows; expectations append file names to it.
	 */
	private static final String PIC = "http://www.coupon-server.example/pic/";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Must follow startServer, which sets fresh layout data that would drop the switch.
		Utility.getAPPLayoutData().ad_google_switch = "1";
	}

	@Test
	public void webViewLoadsPageFollowsLinksAndCloses() {
		String page = "http://www.coupon-server.example/page1", link = "http://www.coupon-server.example/page2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", page).putExtra("title", "News");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The WebView is added in code as the first child of webview_layout.
		WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webview_layout)).getChildAt(0);
		ShadowWebView shadowWeb = shadowOf(web);
		WebViewClient client = shadowWeb.getWebViewClient();
		View back = activity.findViewById(R.id.btn_web_back), next = activity.findViewById(R.id.btn_web_next);
		assertEquals(page, shadowWeb.getLastLoadedUrl());
		assertEquals("News", ((TextView) activity.findViewById(R.id.module_2_title_name)).getText().toString());
		// ShadowWebView keeps history only as pushed; at onPageFinished the buttons should follow
		// it: one entry hides both, two show back, and going back from two hides back and shows
		// next.
		shadowWeb.pushEntryToHistory(page);
		client.onPageFinished(web, page);
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.GONE, next.getVisibility());

		// An http link is expected to load in the same WebView, making it the last loaded URL.
		client.shouldOverrideUrlLoading(web, link);
		shadowWeb.pushEntryToHistory(link);
		client.onPageFinished(web, link);
		assertEquals(link, shadowWeb.getLastLoadedUrl());
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		client.onPageFinished(web, page);
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());

		activity.findViewById(R.id.btn_web_refresh).performClick();
		assertEquals(1, shadowWeb.getReloadInvocations());
		// A tel: link is handled by starting an ACTION_VIEW intent with the same URI, with no
		// toast.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0220000001"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("tel:0220000001", view.getDataString());
		assertNull(ShadowToast.getLatestToast());
		// a link that no installed app opens is passed over
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Returning true keeps the WebView from loading the market link itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=tw.example.shop"));
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mapListShowsModulePlacesAndOpensTheTappedOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapListActivity.class)
				.putExtra("aid", "322").putExtra("moid", "31").putExtra("apid", "5").putExtra("title", "Places");
		MapListActivity activity = Robolectric.buildActivity(MapListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.data_list);
		// The rows arrive asynchronously from the server; module 31 holds two places.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Places", ((TextView) activity.findViewById(R.id.module_2_title_name)).getText().toString());
		// Tapping position 1 passes the second place's fields as string extras; a place with no
		// phone gives tel "" and isTel false.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("大安森林公園", started.getStringExtra("title"));
		assertEquals("25.029952", started.getStringExtra("lat"));
		assertEquals("121.535509", started.getStringExtra("lng"));
		assertEquals(PIC + "map_place_2.png", started.getStringExtra("img"));
		assertEquals("", started.getStringExtra("tel"));
		assertFalse(started.getBooleanExtra("isTel", true));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void mapViewMarksThePlaceAndHandsOnToDetailDirectionsAndCall() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class).putExtra("lat", "25.047924").putExtra("lng", "121.517081")
				.putExtra("title", "台北車站").putExtra("img", PIC + "map_place_1.png").putExtra("content", "車站").putExtra("tel", "02-2000-0001");
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// The getMapAsync callback is posted to the main looper, so idling is what fills map[0].
		shadowOf(Looper.getMainLooper()).idle();
		// After this fix, marker 1 is the device position and marker 0 the place from the extras.
		TestSupport.fix(activity, 24.1372, 120.6869);
		assertEquals(24.1372, map[0].getMarkers().get(1).getPosition().latitude, 0);
		Marker marker = map[0].getMarkers().get(0);
		assertEquals(25.047924, marker.getPosition().latitude, 0);
		assertEquals(121.517081, marker.getPosition().longitude, 0);
		assertEquals("台北車站", ((TextView) map[0].getInfoWindowView().findViewById(R.id.map_name)).getText().toString());
		// The info window hands the picture on as "path" together with the title and content.
		map[0].clickInfoWindow();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(PIC + "map_place_1.png", detail.getStringExtra("path"));
		assertEquals("台北車站", detail.getStringExtra("title"));
		assertEquals("車站", detail.getStringExtra("content"));

		// Navigation and share both start a directions view whose saddr is the fix and daddr the
		// place, each pair joined by %20, an encoded space.
		for (int id : new int[] { R.id.map_nav, R.id.btn_share }) {
			activity.findViewById(id).performClick();
			Intent route = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, route.getAction());
			assertTrue(route.getDataString().contains("saddr=24.1372%20120.6869&daddr=25.047924%20121.517081&"));
		}
		activity.findViewById(R.id.map_call).performClick();
		// The call button first asks for confirmation with the number; only the positive button
		// starts ACTION_CALL.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("02-2000-0001", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02-2000-0001", call.getDataString());

		// Rebuilt without a tel extra, the screen hides its call button.
		intent.removeExtra("tel");
		activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.map_call).getVisibility());
	}

	@Test
	public void mapDetailShowsThePictureAndCloses() throws Exception {
		// Gives the layout data an inside picture, so the wait below covers both the picture view
		// and a bitmap window background.
		Utility.getAPPLayoutData().inside = PIC + "map_place_2.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailActivity.class)
				.putExtra("path", PIC + "map_place_1.png").putExtra("title", "台北車站").putExtra("content", "車站");
		MapDetailActivity activity = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
		ImageView picture = (ImageView) activity.findViewById(R.id.pic_imageView);
		TestSupport.waitFor(() -> picture.getDrawable() != null && activity.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
		assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals("台北車站", ((TextView) activity.findViewById(R.id.module_2_title_name)).getText().toString());
		assertEquals("車站", ((TextView) activity.findViewById(R.id.map_detail)).getText().toString());
		assertNull(ShadowToast.getLatestToast());
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
