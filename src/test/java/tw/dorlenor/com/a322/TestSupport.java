package tw.dorlenor.com.a322;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bellero.lcrmlibrary.tool.LCRM;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import tw.dorlenor.com.a322.object.AccountObject;
import tw.dorlenor.com.a322.tool.Utility;

/** Starts the stand-in server as LogoActivity would reach it, with no app settings loaded yet, and waits for replies on the main looper. */
public class TestSupport {
	/**
	 * Starts the server, sets up LCRM with a null context and clears the layout data before any
	 * screen is built. Changes to layout data must come after this call.
	 */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start();
		LCRM.initLCRM(null, "http://crm-portal.example/", Utility.getAID());
		Utility.setAPPLayoutData(new AccountObject());
		return server;
	}

	/** Sets a location fix on each enabled provider, as the device would report it. */
	public static void fix(Context context, double lat, double lng) {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers get a fix. With none enabled, nothing is reported and the looper
		// is just idled.
		for (String provider : locations.getProviders(true)) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			shadowOf(locations).simulateLocation(fix);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs each service that the app has started, as Android would. */
	public static void runStartedServices() throws Exception {
		Intent service;
		// Drains the started-service queue. A service that starts another one is picked up too,
		// because the queue is polled again after each run.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
	}

	/** Shows the intent's activity, then runs the services that the app has started, as Android would. */
	public static Activity open(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		runStartedServices();
		return screen;
	}

	/** The intent of the next activity that the given one starts, once it has started one. */
	public static Intent next(Activity activity) throws InterruptedException {
		// Throws "timed out" after 15 s if the activity starts nothing.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the intent's activity, then each activity that it starts in turn, until one of the given class is shown. */
	public static <T extends Activity> T follow(Intent intent, Class<T> target) throws Exception {
		Activity screen = open(intent);
		// Each step can time out, so following a chain that never reaches the target fails rather
		// than hangs.
		while (!target.isInstance(screen))
			screen = open(next(screen));
		return target.cast(screen);
	}

	/**
	 * Polls every 20 ms by wall-clock time, idling the main looper between checks, for up to 15 s.
	 * A condition that already holds returns at once, without idling.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
