/*
 * Opens the house detail screen from an intent with both the house's coordinates and the user's
 * fix, in the zh-rTW locale. It waits for the picture to load, then checks the text, the HTML
 * content and the detail rows. It then follows the web, call and directions buttons to the intents
 * they start.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseDetailActivityTest {
	/**
	 * Runs with Traditional Chinese, Taiwan resources.
	 */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void showsTheHouseAndOpensItsLinkCallAndWay() throws Exception {
		TestSupport.startServer();
		// latDes and lngDes are String extras, while lat and lng are doubles; the way URL below
		// uses both kinds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class)
				.putExtra("aid", "322").putExtra("title", "Houses").putExtra("cid", "5").putExtra("apid", "3").putExtra("moid", "23")
				.putExtra("ho_id", "1").putExtra("latDes", "25.0340").putExtra("lngDes", "121.5660").putExtra("lat", 25.0330).putExtra("lng", 121.5654);
		HouseDetailActivity activity = Robolectric.buildActivity(HouseDetailActivity.class, intent).setup().get();
		ImageView picture = (ImageView) activity.findViewById(R.id.pic_imageView);
		// The picture loads last, so the wait covers the other fields too.
		TestSupport.waitFor(() -> picture.getDrawable() != null);
		assertEquals("Sunrise Tower", ((TextView) activity.findViewById(R.id.house_name)).getText().toString());
		assertEquals("No. 7, Songgao Rd, Xinyi, Taipei", ((TextView) activity.findViewById(R.id.house_address)).getText().toString());
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.content_view)).getLastLoadDataWithBaseURL().data.contains("<p>Sunrise Tower is 3 rooms"));
		ListView rows = (ListView) activity.findViewById(R.id.data_list);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Rent", ((TextView) row.findViewById(R.id.detail_name)).getText().toString());
		assertEquals("NT$32,000", ((TextView) row.findViewById(R.id.detail_value)).getText().toString());

		activity.findViewById(R.id.btn_web).performClick();
		assertEquals("http://www.coupon-server.example/house/1.html", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.btn_tel).performClick();
		// The call button first shows a confirmation dialog and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("07-5500001"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the click's call intent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:07-5500001", call.getDataString());

		activity.findViewById(R.id.btn_share).performClick();
		Intent way = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, way.getAction());
		// saddr comes from the doubles, 25.0330 printing as 25.033; daddr comes from the strings,
		// "25.0340" becoming 25.034, so they are parsed as numbers. %20 is the encoded space
		// between latitude and longitude.
		assertEquals("http://maps.google.com/maps?f=d&saddr=25.033%20121.5654&daddr=25.034%20121.566&hl=en", way.getDataString());
	}
}
