/*
 * Three blocking HTTP helpers share one pattern. Each creates a DefaultHttpClient with the static
 * timeouts, sends the request and returns the UTF-8 body on status 200. On other statuses it
 * reports through ConnectionService.pushErrorMsg; on exceptions it counts a retry and calls itself
 * until RETRY_MAX. The no-argument httpPost sends a GET to getTimeURL; exchangeHttpPost posts form
 * pairs to apiURL; the two-argument httpPost posts to LCRMSession.getAPTHost() with extra auth
 * fields. sendResult passes replies to the Handler from setHandler. The retry counter and
 * mIsSetAuth are not reset after a successful send.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.tool.Utility;
import com.bellero.lcrm.tool.BelleRoLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Base for a server request: subclasses build their parameters and, in post or exchangePost, call
 * one of the HTTP helpers, which return the body or CONNECTION_ERROR.
 */
public abstract class ConnectionEvent {
	
	/**
	 * Target of exchangeHttpPost; it is empty unless set before that call.
	 */
	protected String apiURL = "";
	/**
	 * sendResult maps any result equal to this string to ERROR.
	 */
	public final static String CONNECTION_ERROR = "Error";
	public static String E402 = "Connection.SocketTimeOut";
	public static String E403 = "Connection.Unknow.Error";
	public static String E404 = "Connection.Error";
	public static String E410 = "ERROR 500";
	public static String SUCCESSFUL = "Connection.successful";
	/**
	 * Timeouts in milliseconds, applied to each new client; because they are public and static, a
	 * change affects every event.
	 */
	public static int ConnectionTimeOut = 5000 ;
	public static int SocketTimeOut = 5000 ;

	/**
	 * Shared across the attempts of one send; resetRetry starts a new send afresh.
	 */
	private int retry = 0;
	/**
	 * Allows three attempts in total: the first two exception failures raise retry to 1 and 2 and
	 * try again, and the third reaches 3, shows the dialog and returns CONNECTION_ERROR.
	 */
	public final static int RETRY_MAX = 3;
	
	protected Handler mHandler;
	/**
	 * One chained event that receives the same Handler as this one.
	 */
	protected ConnectionEvent mSubEvent;
	protected List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	protected Context mContext;
	
	/**
	 * sendResult uses SUCCESS and ERROR as the Message what value.
	 */
	public final static int SUCCESS = 10001;
	public final static int PLEASE_LOGIN_FIRST = 10003;
	public final static int ERROR = 10004;
	
	/**
	 * Retries call the helper again with the same list, so this flag keeps the extra parameters
	 * from being appended on each attempt.
	 */
	private boolean mIsSetAuth = false;
	private int mType = 0;

	/**
	 * Run by ConnectionService.addAction on a pool thread that has a Looper prepared.
	 */
	abstract public void post();
	
	public final String getTimeURL(){
		return "http://www.coupon-server.example/xml.php?order=get_time";
	}

	/**
	 * Sends a GET to getTimeURL and returns the body, or CONNECTION_ERROR after a non-200 reply or
	 * RETRY_MAX failed attempts.
	 */
	public String httpPost() {
		String result = "";

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParams,
				ConnectionTimeOut);

		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
			
