/*
 * Builds a LoginEvent from the two text fields when the login button is clicked and queues it on
 * ConnectionService; the reply comes back through mHandler. On a reply with statusCode V000, the
 * member element is copied into an AccountObject, which is stored with LCRMUtility and then
 * broadcast. Any other status shows the reply's message as a toast and keeps the screen open. Both
 * broadcasts can only be received by holders of the app's own LOGIN permission.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.LoginEvent;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.tool.NodeData;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Sign-in screen: signs the member in, stores the member and broadcasts LOGIN_COMPLETED with the
 * member as "account"; leaving it without signing in broadcasts LOGIN_FAILED.
 */
public class IndexActivity extends Activity implements View.OnClickListener {
	public static final String LOGIN_COMPLETED = "com.bellero.lcrmlibrary.LOGIN_COMPLETED";
	public static final String LOGIN_FAILED = "com.bellero.lcrmlibrary.LOGIN_FAILED";

	private EditText mAccount, mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing is validated here; empty fields are sent as they are.
		LoginEvent event = new LoginEvent(this, mAccount.getText().toString(), mPassword.getText().toString());
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	@Override
	public void onBackPressed() {
		// A receiver must hold the permission formed from this app's package name followed by
		// .permission.LOGIN.
		sendBroadcast(new Intent(LOGIN_FAILED), getPackageName() + ".permission.LOGIN");
		finish();
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Replies that did not succeed are dropped without a message; only a successful reply
			// goes on to parsing.
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))).getDocumentElement();
				// A reply that fails to parse, or lacks statusCode, message or member, ends in the
				// catch below with nothing shown.
				if (!root.getElementsByTagName("statusCode").item(0).getTextContent().equals("V000")) {
					Toast.makeText(IndexActivity.this, root.getElementsByTagName("message").item(0).getTextContent(), Toast.LENGTH_SHORT).show();
					return;
				}
				AccountObject account = new AccountObject();
				NodeData.fill(account, root.getElementsByTagName("member").item(0).getChildNodes());
				// Stored before the broadcast, so a receiver calling LCRMUtility.getUserAccount
				// already finds the new member.
				LCRMUtility.setUserAccount(IndexActivity.this, account);
				sendBroadcast(new Intent(LOGIN_COMPLETED).putExtra("account", account), getPackageName() + ".permission.LOGIN");
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
