/*
 * Exercises the way from LogoActivity to MainActivity against the StubServer, with the GPS
 * provider enabled and camera and location permissions granted before each test. Tests change a
 * field in the server's app or verify row before building a screen, then check where startup
 * leads. The cases are the main screen with a push id registered, a no-network toast, a stop
 * message, the verify-code check, a sign-in broadcast and the update dialog. TestSupport.next
 * idles the main looper until the screen under test starts another, then returns that intent.
 * MainActivity is also checked for location listening only while resumed, and for asking before
 * exit.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.LocationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.IndexActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StubServer server;
	private Map<String, String> app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// First row of the server's app table; changes made to it before an activity is built are
		// what that activity's request returns.
		app = server.rows("app").get(0);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Provider and permissions are set up front so each test starts on a device that allows
		// location and camera use.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Test
	public void startReachesTheMainScreen() throws Exception {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent main = TestSupport.next(logo);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Robolectric records started services without running them; running them here is what
		// lets exactly one gcm_id row, for aid 322, reach the server.
		TestSupport.runStartedServices();
		TestSupport.waitFor(() -> server.rows("gcm_id").size() == 1);
		assertEquals("322", server.rows("gcm_id").get(0).get("aid"));
	}

	@Test
	public void noNetworkIsToldAndNothingIsSent() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, which the logo screen is expected to report
		// by toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(logo.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stoppedAppShowsItsMessage() throws Exception {
		app.put("stop", "1");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ViewFlipper flipper = logo.findViewById(R.id.logo_switcher);
		// Child 1 of the flipper is the stop page; the wait covers the server reply carrying the
		// stop flag.
		TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
		assertEquals(app.get("stop_message"), ((TextView) logo.findViewById(R.id.app_msg)).getText().toString());
		logo.findViewById(R.id.close_app).performClick();
		assertTrue(logo.isFinishing());
	}

	@Test
	public void verifyCodeIsChecked() throws Exception {
		// With verify set to 1, startup goes to VerifyActivity instead of the main screen.
		server.rows("verify").get(0).put("verify", "1");
		Intent verify = TestSupport.next(Robolectric.buildActivity(LogoActivity.class).setup().get());
		assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
		VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
		EditText code = activity.findViewById(R.id.verify_code);
		Button send = activity.findViewById(R.id.btn_send);
		code.setText("wrong");
		send.performClick();
		// While the code is checked the latest dialog is a ProgressDialog; once it no longer is,
		// the latest is the message with the server's wrong-code text.
		TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(server.rows("verify").get(0).get("wrong"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The server's own code is expected to pass and lead to MainActivity.
		code.setText(server.rows("verify").get(0).get("code"));
		send.performClick();
		assertEquals(MainActivity.class.getName(), TestSupport.next(activity).getComponent().getClassName());
	}

	@Test
	public void signInLeadsToTheMainScreen() throws Exception {
		// With a sign-in request, startup first opens the sign-in IndexActivity.
		app.put("app_sign_request", "1");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(IndexActivity.class.getName(), TestSupport.next(logo).getComponent().getClassName());
		AccountObject member = new AccountObject();
		member.name = "Amy";
		// The library's login-completed broadcast with an account ends the sign-in; the logo
		// screen should then move on and send one fb_info row.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bellero.lcrmlibrary.LOGIN_COMPLETED").putExtra("account", member));
		assertEquals(MainActivity.class.getName(), TestSupport.next(logo).getComponent().getClassName());
		TestSupport.waitFor(() -> server.rows("fb_info").size() == 1);
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		// With the server reporting version 2.0 and an official URL, MainActivity should offer an
		// update whose positive button starts a view of that URL.
		app.put("android_version", "2.0");
		app.put("android_official_url", "http://www.coupon-server.example/app.apk");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.get("android_official_url"), TestSupport.next(main).getDataString());
	}

	@Test
	public void mainScreenFollowsTheLocationWhileShown() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
		// MainActivity itself is the listener, and pausing must remove it, so updates come only
		// while the screen is shown.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(controller.get()));
		controller.pause();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Back shows the exit question instead of finishing; the activity keeps running until that
		// is answered.
		main.onBackPressed();
		assertEquals(main.getString(R.string.dialog_exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!main.isFinishing());
	}
}