		// Handles a counter that is already at the limit, for example after an earlier send that
		// ran without resetRetry; it shows the dialog and sends no request.
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg( this );
			return CONNECTION_ERROR;
		}
		
		try {

			
			HttpGet httpGet = new HttpGet(getTimeURL());
			
			BelleRoLog.d("bellero : bellero.http.url = " + getTimeURL());
			
			HttpResponse response = client.execute(httpGet);

			// Only a 200 returns the body; a 500 or any other status reports and returns
			// CONNECTION_ERROR at once, without retrying.
			if (response.getStatusLine().getStatusCode() == 200 && response != null) {
					result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					BelleRoLog.d("bellero.http.input= " + result);
						return result;

			} else if (response.getStatusLine().getStatusCode() == 500) {
				
				ConnectionService.getInstance().pushErrorMsg( this );				
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				
				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.e(E404);
				
				return CONNECTION_ERROR;
			}
		} catch (UnknownHostException e) {

			e.printStackTrace();
			// Unknown-host and timeout failures retry by calling this method again, which builds a
			// new client for each attempt.
			retry++;
			if (retry == RETRY_MAX) {
				
				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.d(E404);

				return CONNECTION_ERROR;
			} else {
				
				return httpPost();
			}
		} catch (SocketTimeoutException e) {
			
			retry++;
			if (retry == RETRY_MAX) {

				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.e(E402);
				
				return CONNECTION_ERROR;
			} else {
				
				return httpPost();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached after any other IOException, which takes the same retry path as a timeout.
		retry++;
		if (retry == RETRY_MAX) {

			ConnectionService.getInstance().pushErrorMsg( this );
			BelleRoLog.e(E402);
			
			return CONNECTION_ERROR;
		} else {
			
			return httpPost();
		}
	}
	
	/**
	 * Posts the pairs to apiURL as a UTF-8 form, adding aid on the first attempt if the list lacks
	 * it.
	 */
	public String exchangeHttpPost(Context context,
			List<NameValuePair> pNameValuePairs) {
		String result = "";

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParams,
				ConnectionTimeOut);

		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
			
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg( this );
			return CONNECTION_ERROR;
		}
		String url = apiURL;
		try {

			
			HttpPost httpPost = new HttpPost(url);
			
			BelleRoLog.d("bellero : bellero.http.url = " + url);
			
			// append the aid parameter once, unless the list already carries one
			if( !mIsSetAuth ){
				// Example: for [a, b], i=0 matches nothing, and at i=1, the last index, aid is
				// appended; if aid appears first, the loop stops. An empty list skips the loop, so
				// no aid is added.
				for(int i = 0 ; i < pNameValuePairs.size() ; ++i ){
					if( pNameValuePairs.get( i ).getName().equals( "aid" ) ) {
						break;
					}
					else if( i == pNameValuePairs.size() - 1 ){
						pNameValuePairs.add(new BasicNameValuePair("aid",LCRMSession.getAID()));
						break;
					}
				}
				// Set even when aid was already present, so retries skip this block.
				mIsSetAuth = true;
			}
			
			for(NameValuePair pair :pNameValuePairs)
				BelleRoLog.d( "bellero : NameValuePair name "+pair.getName() +", value = "+ ("auth_id".equals(pair.getName()) ? "***" : pair.getValue()));
			
			// The pairs added above go into the caller's list itself, which later attempts send
			// again.
			httpPost.setEntity(new UrlEncodedFormEntity(pNameValuePairs,
					"UTF-8"));
			HttpResponse response = client.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200 && response != null) {
					result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					BelleRoLog.d("bellero.http.input= " + result);
						return result;

			} else if (response.getStatusLine().getStatusCode() == 500) {
				
				ConnectionService.getInstance().pushErrorMsg( this );				
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				
				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.e(E404);
				
				return CONNECTION_ERROR;
			}
		} catch (UnknownHostException e) {

			e.printStackTrace();
			retry++;
			if (retry == RETRY_MAX) {
				
				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.d(E404);

				return CONNECTION_ERROR;
			} else {
				
				return exchangeHttpPost(context, pNameValuePairs);
			}
		} catch (SocketTimeoutException e) {
			
			retry++;
			if (retry == RETRY_MAX) {

				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.e(E402);
				
				return CONNECTION_ERROR;
			} else {
				
				return exchangeHttpPost(context, pNameValuePairs);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		retry++;
		if (retry == RETRY_MAX) {

			ConnectionService.getInstance().pushErrorMsg( this );
			BelleRoLog.e(E402);
			
			return CONNECTION_ERROR;
		} else {
			
			return exchangeHttpPost(context, pNameValuePairs);
		}
	}
	
	
	/**
	 * Posts the pairs to the session's API host, adding auth_id, mobile_type and, if missing, aid
	 * on the first attempt.
	 */
	public String httpPost(Context context,
			List<NameValuePair> pNameValuePairs) {
		String result = "";

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParams,
				ConnectionTimeOut);

		HttpConnectionParams.setSoTimeout(httpParams, SocketTimeOut);
			
		if (retry == RETRY_MAX) {
			ConnectionService.getInstance().pushErrorMsg( this );
			return CONNECTION_ERROR;
		}
		String url = LCRMSession.getAPTHost();
		try {

			
			HttpPost httpPost = new HttpPost(url);
			
			BelleRoLog.d("bellero : bellero.http.url = " + url);
			
			// add the auth parameters once, and aid unless the list already carries one
			if( !mIsSetAuth ){
				// These two pairs are appended first, so the aid scan always runs over a non-empty
				// list; for example, [] becomes [auth_id, mobile_type, aid].
				pNameValuePairs.add(new BasicNameValuePair("auth_id",
						Utility.getAPIKey()));
				pNameValuePairs.add(new BasicNameValuePair("mobile_type", "android"));
				for(int i = 0 ; i < pNameValuePairs.size() ; ++i ){
					if( pNameValuePairs.get( i ).getName().equals( "aid" ) ) {
						break;
					}
					else if( i == pNameValuePairs.size() - 1 ){
						pNameValuePairs.add(new BasicNameValuePair("aid",LCRMSession.getAID()));
						break;
					}
				}
				mIsSetAuth = true;
			}
			
			for(NameValuePair pair :pNameValuePairs)
				BelleRoLog.d( "bellero : NameValuePair name "+pair.getName() +", value = "+ ("auth_id".equals(pair.getName()) ? "***" : pair.getValue()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(pNameValuePairs,
					"UTF-8"));
			HttpResponse response = client.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200 && response != null) {
					result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					BelleRoLog.d("bellero.http.input= " + result);
						return result;

			} else if (response.getStatusLine().getStatusCode() == 500) {
				
				ConnectionService.getInstance().pushErrorMsg( this );				
				BelleRoLog.e(E410);
				return CONNECTION_ERROR;
			} else {
				
				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.e(E404);
				
				return CONNECTION_ERROR;
			}
		} catch (UnknownHostException e) {

			e.printStackTrace();
			retry++;
			if (retry == RETRY_MAX) {
				
				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.d(E404);

				return CONNECTION_ERROR;
			} else {
				
				return httpPost(context, pNameValuePairs);
			}
		} catch (SocketTimeoutException e) {
			
			retry++;
			if (retry == RETRY_MAX) {

				ConnectionService.getInstance().pushErrorMsg( this );
				BelleRoLog.e(E402);
				
				return CONNECTION_ERROR;
			} else {
				
				return httpPost(context, pNameValuePairs);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		retry++;
		if (retry == RETRY_MAX) {

			ConnectionService.getInstance().pushErrorMsg( this );
			BelleRoLog.e(E402);
			
			return CONNECTION_ERROR;
		} else {
			
			return httpPost(context, pNameValuePairs);
		}
	}
	
	/**
	 * Passes the Handler down the whole chain of sub-events.
	 */
	public void setHandler( Handler handler ){
		mHandler = handler;
		if( mSubEvent != null )
			mSubEvent.setHandler( mHandler );
	}
	
	/**
	 * The reconnect dialog calls this before resubmitting, so the resubmitted event gets its full
	 * three attempts again.
	 */
	public void resetRetry(){
		retry = 0;
	}
	
	public void setType( int type ){
		mType = type;
	}
	
	/**
	 * Hands a reply to the handler: what is SUCCESS or ERROR, obj the body, arg1 the type and the
	 * data's "class" this event's class name.
	 */
	protected void sendResult( String result ){
		// With no Handler the result is dropped.
		if( mHandler == null )
			return;
		Message msg = mHandler.obtainMessage( CONNECTION_ERROR.equals( result ) ? ERROR : SUCCESS, mType, 0, result );
		Bundle data = new Bundle();
		data.putString( "class", getClass().getName() );
		msg.setData( data );
		mHandler.sendMessage( msg );
	}
	
	/**
	 * Replaces any earlier sub-event; if no Handler is set yet, a later setHandler passes it down.
	 */
	public void addSubEvent( ConnectionEvent subEvent ){
		mSubEvent = subEvent;
		if( mHandler != null )
			mSubEvent.setHandler( mHandler );
	}
	
	/**
	 * Run by ConnectionService.addExchangeAction on a pool thread that has a Looper prepared.
	 */
	public abstract void exchangePost();
}
