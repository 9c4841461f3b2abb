package com.bellero.lcrm.connection.event;

import android.content.Context;

import com.bellero.lcrm.tool.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the member's photo; only the file part reaches the server, so its name carries the m_id.
 */
public class UploadPicEvent extends UploadEvent {
	private Context mContext;
	private String mMid;
	private File mFile;

	public UploadPicEvent(Context context, String m_id, String filePath, UploadCallback callback) {
		mContext = context;
		mMid = m_id;
		mFile = new File(filePath);
		setUploadCallback(callback);
	}

	@Override
	public void post() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m_id", mMid));
		startUpload(mContext, params, mFile, "member_" + mMid + ".jpg");
	}
}
