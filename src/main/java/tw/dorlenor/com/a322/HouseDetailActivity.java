/*
 * Shows one house's details. It reads ids, the title and coordinates from the intent, then queues
 * a GetHouseDetailEvent on ConnectionService with mHandler as its callback. When the response
 * succeeds, the handler parses the XML into mHouseDetail, fills the header views and the WebView
 * body, enables the web and phone buttons when those values exist, and refreshes DetailAdapter,
 * which lists mHouseDetail.detailList. The navigate button opens a Google Maps route in Taiwan, or
 * a Baidu Map direction intent elsewhere. Ads load only when the layout data's switch is "1".
 */
package tw.dorlenor.com.a322;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.GetHouseDetailEvent;
import tw.dorlenor.com.a322.object.HouseDetailObject;
import tw.dorlenor.com.a322.pic.PicImageView;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.view.MyListView;

public class HouseDetailActivity extends BaseActivity implements View.OnClickListener {
	private InterstitialAd interstitial;
	private AdView mAdView;
	private PicImageView mImg;
	private TextView mName;
	private TextView mAddress;
	private TextView mTitle;
	private MyListView mList;
	private WebView mContent;
	private ImageView mWeb;
	private ImageView mTel;
	private Button mBack;
	private Button mNavigate;
	private ImageView mSearch;
	private DetailAdapter mAdapter;
	private HouseDetailObject mHouseDetail;
	private String aid;
	private String apid;
	private String moid;
	private String cid;
	private String ho_id;
	private String title;
	/**
	 * -1 marks a coordinate as not provided. Navigation treats the origin as unknown only when
	 * both origin values are -1.
	 */
	private double mLatOri = -1;
	private double mLngOri = -1;
	private double mLatDes = -1;
	private double mLngDes = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		aid = getIntent().getStringExtra("aid");
		apid = getIntent().getStringExtra("apid");
		moid = getIntent().getStringExtra("moid");
		cid = getIntent().getStringExtra("cid");
		ho_id = getIntent().getStringExtra("ho_id");
		title = getIntent().getStringExtra("title");
		
		setContentView(R.layout.activity_house_detail);
		
		mList = (MyListView) findViewById(R.id.data_list);
		mImg = (PicImageView) findViewById(R.id.img);
		mName = (TextView) findViewById(R.id.house_name);
		mAddress = (TextView) findViewById(R.id.house_address);
		mWeb = (ImageView) findViewById(R.id.btn_web);
		mTel = (ImageView) findViewById(R.id.btn_tel);
		mTitle = (TextView) findViewById(R.id.shop_title);
		mContent = (WebView) findViewById(R.id.content_view);
		mBack = (Button) findViewById(R.id.btn_back);
		mSearch = (ImageView) findViewById(R.id.btn_search);
		mNavigate = (Button) findViewById(R.id.btn_share);
		
		
		// PicImageView wraps an inner ImageView, and it is that inner view that gets centre-crop
		// scaling.
		ImageView img = (ImageView) mImg.findViewById(R.id.pic_imageView);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		if(getIntent().getStringExtra("title")!=null)
		{
			mTitle.setText(getIntent().getStringExtra("title"));
		}
		
