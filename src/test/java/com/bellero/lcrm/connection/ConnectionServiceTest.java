/*
 * Robolectric tests of the request pipeline against a local stub server that TestSupport starts.
 * They check that an event's reply reaches its EventHandler tagged with the event class, and that
 * a failed event is sent again from the error dialog. They also check that FileUploadModule and
 * UploadPicEvent deliver the file, its parameters and progress, and what happens to an oversized
 * file. The work runs off the test thread, so each test collects messages in a list and polls with
 * TestSupport.waitFor.
 */
package com.bellero.lcrm.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.FileUploadModule;
import com.bellero.lcrm.connection.event.UploadPicEvent;
import com.bellero.lcrm.tool.UploadCallback;
import com.bellero.lcrm.tool.Utility;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;
import tw.dorlenor.com.a322.TestSupport;
import tw.dorlenor.com.a322.connection.event.GetTimeEvent;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts with an empty list.
	 */
	private final List<Message> replies = new ArrayList<>();
	private final EventHandler handler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The copy keeps what, arg1, obj and data, because the dispatched Message may be
			// recycled once dispatch returns.
			Message copy = Message.obtain(msg);
			copy.setData(msg.getData());
			replies.add(copy);
		}
	};

	@Test
	public void replyReachesTheHandler() throws Exception {
		TestSupport.startServer();
		GetTimeEvent event = new GetTimeEvent(null);
		// The type set on the event comes back in the reply's arg1, which is checked below.
		event.setType(2);
		event.setHandler(handler);
		ConnectionService.getInstance().addAction(event);
		TestSupport.waitFor(() -> !replies.isEmpty());
		Message msg = replies.get(0);
		assertEquals(ConnectionEvent.SUCCESS, msg.what);
		assertEquals(2, msg.arg1);
		assertEquals(GetTimeEvent.class.getName(), handler.getClassName(msg));
		assertTrue(((String) msg.obj).contains("<get_time><time>"));
	}

	@Test
	public void failedEventIsSentAgainFromTheErrorDialog() throws Exception {
		StubServer server = TestSupport.startServer();
		// With the server stopped, the first attempt has to fail with ERROR.
		server.stop();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the activity so that a failed request raises an error dialog on it.
		ConnectionService.getInstance().setErrorMsg(activity);
		GetTimeEvent event = new GetTimeEvent(activity);
		event.setHandler(handler);
		ConnectionService.getInstance().addAction(event);
		// The dialog and the ERROR reply arrive independently, so the test waits for both.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !replies.isEmpty());
		assertEquals(ConnectionEvent.ERROR, replies.get(0).what);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The server is restarted before the positive button is pressed, so the resent event
		// succeeds and the same handler receives a second reply.
		TestSupport.startServer();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> replies.size() == 2);
		assertEquals(ConnectionEvent.SUCCESS, replies.get(1).what);
	}

	@Test
	public void uploadDeliversFileAndParameters() throws Exception {
		StubServer server = TestSupport.startServer();
		// Two uploads in a row check that the singleton module accepts another file after one has
		// finished; the loop index also picks each upload's stored row.
		for (int upload = 0; upload < 2; upload++) {
			// Cleared so that index 0 is this upload's first message.
			replies.clear();
			File file = File.createTempFile("photo", ".jpg");
			Files.write(file.toPath(), "picture-bytes".getBytes());
			List<NameValuePair> pairs = new ArrayList<>();
			pairs.add(new BasicNameValuePair("m_id", "7"));
			FileUploadModule.getInstance().uploadFile(file, pairs, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					replies.add(Message.obtain(msg));
				}
			});
			TestSupport.waitFor(() -> !replies.isEmpty() && replies.get(replies.size() - 1).what == FileUploadModule.MSG_FILE_UPDATE_FINISH);
			// A progress message has to come before the finish message.
			assertEquals(FileUploadModule.MSG_FILE_UPDATEING, replies.get(0).what);
			assertTrue(((String) replies.get(replies.size() - 1).obj).contains("V000"));
			Map<String, String> kept = server.rows("upload").get(upload);
			assertEquals("7", kept.get("m_id"));
			// auth_id is not among the caller's pairs, so it must be added by the module itself.
			assertEquals(Utility.getAPIKey(), kept.get("auth_id"));
			// The stored "pic" value names the saved file, whose bytes must match what was
			// written.
			assertEquals("picture-bytes", new String(server.file(kept.get("pic"))));
		}
	}

	@Test
	public void picUploadReportsProgressAndSendsItsParameters() throws Exception {
		StubServer server = TestSupport.startServer();
		File file = File.createTempFile("photo", ".jpg");
		// Ten thousand bytes, enough for at least one progress value strictly between 0 and 1.
		Files.write(file.toPath(), new byte[10000]);
		List<Float> progress = new ArrayList<>();
		List<String> finish = new ArrayList<>();
		new UploadPicEvent(null, "7", file.getPath(), new UploadCallback() {
			public void onProgress(float done) {
				progress.add(done);
			}

			public void onFinish(String result) {
				finish.add(result);
			}

			public void onFaild(String error) {
			}
		}).post();
		TestSupport.waitFor(() -> !finish.isEmpty());
		assertTrue(finish.get(0).contains("V000"));
		assertTrue(progress.get(0) > 0 && progress.get(0) < 1);
		assertEquals(1f, progress.get(progress.size() - 1), 0);
		Map<String, String> kept = server.rows("upload").get(0);
		assertEquals("7", kept.get("m_id"));
		assertEquals(Utility.getAPIKey(), kept.get("auth_id"));
		// The saved name is built from the m_id passed in, here "7".
		assertEquals(10000, server.file("member_7.jpg").length);
	}

	@Test
	public void uploadOverTheLimitIsRefused() throws Exception {
		StubServer server = TestSupport.startServer();
		File file = File.createTempFile("big", ".jpg");
		// One byte over FILE_OVER_LIMITER.
		Files.write(file.toPath(), new byte[FileUploadModule.FILE_OVER_LIMITER + 1]);
		FileUploadModule.getInstance().uploadFile(file, new ArrayList<NameValuePair>(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		TestSupport.waitFor(() -> !replies.isEmpty() && replies.get(replies.size() - 1).what == FileUploadModule.MSG_FILE_UPDATE_FINISH);
		// The over-limit error comes first but is still followed by a finish message, and the
		// server receives a row with an empty file.
		assertEquals(FileUploadModule.MSG_ERROR_FILE_OVER_LIMITER, replies.get(0).what);
		assertEquals(0, server.file(server.rows("upload").get(0).get("pic")).length);
	}
}
