/*
 * Shows a Type1HospitalView built from the intent extras and registers LoginReceiver for the
 * library's login-completed broadcast. It also loads an interstitial ad when the layout data's ad
 * switch is "1" and sends a screen-view hit to Google Analytics on every start. The receiver is
 * registered in onCreate and unregistered in onDestroy. The analytics instance and tracker are
 * static, so every instance of this activity shares them.
 */
package tw.dorlenor.com.a322;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.view.Type1HospitalView;

public class HospitalActivity extends BaseActivity {
	private InterstitialAd interstitial;
	/**
	 * Assigned in onCreate and read by getDefaultTracker. That method creates the static tracker
	 * only once, so later instances reuse it.
	 */
	private static GoogleAnalytics sAnalytics;
	private static Tracker sTracker;
	public synchronized Tracker getDefaultTracker() {
		  if (sTracker == null) {
		     sTracker = sAnalytics.newTracker(R.string.ga_trackingId);
		  }
		   
		  return sTracker;
	} 
	Type1HospitalView mHospitalView;
	LinearLayout mLayout;
	private String aid="";
	private String moid="";
	private String apid="";
	private String cid="";
	private String title="";
	
	@Override 
	protected void onDestroy() {
		// Pairs with the registration in onCreate. If it were left out, the receiver would outlive
		// the destroyed activity.
		unregisterReceiver(mLoginReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		aid = getIntent().getStringExtra("aid");
		moid = getIntent().getStringExtra("moid");
		apid = getIntent().getStringExtra("apid");
		cid = getIntent().getStringExtra("cid");
		title = getIntent().getStringExtra("title");
		
		mLoginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellero.lcrmlibrary.LOGIN_COMPLETED");
		// Passing a broadcast permission means only senders holding this package's
		// ".permission.LOGIN" permission can deliver the login broadcast.
		registerReceiver(mLoginReceiver, filter, getPackageName() + ".permission.LOGIN", null);
		
		mHospitalView = new Type1HospitalView(this, aid, moid, apid, cid); 
		mHospitalView.setTitle(title);
		
		// The content view and the analytics instance are set before super.onCreate.
		setContentView(mHospitalView); 
		
		sAnalytics = GoogleAnalytics.getInstance(this);
		
		super.onCreate(savedInstanceState); 
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));
		 // The ad is only requested when the switch is exactly "1". Once loaded, onAdLoaded shows
		 // it right away through displayInterstitial.
		 if(Utility.getAPPLayoutData().ad_google_switch.compareTo("1")==0) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded(){
					displayInterstitial();
				}
				public void onAdClosed(){
					
				}
			});
		 }
	}
	
	LoginReceiver mLoginReceiver;
	
	@Override 
	protected void onResume() { 
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume(); 
	}
	
	
	@Override
	public void onStart(){
	    super.onStart();
	    // getDefaultTracker creates sTracker on first use from sAnalytics, which onCreate has set.
	    getDefaultTracker().setScreenName("M019");
	    
	    // The user id is set only when a stored account exists. The fixed "aid" value and the
	    // screen name go on the shared tracker before the hit is sent.
	    if (LCRMUtility.getUserAccount(this) != null)
	    	sTracker.set("userId", LCRMUtility.getUserAccount(this).card_num);
	    sTracker.set("aid", "322");
	    sTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public void displayInterstitial() {
		  // This is normally reached from onAdLoaded. If the ad is not loaded, the ad_error toast
		  // is shown instead.
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  } else {
			  Toast.makeText(this, R.string.ad_error, Toast.LENGTH_SHORT).show();
		  }
	}
	
	public class LoginReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// For the login action, a non-null serialized "account" extra is saved as the current
			// account, pushed into the hospital view, and its card number is queued in an
			// UpdateFBInfoEvent.
			if (intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_COMPLETED")) {
			    AccountObject account = (AccountObject) intent.getSerializableExtra("account");
			    if(account != null) {
			    	LCRMUtility.setUserAccount(context, account);
			    	mHospitalView.setUserData(account);
			    	//fb info
			    	final UpdateFBInfoEvent event = new UpdateFBInfoEvent(context, Utility.getAID(), Utility.getWMID(), account.card_num, "Test", null, null, null);
				    ConnectionService.getInstance().addAction(event);
			    }
			}
		}
	}
}
