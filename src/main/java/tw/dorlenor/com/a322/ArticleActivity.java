package tw.dorlenor.com.a322;

import android.content.Intent;
import android.os.Bundle;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.view.Type1ArticleView;

/**
 * Shows an article module: its content ("aid", "moid", "apid"), a content of its list (+ "cid") or
 * a topic's content (+ "clt_id", "cl_id"), with the "title" extra as its heading.
 */
public class ArticleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String aid = intent.getStringExtra("aid");
		String moid = intent.getStringExtra("moid");
		String apid = intent.getStringExtra("apid");
		String cid = intent.getStringExtra("cid");
		Type1ArticleView view;
		if (intent.getStringExtra("cl_id") != null)
			view = new Type1ArticleView(this, aid, moid, apid, cid, intent.getStringExtra("clt_id"), intent.getStringExtra("cl_id"));
		else if (cid != null)
			view = new Type1ArticleView(this, aid, moid, apid, cid);
		else
			view = new Type1ArticleView(this, aid, moid, apid);
		view.setTitle(intent.getStringExtra("title"));
		setContentView(view);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
}
