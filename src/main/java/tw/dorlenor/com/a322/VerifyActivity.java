/*
 * Lets the user submit a verification code and sends them on according to the server's reply.
 * Clicking send queues a VerifyEvent on the shared ConnectionService with mHandler as its callback
 * and shows a modal progress dialog. mHandler closes that dialog, parses the XML reply and, when
 * its code is "1", opens the main screen or a login screen based on the layout data's sign-in
 * settings and whether an account is stored. A broadcast receiver runs from onCreate until
 * onDestroy. On login completion it stores the account, queues a profile sync and moves to the
 * main screen; on login failure it finishes.
 */
package tw.dorlenor.com.a322;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.IndexActivity;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a322.connection.event.VerifyEvent;
import tw.dorlenor.com.a322.tool.Utility;

public class VerifyActivity extends BaseActivity {

	private EditText mVerifyCode;
	private Button mSend;
	/**
	 * Starts as an unshown dialog so mHandler's isShowing check works before any send; each send
	 * replaces it with the dialog it shows.
	 */
	private ProgressDialog mVerifyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		
		mVerifyCode = (EditText) findViewById(R.id.verify_code);
		mSend = (Button) findViewById(R.id.btn_send);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellero.lcrmlibrary.LOGIN_COMPLETED");
		filter.addAction("com.bellero.lcrmlibrary.LOGIN_FAILED");
		// Only senders holding this package's LOGIN permission can deliver these broadcasts; the
		// matching unregister is in onDestroy.
		registerReceiver(mLoginReceiver, filter, getPackageName() + ".permission.LOGIN", null);
		
		mVerifyDialog = new ProgressDialog(this);
		
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field sends nothing and shows no dialog.
				if (mVerifyCode.length() > 0) {
					VerifyEvent verify = new VerifyEvent(VerifyActivity.this, Utility.getAID(), mVerifyCode.getText().toString());
					// The reply arrives through mHandler, which also closes the dialog shown
					// below.
					verify.setHandler(mHandler);
					ConnectionService.getInstance().addAction(verify);
					// show verifying window;
					mVerifyDialog = ProgressDialog.show(VerifyActivity.this, "", "檢查中...", true);
				}
			}
		});
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginReceiver);
	}

	BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_COMPLETED")) {
				AccountObject account = (AccountObject) intent.getSerializableExtra("account");
				
				// A completion broadcast without an account extra is ignored, and the activity
				// stays open.
				if (account != null) {
					// The account must be stored first, because syncWithLCRM reads it back from
					// storage.
					LCRMUtility.setUserAccount(context, account);
					syncWithLCRM();

					Intent i = new Intent(VerifyActivity.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					VerifyActivity.this.finish();
				}
			} else if (intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_FAILED")) {
				VerifyActivity.this.finish();
			}
		}
	};
	
	EventHandler mHandler = new EventHandler(){
        @Override
        public void dispatchMessage(Message msg)
        {
        	// Dismissing first means every reply, successful or not, ends the progress dialog.
        	if(mVerifyDialog.isShowing())
        		mVerifyDialog.dismiss();
        	// Any other result only closes the dialog and shows nothing.
        	if(msg.what == ConnectionEvent.SUCCESS){
        		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        		DocumentBuilder docBuilder;
        		try {
        			docBuilder = docFactory.newDocumentBuilder();
        			// msg.obj must hold the reply as a String; it is encoded to UTF-8 bytes for
        			// the DOM parser.
        			Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
        			Element e = doc.getDocumentElement();
        			
        			// Reads the text of the first code and message elements, so the reply needs
        			// both, each with text content.
        			String code = ((Element)e.getElementsByTagName("code").item(0)).getFirstChild().getNodeValue();
        			String msg2 = ((Element)e.getElementsByTagName("message").item(0)).getFirstChild().getNodeValue();
        			if(code.equals("1")){
        				tw.dorlenor.com.a322.object.AccountObject obj = Utility.getAPPLayoutData();
        				// Any value other than "0", including blank, takes the sign-in branch.
        				if(obj.app_sign_request.equals("0")){// Not request login.
        					Intent in1 = new Intent(VerifyActivity.this, MainActivity.class);
        			        in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			        startActivity(in1);
        			        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        			        VerifyActivity.this.finish();
        				}
        				else{// Request login
        					// With no stored account, a login screen opens over this activity
        					// without finishing it, so the activity can still receive the login
        					// broadcasts.
        					if(LCRMUtility.getUserAccount(VerifyActivity.this) == null){
            					// A trimmed value of "1" picks IndexActivity; any other value
            					// opens ModeLoginActivity with app_sign_remark as its hint.
            					if(obj.app_sign_interface.trim().equals("1")){
                					Intent i = new Intent(VerifyActivity.this, IndexActivity.class);
                					i.putExtra("isStart", true);
            			            startActivity(i);
            			            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                				}
                				else{
                					Intent i = new Intent(VerifyActivity.this, ModeLoginActivity.class);
                					i.putExtra("hint", obj.app_sign_remark);
                					i.putExtra("isStart", true);
                			        startActivity(i);
                			        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                				}	
        					}
        					else{
        						Intent in2 = new Intent(VerifyActivity.this, MainActivity.class);
        				        in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				        startActivity(in2);
        				        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        				        VerifyActivity.this.finish();
        					}
        				}
        			} else {
        				// Any code other than "1" shows the server's message, and its OK button
        				// only closes the dialog.
        				AlertDialog.Builder builder = new AlertDialog.Builder(VerifyActivity.this);
        				builder.setTitle("").setMessage(msg2).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int id) {

        	            }
        	        }).show();
        			}
        		} catch (ParserConfigurationException e1) {
        			// Parse and encoding failures are only logged, and the user stays on this
        			// screen with no message.
        			e1.printStackTrace();
        		} catch (UnsupportedEncodingException e1) {
        			e1.printStackTrace();
        		} catch (SAXException e1) {
        			e1.printStackTrace();
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}
        	}
        }
    };
    
    /**
     * Queues an update built from the stored account's card number, name and photo, with the two
     * middle arguments null. It needs a stored account, so call it only after one is saved, as the
     * receiver does.
     */
    void syncWithLCRM() {
		UpdateFBInfoEvent uEvt = new UpdateFBInfoEvent(this, Utility.getAID(),
				Utility.getWMID(), LCRMUtility.getUserAccount(this).card_num, LCRMUtility.getUserAccount(this).name, null, null,
				LCRMUtility.getUserAccount(this).photo);
		ConnectionService.getInstance().addAction(uEvt);
	}
    
}
