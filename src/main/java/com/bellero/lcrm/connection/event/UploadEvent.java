/*
 * Base for upload requests: subclasses implement post, and startUpload sends form fields plus one
 * file to the session's API host as a hand-built multipart/form-data POST on the calling thread.
 * Progress and outcome go to the UploadCallback set through setUploadCallback. onProgress fires
 * per 4096-byte chunk. onFaild gets a message key for an oversized file, a non-OK reply or a
 * caught error. onFinish follows the transfer attempt. startUpload returns true only when an OK
 * reply has a body.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.tool.UploadCallback;
import com.bellero.lcrm.tool.Utility;
import com.bellero.lcrm.tool.BelleRoLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public abstract class UploadEvent {
	public static String E402 = "Connection.SocketTimeOut";
	public static String E403 = "Connection.Unknow.Error";
	public static String E404 = "Connection.Error";
	public static String E410 = "ERROR 500";
	public static final String CONNECTION_ERROR = "Error";
	public static String SUCCESSFUL = "Connection.successful";
	public static final int PLEASE_LOGIN_FIRST = 10003;
	public static final int ERROR = 10004;
	public static final int SUCCESS = 10001;
	public static final int RETRY_MAX = 3;
	/**
	 * startUpload passes MSG_ERROR_UPDATE and MSG_ERROR_FILE_OVER_LIMITER to onFaild.
	 */
	public static final String MSG_ERROR_UPDATE = "MSG_ERROR_UPDATE";
	public static final String MSG_FILE_UPDATEING = "MSG_FILE_UPDATEING";
	public static final String MSG_FILE_UPDATE_FINISH = "MSG_FILE_UPDATE_FINISH";
	public static final String MSG_ERROR_FILE_OVER_LIMITER = "MSG_ERROR_FILE_OVER_LIMITER";
	/**
	 * 1048576 bytes, compared with greater-than, so a file of exactly that size is sent.
	 */
	public static final int FILE_OVER_LIMITER = 1024*1024;//限制上传文件大小 
    /**
     * Milliseconds, read on each startUpload; public and static, so a change applies to every
     * instance.
     */
    public static int ConnectionTimeOut =15*1000;
    public static int SocketTimeOut =15*1000;
	protected UploadCallback mCallback;
	protected String savePath;
	/**
	 * Set once the first call adds auth_id, so later calls on the same instance do not append it
	 * to their params again.
	 */
	private boolean mIsSetAuth=false;

	public UploadEvent() {

	}

	private static String srcPath;
	/**
	 * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
	 */
	public boolean startUpload(Context mContext,final List<NameValuePair> params, File file,String piceName) {
		boolean result = false;
	    String lastText = null;
		if(params != null){
			String uploadUrl = LCRMSession.getAPTHost();
			HttpPost post = new HttpPost(uploadUrl);
			BelleRoLog.d("bellero : bellero.http.url = " + uploadUrl);

			if (!mIsSetAuth) {
				// Adds to the caller's own list, so the list must be mutable and afterwards
				// contains auth_id.
				params.add(new BasicNameValuePair("auth_id", Utility.getAPIKey()));
				mIsSetAuth = true;
			}
			// Logging masks the auth_id value.
			for (NameValuePair nameValuePair : params) {
				BelleRoLog.d("bellero : NameValuePair name "+nameValuePair.getName()  + ", value = "
						+ ("auth_id".equals(nameValuePair.getName()) ? "***" : nameValuePair.getValue()));
			}
			try {
				// The url-encoded entity is built here but never sent; the params reach the server
				// as parts of the multipart body below.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			srcPath = file.getAbsolutePath();
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";  
			try {
				
				File mFile = new File(srcPath);

	            //数据开始的标志
	            StringBuilder mBuilder = new StringBuilder();
	            // auth_id, added above, is written here as an ordinary part alongside the other
	            // fields.
	            for (NameValuePair nameValuePair : params) {
	                mBuilder.append(twoHyphens + boundary + end);
	                mBuilder.append("Content-Disposition: form-data; name=\"" + nameValuePair.getName() + "\"" + end);
	                mBuilder.append(end);
	                mBuilder.append(nameValuePair.getValue() + end);
	            }
	            mBuilder.append(twoHyphens + boundary + end);
	            // The file part puts its Content-Type line first and names piceName as the
	            // filename instead of deriving it from the path.
	            mBuilder.append("Content-Type: multipart/form-data; charset=UTF-8" + end);
	            mBuilder.append("Content-Disposition: form-data; name=\"pic\"; filename=\""+ piceName + "\"" + end);
	            mBuilder.append(end);
	            byte[] head= mBuilder.toString().getBytes("UTF-8");
	              
				//数据结束的标志
				byte[] foot = new StringBuilder().append(end).append(twoHyphens).append(boundary)
						.append(twoHyphens).append(end).toString().getBytes("UTF-8");

	            URL url = new URL(uploadUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				BelleRoLog.e("upload file length: "+mFile.length());
				// Head bytes, plus file length (0 when oversized), plus foot bytes must equal
				// exactly what is written to the stream.
				con.setFixedLengthStreamingMode((int)(head.length+(mFile.length()>FILE_OVER_LIMITER ? 0 : mFile.length())+foot.length));
				con.setUseCaches(false);
				con.setReadTimeout(SocketTimeOut);// 设置从主机读取数据超时（单位：毫秒）
				con.setConnectTimeout(ConnectionTimeOut);// 设置连接主机超时（单位：毫秒）
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);//与foot的boundary同步

				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				ds.write(head);

				//文件内容
				FileInputStream fStream = new FileInputStream(srcPath);
				/**
				 * 设置每次写入4096bytes
				 */
				byte[] buffer = new byte[4096];
				int length = -1;
				int i = 0;
				boolean isFileIsTooBig=false;
				// A file over 1 MiB triggers onFaild. The head and foot are still sent, and the
				// fixed length counts no file for it.
				if (mFile.length()>FILE_OVER_LIMITER) {
					isFileIsTooBig =true;
					if (mCallback !=null) {
						mCallback.onFaild(MSG_ERROR_FILE_OVER_LIMITER);
					}
				}
				while ((!isFileIsTooBig) && ((length = fStream.read(buffer)) != -1))
				{
					i += length;
					BelleRoLog.e("update: " + i+"/"+mFile.length());
					ds.write(buffer, 0, length);
					if (mCallback !=null) {
						// The share sent so far: for example, 4096 of 10000 bytes gives 0.4096.
						mCallback.onProgress((float)i/mFile.length());
					}
				}
				ds.write(foot);

				fStream.close();
				ds.flush();

				/**
				 * 下面取得Response内容
				 */
				int res = con.getResponseCode();
				String mResulMsg = con.getResponseMessage();
				// onFinish receives the reply body when the reply is OK, else the HTTP reason
				// phrase, or null if an exception occurred before the response.
				lastText = mResulMsg;
				// Success needs status 200 and the exact reason phrase OK.
				if (res == HttpURLConnection.HTTP_OK && mResulMsg.equals("OK")) 
				{
					BufferedReader mReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
					StringBuilder body = new StringBuilder();
					String line = null;
					// Lines are joined without separators; result becomes true only if at least
					// one line arrives.
					while((line = mReader.readLine()) != null)
					{
						result =true;
						body.append(line);
						BelleRoLog.d("" + line);
					}
					lastText = body.toString();
				}
				else {
					BelleRoLog.d("result upload failure:"+mResulMsg+" res:"+res);
					BelleRoLog.d("result upload failure");
					if (mCallback !=null) {
						// A non-OK reply gives onFaild here, then onFinish with the reason phrase.
						mCallback.onFaild(MSG_ERROR_UPDATE);
					}
				}
				ds.close();
				con.disconnect();
			}
			catch (OutOfMemoryError e)
			{
				// An allocation failure is reported like any other error, then onFinish below runs
				// with null or the reason phrase.
				BelleRoLog.d("OutOfMemoryError"+e.getMessage() );
				if (mCallback !=null) {
					mCallback.onFaild(MSG_ERROR_UPDATE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				BelleRoLog.d("exception"+e.getMessage() );
				if (mCallback !=null) {
					mCallback.onFaild(MSG_ERROR_UPDATE);
				}
			}
			BelleRoLog.d("result finish:");
			// Runs after failures too, so a callback sees onFaild followed by onFinish.
			if (mCallback !=null) {
				mCallback.onFinish(lastText);
			}
		}
       // Also false when params is null or the OK reply had an empty body.
       return result;
	}
	
	/**
	 * A null callback is allowed; every use of it is null-checked.
	 */
	public void setUploadCallback(UploadCallback callBack){
		mCallback = callBack;
	}

	/**
	 * Left to subclasses; nothing here calls it.
	 */
	public abstract void post();
	
}
