/*
 * Shows houses near the user either as markers on a Google Map or as a paged list, switched by two
 * tabs. mapHandler polls the map's own-location fix, and camera moves, tab taps and
 * pull-to-refresh then queue house requests on the shared ConnectionService; map requests are
 * tagged 2 and list requests 1. mHandler parses each XML reply: case 1 appends a page to
 * mHouseList and advances start_count, and case 2 rebuilds the markers together with the lists
 * mHouseMapList, mLocList and mImages. A successful return from the search screen sets
 * mIsSearchFilter, so later requests use HouseQueryEvent with the stored search criteria instead
 * of GetHouseListEvent.
 */
package tw.dorlenor.com.a322;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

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
import tw.dorlenor.com.a322.connection.event.GetHouseListEvent;
import tw.dorlenor.com.a322.connection.event.HouseQueryEvent;
import tw.dorlenor.com.a322.object.HouseObject;
import tw.dorlenor.com.a322.pic.PicImageView;
import tw.dorlenor.com.a322.tool.Utility;
import com.bellero.couponmodule.view.RefreshableListView;

public class HouseActivity extends FragmentActivity implements View.OnClickListener , OnMapReadyCallback {
	/**
	 * Request code for the search screen; onActivityResult checks only resultCode, not this code.
	 */
	public static final int REQUEST_SEARCH = 1001;
	private Button mBack, mSearch;
	private TextView mTabMap, mTabList, mBlankMsg;
	private RefreshableListView mDataList;
	private HouseAdapter mAdapter;
	private GoogleMap mMap;
	private RelativeLayout mMapLayout;
	private PicImageView image;
	private LinearLayout mTab;
	/**
	 * Set to true by a successful search and never set back here, so every later request uses the
	 * search criteria.
	 */
	private boolean mIsSearchFilter = false;
	/**
	 * Rows of the list tab, grown one page at a time; cleared when the list tab is reopened or a
	 * search returns.
	 */
	private List<HouseObject> mHouseList = new ArrayList<HouseObject>();
	/**
	 * mHouseMapList, mLocList and mImages are filled together in case 2 of mHandler, so index i in
	 * each refers to the same house; the marker click handler depends on that pairing.
	 */
	private List<HouseObject> mHouseMapList = new ArrayList<HouseObject>();
	private EventInfoWindowAdapter mInfoAdapter;
	private List<LatLng> mLocList = new ArrayList<LatLng>();
	private MarkerOptions mMarker;
	private LocationManager mLocationMgr;
	private Criteria criteria;
	/**
	 * location is the map's last own-position fix or a 0,0 placeholder; mTmpLocation is the view
	 * center that triggered the last map request.
	 */
	private Location location, mTmpLocation;
	private TextView mTitle;
	private String aid, cid, apid, moid, title, mSl_Id;
	/**
	 * Zoom of the last map request; a different zoom forces a reload even without movement.
	 */
	private float mTmpZoom;
	/**
	 * Request parameters kept as strings. start_count is the list offset, meaning the items
	 * already loaded; showMap* follow the camera center, showList* come from the search area, and
	 * showRange is the visible width in meters.
	 */
	private String start_count= "0", showMapLat = "0", showMapLng = "0", showRange = "0", showListLat = "0", showListLng = "0";
	private LatLng latLng;
	private List<PicImageView> mImages = new ArrayList<PicImageView>();
	/**
	 * House of the last tapped marker; it feeds the info window and the detail screen.
	 */
	private HouseObject mSelectObj;
	String iconUrl;
	/**
	 * Failed location polls so far; polling stops when this reaches 6.
	 */
	private int detectTimes;
	
    private AdView mAdView;
    private InterstitialAd interstitial;


