/*
 * Turns incoming GCM pushes into system notifications and forwards a new registration id to the
 * server through ConnectionService. generateNotification copies the push extras into static fields
 * and picks a tap action: a view intent for a url, otherwise a broadcast to the app's own package.
 * It then posts the notification under an id parsed from mpid or, failing that, cspm_id. The
 * static mHandler reads those same statics when a BranchNotificationEvent reply arrives, including
 * mContext and notificationManager, which only generateNotification assigns. Errors are only
 * logged, and unregistration does nothing.
 */
package tw.dorlenor.com.a322;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import tw.dorlenor.com.a322.connection.event.BranchNotificationEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.UpdateGCMIDEvent;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.tool.BelleRoLog;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Written by generateNotification and read by mHandler; each new push overwrites them, so the
	 * handler always sees the latest push's values.
	 */
	static String cspm_id,type,sg_id,cps_id,cid,moid,apid,message,title;
	/**
	 * Holds the most recently built notification; both generateNotification and mHandler reassign
	 * it.
	 */
	static Notification notification;
	static Context mContext ;
	static NotificationManagerCompat notificationManager;
	
	/**
	 * Acts only on a BranchNotificationEvent reply whose msg.what is SUCCESS, and expects msg.obj to
	 * be an XML string.
	 */
	static EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(
					BranchNotificationEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Do not resolve external entities in the pushed XML
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// Parser does not support these features
				}
				// Entity references stay as reference nodes in the tree instead of being replaced
				// by their text.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder builder;
				try {
					builder = dbf.newDocumentBuilder();
					// The reply string is encoded as UTF-8 bytes for the parser; an
					// UnsupportedEncodingException here is an IOException and lands in the catch
					// below.
					InputSource is = new InputSource(new ByteArrayInputStream(
							((String) msg.obj).getBytes("utf-8")));
					Document doc = builder.parse(is);
					Element root = doc.getDocumentElement(); 
					// Only replies with a get_content_send_push_message element anywhere under the
					// root are stored and notified; any other reply is parsed and dropped.
					if(root.getElementsByTagName("get_content_send_push_message").getLength() > 0){
						Utility.setPushData(mContext, (String)msg.obj);
						
						//取得PendingIntent
						Intent intent = new Intent();
						// Setting both action and package to the app's package name keeps this
						// broadcast inside the app.
						intent.setAction(mContext.getPackageName());
						intent.setPackage(mContext.getPackageName());
						PendingIntent pi = PendingIntent.getBroadcast(
								mContext, 0, intent, 0);
						notification.defaults = Notification.DEFAULT_ALL;
						if(message != null && message.length() !=0)
						{
							NotificationManager systemManager = 
									(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                  // Channels exist only from API 26; re-creating a channel that already exists
                  // with the same values leaves it unchanged, so repeating this on each push is
                  // harmless.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

                      // Configure the notification channel.
                      notificationChannel.setDescription("Channel description");

                      notificationChannel.enableLights(true);

                      notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                      notificationChannel.enableVibration(true);

                      systemManager.createNotificationChannel(notificationChannel);
                  }

							// The channel id matters only on API 26 and up and is ignored on older
							// releases.
							NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(mContext,"my_channel_id_01");
							notiBuilder
									.setContentTitle(title)
									.setContentText(message)
									.setSmallIcon(R.drawable.notfiy_icon)
									.setAutoCancel(true)
									.build();
							// cspm_id must be a decimal integer string, because Integer.valueOf
							// throws NumberFormatException on null or other text, and none of the
							// catch blocks below handle it.
							systemManager.notify(Integer.valueOf(cspm_id), notification);
			        	
							notiBuilder.setContentIntent(pi);
							notiBuilder.setSmallIcon(R.drawable.notfiy_icon);
							notiBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notfiy_icon));
							notiBuilder.setContentTitle(title);
							notiBuilder.setContentText(message);
							// The rebuilt notification carries the broadcast tap intent pi; this
							// is the one posted at the end of the block.
							notification = notiBuilder.build();
						}
						notification.flags |= Notification.FLAG_AUTO_CANCEL; 

					    // Posting under the same cspm_id id replaces any notification already
					    // shown with that id.
					    notificationManager.notify(Integer.valueOf(cspm_id), notification);
					}
		        	
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onError(Context context, String errorId) {
		logInfo("GCMIntentService-onError=" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		generateNotification(context,intent);
	}

	/**
	 * Stores the push's message, title, cspm_id, type and ids in the statics first, because mHandler
	 * reads them from there later.
	 */
	private static void generateNotification(Context context,Intent intent) {
		BelleRoLog.e("Get Message");
		mContext = context;
		long when = System.currentTimeMillis();
        String mrid = intent.getStringExtra("mrid");
        String mpid = intent.getStringExtra("mpid");
        String url = intent.getStringExtra("url");
        String aid = intent.getStringExtra("aid");
		message = intent.getStringExtra("message");
		title = intent.getStringExtra("title");
		cspm_id= intent.getStringExtra("cspm_id");
		type = intent.getStringExtra("type");
		sg_id = intent.getStringExtra("sg_id");
		cps_id = intent.getStringExtra("cps_id");
		cid = intent.getStringExtra("cid");
		moid = intent.getStringExtra("moid");
		apid = intent.getStringExtra("apid");
		
		notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
		// getExtras() returns null when the intent has no extras, so this logging needs a push
		// with at least one extra.
		BelleRoLog.d("Notification Data"+intent.getExtras().toString());
		PendingIntent pi;
		// A missing or blank url gives a broadcast to the app's own package; otherwise tapping
		// opens the trimmed url with ACTION_VIEW.
		if (url == null || url.trim().equals("")) {
			//取得PendingIntent
			Intent broadcastIntent = new Intent();
			// A cspm_id is saved as a one-field JSON string; for example, cspm_id 42 is stored as
			// {"cspm_id":"42"}.
			if(cspm_id!=null && !cspm_id.equals("")){
				try {
					JSONObject obj = new JSONObject();
					obj.put("cspm_id", cspm_id);
					Utility.setPushCSPMID(mContext, obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			broadcastIntent.setAction(context.getPackageName());
			broadcastIntent.setPackage(context.getPackageName());
			// Request code 0 with an extra-free intent resolves to the same PendingIntent on every
			// push.
			pi = PendingIntent.getBroadcast(
					context, 0, broadcastIntent, 0);
			
	    } else {
	    	Intent urlintent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(url.trim()));
				urlintent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pi = PendingIntent.getActivity(context,0, urlintent, 0);
	    }

		// A null or empty message means nothing is posted at all, though the statics and any
		// cspm_id payload are already saved.
		if(message != null && message.length() !=0)
		{
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notfiy_icon);
			NotificationManager systemManager = 
					(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

			// Configure the notification channel.
			notificationChannel.setDescription("Channel description");

			notificationChannel.enableLights(true);

			notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
			notificationChannel.enableVibration(true);

			systemManager.createNotificationChannel(notificationChannel);
			}

			notification = new NotificationCompat
								.Builder(mContext,"my_channel_id_01")
								.setContentTitle(title)
								.setContentText(message)
								.setSmallIcon(R.drawable.notfiy_icon)
								.setAutoCancel(true)
								.setLargeIcon(bm)
								.build();
			// Posts a notification that has no content intent, using mpid as its id, when the push
			// carries a non-empty one.
			if (mpid!=null && !mpid.equals(""))
				systemManager.notify(Integer.valueOf(mpid), notification);
			// This second build adds the tap intent pi that the first one lacks, then replaces the
			// static notification.
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(mContext,"my_channel_id_01");
			notiBuilder.setContentIntent(pi);
			notiBuilder.setSmallIcon(R.drawable.notfiy_icon);
			notiBuilder.setLargeIcon(bm);
			notiBuilder.setContentTitle(title);
			notiBuilder.setContentText(message);
			notification = notiBuilder.build();
			
			notification.defaults = Notification.DEFAULT_ALL;//contains all of the notification settings (vibrate, LEDs, and sound).
			notification.flags |= Notification.FLAG_AUTO_CANCEL; 
			if (mpid!=null && !mpid.equals("")){
				// A missing type or a type of "0" keeps the url or cspm_id tap action. Any other
				// type stores the cps_id payload and uses a package broadcast instead.
				if(type == null || type.equals("0")){
					// Reposting under the same mpid replaces the intent-less notification posted
					// above with this one.
					notificationManager.notify(Integer.valueOf(mpid), notification);
				}else{
					Intent intent2 = new Intent();
					// JSONObject.put with a null value removes that key, so absent sg_id, cid,
					// moid or apid are left out of the stored JSON.
					if(cps_id!=null && !cps_id.equals("")){
						try {
							JSONObject obj = new JSONObject();
							obj.put("cps_id", cps_id);
							obj.put("sg_id", sg_id);
							obj.put("cid", cid);
							obj.put("moid", moid);
							obj.put("apid", apid);
							
							// Goes through the same Utility.setPushCSPMID call that the cspm_id
							// payload uses above.
							Utility.setPushCSPMID(mContext, obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					intent2.setAction(context.getPackageName());
					intent2.setPackage(context.getPackageName());
					PendingIntent pi1 = PendingIntent.getBroadcast(
							context, 0, intent2, 0);
					if(message != null && message.length() !=0)
					{
						NotificationManager systemManager1 = 
								(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

						// Configure the notification channel.
						notificationChannel.setDescription("Channel description");

						notificationChannel.enableLights(true);

						notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
						notificationChannel.enableVibration(true);

						systemManager1.createNotificationChannel(notificationChannel);
						}

						NotificationCompat.Builder notiBuilder1 = new NotificationCompat.Builder(mContext,"my_channel_id_01");
						notiBuilder1.setContentIntent(pi1);
						notiBuilder1.setSmallIcon(R.drawable.notfiy_icon);
						notiBuilder1.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notfiy_icon));
						notiBuilder1.setContentTitle(title);
						notiBuilder1.setContentText(message);
						notification = notiBuilder1.build();
						
						notification.defaults = Notification.DEFAULT_ALL;//contains all of the notification settings (vibrate, LEDs, and sound).
						notification.flags |= Notification.FLAG_AUTO_CANCEL; 
						
						  // Replaces the mpid notification with one whose tap sends the package
						  // broadcast.
						  notificationManager.notify(Integer.valueOf(mpid), notification);
					}
				}
				
			}else if (cspm_id!=null){
				notificationManager.notify(Integer.valueOf(cspm_id), notification);
			}
		
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		BelleRoLog.e("Bellero onRegistered" + regId);
		// An empty registration id is ignored; otherwise an UpdateGCMIDEvent carrying
		// Utility.getAID() and the id is queued on the shared ConnectionService.
		if (!regId.equals("")) {
			UpdateGCMIDEvent uevent = new UpdateGCMIDEvent(this, Utility.getAID(),regId);
			ConnectionService.getInstance().addAction(uevent);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}

	private static void logInfo(String msg) {
		// trim() removes surrounding whitespace before logging; a null msg would throw here.
		Log.i("info", msg.trim());
	}
}
