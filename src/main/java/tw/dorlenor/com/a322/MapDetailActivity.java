/*
 * Shows one map entry. The title, image path and content text come from intent extras and fill the
 * layout, and the stored layout data's inside picture, when present, is loaded asynchronously as
 * the window background. When the stored ad switch is "1", an interstitial is requested that shows
 * itself once loaded, and the layout's banner adView is loaded with the same request. The back
 * button finishes the activity with a slide-right animation.
 */
package tw.dorlenor.com.a322;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.pic.ImageLoader;
import tw.dorlenor.com.a322.pic.LoadCallback;
import tw.dorlenor.com.a322.pic.PicImageView;
import tw.dorlenor.com.a322.tool.Utility;

public class MapDetailActivity extends BaseActivity implements View.OnClickListener {
	private PicImageView mImage;
	private TextView mContent;
	private TextView mTitle;
	private Button mBack;
	private String title;
	private String imgPath;
	private String content;
	private InterstitialAd interstitial;
	private AdView mAdView;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_detail);
		// With no inside picture the default background stays. The callback changes the background
		// only on LOAD_SUCCESS, so any other result keeps it as well.
		if (Utility.getAPPLayoutData().inside != null) {
			ImageLoader.getPicBitmap(this, Utility.getAPPLayoutData().inside, new LoadCallback() {

				@Override
				public void result(int result, String message, Object obj) {
					if (result == LOAD_SUCCESS) {
						BitmapDrawable background = new BitmapDrawable(getResources(), (Bitmap) obj);
						MapDetailActivity.this.getWindow().setBackgroundDrawable(background);
					}
				}
			});
		}
		
		mImage = (PicImageView) findViewById(R.id.map_pic);
		mContent = (TextView) findViewById(R.id.map_detail);
		mTitle = (TextView) findViewById(R.id.module_2_title_name);

		mBack = (Button) findViewById(R.id.btn_back);
		mBack.setOnClickListener(this);
		// Each of the three values comes from a separate extra, and an absent extra yields null.
		title = this.getIntent().getStringExtra("title");
		imgPath = this.getIntent().getStringExtra("path");
		content = this.getIntent().getStringExtra("content");
		mImage.setPic(imgPath);
		mTitle.setText(title);
		mContent.setText(content);
				
		mAdView = new AdView(this);  
		// The banner defined in the layout is only loaded inside the ad-switch branch below.
		AdView adView = (AdView) findViewById(R.id.adView);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));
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
			
			// When the layout has no adView, a long toast is shown instead of loading the banner.
			if(adView!=null){
				adView.loadAd(adRequest); 
				}else{  
					Toast.makeText(   getApplicationContext() ,
					"this is null!!!" , Toast.LENGTH_LONG).show();
					}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Finishing, then overriding the transition, makes the exit slide to the right.
			MapDetailActivity.this.finish();
			MapDetailActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		
		}
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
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
