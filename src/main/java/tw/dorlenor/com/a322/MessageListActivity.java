/*
 * Hosts a Type1MessageListView built from the aid, moid and apid extras, keeps it in step with
 * login, and loads ads when the app layout's ad_google_switch is "1". A login receiver is
 * registered in onCreate and unregistered in onDestroy. A login broadcast that carries an account
 * triggers syncWithLCRM, and onResume refreshes the view's login status. The interstitial ad is
 * shown as soon as it finishes loading.
 */
package tw.dorlenor.com.a322;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.view.Type1MessageListView;

public class MessageListActivity extends BaseActivity {

	private Type1MessageListView mMsgListView;
	private String aid, apid, title, moid;
	private AdView mAdView;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aid = getIntent().getStringExtra("aid");
		moid = getIntent().getStringExtra("moid");
		apid = getIntent().getStringExtra("apid");
		title = getIntent().getStringExtra("title");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellero.lcrmlibrary.LOGIN_COMPLETED");
		// Only senders that hold this app's LOGIN permission can deliver the broadcast.
		registerReceiver(mLoginReceiver, filter, getPackageName() + ".permission.LOGIN", null);
		mMsgListView = new Type1MessageListView(this, aid, moid, apid);
		mMsgListView.setTitle(title);
		setContentView(mMsgListView);
		super.onCreate(savedInstanceState);

		mAdView = new AdView(this);
		// The banner slot lives inside the list view's own layout, so it is looked up there.
		AdView adView = (AdView) mMsgListView.findViewById(R.id.adView);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));

		// compareTo returning 0 means the switch equals "1". Any other value leaves both the
		// interstitial and the banner unloaded.
		if (Utility.getAPPLayoutData().ad_google_switch.compareTo("1") == 0) {
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder().build();

			// Load ads into Interstitial Ads
			interstitial.loadAd(adRequest);

			// Prepare an Interstitial Ad Listener
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Call displayInterstitial() function
					displayInterstitial();
				}

				@Override
				public void onAdClosed() {

				}
			});

			// The banner reuses the interstitial's request.
			if (adView != null)
				adView.loadAd(adRequest);
			else
				Toast.makeText(getApplicationContext(), "this is null!!!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mLoginReceiver);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		// Refreshes the view each time the activity returns, for example after the user logs in on
		// another screen.
		mMsgListView.updateLoginStatus();
		super.onResume();
	}

	BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.bellero.lcrmlibrary.LOGIN_COMPLETED")) {
				AccountObject acc = (AccountObject) intent.getSerializableExtra("account");
				// A broadcast without an account leaves the list as it is.
				if (acc != null) {
					mMsgListView.syncWithLCRM();
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		t.setScreenName("M008");
		if(LCRMUtility.getUserAccount(this) != null)
			t.set("userId", LCRMUtility.getUserAccount(this).card_num);
		t.set("aid", "322");
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Shows the interstitial if it has loaded, and otherwise shows a short ad_error toast.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			Toast.makeText(this, R.string.ad_error, Toast.LENGTH_SHORT).show();
		}
	}
}
