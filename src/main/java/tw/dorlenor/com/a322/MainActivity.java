/*
 * Runs the app's main screen. onCreate asks for any missing camera and location permissions,
 * listens for a login-completed broadcast and queues an AccountEvent. The account reply reaches
 * mHandler, which stores the layout data, shows one of nine main views chosen by laid, and may
 * show an update dialog. The same method loads an interstitial ad when the stored ad switch is
 * "1". It also replays a stored push message, either directly or through a BranchNotificationEvent
 * whose reply opens a question or order screen. When a location provider was on at creation, fixes
 * are collected between onResume and onPause and passed to Utility.setLocation.
 */
package tw.dorlenor.com.a322;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import tw.dorlenor.com.a322.connection.event.AccountEvent;
import tw.dorlenor.com.a322.connection.event.BranchNotificationEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a322.object.BranchPushObject;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.tool.BelleRoLog;
import tw.dorlenor.com.a322.view.Type1MainView;
import tw.dorlenor.com.a322.view.Type2MainView;
import tw.dorlenor.com.a322.view.Type3MainView;
import tw.dorlenor.com.a322.view.Type4MainView;
import tw.dorlenor.com.a322.view.Type5MainView;
import tw.dorlenor.com.a322.view.Type6MainView;
import tw.dorlenor.com.a322.view.Type7MainView;
import tw.dorlenor.com.a322.view.Type8MainView;
import tw.dorlenor.com.a322.view.Type9MainView;

public class MainActivity extends BaseActivity implements LocationListener {
	/**
	 * Set true only in onCreate, and only when the GPS or network provider is enabled; it guards
	 * every use of mLocationMgr, which is assigned only in that case.
	 */
	private boolean getService = false; //是否已開啟定位服務
	private LocationManager mLocationMgr;
	/**
	 * Replaced by the result of getBestProvider once locationServiceInitial runs.
	 */
	private String bestProvider = LocationManager.NETWORK_PROVIDER; //最佳資訊提供者
	private InterstitialAd interstitial; //admob
	
	/**
	 * checkPermissions passes MULTIPLE_PERMISSIONS, and onRequestPermissionsResult matches it.
	 */
	public static final int 
    	MULTIPLE_PERMISSIONS = 10, //MultiPermission 的 request code
    	REQUEST_LOCATION = 1; //LocationPermission 的 request code
	    	/**
	    	 * Each entry is checked separately, and only those not yet granted go into the
	    	 * request.
	    	 */
	    	String[] permissions = { //需要獲取的權限
	    	    	android.Manifest.permission.CAMERA, //相機
	    	        android.Manifest.permission.ACCESS_COARSE_LOCATION, //定位權限
	    	        android.Manifest.permission.ACCESS_FINE_LOCATION
	    	    };

	/**
	 * 定位服務初始化
	 */
	private void locationServiceInitial() {
		mLocationMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		// An empty Criteria sets no accuracy or power requirement, so any enabled provider can be
		// chosen.
		Criteria criteria = new Criteria(); // 資訊提供者選取標準
		bestProvider = mLocationMgr.getBestProvider(criteria, true); // 選擇最佳的已啟用提供者
	}
	
