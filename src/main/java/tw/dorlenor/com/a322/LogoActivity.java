/*
 * Splash screen that runs a chain of server requests and then picks the next screen. onCreate
 * queues a time request on ConnectionService, and mHttpHandler moves the chain along. Each
 * successful reply queues the next request in this order: time, account, WMID, verify data.
 * Results are kept in Utility's static setters, which the later steps read back. A short delay
 * after the last reply routes to verification, the main screen or a login screen, and
 * mLoginReceiver finishes the login case by opening the main screen or closing the splash.
 */
package tw.dorlenor.com.a322;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.IndexActivity;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMUtility;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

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
import tw.dorlenor.com.a322.connection.event.AccountEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.GetTimeEvent;
import tw.dorlenor.com.a322.connection.event.GetVerifyDataEvent;
import tw.dorlenor.com.a322.connection.event.GetWMIDEvent;
import tw.dorlenor.com.a322.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a322.object.WMIDObject;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.tool.BelleRoLog;

public class LogoActivity extends BaseActivity {

	/**
	 * Holds two pages: child 0 is the logo shown at start, and child 1 shows the server's stop
	 * message.
	 */
	private ViewFlipper mFlipper;
	private TextView mText;
	private TextView mVersion;
	private Button mClose;
	private ProgressBar mProgress;
	/**
	 * Sender id that GCMRegistrar.register receives once the time reply has been handled.
	 */
	private String senderId = "YOUR_SENDER_ID";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		IntentFilter iff = new IntentFilter();
		iff.addAction("com.bellero.lcrmlibrary.LOGIN_COMPLETED");
		iff.addAction("com.bellero.lcrmlibrary.LOGIN_FAILED");
		// Only senders holding this package's LOGIN permission can reach the receiver. It must be
		// registered before any login screen opens, because the login screens report back only
		// through these broadcasts.
		registerReceiver(mLoginReceiver, iff, getPackageName() + ".permission.LOGIN", null);

		mFlipper = (ViewFlipper) findViewById(R.id.logo_switcher);
		mText = (TextView) findViewById(R.id.app_msg);
		mVersion = (TextView) findViewById(R.id.app_ver);
		mClose = (Button) findViewById(R.id.close_app);
		mProgress = (ProgressBar) findViewById(R.id.logo_progress);
		
		Utility.getSystemTime();

		mFlipper.setDisplayedChild(0);

		// With no network, no request is queued, so the chain never starts and only the close
		// button is left to use.
		if (!Utility.detectNetWorkfunction(this)) {
			mProgress.setVisibility(View.GONE);
			Toast.makeText(this, getResources().getString(R.string.toast_no_network), Toast.LENGTH_LONG).show();
		} else {
			mProgress.setVisibility(View.VISIBLE);
			GetTimeEvent getT = new GetTimeEvent(this);
			getT.setHandler(mHttpHandler);
			ConnectionService.getInstance().addAction(getT);
		}

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If the package lookup fails, the error is only printed and the version label keeps its
		// layout text.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);

