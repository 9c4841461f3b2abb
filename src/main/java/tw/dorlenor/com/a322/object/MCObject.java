package tw.dorlenor.com.a322.object;

/**
 * One period of the diary: its start and end (milliseconds), the days from the previous start
 * (period) and its length in days.
 */
public class MCObject {
	/**
	 * All four start at 0 until set.
	 */
	public long startTime = 0;
	public long endTime = 0;
	public int period = 0;
	public int days = 0;
}
