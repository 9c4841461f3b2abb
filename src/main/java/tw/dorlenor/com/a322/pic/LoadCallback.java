package tw.dorlenor.com.a322.pic;

/**
 * Receives a loaded picture: obj is the Bitmap when result is LOAD_SUCCESS.
 */
public interface LoadCallback {
	/**
	 * On LOAD_FAIL, obj is null. On LOAD_SUCCESS, message is "".
	 */
	public static final int LOAD_SUCCESS = 1;
	public static final int LOAD_FAIL = 0;

	public void result(int result, String message, Object obj);
}