	private boolean mIsLogin = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy. On the login-completed action it
	 * stores the delivered account and queues an UpdateFBInfoEvent carrying the account's card
	 * number.
	 */
	BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BelleRoLog.d("RECEIVER LCRM FB LOGIN");
			if(intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_COMPLETED")){
				mIsLogin = true;
				// When the "account" extra is absent, only mIsLogin changes and no update is sent.
				AccountObject mUser = (AccountObject) intent.getSerializableExtra("account");
				if(mUser!=null){
					LCRMUtility.setUserAccount(context, mUser);
					UpdateFBInfoEvent event = new UpdateFBInfoEvent(context, Utility.getAID(), Utility.getWMID(), mUser.card_num, "Test", null, null, null);
					ConnectionService.getInstance().addAction(event);
				
				}
			}
			
		}
		
	};
	/**
	 * 取得定位資訊
	 * @param location
	 */
	private void getLocation(Location location) {
		// A null fix is ignored, so Utility keeps the last stored location.
		if (location != null) {
			Utility.setLocation(location);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestPermissions does not block, so onCreate carries on before the user answers the
		// permission dialog.
		checkPermissions();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellero.lcrmlibrary.LOGIN_COMPLETED");
		// Only senders holding this package's LOGIN permission can deliver the broadcast; the null
		// scheduler makes onReceive run on the main thread.
		registerReceiver(mLoginReceiver, filter, getPackageName() + ".permission.LOGIN", null);

		// This method sets no content view itself; the main layout is built when this request's
		// reply arrives at mHandler.
		AccountEvent accountEvent = new AccountEvent(this, Utility.getAID());
		accountEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(accountEvent);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id_2));
		
		// Reads the layout data Utility holds at this moment, before the account reply above
		// replaces it; compareTo equal to 0 means the switch is exactly "1".
		if(Utility.getAPPLayoutData().ad_google_switch.compareTo("1") == 0){
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			// The listener shows the ad as soon as it finishes loading, so the interstitial
			// appears over whatever view is present at that time.
			interstitial.setAdListener(new AdListener() {
	    		@Override
				public void onAdLoaded() {
					displayInterstitial();
				}
	    		
	    		@Override
				public void onAdClosed() {
	    			
	    		}
	    		
	    	});
		}
		
		LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	    // With both providers off, getService stays false, so this instance never subscribes to
	    // location updates, even if the user turns a provider on in the settings screen it opens.
	    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
	    	Toast.makeText(this, R.string.gps_error, Toast.LENGTH_LONG).show();
	    	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	        
	    }else{
	    	getService = true;
	    	locationServiceInitial();
	    }
	    
	    // An empty string means no pending push message.
	    String push = Utility.getPushData(this);
	    if(!push.equals("")){
	    	try {
				JSONObject jsonObject = new JSONObject(push);
				
				// A cspm_id sends the message to the server first, and the reply handler opens the
				// target screen. A cid opens the goods screen at once.
				if(!jsonObject.isNull("cspm_id")){
			    	BranchNotificationEvent event = new BranchNotificationEvent(this, jsonObject.getString("cspm_id"));
					event.setHandler(mHandler);
					ConnectionService.getInstance().addAction(event);  
				}else if(!jsonObject.isNull("cid")){
					Intent branchGoodsIntent = new Intent(this, BranchGoodsInfoActivity.class);
					branchGoodsIntent.putExtra("aid", Utility.getAID());
					// getString throws JSONException if any of these keys is missing, so no screen
					// opens and the push data is not cleared.
					branchGoodsIntent.putExtra("moid", jsonObject.getString("moid"));
					branchGoodsIntent.putExtra("apid", jsonObject.getString("apid"));
					branchGoodsIntent.putExtra("cid", jsonObject.getString("cid"));
					branchGoodsIntent.putExtra("cps_id", jsonObject.getString("cps_id"));
					branchGoodsIntent.putExtra("sg_id", jsonObject.getString("sg_id"));
					startActivity(branchGoodsIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					// Clearing after startActivity stops the same push from being replayed the
					// next time onCreate runs.
					Utility.clearPushData(this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 

	    	
	    }
	}
	
	@Override  
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
		if (getService) {
			// Asks for updates at most every 1000 ms and 1 metre of movement, delivered to
			// onLocationChanged; onPause removes them, so none arrive in the background.
			mLocationMgr.requestLocationUpdates(bestProvider, 1000, 1, this);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (getService) {
			mLocationMgr.removeUpdates(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mLoginReceiver);
	}
	
	/**
	 * GPS位置更新
	 */	
	@Override
	public void onLocationChanged(Location location) {
		getLocation(location);
	}
	
	/**
	 * 按下Back鍵時顯示退出視窗
	 */	
	@Override
	public void onBackPressed() {
		  // Confirming kills the whole process by its pid instead of finishing this activity;
		  // cancelling only dismisses the dialog.
		  new AlertDialog.Builder(this)
		  .setTitle(getResources().getString(R.string.dialog_title))
		  .setMessage(getResources().getString(R.string.dialog_exit))
		  .setPositiveButton(getResources().getString(R.string.dialog_ok), 
		     new DialogInterface.OnClickListener() {
		        @Override
				public void onClick(DialogInterface dialog,
		          int which) {
		        	android.os.Process.killProcess(android.os.Process.myPid());
		        }
		  })
		  .setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
		        @Override
				public void onClick(DialogInterface dialog, int which) {
		          
		        }
		  }).show();
	}
	
	/**
	 * Routes each reply by the class name of the event that produced it.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// This branch does not check msg.what; it parses msg.obj as a UTF-8 XML string.
			if(getClassName(msg).equals(AccountEvent.class.getName())){
				try {
				// The app's own AccountObject is written in full because the imported
				// AccountObject comes from the connection library.
				final tw.dorlenor.com.a322.object.AccountObject mAccount;
				Element ele = null;
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    		
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
				Element root = doc.getDocumentElement();
				
				// Uses the first get_account element only. If there is none, item(0) is null, the
				// next line throws NullPointerException, and the broad catch below swallows it, so
				// no main view is set.
				ele = ((Element) root.getElementsByTagName("get_account").item(0));
				mAccount = new tw.dorlenor.com.a322.object.AccountObject();
			    mAccount.setAccountData(ele.getChildNodes());
			    // Stored before the view is built, so later reads of Utility.getAPPLayoutData,
			    // such as the ad switch in other activities, see this account.
			    Utility.setAPPLayoutData(mAccount);
				// laid picks the view, for example "4" gives Type4MainView. Numbers outside 1 to 9
				// fall back to Type1MainView. A non-numeric value throws NumberFormatException and
				// leaves no view set.
				switch(Integer.parseInt(mAccount.laid)){
				case 1:
					Type1MainView type1View = new Type1MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type1View);
					break;
				case 2:
					Type2MainView type2View = new Type2MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type2View);
					break;
				case 3:
					Type3MainView type3View = new Type3MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type3View);
					break;
				case 4:
					Type4MainView type4Veiw = new Type4MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type4Veiw);
					break;
				case 5:
					Type5MainView type5View = new Type5MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type5View);
					break;
				case 6:
					Type6MainView type6View = new Type6MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type6View);
					break;
				case 7:
					Type7MainView type7View = new Type7MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type7View);
					break;
				case 8:
					Type8MainView type8View = new Type8MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type8View);
					break;
				case 9:
					Type9MainView type9View = new Type9MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(type9View);
					break;	
				default:
					Type1MainView defaultType1View = new Type1MainView(MainActivity.this, Utility.getAID(), mAccount.pid);
					MainActivity.this.setContentView(defaultType1View);
					break;
				}
				
				try {
					// Both versions are compared as decimal numbers, for example server "1.6"
					// against installed "1.5" shows the dialog; "1.10" reads as 1.1.
					float versionNumber = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
					
					if (Float.parseFloat(mAccount.android_version) > versionNumber) {
						String message = getResources().getString(R.string.update_string) + "\n\n" + 
								getResources().getString(R.string.update_version) + " v" + mAccount.android_version;
						// Without an official URL the dialog only offers a close button; with one,
						// its download button opens the URL through ACTION_VIEW.
						if(mAccount.android_official_url.equals("")){
							new AlertDialog.Builder(MainActivity.this)
							  .setTitle(getResources().getString(R.string.update_title))
							  .setMessage(message)
							  .setPositiveButton(getResources().getString(R.string.update_close), null)
							  .show();
						}else{
							new AlertDialog.Builder(MainActivity.this)
							  .setTitle(getResources().getString(R.string.dialog_title))
							  .setMessage(message)
							  .setPositiveButton(getResources().getString(R.string.update_download), 
								new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAccount.android_official_url));
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							  }).setNegativeButton(getResources().getString(R.string.update_close), null).show();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Besides parse failures, this catch also takes the NullPointerException or
					// NumberFormatException raised by the steps above, and only prints the trace.
					e.printStackTrace();
				}
			}else if(getClassName(msg).equals(BranchNotificationEvent.class.getName())){
				
				// Any other result leaves the stored push data in place.
				if(msg.what == ConnectionEvent.SUCCESS){
					try {
					Element ele = null;
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    		
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					Element root = doc.getDocumentElement();
					
					// Uses the first matching element. A non-empty cpq_id opens the question
					// screen; otherwise a non-empty oid opens the order screen; if both are empty,
					// no screen opens.
					NodeList eleList = root.getElementsByTagName("get_content_send_push_message");
					if(eleList.getLength() > 0){
						ele = ((Element) eleList.item(0));
						BranchPushObject pushObject = new BranchPushObject();
						pushObject.setBranchData(ele.getChildNodes());
						if(!pushObject.cpq_id.equals("")){
							Intent intent = new Intent(MainActivity.this, BranchMyQuestionActivity.class);
							intent.putExtra("aid", Utility.getAID());
							intent.putExtra("moid", pushObject.moid);
							intent.putExtra("apid", pushObject.apid);
							intent.putExtra("cid", pushObject.cid);
							intent.putExtra("wmid", pushObject.wmid);
							intent.putExtra("cpq_id", pushObject.cpq_id);
							intent.putExtra("fb_id", pushObject.fb_id);
							intent.putExtra("name",pushObject.cpg_name);
							intent.putExtra("branch", pushObject.cps_title);
							intent.putExtra("mode", 0);
							MainActivity.this.startActivity(intent);
							MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if(!pushObject.oid.equals("")){
							Intent intent = new Intent(MainActivity.this, BranchInquireOrderActivity.class);
							intent.putExtra("aid", Utility.getAID());
							intent.putExtra("moid", pushObject.moid);
							intent.putExtra("cid", pushObject.cid);
							intent.putExtra("oid", pushObject.oid);
							intent.putExtra("fb_id", pushObject.fb_id);
							intent.putExtra("apid", pushObject.apid);
							intent.putExtra("mode", 0);
							MainActivity.this.startActivity(intent);
							MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
					
					// Runs after every successful parse, even when no element or target was found,
					// so the push is not replayed.
					Utility.clearPushData(MainActivity.this);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
					
			}
		}

	};

	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public void displayInterstitial() {
	    // Called from onAdLoaded, so the ad is normally ready; otherwise a short error toast is
	    // shown.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    } else {
	    	Toast.makeText(this, R.string.ad_error, Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
     * Checking permissions at Marshmallow
     * 檢查Marshmallow 權限
     * @return
     * 需要回傳 True or False
     */
    private  boolean checkPermissions() {
        // Gathers the permissions not yet granted and asks for them in one request. It returns
        // true only when all three were already granted.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
	
    /**
    *
    * @param requestCode
    * The request code passed in requestPermissions(android.app.Activity, String[], int)
    * @param permissions
    * The requested permissions. Never null.
    * @param grantResults
    * The grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
    */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // An empty result array is skipped. Otherwise each denied name is appended after a
                // newline, for example a denied camera gives "\nandroid.permission.CAMERA".
                // Nothing further is done with the list here.
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (int i = 0; i < permissions.length; i++) {
                        if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                            permissionsDenied += "\n" + permissions[i];

                        }
                    }
                }
                return;
            }
        }
    }
    
}
