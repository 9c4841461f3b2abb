/*
 * Shows one hospital content item above a contact form. The constructor fills the form from the
 * signed-in account, if there is one, and queues a GetHospitalEvent for cid. The reply sets the
 * title and loads the memo HTML into the WebView. Send posts cid, name, phone and email as a
 * PostFormEvent. mHandler handles both replies, tells them apart by event class and ignores any
 * reply that is not SUCCESS.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.connection.event.GetHospitalEvent;
import tw.dorlenor.com.a322.connection.event.PostFormEvent;
import tw.dorlenor.com.a322.object.HospitalObject;
import tw.dorlenor.com.a322.tool.Utility;

/**
 * A hospital module: the content cid from the server and a form for the member's name, phone and
 * e-mail, posted as the module's form answers.
 */
public class Type1HospitalView extends RelativeLayout {
	Context _context;
	private TextView mTitle;
	private TextView mContentTitle;
	private WebView mContent;
	private EditText mName, mPhone, mEmail;
	/**
	 * cid both selects the item to fetch and goes first among the form answers.
	 */
	private String aid, moid, apid, cid;

	public Type1HospitalView(Context context, String aid, String moid, String apid, String cid) {
		super(context);
		_context = context;
		this.aid = aid;
		this.moid = moid;
		this.apid = apid;
		this.cid = cid;
		LayoutInflater.from(context).inflate(R.layout.view_type1_hospital, this, true);
		mTitle = (TextView) findViewById(R.id.module_2_title_name);
		mContentTitle = (TextView) findViewById(R.id.hospital_title);
		mContent = (WebView) findViewById(R.id.hospital_content);
		mName = (EditText) findViewById(R.id.hospital_name);
		mPhone = (EditText) findViewById(R.id.hospital_phone);
		mEmail = (EditText) findViewById(R.id.hospital_email);
		Type1MessageListView.setBack(this);
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The insertion order is the order in which the answers are posted: cid, name,
				// phone, email.
				Map<String, String> answers = new LinkedHashMap<String, String>();
				answers.put("cid", Type1HospitalView.this.cid);
				// Values are sent as typed, with no trimming and no required-field check.
				answers.put("name", mName.getText().toString());
				answers.put("phone", mPhone.getText().toString());
				answers.put("email", mEmail.getText().toString());
				PostFormEvent evt = new PostFormEvent(_context, Type1HospitalView.this.aid, Type1HospitalView.this.moid, Type1HospitalView.this.apid, answers);
				evt.setHandler(mHandler);
				ConnectionService.getInstance().addAction(evt);
			}
		});
		// The form is filled only when someone is signed in, since setUserData reads fields of the
		// account.
		if (LCRMUtility.getUserAccount(context) != null)
			setUserData(LCRMUtility.getUserAccount(context));
		GetHospitalEvent evt = new GetHospitalEvent(_context, aid, moid, apid, cid);
		evt.setHandler(mHandler);
		ConnectionService.getInstance().addAction(evt);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			if (getClassName(msg).equals(PostFormEvent.class.getName())) {
				// After a successful post the fields keep their values; only a toast appears.
				Toast.makeText(_context, R.string.form_sent, Toast.LENGTH_SHORT).show();
			} else if (getClassName(msg).equals(GetHospitalEvent.class.getName())) {
				// Reads the first get_hospital element of the reply and builds the HospitalObject
				// from its children.
				Element ele = (Element) Type1MessageListView.parse((String) msg.obj).getElementsByTagName("get_hospital").item(0);
				HospitalObject hospital = new HospitalObject();
				hospital.setHospitalData(ele.getChildNodes());
				mContentTitle.setText(hospital.title);
				// The memo is wrapped in a minimal page with a UTF-8 meta tag; with the server
				// address as the base URL, relative links and images in the memo resolve against
				// it.
				mContent.loadDataWithBaseURL(Utility.getAPIURL(), "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>" + hospital.memo + "</body></html>", "text/html", "utf-8", null);
			}
		}
	};

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/** Fills the form with the signed-in member's data. */
	public void setUserData(AccountObject account) {
		// The account here is the library's AccountObject, not the app's own object.AccountObject.
		mName.setText(account.name);
		mPhone.setText(account.phone);
		mEmail.setText(account.email);
	}
}
