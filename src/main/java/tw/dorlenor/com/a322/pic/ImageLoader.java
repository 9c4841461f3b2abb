/*
 * Downloads and decodes a picture on a new thread. It then posts the outcome to a main-looper
 * Handler, so the callback runs on the main thread.
 */
package tw.dorlenor.com.a322.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a picture off the main thread and hands the Bitmap back on it.
 */
public class ImageLoader {
	public static void getPicBitmap(Context context, final String url, final LoadCallback callback) {
		// Bound to the main looper rather than the caller's, so the method works when called from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				String message = "";
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// Any failure, such as a malformed URL or an I/O error, leaves bitmap null and
					// keeps the exception text.
					message = e.toString();
				}
				final Bitmap result = bitmap;
				final String error = message;
				handler.post(new Runnable() {
					public void run() {
						// Success means a non-null bitmap, so data that BitmapFactory cannot
						// decode reports LOAD_FAIL with an empty message.
						callback.result(result != null ? LoadCallback.LOAD_SUCCESS : LoadCallback.LOAD_FAIL, error, result);
					}
				});
			}
		}.start();
	}
}
