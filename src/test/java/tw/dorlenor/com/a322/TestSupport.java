package tw.dorlenor.com.a322;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bellero.lcrmlibrary.tool.LCRM;

import java.util.function.BooleanSupplier;

import stubs.StubServer;
import tw.dorlenor.com.a322.object.AccountObject;
import tw.dorlenor.com.a322.tool.Utility;

/** Starts the stand-in server as LogoActivity would reach it, with no app settings loaded yet, and waits for replies on the main looper. */
public class TestSupport {
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start();
		LCRM.initLCRM(null, "http://crm-portal.example/", Utility.getAID());
		Utility.setAPPLayoutData(new AccountObject());
		return server;
	}

	/** Sets a location fix on each enabled provider, as the device would report it. */
	public static void fix(Context context, double lat, double lng) {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getProviders(true)) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			shadowOf(locations).simulateLocation(fix);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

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