		// Web and phone stay disabled until the response fills in a non-empty link or number. This
		// keeps clicks from acting on empty fields.
		mTel.setEnabled(false);
		mWeb.setEnabled(false);
		mWeb.setOnClickListener(this);
		mTel.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mNavigate.setOnClickListener(this);
		mHouseDetail = new HouseDetailObject();
		mAdapter = new DetailAdapter(this);
		mList.setAdapter(mAdapter);
		
		
		// The request runs through the shared ConnectionService, and its result comes back to
		// mHandler below, which fills the views.
		GetHouseDetailEvent getHouseEvent = new GetHouseDetailEvent(this, aid, apid, moid, cid, ho_id);
		getHouseEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(getHouseEvent);
		
		
		mLatOri = getIntent().getDoubleExtra("lat", -1);
		mLngOri = getIntent().getDoubleExtra("lng", -1);
		// The origin arrives as double extras with -1 as the default, but the destination arrives
		// as strings. Those strings go through Double.parseDouble, which throws
		// NumberFormatException on non-numeric text.
		if(getIntent().getStringExtra("latDes")!=null)
		mLatDes = Double.parseDouble(getIntent().getStringExtra("latDes"));
		if(getIntent().getStringExtra("lngDes")!=null)
		mLngDes = Double.parseDouble(getIntent().getStringExtra("lngDes"));
    	
		
		mAdView = new AdView(this);
		AdView adview = (AdView)findViewById(R.id.adView);
		
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));
        // The same AdRequest serves both the interstitial and the banner from the layout. The
        // toast appears only when the layout has no adView.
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
			if(adview!=null)
				adview.loadAd(adRequest);
			else
				Toast.makeText(getApplicationContext(), "this is null!!!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_share:
			// The Taiwan branch does not need an origin. Without one, only daddr is sent and Maps
			// picks the starting point itself.
			if (Utility.isTaiwan()) {
				// The two values are joined by an encoded space. For example, a destination of
				// 25.03, 121.56 gives "daddr=25.03%20121.56&hl=en", and with a known origin, saddr
				// is added in the same form.
				if(mLatOri == -1 && mLngOri == -1){
				    Uri launchUri = Uri.parse("http://maps.google.com/maps?f=d&daddr=" + String.valueOf(mLatDes) + "%20"
			                + String.valueOf(mLngDes) + "&hl=en");
				    Intent i = new Intent(Intent.ACTION_VIEW, launchUri);
				    startActivity(i);
				}else{
				    Uri launchUri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + String.valueOf(mLatOri) + "%20" + String.valueOf(mLngOri) + "&daddr=" + String.valueOf(mLatDes)
				            + "%20" + String.valueOf(mLngDes) + "&hl=en");
				    Intent i = new Intent(Intent.ACTION_VIEW, launchUri);
				    startActivity(i);
				}
			} else {
				// Baidu directions need a start point, so without an origin the gps_error toast is
				// shown instead.
				if (mLatOri == -1 && mLngOri == -1)
					Toast.makeText(this, R.string.gps_error, Toast.LENGTH_LONG)
							.show();
				else {
					if (Utility.haveInstallApp(this, "com.baidu.BaiduMap")) {
						try {
							// Intent.getIntent parses the intent: URI, including the bdapp scheme
							// and the Baidu Map package. A malformed URI raises
							// URISyntaxException, which is only printed.
							Intent intent = Intent
									.getIntent("intent://map/direction?"
											+ "origin=latlng:" + mLatOri
											+ "," + mLngOri
											+ "|name:Start"
											+ "&destination=" + mLatDes + ","
											+ mLngDes + "&mode=driving"
											+ "&src=examplecorp|exampleapp#Intent;"
											+ "scheme=bdapp;"
											+ "package=com.baidu.BaiduMap;end");

							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(this, R.string.notify_install_map,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.btn_web:
			Intent intentWeb = new Intent(Intent.ACTION_VIEW);
			// The link used here comes from the parsed response. This button is enabled only once
			// http_link is non-empty.
			intentWeb.setData(Uri.parse(mHouseDetail.http_link));
			startActivity(intentWeb);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_tel:
			// The number is placed into the dialog_tel_call format. The call intent starts only
			// after the user confirms with the positive button.
			String message = String.format(getResources().getString(R.string.dialog_tel_call), mHouseDetail.tel);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setNegativeButton(getResources().getString(R.string.dialog_cancel), null);
			builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intentTel = new Intent();
					intentTel.setAction(Intent.ACTION_CALL);
					intentTel.setData(Uri.parse("tel:" + mHouseDetail.tel));
					startActivity(intentTel);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			builder.show();
			break;
		}
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// 判斷是哪一個Event做出的動作
			if (getClassName(msg).equals(GetHouseDetailEvent.class.getName())) {
				// SUCCESS is the code this handler treats as a response to parse; any other code for
				// this event is ignored.
				if (msg.what == ConnectionEvent.SUCCESS) {
					// The response string is parsed as UTF-8 XML. Any parse or I/O failure is
					// printed, and the views keep their earlier state.
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element rootNode = doc.getDocumentElement();
						Element moduleElement = (Element) rootNode.getElementsByTagName("get_module_content").item(0);

						// Only the first get_module_content element is used. Its child nodes fill
						// the fields that the lines below read.
						mHouseDetail.setHouseData(moduleElement.getChildNodes());

						if (!mHouseDetail.http_link.equals(""))
							mWeb.setEnabled(true);

						if (!mHouseDetail.tel.equals(""))
							mTel.setEnabled(true);

						mImg.setPic(mHouseDetail.icon);
						
						mName.setText(mHouseDetail.ho_name);
						mAddress.setText(mHouseDetail.address);
						
						// The body HTML is wrapped in a minimal page and loaded with the API URL
						// as its base, so relative links and images resolve against it.
						mContent.loadDataWithBaseURL(Utility.getAPIURL(), 
								"<html><head><meta http-quiv=\"Content-Type\" content=\"text/html charset=utf-8\" /></head><body>" 
								+ mHouseDetail.content 
								+ "</body></html>", "text/html", "utf-8", null);
						
						// All list elements anywhere in the document feed the detail rows.
						// notifyDataSetChanged then makes the adapter re-read them.
						NodeList listElement = rootNode.getElementsByTagName("list");
						mHouseDetail.setDetailData(listElement);
						
						mAdapter.notifyDataSetChanged();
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

	
	class DetailAdapter extends BaseAdapter {
	    Context mContext;
	    LayoutInflater mInflater;
	 
	    public DetailAdapter(Context c){
	        mContext = c;
	        mInflater = LayoutInflater.from(mContext);
	    }

		public int getCount() {
			// The row count comes straight from the shared mHouseDetail, so it follows whatever
			// setDetailData last stored.
			return mHouseDetail.detailList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
    		// A row is inflated fresh when there is no recycled view, or when the recycled view is
    		// a plain TextView without a holder tag. Otherwise the tagged holder is reused.
    		if (convertView == null || convertView instanceof TextView) {
    			convertView = mInflater.inflate(R.layout.view_house_detail_item, null);
    			
    			holder = new ViewHolder();
    			holder.name = (TextView) convertView.findViewById(R.id.detail_name);
    			holder.value = (TextView) convertView.findViewById(R.id.detail_value);
    			
    			convertView.setTag(holder);
    		}
    		else
    			holder = (ViewHolder) convertView.getTag();
    		
    		holder.name.setText(mHouseDetail.detailList.get(position).name);
    		holder.value.setText(mHouseDetail.detailList.get(position).value);
    		
    		return convertView;
		}
	 
	}
	
	class ViewHolder{
		TextView name;
		TextView value;
	}
	
	public void displayInterstitial() {
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  } else {
			  Toast.makeText(this, R.string.ad_error, Toast.LENGTH_SHORT).show();
		  }
	}
}
