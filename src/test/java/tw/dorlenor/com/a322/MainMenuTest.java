/*
 * Tests the main menu against the StubServer. Each layout setting should list the server's
 * modules, and a tap on each module should start the screen for its kind. The circle menu should
 * turn when dragged and open the icon drawn where it is tapped. A locked list should pass touches
 * to its header, and a stored push payload should open the matching screen. The main helper writes
 * the layout id into the app row, then builds MainActivity. It waits until either the module list
 * has an adapter or the circle menu has children. The server's rows are the maps tests change, so
 * edits made before building the activity are what it receives.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.IndexActivity;
import com.bellero.lcrmlibrary.MemberInfoEditActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import tw.dorlenor.com.a322.object.ModuleObject;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.view.CircleMenuView;
import tw.dorlenor.com.a322.view.LockListView;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Indexed by a module's kind value; null marks a kind these tests do not expect among the
	 * modules, since assertOpens would throw on it.
	 */
	private static final Class<?>[] SCREENS = { null, WebViewActivity.class, ArticleActivity.class, GirlSettingActivity.class,
			MapListActivity.class, MemberInfoEditActivity.class, null, null, MessageListActivity.class, null, null, null, FormActivity.class,
			null, null, null, null, null, null, HospitalActivity.class, null, null, null, HouseActivity.class };
	private StubServer server;
	private List<Map<String, String>> modules;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Kept as the server's own list, so rows added by a test are among those MainActivity
		// later receives.
		modules = server.rows("module");
	}

	private MainActivity main(String laid) throws Exception {
		// Set before the activity is built so the layout it asks for at startup is the one given.
		server.rows("app").get(0).put("laid", laid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// List layouts show module_list with an adapter, the circle layout shows circle_menu with
		// child views; either one means the modules have arrived and been laid out.
		TestSupport.waitFor(() -> main.findViewById(R.id.module_list) != null && ((AbsListView) main.findViewById(R.id.module_list)).getAdapter() != null
				|| main.findViewById(R.id.circle_menu) != null && ((CircleMenuView) main.findViewById(R.id.circle_menu)).getChildCount() > 0);
		return main;
	}

	private void assertOpens(Activity main, Map<String, String> module) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Example: a module of kind "23" must start HouseActivity, and kind "19" HospitalActivity;
		// the started intent must also carry the module's title.
		assertEquals(SCREENS[Integer.parseInt(module.get("kind"))].getName(), intent.getComponent().getClassName());
		assertEquals(module.get("title"), intent.getStringExtra("title"));
	}

	@Test
	public void eachLayoutShowsTheModules() throws Exception {
		// Layouts 1 to 8 are all expected to use module_list with every module in it, the first
		// one at position 0.
		for (int laid = 1; laid <= 8; laid++) {
			AbsListView list = main(String.valueOf(laid)).findViewById(R.id.module_list);
			assertEquals(modules.size(), list.getAdapter().getCount());
			assertEquals(modules.get(0).get("title"), ((ModuleObject) list.getAdapter().getItem(0)).title);
		}
	}

	@Test
	public void aTapOpensEachKindOfModule() throws Exception {
		MainActivity main = main("1");
		AbsListView list = main.findViewById(R.id.module_list);
		// Finds the kind-5 module row; its index in modules is its position in the list.
		int member = modules.indexOf(server.first("module", Map.of("kind", "5"), "kind"));
		list.performItemClick(null, member, member);
		// With no account stored, the member module opens the sign-in IndexActivity instead of its
		// own screen.
		assertEquals(IndexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Once an account is stored, the member module opens MemberInfoEditActivity like any other
		// kind, so the loop below can check every module.
		LCRMUtility.setUserAccount(main, new AccountObject());
		for (int i = 0; i < modules.size(); i++) {
			list.performItemClick(null, i, i);
			assertOpens(main, modules.get(i));
		}
	}

	@Test
	@Config(qualifiers = "w600dp-h1000dp-xxhdpi")
	public void circleMenuTurnsToAndOpensTheThirteenthModule() throws Exception {
		// Pads the list to 13 by copying rows from the start with new titles; with 10 modules,
		// rows 0, 1 and 2 are copied as 模組10, 模組11 and 模組12.
		for (int i = 0; modules.size() < 13; i++) {
			Map<String, String> copy = new HashMap<>(modules.get(i));
			copy.put("title", "模組" + modules.size());
			modules.add(copy);
		}
		MainActivity main = main("9");
		CircleMenuView menu = main.findViewById(R.id.circle_menu);
		TestSupport.waitFor(() -> true);
		// Before any turn, the icon at 200 degrees on the ring should be the first module.
		tap(main, menu, 200);
		assertOpens(main, modules.get(0));
		// Two drags from 350 down to 190 degrees in 10-degree steps: DOWN at the first point, MOVE
		// in between, UP at 190; after both, the icon at 320 degrees should be the thirteenth
		// module.
		for (int sweep = 0; sweep < 2; sweep++)
			for (int angle = 350; angle >= 190; angle -= 10)
				touch(main, menu, angle == 350 ? MotionEvent.ACTION_DOWN : angle == 190 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, ring(main, menu, angle));
		tap(main, menu, 320);
		assertOpens(main, modules.get(12));
	}

	private float[] ring(Activity main, CircleMenuView menu, int angle) {
		DisplayMetrics dm = main.getResources().getDisplayMetrics();
		// Centre at mid-width on the bottom edge of the display, radius mRadius; y grows downward,
		// so angles from 180 to 360 lie above that edge, e.g. 270 degrees gives the point mRadius
		// straight above the centre.
		return new float[] { (float) (dm.widthPixels / 2 + menu.mRadius * Math.cos(Math.toRadians(angle))),
				(float) (dm.heightPixels + menu.mRadius * Math.sin(Math.toRadians(angle))) };
	}

	/** A touch at the given point; the screen is drawn after it, as a shown screen would be. */
	private void touch(Activity main, CircleMenuView menu, int action, float[] at) {
		DisplayMetrics dm = main.getResources().getDisplayMetrics();
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now, with no meta keys.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
		main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)));
	}

	/** Taps the middle of the icon as drawn, turned about its corner on the ring at the given angle. */
	private void tap(Activity main, CircleMenuView menu, int angle) {
		// Records the transforms onDraw applies, so the icon's middle can be mapped to the point
		// where it is shown.
		float[] corner = ring(main, menu, angle), at = new float[2];
		Matrix turn = new Matrix();
		menu.onDraw(new Canvas() {
			@Override
			public void translate(float dx, float dy) {
				// Canvas concatenates each translate and rotate after those already applied, which
				// preTranslate and preRotate reproduce, so turn maps drawing coordinates to screen
				// coordinates.
				turn.preTranslate(dx, dy);
			}

			@Override
			public void rotate(float degrees) {
				turn.preRotate(degrees);
			}

			@Override
			public void drawBitmap(Bitmap icon, float left, float top, Paint paint) {
				// Only the bitmap whose top-left corner is within one pixel of the ring point is
				// taken; if none matches, at stays at 0,0.
				if (Math.hypot(left - corner[0], top - corner[1]) < 1) {
					at[0] = left + icon.getWidth() / 2f;
					at[1] = top + icon.getHeight() / 2f;
					// Maps the icon's middle through the transforms made so far, giving the screen
					// point the touches below use.
					turn.mapPoints(at);
				}
			}
		});
		touch(main, menu, MotionEvent.ACTION_DOWN, at);
		touch(main, menu, MotionEvent.ACTION_UP, at);
	}

	@Test
	public void aLockedListHandsTouchesToItsHeader() throws Exception {
		// Layout 4 builds its module list as a LockListView.
		LockListView list = main("4").findViewById(R.id.module_list);
		FrameLayout header = new FrameLayout(list.getContext());
		Button button = new Button(list.getContext());
		boolean[] clicked = { false };
		button.setOnClickListener(v -> clicked[0] = true);
		header.addView(button, 200, 100);
		list.addHeaderView(header);
		// The header starts below 300 pixels of padding and the button is 200 by 100, so the point
		// (50, 350) falls inside it.
		list.setPadding(0, 300, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// the header shown at the top, below the padding
		list.setSelection(0);
		// With the lock on, the touch below is expected to reach the header's button, whose
		// listener sets the flag.
		list.setLock(true);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 350, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 350, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);
	}

	private Intent pushed(String payload) throws Exception {
		// MainActivity reads the stored payload at startup, is expected to empty it, and to start
		// the screen it names.
		Utility.setPushCSPMID(RuntimeEnvironment.getApplication(), payload);
		MainActivity main = main("1");
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("", Utility.getPushData(main));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void storedPushOpensItsScreen() throws Exception {
		assertEquals(BranchMyQuestionActivity.class.getName(), pushed("{\"cspm_id\":\"31\"}").getComponent().getClassName());
		assertEquals(BranchInquireOrderActivity.class.getName(), pushed("{\"cspm_id\":\"32\"}").getComponent().getClassName());
		// A goods payload's fields are expected to become extras of the started screen, cps_id
		// among them.
		Intent goods = pushed("{\"cps_id\":\"41\",\"sg_id\":\"2\",\"cid\":\"12\",\"moid\":\"8\",\"apid\":\"3\"}");
		assertEquals(BranchGoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("41", goods.getStringExtra("cps_id"));
	}
}

