/*
 * Shows one place, passed as "lat" and "lng" strings in the launching intent, as a marker on a map
 * with an info window showing its name, and lets the user route to it or call its number. onCreate
 * reads the extras, parses the coordinates into lat and lng, and picks a location provider.
 * onMapReady then places the marker and starts location updates. onLocationChanged stores the
 * device position in myLat and myLng, which the share and nav buttons use as the route start.
 * onResume and onPause add and remove those updates, and the activity enters
 * AppMakerApplication.activityStack in onCreate and leaves it in onDestroy.
 */
package tw.dorlenor.com.a322;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import com.bellero.lcrm.connection.ConnectionService;

public class MapViewActivity extends FragmentActivity
        implements View.OnClickListener, LocationListener, OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs; onResume checks it before asking for location fixes.
     */
    private GoogleMap mMap;
    private Button mBack, mShare;
    private ImageView mNav;
    private ImageView mCall;
    /**
     * Raw coordinate strings from the intent; they stay null when the extras are missing.
     */
    private String mLat, mLng;
    private TextView mTitle;

    /**
     * These default to empty strings so that extras which are not supplied never leave them null.
     */
    private String mapName = "";
    private String imgPath = "";
    private String content = "";
    private String tel = "";

    double lat, lng;
    /**
     * The device position from the latest fix. -1 in both means no fix has arrived yet, and
     * onClick then builds a route with only a destination.
     */
    double myLat = -1, myLng = -1;
    private LocationManager locationManager;
    /**
     * Chosen in onCreate from the enabled providers. It is null when none qualifies, and then no
     * location updates are ever requested.
     */
    private String bestProvider;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap == null)
            System.out.println("map is null");

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The marker and the camera both use lat and lng, which onCreate parses from the intent
        // extras.
        Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(""));

        mMap.setMyLocationEnabled(true);
        // The blue own-location dot is shown, but the built-in button that recentres on it is
        // hidden.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Centres on the place at zoom level 16, a street-level view.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16f));
        mMap.setInfoWindowAdapter(new EventInfoWindowAdapter());
        // The info window opens at once, so the place name shows without a tap; its content comes
        // from EventInfoWindowAdapter.
        marker.showInfoWindow();
        // Fixes are asked for only once the map is here, as onLocationChanged marks them on it.
        if (bestProvider != null)
            locationManager.requestLocationUpdates(bestProvider, 1000, 1, this);
        // A tap on any marker's info window opens MapDetailActivity with the place's image path,
        // title and content.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(MapViewActivity.this, MapDetailActivity.class);
                intent.putExtra("path", imgPath);
                intent.putExtra("title", mapName);
                intent.putExtra("content", content);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Since getInfoWindow returns null, the map keeps its default window frame and fills it with
     * getInfoContents. The marker argument is ignored, so every marker, including the "Start"
     * markers, shows mapName.
     */
    private class EventInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


        public EventInfoWindowAdapter() {

        }

        @Override
        public View getInfoContents(Marker marker) {
            View v = getLayoutInflater().inflate(R.layout.view_map_content, null);

            TextView tv_mapName = (TextView) v.findViewById(R.id.map_name);
            tv_mapName.setText(mapName);

            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the add in onCreate, so the shared stack holds only live activities.
        AppMakerApplication.activityStack.remove(this);
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends one screen-view hit each time the activity becomes visible, with the card number
        // as userId when an account is present.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        t.setScreenName("M017");
        if (LCRMUtility.getUserAccount(this) != null)
            t.set("userId", LCRMUtility.getUserAccount(this).card_num);
        t.set("aid", "322");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_type1_mapview);

        AppMakerApplication.activityStack.add(this);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady gets the map once it is ready.
        mapFragment.getMapAsync(this);

        // get ui component
        mTitle = (TextView) findViewById(R.id.module_2_title_name);
        mBack = (Button) findViewById(R.id.btn_back);
        mShare = (Button) findViewById(R.id.btn_share);
        mNav = (ImageView) findViewById(R.id.map_nav);
        mCall = (ImageView) findViewById(R.id.map_call);
        mNav.setOnClickListener(this);
        mCall.setOnClickListener(this);

        // get data from intent
        if (getIntent().getStringExtra("lat") != null)
            mLat = getIntent().getStringExtra("lat");
        if (getIntent().getStringExtra("lng") != null)
            mLng = getIntent().getStringExtra("lng");
        if (getIntent().getStringExtra("title") != null)
            mapName = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("img") != null)
            imgPath = getIntent().getStringExtra("img");
        if (getIntent().getStringExtra("content") != null)
            content = getIntent().getStringExtra("content");
        if (getIntent().getStringExtra("tel") != null)
            tel = getIntent().getStringExtra("tel");
        // Hides the call icon when there is no number, or when the caller passes isTel as false. A
        // missing isTel counts as true.
        if (tel.equals("") || !getIntent().getBooleanExtra("isTel", true))
            mCall.setVisibility(View.GONE);

        if (mapName != null)
            mTitle.setText(getIntent().getStringExtra("title"));

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Criteria criteria = new Criteria();
        // An empty Criteria sets no requirements, and true limits the choice to enabled providers.
        bestProvider = locationManager.getBestProvider(criteria, true);

        // Throws if "lat" or "lng" was not supplied, since mLat/mLng stay null.
        lng = Double.parseDouble(mLng);
        lat = Double.parseDouble(mLat);

        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();
        // The map may not be ready on the first resume; onMapReady then makes the request itself.
        // On later resumes this re-requests the updates that onPause removed.
        if (mMap != null && bestProvider != null)
            locationManager.requestLocationUpdates(bestProvider, 1000, 1, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops fixes while the activity is not in the foreground, so onLocationChanged does not
        // run then.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.btn_share) {
            // With no fix, only the destination is sent. For example, lat 25.03 and lng 121.56
            // give "daddr=25.03%20121.56", with the latitude and longitude joined by an encoded
            // space. With a fix, a matching saddr pair comes first, so the maps viewer routes from
            // the device.
            if (myLat == -1 && myLng == -1) {
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?f=d&" + "daddr=" + String.valueOf(lat)
                        + "%20" + String.valueOf(lng) + "&hl=en");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            } else {
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?f=d&" + "saddr=" + String.valueOf(myLat)
                        + "%20" + String.valueOf(myLng) + "&daddr=" + String.valueOf(lat)
                        + "%20" + String.valueOf(lng) + "&hl=en");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            }

        } else if (v.getId() == R.id.map_nav) {
            // Builds the same route URI as the share button, with or without a start point by the
            // same -1 test.
            if (myLat == -1 && myLng == -1) {
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?f=d&" + "daddr=" + String.valueOf(lat)
                        + "%20" + String.valueOf(lng) + "&hl=en");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            } else {
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?f=d&" + "saddr=" + String.valueOf(myLat)
                        + "%20" + String.valueOf(myLng) + "&daddr=" + String.valueOf(lat)
                        + "%20" + String.valueOf(lng) + "&hl=en");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            }

        } else if (v.getId() == R.id.map_call) {
            // An empty number does nothing. Otherwise a dialog shows the number, and only OK
            // places the call.
            if (!tel.equals("")) {
                new AlertDialog.Builder(this).setMessage(tel)
                        .setNegativeButton(getResources().getString(R.string.dialog_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                // ACTION_CALL dials straight away rather than opening the dialer,
                                // which needs the call-phone permission.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + tel));

                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // These overwrite the previous fix; onClick reads them for the route start.
        myLat = location.getLatitude();
        myLng = location.getLongitude();
        LatLng latLng = new LatLng(myLat, myLng);

        // Each fix adds another marker; earlier ones are never removed.
        mMap.addMarker(new MarkerOptions()
                .position(latLng).title("Start")
                .snippet("Inizio del percorso")
                .icon(BitmapDescriptorFactory.defaultMarker(210)));
    }

    /**
     * The LocationListener interface requires these, but provider changes need no handling here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
