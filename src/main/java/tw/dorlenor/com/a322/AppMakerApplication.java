package tw.dorlenor.com.a322;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are open.
 */
public class AppMakerApplication {
	/**
	 * Static: screens in the list stay referenced until they are removed from it.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
}
