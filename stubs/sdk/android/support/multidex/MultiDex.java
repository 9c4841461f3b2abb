// Stand-in for the Android MultiDex support library: a JVM loads all classes itself, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
