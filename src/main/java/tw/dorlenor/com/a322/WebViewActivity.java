/*
 * Shows a URL from the launching intent in a WebView created at runtime, under a title bar whose
 * back and forward buttons appear only when the page history allows. A WebViewClient keeps those
 * buttons in step and sends intent:, PDF and non-HTTP links to other apps, while http(s) links
 * load in place. A WebChromeClient moves full-screen video into an overlay frame and hides the
 * page and bar. onBackPressed first leaves video mode and then steps back through history, using a
 * separate page counter for URLs containing "youtube". When the layout data's ad switch is "1", a
 * banner loads and an interstitial shows as soon as it is loaded.
 */
package tw.dorlenor.com.a322;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URISyntaxException;

import tw.dorlenor.com.a322.tool.Utility;

/**
 * Silences the lint warning for the setJavaScriptEnabled call in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
	// layout
	private RelativeLayout mControlBar;
	private FrameLayout mWebViewLayout;
	private Button mBack, mPre, mNext, mRefresh;
	private TextView mTitle;
	
	/**
	 * Overlay frame beside mWeb inside mWebViewLayout that holds the full-screen video view.
	 */
	private FrameLayout mVedioLayout;
	/**
	 * The video view now shown, or null outside full-screen mode; onHideCustomView does nothing
	 * while it is null.
	 */
	private View mCustomView;
	private WebChromeClient mWebChromeClient;
	
	private Handler mHistoryHandler;
	/**
	 * Counts finished page loads. For YouTube URLs it starts at -1, so it reads 0 on the first
	 * page, and onBackPressed uses it to decide whether history remains.
	 */
	private int webPageCount = 0;
	private boolean isYoutube = false;
	private boolean isPlayMode = false;
	// web view
	private WebView mWeb;
	private final String ua = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";

	// AdMob
	private AdView mAdView;

	// interstitial
	private InterstitialAd interstitial;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_webview);
		
		mTitle = (TextView) findViewById(R.id.module_2_title_name);
		mBack = (Button) findViewById(R.id.btn_back);
		mPre = (Button) findViewById(R.id.btn_web_back);
		mNext = (Button) findViewById(R.id.btn_web_next);
		mRefresh = (Button) findViewById(R.id.btn_web_refresh);
		mControlBar = (RelativeLayout) findViewById(R.id.title_layout);
		mWebViewLayout = (FrameLayout) findViewById(R.id.webview_layout);
		
		mVedioLayout = new FrameLayout(this);
		mWeb = new WebView(this);
		mWebViewLayout.addView(mWeb);
		// Added after the WebView so the video frame draws on top of it.
		mWebViewLayout.addView(mVedioLayout);
		
		if (getIntent().getStringExtra("title") !=  null) {
			mTitle.setText(getIntent().getStringExtra("title"));
		}
		// The url extra must be present; it is lowercased only for this check.
		if(getIntent().getStringExtra("url").toLowerCase().contains("youtube")){
			isYoutube = true;				
			// Offsets the increment from the first page load so the counter reads 0 on the
			// starting page.
			webPageCount--;
		}
		mWeb.loadUrl(getIntent().getStringExtra("url"));
		mWeb.getSettings().setDomStorageEnabled(true);
		mWeb.setFocusable(true);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
		});
		
		mWebChromeClient = new WebChromeClient() {
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// In full-screen mode the video goes into the overlay and the page and bar are
				// hidden. onBackPressed detects this mode by the page's INVISIBLE state.
				mVedioLayout.addView(view);
				mWeb.setVisibility(View.INVISIBLE);
				mControlBar.setVisibility(View.INVISIBLE);
				isPlayMode = true;
				mCustomView = view;
			}

			public void onHideCustomView() {
				// Returns early when no video is shown. Otherwise it restores the page and bar;
				// removeView does no harm if onBackPressed has already cleared the overlay.
				if (mCustomView == null) {
					return;
				}
				mCustomView.setVisibility(View.GONE);
				mVedioLayout.removeView(mCustomView);
				mCustomView = null;
				mWeb.setVisibility(View.VISIBLE);
				mControlBar.setVisibility(View.VISIBLE);
				isPlayMode = false;
			}
		};
		
		mWeb.setWebViewClient(new WebViewClient() {
			boolean isError  = false;
			 public void onPageFinished(WebView view, String url) {
				 // Each finished load raises the counter and resets the back and forward buttons
				 // from the WebView's own history.
				 ++webPageCount;
				 		if(view.canGoBack())
						mPre.setVisibility(View.VISIBLE);
					else
						mPre.setVisibility(View.GONE);
					
					if(view.canGoForward())
						mNext.setVisibility(View.VISIBLE);
					else
						mNext.setVisibility(View.GONE);
					
			    }
			 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				 isError = true;
 				super.onReceivedError(view, errorCode, description, failingUrl);
			    }
			 @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 Context context = view.getContext();
                 // the part that handles the "intent:" protocol
                 if (url.startsWith("intent://")) {
                     try {
                         // convert the url string to the intent form.
                         Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                         intent.addCategory(Intent.CATEGORY_BROWSABLE);
                         intent.setComponent(null);
                         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                             intent.setSelector(null);
                         }
                         
                         // start only if some activity can handle it
                         if (context.getPackageManager()
                                 .queryIntentActivities(intent, 0).size() > 0) {
                             startActivityIfNeeded(intent, -1);
                         }
                         
                         return true;
                     } catch (URISyntaxException e) {
                         e.printStackTrace();
                     }
                 }
                 
                 // Links ending in .pdf go to a viewer app, with a toast when none exists; the
                 // WebView never loads them.
                 if (url.endsWith(".pdf")) {
                	    try {
                	        Uri path = Uri.parse(url);
                	        Intent intent = new Intent(Intent.ACTION_VIEW, path);
                	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                	        
                	        startActivity(intent);
                	    } catch (ActivityNotFoundException e) {
                	        Toast.makeText(WebViewActivity.this, "No PDF application found", Toast.LENGTH_SHORT).show();
                	    } catch (Exception e) {
                	        Toast.makeText(WebViewActivity.this, "Unknown error", Toast.LENGTH_SHORT).show();
                	    }
                	    return true;
                	}
                 // Other non-HTTP schemes, such as mailto: or tel:, open in a new task in another
                 // app; a missing handler is only logged.
                 if (!url.startsWith("http:") && !url.startsWith("https:")) {
                	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	    try {
                	        startActivity(intent);
                	    } catch (ActivityNotFoundException e) {
                	        e.printStackTrace();
                	    }
                	    return true;
       
                	}
                 // http and https links load in this same WebView, which keeps the history the
                 // back and forward buttons rely on.
                 view.loadUrl(url);
                 return true;
                 
                 
             }
        });
		mWeb.setWebChromeClient(mWebChromeClient);
		mPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeb.goBack();
			}
		});
		
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 	mWeb.goForward();
			}
		});
		mRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeb.reload();
			}
		});
		// These settings apply after loadUrl was issued. The wide viewport with overview mode fits
		// pages to the screen width, and built-in zoom allows pinch zoom.
		WebSettings webSettings = mWeb.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		webSettings.setBuiltInZoomControls(true);
		// AdMob Init
		mAdView = new AdView(this);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Admob interstitial
		interstitial = new InterstitialAd(WebViewActivity.this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));
		// Ads load only when ad_google_switch is exactly "1"; one request serves both the
		// interstitial and the banner.
		if(Utility.getAPPLayoutData().ad_google_switch.compareTo("1")==0){
			AdRequest adRequest = new AdRequest.Builder().build();
			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);
			// Set AdListener
			interstitial.setAdListener(new AdListener() {
				public void onAdClosed() {
				}

				// The interstitial shows as soon as it loads, with no user action.
				public void onAdLoaded() {
					displayInterstitial();
				}
			});

			// The banner view may be missing from the layout; in that case a toast appears
			// instead.
			if (adView != null) {
				// Load ads into Banner Ads
				adView.loadAd(adRequest);

			} else {
				Toast.makeText(getApplicationContext(), "this is null!!!", Toast.LENGTH_LONG).show();
			}
		}
		
		
		
	}

	public void onBackPressed(){
		// An invisible WebView means full-screen video is showing, so back leaves video mode
		// instead of navigating.
		if(mWeb.getVisibility() == View.INVISIBLE){
			if(mVedioLayout.getChildCount() > 0)
				mVedioLayout.removeAllViews();
            mWebChromeClient.onHideCustomView();
        } else if(isYoutube && webPageCount > 1){	//Youtube 
        	--webPageCount;
        	--webPageCount;
        	mWeb.goBack();
        } else if (mWeb.canGoBack() && !isYoutube) {
			mWeb.goBack();
        } else {
            finish();
    		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }
	
		@Override
		protected void onPause() {
			super.onPause();
			// Pauses what the WebView can pause, such as animations, while the activity is not in
			// front.
			if(mWeb != null){
				mWeb.onPause();	
			}
			if(mHistoryHandler != null){
				mHistoryHandler.removeMessages(0);
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();			
			// The WebView stops any load in progress and is detached from its parent before
			// destroy is called.
			mWebViewLayout.removeAllViews();
			if(mWeb != null){
				mWeb.stopLoading();
				mWebViewLayout.removeView(mWeb);
				mWeb.destroy();
			}				
		}
		/**
		 * Called from onAdLoaded, so isLoaded is normally true there; the error toast covers a
		 * call made before loading finishes.
		 */
		public void displayInterstitial() {
			// If Ads are loaded, show Interstitial else show an error toast.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}else{
				Toast.makeText(this, R.string.ad_error, Toast.LENGTH_SHORT).show();
			}
		}
}
