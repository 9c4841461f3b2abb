package tw.dorlenor.com.a322.tool;

import java.util.Comparator;

import tw.dorlenor.com.a322.object.MCObject;

/**
 * Orders periods by their start; ORDER_TIME_ASC (earliest first) is the only order.
 */
public class TimeComparator implements Comparator<MCObject> {
	public static final int ORDER_TIME_ASC = 0;

	/**
	 * The order is not kept, so every instance sorts by startTime ascending whatever value is
	 * passed.
	 */
	public TimeComparator(int order) {
	}

	@Override
	public int compare(MCObject lhs, MCObject rhs) {
		return Long.compare(lhs.startTime, rhs.startTime);
	}
}