	/**
	 * Runs once the map fragment delivers the map, so mMap is null until then; it wires the info
	 * window, camera, marker and info window listeners.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.setInfoWindowAdapter(mInfoAdapter);
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				// The 0,0 fallbacks set location without mTmpLocation, so a null mTmpLocation
				// counts as a first load.
				if (location != null) {
					// The center takes the middle of the left edge's latitudes and the middle of
					// the near edge's longitudes; leftEdge sits at the same latitude on the left
					// border, so dis is half the visible width in meters.
					VisibleRegion vr = mMap.getProjection().getVisibleRegion();
					Location leftEdge = new Location("left");
					Location center = new Location("center");
					center.setLatitude((vr.farLeft.latitude + vr.nearLeft.latitude) / 2.0);
					center.setLongitude((vr.nearLeft.longitude + vr.nearRight.longitude) / 2.0);
					leftEdge.setLatitude((vr.farLeft.latitude + vr.nearLeft.latitude) / 2.0);
					leftEdge.setLongitude(vr.nearLeft.longitude);
					float dis = center.distanceTo(leftEdge);
					// Reload only when the view moved far enough or the zoom changed
					if ((mTmpLocation != null && mTmpLocation.distanceTo(center) < dis) && (location != mTmpLocation) && (mTmpZoom == position.zoom))
						return;
					// Stores this view as the baseline for the next comparison, even if the
					// request fails.
					mTmpLocation = center;
					mTmpZoom = position.zoom;
					showMapLat = Double.toString(center.getLatitude());
					showMapLng = Double.toString(center.getLongitude());
					// Doubling the half width gives the full width, for example 5000 m becomes
					// "10000.0".
					showRange = Float.toString(dis * 2);
					
					if(mIsSearchFilter) {
						// Search mode passes longitude before latitude, as every HouseQueryEvent
						// call here does; map requests pass no offset because they are not paged.
						HouseQueryEvent event = new HouseQueryEvent(HouseActivity.this, aid, apid, cid, moid, Utility.getSearchData(), Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea(), showMapLng, showMapLat, showRange, null);
						event.setHandler(mHandler);
						event.setType(2);
						ConnectionService.getInstance().addAction(event);
					}else {
						// Plain mode asks for the houses inside this view, with list type "2" and
						// no offset.
						GetHouseListEvent event = new GetHouseListEvent(HouseActivity.this, aid, apid, moid, Double.toString(center.getLatitude()), Double.toString(center.getLongitude()), Float.toString(dis*2) , Integer.toString(2), null);
						event.setHandler(mHandler);
						event.setType(2);
						ConnectionService.getInstance().addAction(event);
					}
				}
			}
		});
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {				
				// Finds the first stored house position within 0.0001 degrees of the tapped marker
				// on both axes; the own-position marker matches only if a house lies at the same
				// spot.
				for(int i = 0 ; i < mLocList.size() ; i++){
					if(Math.abs(marker.getPosition().latitude - mLocList.get(i).latitude ) < 0.0001 && Math.abs(marker.getPosition().longitude - mLocList.get(i).longitude ) < 0.0001  ){
						mSelectObj =  mHouseMapList.get(i);
						image = mImages.get(i);
						iconUrl = mHouseMapList.get(i).icon;
						break;
					}
				}
				// Returning false keeps the map's default behavior, so the camera centers on the
				// marker and the info window opens after mSelectObj and iconUrl have been set.
				return false;
			}
		});
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Opens the detail screen for the selected house, with the own position as the
				// origin.
				if(mSelectObj != null) {
					Intent intent = new Intent(HouseActivity.this, HouseDetailActivity.class);
					intent.putExtra("aid", aid);
					intent.putExtra("title", title);
					intent.putExtra("cid", cid);
					intent.putExtra("apid", apid);
					intent.putExtra("moid", moid);
					intent.putExtra("ho_id", mSelectObj.ho_id);
					intent.putExtra("latDes", mSelectObj.lat);
					intent.putExtra("lngDes", mSelectObj.lng);
					intent.putExtra("lat", location.getLatitude());
					intent.putExtra("lng", location.getLongitude());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers in the app-wide activity stack; onDestroy removes it again.
		AppMakerApplication.activityStack.add(this);
		setContentView(R.layout.activity_house);

		mTabMap = (TextView) findViewById(R.id.tab_map);
		mTabList = (TextView) findViewById(R.id.tab_list);
		mBlankMsg = (TextView) findViewById(R.id.blank_msg);
		mTab = (LinearLayout) findViewById(R.id.tab);
		mTitle = (TextView) findViewById(R.id.shop_title);
		mMapLayout = (RelativeLayout) findViewById(R.id.map_layout);
		mDataList = (RefreshableListView) findViewById(R.id.data_list);
		mBack = (Button) findViewById(R.id.btn_back);
		mSearch = (Button) findViewById(R.id.btn_search);

		// The map arrives asynchronously through onMapReady; code that runs before that sees mMap
		// as null.
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
				
		mTabMap.setOnClickListener(this);
		mTabList.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		// A selected mTab means the map tab is active; onClick uses this flag to ignore taps on
		// the tab already shown.
		mTab.setSelected(true);
		// cid is not taken from the intent; it is read from each reply's cid element.
		aid = getIntent().getStringExtra("aid");
		apid = getIntent().getStringExtra("apid");
		moid = getIntent().getStringExtra("moid");
		title = getIntent().getStringExtra("title");
		mTitle.setText(title);

		mInfoAdapter = new EventInfoWindowAdapter();
		mAdapter = new HouseAdapter(this);
		mDataList.setAdapter(mAdapter);
		// A single MarkerOptions is reused for every marker, with its position and icon
		// overwritten before each addMarker.
		mMarker = new MarkerOptions();
		// Starts the location poll. A message handled before onMapReady counts as a miss.
		mapHandler.sendEmptyMessage(0);
		// Pull-to-refresh loads the next page from start_count; plain mode uses the map center and
		// range, while search mode uses the search area center.
		mDataList.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			public void onRefresh() {
				if(mIsSearchFilter) {
					HouseQueryEvent event = new HouseQueryEvent(HouseActivity.this, aid, apid, cid, moid, Utility.getSearchData(), Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea(), showListLng, showListLat, showRange, start_count);
					event.setHandler(mHandler);
					event.setType(1);
					ConnectionService.getInstance().addAction(event);
				}else {
					GetHouseListEvent event = new GetHouseListEvent(HouseActivity.this, aid, apid, moid, showMapLat, showMapLng,showRange, Integer.toString(1), start_count);
					event.setType(1);
					event.setHandler(mHandler);
					ConnectionService.getInstance().addAction(event);
				}
			}
		});
		mAdView = new AdView(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		// The interstitial loads only when the layout switch is "1", and onAdLoaded shows it as
		// soon as it arrives.
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.ad_unit_id_3));
	    
		// compareTo returning 0 means the switch string equals "1".
		if(Utility.getAPPLayoutData().ad_google_switch.compareTo("1") == 0){
			AdRequest interRequest = new AdRequest.Builder().build();
			interstitial.loadAd(interRequest);
			interstitial.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
			      displayInterstitial();
			    }
			    @Override
			    public void onAdClosed() {
			    }
			});
			 
			// The banner reuses the same ad request.
			if (adView != null){
				adView.loadAd(interRequest);
			}
			else
			    Toast.makeText(getApplicationContext(), "this is null!!!", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Polls the map for an own-position fix on message 0. With a fix it resets the map, draws the
	 * own marker and zooms to level 13; otherwise it retries.
	 */
	Handler mapHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first and the poll logic follows inline; no handleMessage
			// override is used.
			super.dispatchMessage(msg);
			if (msg.what == 0) {
		        location = mMap != null ? mMap.getMyLocation() : null;
		        if (location != null) {
		            // Making mTmpLocation the same object as location lets the next onCameraChange
		            // pass the identity check and reload.
		            mTmpLocation = location ;
		            mMap.clear();
		            if(!mLocList.isEmpty()){
						mLocList.clear();
					}
		            if(!mImages.isEmpty()){
						mImages.clear();
					}
		            mMarker.position(new LatLng(location.getLatitude(), location.getLongitude()));
			        mMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_now_location));
			        mMap.addMarker(mMarker);
					// The zoom moves the camera, which fires onCameraChange; that listener does
					// the plain-mode house request.
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));

					// Search mode also queues a map query at once, using the showMap* values from
					// the last view.
					if(mIsSearchFilter) {
						HouseQueryEvent event = new HouseQueryEvent(HouseActivity.this, aid, apid, cid, moid, Utility.getSearchData(), Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea(), showMapLng, showMapLat, showRange, null);
						event.setHandler(mHandler);
						event.setType(2);
						ConnectionService.getInstance().addAction(event);
					}
		        }else{
		        	detectTimes++;
		        	// The first five misses retry after 3 s each, and the sixth miss gives up,
		        	// about 15 s after the first poll.
		        	if(detectTimes<6){
		        		mapHandler.sendEmptyMessageDelayed(0, 3000);
		        	}else{
		        		if (location == null) {
		                    // The 0,0 placeholder lets onCameraChange and the info window run
		                    // without a fix.
		                    location = new Location("dummyprovider");
		                    location.setLatitude(0.0);
		                    location.setLongitude(0.0);
		                }
		        		Toast.makeText(HouseActivity.this, getResources().getString(R.string.gps_error), Toast.LENGTH_SHORT).show();
		        	}	        	
		        }
			}
		}
	};
	
	/**
	 * Receives replies from ConnectionService; it handles only successful GetHouseListEvent and
	 * HouseQueryEvent replies, whose msg.obj is the XML text, and ignores failures.
	 */
	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(GetHouseListEvent.class.getName()) || getClassName(msg).equals(HouseQueryEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Entity expansion and external entities are turned off before parsing; if the
					// parser rejects these features, parsing goes on with its defaults.
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db;
					try {
						try {
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (ParserConfigurationException ignored) {
							// parser does not support these features
						}
						db = dbf.newDocumentBuilder();
						// The reply string is encoded to UTF-8 bytes for the parser.
						InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
						Document doc = db.parse(is);
						Element element = doc.getDocumentElement();
						NodeList nodeItem = element.getElementsByTagName("list2");	
						// Ends the pull-to-refresh state for every parsed reply, map replies
						// included.
						mDataList.onRefreshComplete();
						// Every successful reply must carry a cid element with text; later
						// requests and the search screen reuse its value.
						cid = ((Element) element.getElementsByTagName("cid").item(0)).getFirstChild().getNodeValue();
						switch (msg.arg1) {
							case 1:
								if(nodeItem.getLength() > 0) {
									if(element.getElementsByTagName("sl_id").item(0) != null) {
										mSl_Id = ((Element) element.getElementsByTagName("sl_id").item(0)).getFirstChild().getNodeValue();
									}
									int count = 0;
									if(element.getElementsByTagName("count").item(0) != null) {
										count = Integer.valueOf(((Element) element.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue());
									}
									// page is the page size, 8 when the reply omits it, and count
									// is the number of items in this page. With page 8, a count of
									// 5 ends paging and a count of 8 keeps pull-to-refresh on.
									int page = 8;
									if(element.getElementsByTagName("page").item(0) != null) {
										page = Integer.valueOf(((Element) element.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue());
									}
									if(count < page)
										mDataList.setRefreshable(false);
									else 
										mDataList.setRefreshable(true);
									// Advances the offset by the page's count, for example from
									// "0" to "8", so the next refresh starts at item 8.
									start_count = Integer.toString(Integer.valueOf(start_count) + count);
									mDataList.setVisibility(View.VISIBLE);
									mBlankMsg.setVisibility(View.GONE);
									for (int i = 0; i < nodeItem.getLength(); i++) {
										Element e = (Element) nodeItem.item(i);
										HouseObject  obj = new HouseObject();
										obj.setHouseData(e.getChildNodes());
										mHouseList.add(obj);
									}
									mDataList.setVisibility(View.VISIBLE);
									mBlankMsg.setVisibility(View.GONE);
								}else if(nodeItem.getLength() == 0 && start_count.equals("0")){
									mDataList.setVisibility(View.GONE);
									mBlankMsg.setVisibility(View.VISIBLE);
								}
								mAdapter.notifyDataSetChanged();
								break;
							case 2:
								// A map reply replaces all markers: the lists and the map are
								// cleared, then the own marker is drawn first.
								if(!mLocList.isEmpty()){
									mLocList.clear();
								}
								if(!mHouseMapList.isEmpty()){
									mHouseMapList.clear();
								}
								if(!mImages.isEmpty()){
									mImages.clear();
								}
								mMap.clear();					  					
								if (location == null) { // Place Default Location
									location = new Location("dummyprovider");
									location.setLatitude(0.0);
									location.setLongitude(0.0);
								}
								mMarker.position(new LatLng(location.getLatitude(), location.getLongitude()));
								mMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_now_location));
								mMap.addMarker(mMarker);
								
								for (int i = 0; i < nodeItem.getLength(); i++) {
									Element e = (Element) nodeItem.item(i);
									HouseObject  obj = new HouseObject();
									obj.setHouseData(e.getChildNodes());
									// A house without a place gets no marker and no entry.
									if (obj.lat.equals("") || obj.lng.equals(""))
										continue;
									mHouseMapList.add(obj);
									
							        // The lat and lng text must parse as doubles.
							        latLng = new LatLng(Double.parseDouble(obj.lat), Double.parseDouble(obj.lng));
									mLocList.add(latLng);
									
									mMarker.position(latLng);
									mMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
									mMap.addMarker(mMarker);
									
									// Each house gets a PicImageView that loads its icon, stored
									// at the same index as its marker position.
									image = new PicImageView(HouseActivity.this);
									image.setPic(obj.icon);
									mImages.add(image);
								}
								break;
						}
						// cid is read again after the switch, from the same first cid element.
						cid = ((Element) element.getElementsByTagName("cid").item(0)).getFirstChild().getNodeValue();
					} catch (SAXException e1) {
						// On a parse error, ends the refresh and logs the trace; I/O and
						// configuration errors are only logged.
						mDataList.onRefreshComplete();
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (ParserConfigurationException e1) {
						e1.printStackTrace();
					}					
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppMakerApplication.activityStack.remove(this);
		// Clears the shared search and location state in Utility when the screen is destroyed.
		Utility.clearSearchContent();
		Utility.clearLoactionList();
		Utility.cleanSelectLocation();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_search:
				Intent intent = new Intent(HouseActivity.this, HouseSearchOneActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("cid", cid);
				intent.putExtra("apid", apid);
				intent.putExtra("moid", moid);
				intent.putExtra("cid", cid);
				// sl_id is the value from the last list reply that carried one, and null before
				// that.
				intent.putExtra("sl_id", mSl_Id);
				startActivityForResult(intent, REQUEST_SEARCH);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.tab_map:
				// Acts only when the list tab is active: it shows the map and requests markers;
				// search mode centers the request on the search area.
				if (!mTab.isSelected()) {
					mTab.setSelected(true);
					mTabMap.setTextColor(getResources().getColor(R.color.white));
					mTabList.setTextColor(getResources().getColor(R.color.branch_goods_info_text));
					mDataList.setVisibility(View.GONE);
					mBlankMsg.setVisibility(View.GONE);
					mMapLayout.setVisibility(View.VISIBLE);					
					if(mIsSearchFilter) {
						HouseQueryEvent event = new HouseQueryEvent(HouseActivity.this, aid, apid, cid, moid, Utility.getSearchData(), Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea(), showListLng, showListLat, showRange, null);
						event.setHandler(mHandler);
						event.setType(2);
						ConnectionService.getInstance().addAction(event);
					}else {
						GetHouseListEvent event = new GetHouseListEvent(HouseActivity.this, aid, apid, moid, showMapLat, showMapLng,showRange,  Integer.toString(2), null);
						event.setType(2);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
					}
				}
				break;
			case R.id.tab_list:
				// Acts only when the map tab is active: it resets the offset and rows, then
				// requests the first page, which in plain mode covers the current map view.
				if (mTab.isSelected()) {
					mTab.setSelected(false);
					mTabMap.setTextColor(getResources().getColor(R.color.branch_top_bar_text));
					mTabList.setTextColor(getResources().getColor(R.color.white));
					mMapLayout.setVisibility(View.GONE);
					mDataList.setVisibility(View.VISIBLE);
					start_count = "0";
					if(!mHouseList.isEmpty()){
						mHouseList.clear();
					}
					if(mIsSearchFilter) {
						HouseQueryEvent event = new HouseQueryEvent(HouseActivity.this, aid, apid, cid, moid, Utility.getSearchData(), Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea(), showListLng, showListLat, showRange, start_count);
						event.setHandler(mHandler);
						event.setType(1);
						ConnectionService.getInstance().addAction(event);
					}else {
						GetHouseListEvent event = new GetHouseListEvent(HouseActivity.this, aid, apid, moid, showMapLat, showMapLng,showRange, Integer.toString(1), start_count);
						event.setType(1);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
					}					
				}
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful search turns on filter mode and takes the area center stored in Utility.
		if(resultCode == RESULT_OK) {
			mIsSearchFilter = true;
			showListLat = Utility.getSearchAreaLat();
			showListLng = Utility.getSearchAreaLng();

			if(!mHouseList.isEmpty()){
				mHouseList.clear();
				mAdapter.notifyDataSetChanged();
			}
			start_count = "0";
			// The search area coordinates must parse as doubles.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(showListLat), Double.parseDouble(showListLng)), 13));

			// Requests the first filtered list page from offset "0".
			HouseQueryEvent event = new HouseQueryEvent(HouseActivity.this, aid, apid, cid, moid, Utility.getSearchData(), Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea(), showListLng, showListLat, showRange, start_count);
			event.setHandler(mHandler);
			event.setType(1);
			ConnectionService.getInstance().addAction(event);
			
			mTab.setSelected(false);
			mTabMap.setTextColor(getResources().getColor(R.color.branch_top_bar_text));
			mTabList.setTextColor(getResources().getColor(R.color.white));
			mMapLayout.setVisibility(View.GONE);
			// The list stays hidden until case 1 of mHandler shows either the rows or the blank
			// message.
			mDataList.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Sends a screen view hit with fixed screen and aid values, adding userId only when a user
	    // account exists.
	    Tracker easyTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
	    easyTracker.setScreenName("M023");
        if(LCRMUtility.getUserAccount(this) != null)
            easyTracker.set("userId", LCRMUtility.getUserAccount(this).card_num);
        easyTracker.set("aid", "322");
        easyTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Called from onAdLoaded, so the ad is normally loaded by then; otherwise it shows an error
	 * toast.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	       interstitial.show();
	    }else{
	    	Toast.makeText(this, R.string.ad_error, Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Binds mHouseList to the list; getItem and getItemId return null and 0, so callers can't use
	 * them to look up rows.
	 */
	class HouseAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;

		public HouseAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mHouseList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled plain TextView carries no ViewHolder tag, so a new row is inflated
			// instead of reusing it.
			if (convertView == null || (convertView instanceof TextView)) {
				convertView = mInflater.inflate(R.layout.view_house_info_list_item, null);
				holder = new ViewHolder();
				holder.img = (PicImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.spec = (TextView) convertView.findViewById(R.id.spec);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty icon clears the image view, so a recycled row shows no previous row's picture.
			if(!mHouseList.get(pos).icon.equals(""))	{
				holder.img.setPic(mHouseList.get(pos).icon);
				((ImageView)holder.img.findViewById(R.id.pic_imageView)).setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else ((ImageView)holder.img.findViewById(R.id.pic_imageView)).setImageDrawable(null);
			holder.title.setText(mHouseList.get(pos).ho_name);
			holder.address.setText(mHouseList.get(pos).ho_address);
			// The price line joins intro1 and intro2 with a slash.
			holder.price.setText(mHouseList.get(pos).intro1+"/"+mHouseList.get(pos).intro2);
			
			// A new listener is set on each bind and captures pos, so a recycled row opens the
			// house it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HouseActivity.this, HouseDetailActivity.class);
					intent.putExtra("aid", aid);
					intent.putExtra("title", title);
					intent.putExtra("cid", cid);
					intent.putExtra("apid", apid);
					intent.putExtra("moid", moid);
					// This second "title" extra overwrites the screen title with the house name.
					intent.putExtra("title", mHouseList.get(pos).ho_name);
					intent.putExtra("ho_id", mHouseList.get(pos).ho_id);
					intent.putExtra("latDes", mHouseList.get(pos).lat);
					intent.putExtra("lngDes", mHouseList.get(pos).lng);
					// Before any fix the origin is left out, and the detail screen takes it as missing.
					if (location != null) {
						intent.putExtra("lat", location.getLatitude());
						intent.putExtra("lng", location.getLongitude());
					}
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});	
			return convertView;
		}
	}

	/**
	 * Caches a row's subviews in its tag so rebinding skips findViewById.
	 */
	class ViewHolder {
		PicImageView img;
		TextView title;
		TextView address;
		TextView price;
		TextView spec;		
	}

	/**
	 * getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents for
	 * the body; when both return null, the default window is shown.
	 */
	private class EventInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		@Override
		public android.view.View getInfoContents(Marker marker) {
			// The pattern rounds to at most 4 decimals, for example 121.56449 to "121.5645".
			DecimalFormat df = new DecimalFormat("#.####"); 

			String markerLat = df.format(marker.getPosition().latitude) ;
			String markerLng = df.format(marker.getPosition().longitude) ;
			String myLat = df.format(location.getLatitude()) ;
			String myLng = df.format(location.getLongitude()) ;
			
			// Positions are compared at 4 decimals. A marker counts as a house when its
			// latitude or longitude differs from the user's own position.
			if(!markerLat.equals(myLat)||!markerLng.equals(myLng)){
				View view = getLayoutInflater().inflate(R.layout.view_house_info_list_item, null);
				PicImageView imageview= (PicImageView)view.findViewById(R.id.img);
				TextView title = (TextView)view.findViewById(R.id.title);
				TextView address = (TextView)view.findViewById(R.id.address);
				TextView price = (TextView)view.findViewById(R.id.price);
				TextView specTv = (TextView)view.findViewById(R.id.spec);
				// Image and text come from the last tapped house, which onMarkerClick set just
				// before the window opened.
				imageview.setPic(iconUrl);
				((ImageView)imageview.findViewById(R.id.pic_imageView)).setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(mSelectObj != null) {
					title.setText(mSelectObj.ho_name);
					address.setText(mSelectObj.ho_address);
					price.setText(mSelectObj.intro1+"/"+mSelectObj.intro2);
				}
				return view;
			}else
			return null;
		}
		@Override
		public android.view.View getInfoWindow(Marker marker) {
			return null;
		}
	}
					   
}
