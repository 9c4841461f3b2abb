package tw.dorlenor.com.a322;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tapped push notification (a broadcast whose action is the package name) starts the app anew from its
 * launcher activity, so that the start runs and MainActivity opens the stored push.
 */
public class PushTapReceiver extends BroadcastReceiver {
	/**
	 * NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK first drops
	 * the app's open activities, so the launcher activity starts fresh.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(start);
	}
}
