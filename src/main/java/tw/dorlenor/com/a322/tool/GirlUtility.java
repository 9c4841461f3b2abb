package tw.dorlenor.com.a322.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import tw.dorlenor.com.a322.object.MCObject;

/**
 * The period diary's data in SharedPreferences: the settings, the past periods, the start of the
 * period under way and the started and setting flags. Times are in milliseconds, days and period
 * in days.
 */
public class GirlUtility {
	private static final String PREFERENCES = "girl";
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L keeps the product a long.
	 */
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;
	private static final int PRE_COUNT = 12;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void setGirlData(Context context, long startTime, long endTime, int days, int period) {
		// commit writes before returning, so a read right after sees the new values.
		getPreferences(context).edit().putLong("start_time", startTime).putLong("end_time", endTime)
				.putInt("days", days).putInt("period", period).commit();
	}

	public static void setIsSetting(Context context, boolean setting) {
		getPreferences(context).edit().putBoolean("setting", setting).commit();
	}

	public static boolean isSetting(Context context) {
		// This is false until setIsSetting(true) is called.
		return getPreferences(context).getBoolean("setting", false);
	}

	public static int getPeriod(Context context) {
		// This is 0 until setGirlData stores a period.
		return getPreferences(context).getInt("period", 0);
	}

	public static int getMCDays(Context context) {
		return getPreferences(context).getInt("days", 0);
	}

	/**
	 * The last start: the set one, or a later start in the past periods.
	 */
	public static long getStartTime(Context context) {
		// This is 0 when nothing is stored and there are no past periods.
		long startTime = getPreferences(context).getLong("start_time", 0);
		for (MCObject data : getPassData(context)) {
			if (data.startTime > startTime)
				startTime = data.startTime;
		}
		return startTime;
	}

	/**
	 * The next PRE_COUNT starts, one period apart from the last start.
	 */
	public static List<MCObject> getPreData(Context context) {
		List<MCObject> list = new ArrayList<MCObject>();
		long startTime = getStartTime(context);
		int period = getPeriod(context);
		for (int i = 1; i <= PRE_COUNT; i++) {
			MCObject data = new MCObject();
			// i * period is an int before it meets the long DAY_MS. With period 28, i = 1 adds
			// 2,419,200,000 ms. With period 0, all twelve equal startTime.
			data.startTime = startTime + i * period * DAY_MS;
			list.add(data);
		}
		return list;
	}

	/**
	 * The past periods, kept as "start,end,period,days" rows joined by ";".
	 */
	public static List<MCObject> getPassData(Context context) {
		List<MCObject> list = new ArrayList<MCObject>();
		// An empty store splits to [""], which the length check skips.
		for (String row : getPreferences(context).getString("pass_data", "").split(";")) {
			if (row.length() == 0)
				continue;
			String[] values = row.split(",");
			MCObject data = new MCObject();
			// A row with fewer than four parts or a non-number throws and stops the whole read.
			data.startTime = Long.parseLong(values[0]);
			data.endTime = Long.parseLong(values[1]);
			data.period = Integer.parseInt(values[2]);
			data.days = Integer.parseInt(values[3]);
			list.add(data);
		}
		return list;
	}

	public static void savePassData(Context context, List<MCObject> list) {
		StringBuilder rows = new StringBuilder();
		for (MCObject data : list) {
			// Every row ends in ";". For example, 1000,2000,28,5 gives "1000,2000,28,5;". An empty
			// list stores "".
			rows.append(data.startTime).append(",").append(data.endTime).append(",")
					.append(data.period).append(",").append(data.days).append(";");
		}
		getPreferences(context).edit().putString("pass_data", rows.toString()).commit();
	}

	/**
	 * The start of the period under way, or 0 when none is.
	 */
	public static long getCurrentDay(Context context) {
		// The value is also 0 after clearCurrentDay.
		return getPreferences(context).getLong("current_day", 0);
	}

	public static void setCurrentDay(Context context, long time) {
		getPreferences(context).edit().putLong("current_day", time).commit();
	}

	public static void clearCurrentDay(Context context) {
		getPreferences(context).edit().remove("current_day").commit();
	}

	public static boolean isStart(Context context) {
		// This is false until setIsStart(true) is called.
		return getPreferences(context).getBoolean("start", false);
	}

	public static void setIsStart(Context context, boolean start) {
		getPreferences(context).edit().putBoolean("start", start).commit();
	}
}
