/*
 * Hosts a Type1FormView built from the aid, moid, apid and title extras of the launching intent.
 * It registers itself with the shared ConnectionService for error messages on each resume and
 * sends an analytics screen-view hit on each start.
 */
package tw.dorlenor.com.a322;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.view.Type1FormView;

public class FormActivity extends BaseActivity {
	private Type1FormView mFormView;
	/**
	 * The empty defaults are overwritten in onCreate, with null for any extra the intent lacks.
	 */
	private String aid="",moid="",apid="",title="";
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    aid = getIntent().getStringExtra("aid");
	    moid = getIntent().getStringExtra("moid");
	    apid = getIntent().getStringExtra("apid");
	    title =getIntent().getStringExtra("title");
	    mFormView = new Type1FormView(this,aid,moid,apid);
	    mFormView.setTitle(title);
	    setContentView(mFormView);
	  }

	  @Override
	  protected void onResume() {
	    // 註冊錯誤發生的事件
	    ConnectionService.getInstance().setErrorMsg(this);
	    super.onResume();
	  }
	  
	  @Override
		public void onStart() {
			super.onStart();
			Tracker t = ((AnalyticsApplication) getApplication())
					.getDefaultTracker();
			t.setScreenName("M012");///screen view hit
			// A userId is attached only when a stored account exists; the aid sent is always 322.
			if(LCRMUtility.getUserAccount(this) != null)
				t.set("userId", LCRMUtility.getUserAccount(this).card_num);
			t.set("aid", "322");
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}

}
