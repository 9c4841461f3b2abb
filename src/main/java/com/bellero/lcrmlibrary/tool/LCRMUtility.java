/*
 * Persists one AccountObject as Java-serialized bytes, Base64-encoded into the private preferences
 * file lcrm under the key account, and reads it back the same way. It also reports whether the
 * default locale's country is TW.
 */
package com.bellero.lcrmlibrary.tool;

import android.content.Context;
import android.util.Base64;

import com.bellero.lcrm.object.AccountObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Keeps the signed-in member across starts.
 */
public class LCRMUtility {
	private static final String PREFERENCES = "lcrm";

	/**
	 * The stored member, or null when no member is signed in.
	 */
	public static AccountObject getUserAccount(Context context) {
		// A missing key gives null, and so does stored text that fails to decode or deserialize,
		// through the catch.
		String stored = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("account", null);
		if (stored == null)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)));
			return (AccountObject) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null account is also written, and later reads back as null.
	 */
	public static void setUserAccount(Context context, AccountObject account) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(account);
			out.close();
			// commit writes synchronously, so the account is saved when this method returns.
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
					.putString("account", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isTaiwan() {
		return Locale.getDefault().getCountry().equals("TW");
	}
}
