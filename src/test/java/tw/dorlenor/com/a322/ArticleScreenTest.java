/*
 * Tests ArticleActivity under the zh-rTW locale in the three forms its moid and extras choose:
 * module content, content from a list (cid), and topic content with its comments (clt_id, cl_id).
 * start waits until the screen's three requests have completed, and check compares the title,
 * date, comment count, HTML, section visibility and map button. The click helpers read the intent
 * each button starts.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.dorlenor.com.a322.BoardScreensTest.text;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bellero.lcrm.connection.ConnectionService;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The article screen in its three forms, started by intent against the stand-in (in Taiwan, where the map button works). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class ArticleScreenTest {
	@Before
	public void startServer() throws Exception {
		TestSupport.startServer();
	}

	/** Starts the screen and waits until its three requests (two switches, the content) are answered. */
	static ArticleActivity start(String moid, String... extras) throws Exception {
		// Reads the private mConnectionPool by reflection to count completed requests; a rename of
		// that field or a change of its type breaks this helper.
		Field field = ConnectionService.class.getDeclaredField("mConnectionPool");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ConnectionService.getInstance());
		// The target is taken before the screen starts, so requests from earlier tests don't
		// count: with 10 already done, it waits for 13.
		long done = pool.getCompletedTaskCount() + 3;
		ArticleActivity activity = BoardScreensTest.start(ArticleActivity.class, moid, extras);
		TestSupport.waitFor(() -> pool.getCompletedTaskCount() >= done);
		// Runs the main-thread work that the replies queued, so the views are filled before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void check(ArticleActivity activity, String title, String date, String comments, String html, boolean header, boolean guest, boolean map) {
		assertEquals(title, text(activity.findViewById(R.id.module_1_title)));
		assertEquals(date, text(activity.findViewById(R.id.module_1_date)));
		assertEquals("留言 (" + comments + ")", text(activity.findViewById(R.id.module_1_msg_count)));
		// The HTML is matched as a substring of the last data loaded into the WebView.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.module_1_content)).getLastLoadDataWithBaseURL().data.contains(html));
		assertEquals(header, activity.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
		// Both reply areas follow the same guest flag.
		assertEquals(guest, activity.findViewById(R.id.reply_msg_layout).getVisibility() == View.VISIBLE);
		assertEquals(guest, activity.findViewById(R.id.reply_layout).getVisibility() == View.VISIBLE);
		assertEquals(map, activity.findViewById(R.id.btn_share).getVisibility() == View.VISIBLE);
	}

	/**
	 * Returns the next intent the click started, or null if it started none.
	 */
	static Intent click(ArticleActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static void back(ArticleActivity activity) {
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moduleContent() throws Exception {
		ArticleActivity activity = start("2");
		check(activity, "品牌故事", "2024-04-01", "1", "創立於 1998 年", true, true, true);
		Intent map = click(activity, R.id.btn_share);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The destination is latitude and longitude joined by %20.
		assertEquals("http://maps.google.com/maps?f=d&daddr=25.0330%20121.5654&hl=en", map.getDataString());
		Intent reply = click(activity, R.id.reply_layout);
		assertEquals(MessageReplyActivity.class.getName(), reply.getComponent().getClassName());
		// The reply screen gets the content's own cid, not the moid.
		assertEquals("21", reply.getStringExtra("cid"));
		back(activity);
	}

	@Test
	public void contentOfAList() throws Exception {
		ArticleActivity activity = start("3", "cid", "32");
		check(activity, "夏季活動", "2024-06-01", "0", "滿千送百", false, true, false);
		assertEquals("32", click(activity, R.id.reply_msg_layout).getStringExtra("cid"));
		back(activity);
	}

	@Test
	public void topicContentAndItsComments() throws Exception {
		ArticleActivity activity = start("4", "cid", "41", "clt_id", "1", "cl_id", "5");
		check(activity, "健康講座", "2024-07-01", "2", "每月第一個週六上午", true, false, true);
		assertEquals("http://maps.google.com/maps?f=d&daddr=25.0418%20121.5080&hl=en", click(activity, R.id.btn_share).getDataString());
		// After a location fix, the map link also gets a start point, for example
		// saddr=24.1372%20120.6869.
		TestSupport.fix(activity, 24.1372, 120.6869);
		assertEquals("http://maps.google.com/maps?f=d&saddr=24.1372%20120.6869&daddr=25.0418%20121.5080&hl=en", click(activity, R.id.btn_share).getDataString());
		// the comment buttons are hidden here; their listener opens the topic's comments on the reply screen
		Intent comments = click(activity, R.id.reply_layout);
		assertEquals("5", comments.getStringExtra("cl_id"));
		MessageReplyActivity reply = Robolectric.buildActivity(MessageReplyActivity.class, comments).setup().get();
		LinearLayout list = reply.findViewById(R.id.message_list);
		// The reply screen is expected to show two rows, with the question in the second.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("需要預約嗎？", text(list.getChildAt(1).findViewById(R.id.msg_content)));
		back(activity);
	}
}
