/*
 * Feeds GCM broadcast intents to GCMIntentService and checks the notifications it posts, the push
 * data it stores and the registration id it sends. deliver runs one intent through the service and
 * waits until the service stops itself. Notifications are then looked up by id in the shadow
 * NotificationManager. tap starts a server and fires a notification's PendingIntent, then follows
 * the started screens to a target activity.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.StubServer;
import tw.dorlenor.com.a322.tool.Utility;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow keeps every posted notification by id, across all deliveries in a test.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Hands the intent to the service as GCM would and waits until the service has handled it. */
	private void deliver(String action, String... extras) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// startCommand(0, 1) passes flags 0 and start id 1; the service handles the intent off the
		// main thread.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// Returns only after the service has called stopSelf, so its notification and stored data
		// exist.
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	/** Sends the notification's tap intent and follows the screens it leads to, from the start. */
	private Activity tap(Notification notification, Class<? extends Activity> screen) throws Exception {
		// The screens reached by the tap load data, so a server must be running.
		StubServer.start();
		notification.contentIntent.send();
		// Runs the main looper so the activity started by the PendingIntent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.follow(shadowOf(app).getNextStartedActivity(), screen);
	}

	@Test
	public void messageWithUrlOpensTheUrl() throws Exception {
		deliver("RECEIVE", "mpid", "5", "type", "0", "url", "http://www.coupon-server.example/news", "title", "t", "message", "新消息");
		// The notification id is the mpid, 5 here.
		Notification notification = notifications.getNotification(5);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://www.coupon-server.example/news", tap.getDataString());
		// posted on the channel, as Android 8 and later require
		assertEquals("my_channel_id_01", notification.getChannelId());
		// a push without a type keeps its url too
		deliver("RECEIVE", "mpid", "8", "url", "http://www.coupon-server.example/sale", "title", "t", "message", "特價");
		assertEquals("http://www.coupon-server.example/sale", shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void messageWithCspmIdAndNoMpidIsPostedAndKept() throws Exception {
		// an empty mpid counts as none
		deliver("RECEIVE", "mpid", "", "cspm_id", "32", "title", "t", "message", "分店回覆了您的問題");
		// With mpid empty, cspm_id 32 becomes the notification id.
		assertNotNull(notifications.getNotification(32));
		deliver("RECEIVE", "cspm_id", "31", "title", "t", "message", "分店回覆了您的問題");
		assertNotNull(notifications.getNotification(31));
		// The latest cspm push is stored as JSON push data, and the tap leads to the branch
		// question screen.
		assertEquals("31", new JSONObject(Utility.getPushData(app)).getString("cspm_id"));
		Activity question = tap(notifications.getNotification(31), BranchMyQuestionActivity.class);
		TestSupport.waitFor(() -> ((TextView) question.findViewById(R.id.question_content)).getText().toString().equals("週末有營業嗎？"));
	}

	@Test
	public void messageOfAnotherTypeKeepsTheGoodsPayload() throws Exception {
		deliver("RECEIVE", "mpid", "6", "type", "1", "cps_id", "41", "sg_id", "2", "cid", "12", "moid", "8", "apid", "3", "title", "t", "message", "新商品");
		// Id 6 comes from mpid, and the goods fields of a type 1 push are stored for the goods
		// screen.
		assertEquals("my_channel_id_01", notifications.getNotification(6).getChannelId());
		JSONObject push = new JSONObject(Utility.getPushData(app));
		assertEquals("41", push.getString("cps_id"));
		assertEquals("2", push.getString("sg_id"));
		assertEquals("12", push.getString("cid"));
		Activity goods = tap(notifications.getNotification(6), BranchGoodsInfoActivity.class);
		TestSupport.waitFor(() -> ((TextView) goods.findViewById(R.id.goods_name)).getText().toString().equals("雙人下午茶"));
	}

	@Test
	public void registrationIdIsSentUnlessEmpty() throws Exception {
		StubServer server = TestSupport.startServer();
		// An empty registration id is delivered first and must not produce a row.
		deliver("REGISTRATION", "registration_id", "");
		deliver("REGISTRATION", "registration_id", "device-token-1");
		TestSupport.waitFor(() -> !server.rows("gcm_id").isEmpty());
		// Gives a late second request time to arrive before the row count is checked as exactly
		// one.
		Thread.sleep(300);
		assertEquals(1, server.rows("gcm_id").size());
		assertEquals("device-token-1", server.rows("gcm_id").get(0).get("reg_id"));
		assertEquals(Utility.getAID(), server.rows("gcm_id").get(0).get("aid"));
	}
}