			mVersion.setText("Ver. " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
	
	/**
	 * Sends the logged-in account's card number, name and photo, with the AID and WMID, to the
	 * server. No handler is set, so the reply never reaches mHttpHandler. It reads the account
	 * saved by LCRMUtility.setUserAccount, so it must run after that call.
	 */
	void syncWithLCRM(){
		UpdateFBInfoEvent uEvt = new UpdateFBInfoEvent(this,  Utility.getAID(),Utility.getWMID(),LCRMUtility.getUserAccount(this).card_num,LCRMUtility.getUserAccount(this).name,null,null,LCRMUtility.getUserAccount(this).photo);
		ConnectionService.getInstance().addAction(uEvt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mLoginReceiver);
	}

	/**
	 * Receives the login library's result. On LOGIN_COMPLETED with an account, it saves the
	 * account, syncs it and opens MainActivity. A completed broadcast with no account does
	 * nothing, and LOGIN_FAILED closes the splash.
	 */
	BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_COMPLETED")) {
				AccountObject user = (AccountObject) intent.getSerializableExtra("account");
				if (user != null) {
					// The account is saved first because syncWithLCRM reads it back through
					// LCRMUtility.getUserAccount.
					LCRMUtility.setUserAccount(context, user);

					syncWithLCRM();

					Intent index = new Intent(LogoActivity.this, MainActivity.class);
					index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(index);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}

			} else if (intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_FAILED")) {
				finish();
			}
		}
	};

	/**
	 * 處理Http回傳結果
	 */
	EventHandler mHttpHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(GetTimeEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						/***
		    			 * 取得伺服器時間與機器時間誤差
		    			 */
		    			DocumentBuilder builder = factory.newDocumentBuilder();
		    			Document document = builder.parse(new InputSource(new ByteArrayInputStream((((String) msg.obj).getBytes("utf-8")))));
		    			Element root = document.getDocumentElement();
		    			// Reads the children of the first get_time element. Only the first child
		    			// is checked for the time tag.
		    			NodeList timeNodes = root.getElementsByTagName("get_time").item(0).getChildNodes();
		    			
		    						if (timeNodes.item(0).getNodeName().equals("time")) {
		    							String serverTime = "";

		    							// On API 10 and below, the time text may be split across
		    							// several text nodes, so all of them are joined. For
		    							// example, nodes "12" and "34" give "1234". Newer versions
		    							// take only the first child, or an empty string when there
		    							// is none.
		    							if (Build.VERSION.SDK_INT <= 10) {

		    								for (int i = 0; i < timeNodes.item(0)
		    										.getChildNodes().getLength(); i++) {
		    									serverTime += timeNodes.item(0).getChildNodes()
		    											.item(i).getNodeValue();
		    								}

		    							} else {
		    								if (timeNodes.item(0).getFirstChild() != null) {
		    									serverTime = timeNodes.item(0).getFirstChild()
		    											.getNodeValue();
		    								} else {
		    									serverTime = "";
		    								}
		    							}
		    							BelleRoLog.e("Service time" + serverTime);
		    							// An empty time keeps the device's own clock.
		    							if (!serverTime.equals(""))
		    								Utility.setTimeDiff(Long.valueOf(serverTime));

		    							// The library is set up with the AID, and push
		    							// registration starts, before the account request is
		    							// queued. Everything after this point depends on the time
		    							// reply having succeeded.
		    							LCRM.initLCRM(LogoActivity.this, "http://crm-portal.example/", Utility.getAID());
		    							GCMRegistrar.register(LogoActivity.this, senderId);
		    							AccountEvent aEvt = new AccountEvent(LogoActivity.this, Utility.getAID());
		    							aEvt.setHandler(mHttpHandler);
		    							ConnectionService.getInstance().addAction(aEvt);
		    						}
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(GetWMIDEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document document = builder
								.parse(new InputSource(
										new ByteArrayInputStream(((String)msg.obj)
												.getBytes("utf-8"))));
						Element root = (Element) document.getDocumentElement()
								.getElementsByTagName("get_wmid_info").item(0);

						WMIDObject wObj = new WMIDObject();
						// The parsed WMID is stored in Utility, where syncWithLCRM later reads it
						// through Utility.getWMID.
						wObj.setData(root.getChildNodes());
						
						Utility.setWMID(wObj.wmid);
											
						GetVerifyDataEvent vEvt = new GetVerifyDataEvent(LogoActivity.this, Utility.getAID());
						vEvt.setHandler(mHttpHandler);
						ConnectionService.getInstance().addAction(vEvt);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(GetVerifyDataEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document document = builder
								.parse(new InputSource(
										new ByteArrayInputStream(((String)msg.obj)
												.getBytes("utf-8"))));
						Element root = (Element) document.getDocumentElement()
								.getElementsByTagName("vertify").item(0);

						// Only the exact text "0" counts as unverified. Any other value, such as
						// "1" or " 0", sets the verify flag.
						if(root.getFirstChild().getNodeValue().equals("0")){
							Utility.setIsVirify(false);
						}else{
							Utility.setIsVirify(true);
						}

						// / for post 3 seconds ///////

						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// A splash that was left or closed meanwhile opens nothing.
								if (isFinishing() || isDestroyed())
									return;

								// This data was stored by the account step, which always runs
								// before the WMID and verify steps.
								tw.dorlenor.com.a322.object.AccountObject data = Utility.getAPPLayoutData();
								
								// The verify flag takes priority: when it is set, the app sign
								// settings are not checked.
								if(Utility.isVerify()){
									
									Intent intent = new Intent(
											LogoActivity.this,
											VerifyActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
									finish();
								}else{
								
									// An app_sign_request of "0", ignoring surrounding spaces,
									// means no sign-in is needed, so the app goes straight to
									// MainActivity.
									if (data.app_sign_request.trim().equals("0")) {
					
										Intent intent = new Intent(
												LogoActivity.this,
												MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out);
										finish();
									} else {
										// With sign-in required and no saved account, a login
										// screen opens without finish(). This keeps the splash and
										// its receiver alive to handle the login broadcast.
										if (LCRMUtility.getUserAccount(LogoActivity.this) == null) {
											// An app_sign_interface of "1" opens IndexActivity.
											// Any other value opens ModeLoginActivity, with
											// app_sign_remark passed as its hint.
											if (data.app_sign_interface
													.equals("1")) {
												Intent i = new Intent(
														LogoActivity.this,
														IndexActivity.class);
												// The backafterlogin action and isStart extra are
												// read by the login library's activities.
												i.setAction("com.bellero.lcrm.backafterlogin");
												i.putExtra("isStart", true);
												startActivity(i);
												overridePendingTransition(
														R.anim.push_up_in,
														R.anim.push_up_out);
											} else {
												Intent i = new Intent(
														LogoActivity.this,
														ModeLoginActivity.class);
												i.setAction("com.bellero.lcrm.backafterlogin");
												i.putExtra("hint",
														data.app_sign_remark);
												i.putExtra("isStart", true);
												startActivity(i);
												overridePendingTransition(
														R.anim.push_up_in,
														R.anim.push_up_out);
											}
										} else {
											// A saved account skips the login screens.
											Intent index = new Intent(
													LogoActivity.this,
													MainActivity.class);
											index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(index);
											overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
											finish();
										}
					
									}
								}
							}
						}.start();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(AccountEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document document = builder
								.parse(new InputSource(
										new ByteArrayInputStream(((String)msg.obj)
												.getBytes("utf-8"))));
						Element root = (Element) document.getDocumentElement()
								.getElementsByTagName("get_account").item(0);

						tw.dorlenor.com.a322.object.AccountObject data = new tw.dorlenor.com.a322.object.AccountObject();
						data.setAccountData(root.getChildNodes());
						// The parsed layout data is stored before the stop check, so the delayed
						// navigation can read it later.
						Utility.setAPPLayoutData(data);

						// A stop value of "1" shows the stop message and ends the chain here. The
						// close button is then the only way out.
						if (data.stop.equals("1")) {
							mFlipper.setDisplayedChild(1);
							mText.setText(data.stop_message);
						} else {
							GetWMIDEvent wEvt = new GetWMIDEvent(LogoActivity.this, Utility.getAID(), Utility.getIMEI(LogoActivity.this));
							wEvt.setHandler(mHttpHandler);
							ConnectionService.getInstance().addAction(wEvt);
						}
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
}
