package com.bellero.lcrm.tool;

/**
 * Progress and outcome of a file upload.
 */
public interface UploadCallback {
	public void onProgress(float progress);

	public void onFinish(String result);

	/**
	 * The name onFaild is the interface's own, and implementers must match it.
	 */
	public void onFaild(String error);
}
