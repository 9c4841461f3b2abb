package tw.dorlenor.com.a322;

import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.view.Type1ArticleView;

/**
 * Shows an article module: its content ("aid", "moid", "apid"), a content of its list (+ "cid") or
 * a topic's content (+ "clt_id", "cl_id"), with the "title" extra as its heading.
 */
public class ArticleActivity extends BaseActivity {
	private Type1ArticleView view;
	private LocationManager mLocationMgr;
	private String bestProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String aid = intent.getStringExtra("aid");
		String moid = intent.getStringExtra("moid");
		String apid = intent.getStringExtra("apid");
		String cid = intent.getStringExtra("cid");
		// cl_id takes precedence over cid, and cid over neither. clt_id is read only together with
		// cl_id.
		if (intent.getStringExtra("cl_id") != null)
			view = new Type1ArticleView(this, aid, moid, apid, cid, intent.getStringExtra("clt_id"), intent.getStringExtra("cl_id"));
		else if (cid != null)
			view = new Type1ArticleView(this, aid, moid, apid, cid);
		else
			view = new Type1ArticleView(this, aid, moid, apid);
		view.setTitle(intent.getStringExtra("title"));
		setContentView(view);
		mLocationMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only enabled providers count. With none, null is returned and onResume asks for no
		// fixes.
		bestProvider = mLocationMgr.getBestProvider(new Criteria(), true);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
		// The view takes the fixes, as the start of its directions.
		if (bestProvider != null)
			mLocationMgr.requestLocationUpdates(bestProvider, 1000, 1, view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the request in onResume, which asks for fixes at least 1000 ms and 1 m apart,
		// so no fixes reach the view while it is paused.
		mLocationMgr.removeUpdates(view);
	}
}
