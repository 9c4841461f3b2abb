package tw.dorlenor.com.a322.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.view.CircleMenuView;

/**
 * Shows a picture from a URL in its ImageView pic_imageView; loaded pictures are kept for reuse.
 */
public class PicImageView extends FrameLayout {
	/**
	 * This cache is shared by every instance and keyed by URL. It is only ever added to, so its
	 * Bitmaps stay for the life of the process.
	 */
	private static final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private ImageView mImage;
	private int mIndex;
	private List<CircleMenuView.BitmapData> mTmpList;
	private CircleMenuView.OnRefeshCallback mCallback;

	public PicImageView(Context context) {
		this(context, null);
	}

	public PicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_pic_image, this, true);
		mImage = (ImageView) findViewById(R.id.pic_imageView);
	}

	public void setPic(String url) {
		// This loads and notifies.
		setPic(url, true, true);
	}

	/**
	 * Shows the picture at once when it is kept; else fetches it when load is set, and when notify
	 * is set reports it to the callback given with setTmpBitmapData.
	 */
	public void setPic(final String url, boolean load, final boolean notify) {
		// A null or empty url leaves the current picture as it is.
		if (url == null || url.equals(""))
			return;
		// A cached picture shows at once and does not reach the callback.
		if (mCache.containsKey(url)) {
			mImage.setImageBitmap(mCache.get(url));
			return;
		}
		if (!load)
			return;
		ImageLoader.getPicBitmap(getContext(), url, new LoadCallback() {
			@Override
			public void result(int result, String message, Object obj) {
				// A failed load caches nothing, so the next setPic for this url tries again.
				if (result != LOAD_SUCCESS)
					return;
				Bitmap bitmap = (Bitmap) obj;
				mCache.put(url, bitmap);
				// The callback runs on the main thread, so the view can be set here.
				mImage.setImageBitmap(bitmap);
				// mTmpList is null until setTmpBitmapData is called. mIndex must be within the
				// list, and mCallback non-null once a list is set.
				if (notify && mTmpList != null && !mTmpList.get(mIndex).isRefresh) {
					mTmpList.get(mIndex).bitmap = bitmap;
					mCallback.OnIconRefesh();
				}
			}
		});
	}

	/**
	 * These fields are read when a load finishes, so calling this again redirects loads still
	 * pending.
	 */
	public void setTmpBitmapData(int index, List<CircleMenuView.BitmapData> list, CircleMenuView.OnRefeshCallback callback) {
		mIndex = index;
		mTmpList = list;
		mCallback = callback;
	}
}
