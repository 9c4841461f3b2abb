/*
 * Shows a Type1MessageReplyView for the message given by the aid, moid, apid, cid and ct_id
 * extras. When a login broadcast with an account arrives, the view is re-synced with syncWithLCRM.
 * The receiver is registered in onCreate and unregistered in onDestroy, and onClick does nothing.
 */
package tw.dorlenor.com.a322;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bellero.lcrm.object.AccountObject;

import com.bellero.lcrm.connection.ConnectionService;
import tw.dorlenor.com.a322.view.Type1MessageReplyView;

public class MessageReplyActivity extends BaseActivity implements android.view.View.OnClickListener {

	private Type1MessageReplyView mMsgReplyView;
	private String aid, apid, cid, ct_id, moid, title;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws, for example when onCreate
		// failed before registration, so the exception is swallowed.
		try {
			unregisterReceiver(mLoginReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aid = getIntent().getStringExtra("aid");
		moid = getIntent().getStringExtra("moid");
		apid = getIntent().getStringExtra("apid");
		cid = getIntent().getStringExtra("cid");
		ct_id = getIntent().getStringExtra("ct_id");
		title = getIntent().getStringExtra("title");
		mMsgReplyView = new Type1MessageReplyView(this, aid, moid, apid, cid, ct_id);
		mMsgReplyView.setTitle(title);
		setContentView(mMsgReplyView);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellero.lcrmlibrary.LOGIN_COMPLETED");
		// Set up after the view is created, so a login broadcast can always reach mMsgReplyView.
		registerReceiver(mLoginReceiver, filter, getPackageName() + ".permission.LOGIN", null);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}

	BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.bellero.lcrmlibrary.LOGIN_COMPLETED")) {
				AccountObject acc = (AccountObject) intent.getSerializableExtra("account");
				// A broadcast without an account leaves the reply view unchanged.
				if (acc != null) {
					mMsgReplyView.syncWithLCRM();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {

	}
}
