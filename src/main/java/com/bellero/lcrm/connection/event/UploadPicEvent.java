/*
 * Uploads a file through UploadEvent.startUpload on a new thread, with m_id as the only form
 * value. The constructor wraps the caller's callback before post runs, so every progress, finish
 * and failure report is re-posted to the main looper instead of running on the upload thread.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellero.lcrm.tool.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the member's photo with its m_id off the main thread and reports back on it; the file
 * part's filename carries the m_id too.
 */
public class UploadPicEvent extends UploadEvent {
	private Context mContext;
	private String mMid;
	private File mFile;

	public UploadPicEvent(Context context, String m_id, String filePath, final UploadCallback callback) {
		mContext = context;
		mMid = m_id;
		mFile = new File(filePath);
		// Bound to the main looper, so the wrapped callbacks run on the UI thread whichever thread
		// the upload reports from.
		final Handler main = new Handler(Looper.getMainLooper());
		setUploadCallback(new UploadCallback() {
			public void onProgress(final float progress) {
				main.post(new Runnable() {
					public void run() {
						callback.onProgress(progress);
					}
				});
			}

			public void onFinish(final String result) {
				main.post(new Runnable() {
					public void run() {
						callback.onFinish(result);
					}
				});
			}

			public void onFaild(final String error) {
				main.post(new Runnable() {
					public void run() {
						callback.onFaild(error);
					}
				});
			}
		});
	}

	@Override
	public void post() {
		// Built fresh on each post, so the form values do not pile up across posts.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m_id", mMid));
		new Thread() {
			@Override
			public void run() {
				// The file part is named from mMid; for example, m_id 42 gives member_42.jpg.
				startUpload(mContext, params, mFile, "member_" + mMid + ".jpg");
			}
		}.start();
	}
}
