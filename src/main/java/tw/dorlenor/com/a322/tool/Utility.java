/*
 * Keeps the state that the app's screens share as static fields: the fixed app id and server
 * address, an id set at run time, a clock offset against the server, a verify flag, the app layout
 * settings, a location, and the house search choices. Push data is kept apart in the "push" shared
 * preferences under the keys "payload" and "reply", so it outlives the process. Everything else
 * starts fresh with each process and keeps whatever the last setter call stored.
 */
package tw.dorlenor.com.a322.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.dorlenor.com.a322.object.AccountObject;
import tw.dorlenor.com.a322.object.HouseLocationObject;

/**
 * The app's id, its server and the state its screens share.
 */
public class Utility {
	private static final String AID = "322";
	private static final String API_URL = "http://www.coupon-server.example/";
	/**
	 * Name of the preferences file that getPushData, setPushCSPMID, setPushData and clearPushData
	 * all use.
	 */
	private static final String PUSH_PREFERENCES = "push";

	private static String mWMID = "";
	/**
	 * Seconds to add to the device clock to get the server clock; it stays 0 until setTimeDiff
	 * runs, so getSystemTime falls back to device time.
	 */
	private static long mTimeDiff = 0;
	private static boolean mIsVerify = false;
	private static AccountObject mLayoutData = new AccountObject();
	private static Location mLocation;

	public static String getAID() {
		return AID;
	}

	public static String getAPIURL() {
		return API_URL;
	}

	public static String getWMID() {
		return mWMID;
	}

	public static void setWMID(String wmid) {
		mWMID = wmid;
	}

	/**
	 * The server's time in seconds, from the difference set by setTimeDiff.
	 */
	public static long getSystemTime() {
		// Example: the device reads 1000 s when the server reports 1060 s, so mTimeDiff is 60;
		// later, with the device at 1005 s, this returns 1065. Integer division drops the
		// milliseconds.
		return System.currentTimeMillis() / 1000 + mTimeDiff;
	}

	public static void setTimeDiff(long serverTime) {
		// Only the offset is stored, so later reads keep advancing with the device clock.
		mTimeDiff = serverTime - System.currentTimeMillis() / 1000;
	}

	public static boolean detectNetWorkfunction(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null and the result is false; an
		// active network that is not connected is also false.
		return info != null && info.isConnected();
	}

	public static void setIsVirify(boolean verify) {
		mIsVerify = verify;
	}

	public static boolean isVerify() {
		return mIsVerify;
	}

	public static AccountObject getAPPLayoutData() {
		return mLayoutData;
	}

	public static void setAPPLayoutData(AccountObject data) {
		mLayoutData = data;
	}

	public static String getIMEI(Context context) {
		// Returns the Settings.Secure ANDROID_ID string for this device.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void setLocation(Location location) {
		mLocation = location;
	}

	public static boolean isTaiwan() {
		// Only the default locale's country code is compared, so the result follows the device's
		// locale setting.
		return Locale.getDefault().getCountry().equals("TW");
	}

	public static boolean haveInstallApp(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters
			// here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The stored push payload (JSON) that MainActivity opens, or "" when there is none.
	 */
	public static String getPushData(Context context) {
		// Falls back to "" when nothing has been stored yet or after clearPushData.
		return context.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getString("payload", "");
	}

	public static void setPushCSPMID(Context context, String payload) {
		// commit writes synchronously, so the payload is saved before this returns.
		context.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit().putString("payload", payload).commit();
	}

	/**
	 * Keeps the server's raw reply to a pushed message, apart from the payload.
	 */
	public static void setPushData(Context context, String reply) {
		context.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit().putString("reply", reply).commit();
	}

	public static void clearPushData(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
		// Removes both push keys in one commit.
		editor.remove("payload").remove("reply").commit();
	}

	/**
	 * The search text and the chosen place are reset separately: clearSearchContent resets only
	 * the text, and cleanSelectLocation resets only the place.
	 */
	private static String mSearchData = "";
	private static String mSearchCounty = "";
	private static String mSearchState = "";
	private static String mSearchCity = "";
	private static String mSearchArea = "";
	/**
	 * Latitude and longitude are kept as the strings passed to setSearchLocation; readers parse
	 * them.
	 */
	private static String mSearchAreaLat = "";
	private static String mSearchAreaLng = "";
	private static List<HouseLocationObject> mLocationList = new ArrayList<HouseLocationObject>();

	public static String getSearchData() {
		return mSearchData;
	}

	public static String getSearchCounty() {
		return mSearchCounty;
	}

	public static String getSearchState() {
		return mSearchState;
	}

	public static String getSearchCity() {
		return mSearchCity;
	}

	public static String getSearchArea() {
		return mSearchArea;
	}

	public static String getSearchAreaLat() {
		return mSearchAreaLat;
	}

	public static String getSearchAreaLng() {
		return mSearchAreaLng;
	}

	public static void setSearchData(String data) {
		mSearchData = data;
	}

	/**
	 * The place chosen for the house search and the centre the map moves to.
	 */
	public static void setSearchLocation(String county, String state, String city, String area, String lat, String lng) {
		mSearchCounty = county;
		mSearchState = state;
		mSearchCity = city;
		mSearchArea = area;
		mSearchAreaLat = lat;
		mSearchAreaLng = lng;
	}

	/**
	 * The places the house search chooses from, kept once loaded.
	 */
	public static List<HouseLocationObject> getLocationList() {
		// Returns the same list object each time, so callers fill and read it in place.
		return mLocationList;
	}

	public static void clearSearchContent() {
		mSearchData = "";
	}

	public static void clearLoactionList() {
		// Empties the list in place, so a reference obtained earlier from getLocationList now sees
		// an empty list.
		mLocationList.clear();
	}

	public static void cleanSelectLocation() {
		// Resets to empty strings, not null, so the getters never return null after a reset.
		setSearchLocation("", "", "", "", "", "");
	}
}
