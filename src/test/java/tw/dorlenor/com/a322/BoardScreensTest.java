/*
 * Drives the message board, reply, form and hospital activities through Robolectric and checks
 * both what they show and what reaches the server that startServer launches before each test. Each
 * test builds its screen with start, waits with TestSupport.waitFor for asynchronous loads, clicks
 * views, and reads back server.rows for a named table. signIn stores an account and broadcasts the
 * login action, and the screens pick up the member from it. Tests that post must call signIn
 * before the click that sends; a click made before sign-in is routed to the login screen instead.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The message board, reply, form and hospital screens, each started by its intent against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoardScreensTest {
	/**
	 * Replaced before every test, so the rows read back hold only this test's requests.
	 */
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	/**
	 * Builds the intent every screen here reads: aid 322, apid 1 and title Module are fixed, and
	 * moid selects the module. extras are read as key, value pairs, so ("cid", "80", "ct_id", "1")
	 * puts cid=80 and ct_id=1; an odd count throws ArrayIndexOutOfBoundsException on the last key.
	 * setup() runs create, start and resume before the activity is returned.
	 */
	static <T extends Activity> T start(Class<T> screen, String moid, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("aid", "322").putExtra("moid", moid).putExtra("apid", "1").putExtra("title", "Module");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Stores a member and announces the sign-in, as the sign-in screen does. */
	static void signIn() {
		// Each field is checked later: card_num in the fb_info row, name in the login status and
		// posted rows, phone and email on the hospital form.
		AccountObject account = new AccountObject();
		account.card_num = "C900";
		account.name = "林會員";
		account.phone = "0912345678";
		account.email = "lin@example.com";
		LCRMUtility.setUserAccount(RuntimeEnvironment.getApplication(), account);
		// The account is stored before the broadcast goes out, and the broadcast also carries it
		// as the account extra.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bellero.lcrmlibrary.LOGIN_COMPLETED").putExtra("account", account));
	}

	static String text(View view) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	@Test
	public void boardPostsOnlyForAMemberAndOpensAMessagesReplies() throws Exception {
		MessageListActivity activity = start(MessageListActivity.class, "8");
		LinearLayout list = activity.findViewById(R.id.message_list);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("請問週末有營業嗎？", text(list.getChildAt(0).findViewById(R.id.msg_content)));
		((EditText) activity.findViewById(R.id.msg_input)).setText("新留言");
		activity.findViewById(R.id.btn_post).performClick();
		// With no member, the post click opens ModeLoginActivity and sends nothing, but the typed
		// text stays in the input.
		assertEquals(ModeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		signIn();
		// Sign-in alone causes an fb_info write carrying the member's card number.
		TestSupport.waitFor(() -> !server.rows("fb_info").isEmpty());
		assertEquals("C900", server.rows("fb_info").get(0).get("card_num"));
		assertEquals("會員：林會員", text(activity.findViewById(R.id.login_status)));
		// Posts the text typed before sign-in without retyping it.
		activity.findViewById(R.id.btn_post).performClick();
		// The list reaches three rows only after the post is accepted; the new message is index 2
		// both on screen and among the server's message rows.
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		Map<String, String> posted = server.rows("message").get(2);
		assertEquals("新留言", posted.get("content"));
		assertEquals("林會員", posted.get("name"));
		assertEquals("新留言", text(list.getChildAt(2).findViewById(R.id.msg_content)));

		// Tapping the first message opens the reply screen with cid 80 and ct_id 1, the same
		// values the reply test passes to start.
		list.getChildAt(0).performClick();
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("80", reply.getStringExtra("cid"));
		assertEquals("1", reply.getStringExtra("ct_id"));
	}

	@Test
	public void replyScreenShowsTheMessageAndAPostedReply() throws Exception {
		MessageReplyActivity activity = start(MessageReplyActivity.class, "8", "cid", "80", "ct_id", "1");
		LinearLayout list = activity.findViewById(R.id.message_list);
		// Row 0 is the message itself and row 1 its existing reply.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("請問週末有營業嗎？", text(list.getChildAt(0).findViewById(R.id.msg_content)));
		assertEquals("週末照常營業。", text(list.getChildAt(1).findViewById(R.id.msg_content)));
		signIn();
		((EditText) activity.findViewById(R.id.msg_input)).setText("了解，謝謝");
		activity.findViewById(R.id.btn_post).performClick();
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		assertEquals("了解，謝謝", text(list.getChildAt(2).findViewById(R.id.msg_content)));
		// Reads the last reply row, because earlier replies are already stored; ct_id 1 ties it to
		// the message.
		Map<String, String> posted = server.rows("reply").get(server.rows("reply").size() - 1);
		assertEquals("了解，謝謝", posted.get("content"));
		assertEquals("1", posted.get("ct_id"));
	}

	@Test
	public void formRefusesAMissingRequiredFieldAndStoresAComplete() throws Exception {
		FormActivity activity = start(FormActivity.class, "12");
		LinearLayout form = activity.findViewById(R.id.form_layout);
		TestSupport.waitFor(() -> form.getChildCount() == 3);
		((EditText) form.getChildAt(0).findViewById(R.id.form_field_input)).setText("林會員");
		// With only the first field filled, the phone field is reported missing by toast, and
		// nothing is stored.
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals("請填寫電話", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("form_answer").isEmpty());
		((EditText) form.getChildAt(1).findViewById(R.id.form_field_input)).setText("0912345678");
		activity.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> !server.rows("form_answer").isEmpty());
		Map<String, String> answer = server.rows("form_answer").get(0);
		assertEquals("林會員", answer.get("field_1"));
		assertEquals("0912345678", answer.get("field_2"));
		// The third field is optional and is stored as an empty string.
		assertEquals("", answer.get("field_3"));
	}

	@Test
	public void hospitalShowsItsContentAndTheMembersData() throws Exception {
		// cid 190 comes back as the field_cid of the stored answer.
		HospitalActivity activity = start(HospitalActivity.class, "19", "cid", "190");
		TestSupport.waitFor(() -> text(activity.findViewById(R.id.hospital_title)).equals("仁愛醫院"));
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.hospital_content)).getLastLoadDataWithBaseURL().data.contains("門診時間"));
		signIn();
		// After sign-in the form fills from the stored account; sending includes the email, which
		// is never shown.
		TestSupport.waitFor(() -> text(activity.findViewById(R.id.hospital_phone)).equals("0912345678"));
		assertEquals("林會員", text(activity.findViewById(R.id.hospital_name)));
		activity.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> !server.rows("form_answer").isEmpty());
		assertEquals("190", server.rows("form_answer").get(0).get("field_cid"));
		assertEquals("lin@example.com", server.rows("form_answer").get(0).get("field_email"));
	}
}
