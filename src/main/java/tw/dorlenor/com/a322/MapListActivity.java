/*
 * Hosts a Type1MapListView built from the aid, moid and apid extras and titled with the title
 * extra. The activity adds itself to AppMakerApplication.activityStack on create and removes
 * itself on destroy. When the stored ad switch is "1", an interstitial is requested and shown as
 * soon as it loads. Each onStart sends a screen-view hit named "M004" through the application's
 * default tracker.
 */
package tw.dorlenor.com.a322;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.view.Type1MapListView;

public class MapListActivity extends FragmentActivity {
	private String aid = "";
	private String moid = "";
	private String apid = "";
	private String title = "";
	private Type1MapListView mMapListView;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the remove in onDestroy, so the stack holds this activity only while it
		// exists.
		AppMakerApplication.activityStack.add(this);
		// A missing extra replaces the empty-string default with null, which is passed on to the
		// list view.
		aid = this.getIntent().getStringExtra("aid");
		moid = this.getIntent().getStringExtra("moid");
		apid = this.getIntent().getStringExtra("apid");
		title = this.getIntent().getStringExtra("title");

		mMapListView = new Type1MapListView(this, aid, moid, apid);
		mMapListView.setTitle(title);
		this.setContentView(mMapListView);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));
		// compareTo equal to 0 means the switch is exactly "1"; any other value skips the ad
		// request.
		if(Utility.getAPPLayoutData().ad_google_switch.compareTo("1") == 0){
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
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
	}
	
	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		AppMakerApplication.activityStack.remove(this);
		super.onDestroy();
	}
	@Override
	public void onStart() {
	  super.onStart();
	  // The cast requires the application object to be an AnalyticsApplication.
	  Tracker t = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
	    t.setScreenName("M004");
	    // userId is set only when a stored account exists, taken from its card number; aid is
	    // always sent as "322".
	    if(LCRMUtility.getUserAccount(this) != null){
	    	t.set("userId", LCRMUtility.getUserAccount(this).card_num);
	    }
	    t.set("aid", "322");
	    t.send(new HitBuilders.ScreenViewBuilder().build());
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
}
