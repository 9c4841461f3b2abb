// Stand-in for the Google Cloud Messaging client library's registrar: the push service answers at once, handing the app's
// GCMIntentService a registration id made for this device and the given senders.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GCMRegistrar {
	public static void register(Context context, String... senderIds) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String key = device + "/" + context.getPackageName() + "/" + TextUtils.join(",", senderIds);
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// The same device, package and senders always give the same id.
		intent.putExtra("registration_id", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
		context.startService(intent);
	}
}
