/*
 * A message board module, plus static helpers that the form, hospital and main views also call:
 * XML parsing, row inflation, the back button and opening sign-in. The constructor shows the
 * sign-in status and queues a GetMessageListEvent. Its reply stores the board's cid, rebuilds the
 * rows and links each row to a replies screen. Posting needs a signed-in account and some input; a
 * successful post clears the input and reloads the board. The context must be an Activity, because
 * the taps cast it in order to set transitions.
 */
package tw.dorlenor.com.a322.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.IndexActivity;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import tw.dorlenor.com.a322.MessageReplyActivity;
import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.connection.event.GetMessageListEvent;
import tw.dorlenor.com.a322.connection.event.PostMessageEvent;
import tw.dorlenor.com.a322.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a322.object.MessageObject;
import tw.dorlenor.com.a322.tool.Utility;

/**
 * A message board module: its messages from the server; a signed-in member posts new ones, and a
 * message opens its replies.
 */
public class Type1MessageListView extends RelativeLayout {
	Context _context;
	private TextView mTitle;
	private TextView mLoginStatus;
	private LinearLayout mList;
	private EditText mInput;
	private String aid, moid, apid;
	/**
	 * The board's cid from the last list reply; it is "" until the first reply and is sent with
	 * every new post.
	 */
	private String mCid = "";

	public Type1MessageListView(Context context, String aid, String moid, String apid) {
		super(context);
		_context = context;
		this.aid = aid;
		this.moid = moid;
		this.apid = apid;
		LayoutInflater.from(context).inflate(R.layout.view_type1_message_list, this, true);
		mTitle = (TextView) findViewById(R.id.module_2_title_name);
		mLoginStatus = (TextView) findViewById(R.id.login_status);
		mList = (LinearLayout) findViewById(R.id.message_list);
		mInput = (EditText) findViewById(R.id.msg_input);
		setBack(this);
		findViewById(R.id.btn_post).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountObject account = LCRMUtility.getUserAccount(_context);
				// Without an account the tap opens sign-in instead of posting, and the typed text
				// is kept.
				if (account == null) {
					openLogin(_context);
				} else if (mInput.getText().length() > 0) {
					// The post is made under the account's card_num and name.
					PostMessageEvent evt = new PostMessageEvent(_context, Type1MessageListView.this.aid, Type1MessageListView.this.moid, Type1MessageListView.this.apid, mCid, account.card_num, account.name, mInput.getText().toString());
					evt.setHandler(mHandler);
					ConnectionService.getInstance().addAction(evt);
				}
			}
		});
		updateLoginStatus();
		loadMessages();
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			if (getClassName(msg).equals(PostMessageEvent.class.getName())) {
				// The board is reloaded after the input is cleared, so the new message appears in
				// the order the server lists it.
				mInput.setText("");
				loadMessages();
			} else if (getClassName(msg).equals(GetMessageListEvent.class.getName())) {
				Element root = parse((String) msg.obj);
				// The reply is expected to contain a cid element; its text becomes the cid for
				// later posts.
				mCid = root.getElementsByTagName("cid").item(0).getTextContent();
				// All rows are rebuilt on each reply, so reloads replace the board rather than add
				// to it.
				mList.removeAllViews();
				NodeList nodes = root.getElementsByTagName("message");
				for (int i = 0; i < nodes.getLength(); i++) {
					// Final, so each row's click listener keeps its own message.
					final MessageObject message = new MessageObject();
					message.setMessageData(nodes.item(i).getChildNodes());
					// messageRow inflates the row and also adds it to mList.
					View row = messageRow(mList, message);
					row.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(_context, MessageReplyActivity.class);
							intent.putExtra("aid", aid);
							intent.putExtra("moid", moid);
							intent.putExtra("apid", apid);
							intent.putExtra("cid", message.cid);
							intent.putExtra("ct_id", message.ct_id);
							intent.putExtra("title", mTitle.getText().toString());
							_context.startActivity(intent);
							((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
				}
			}
		}
	};

	private void loadMessages() {
		GetMessageListEvent evt = new GetMessageListEvent(_context, aid, moid, apid);
		evt.setHandler(mHandler);
		ConnectionService.getInstance().addAction(evt);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void updateLoginStatus() {
		AccountObject account = LCRMUtility.getUserAccount(_context);
		if (account == null)
			mLoginStatus.setText(R.string.board_not_login);
		else
			mLoginStatus.setText(String.format(getResources().getString(R.string.board_login_as), account.name));
	}

	/**
	 * Tells the server the member who signed in, as LogoActivity does, and reloads the board.
	 */
	public void syncWithLCRM() {
		AccountObject account = LCRMUtility.getUserAccount(_context);
		// Call only after sign-in, because the account is used directly. The event is queued
		// without a handler, so its result is not observed here.
		UpdateFBInfoEvent uEvt = new UpdateFBInfoEvent(_context, Utility.getAID(), Utility.getWMID(), account.card_num, account.name, null, null, account.photo);
		ConnectionService.getInstance().addAction(uEvt);
		// The status and the board are refreshed so they show the member who just signed in.
		updateLoginStatus();
		loadMessages();
	}

	static Element parse(String xml) {
		try {
			// Parses the string through a StringReader, so no byte encoding step is needed.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// Any parse error is wrapped in an unchecked exception; the handlers that call this do
			// not catch it.
			throw new IllegalStateException(e);
		}
	}

	/** Adds a row showing a message or a reply to the list. */
	static View messageRow(ViewGroup list, MessageObject message) {
		// Inflated against the list so it gets the list's layout params, but not attached; addView
		// below attaches it.
		View row = LayoutInflater.from(list.getContext()).inflate(R.layout.view_type1_message_item, list, false);
		((TextView) row.findViewById(R.id.msg_name)).setText(message.name);
		((TextView) row.findViewById(R.id.msg_date)).setText(message.updt);
		((TextView) row.findViewById(R.id.msg_content)).setText(message.content);
		list.addView(row);
		return row;
	}

	/** The back button finishes the screen that shows the view. */
	static void setBack(final View view) {
		// The view must contain btn_back, and its context must be an Activity.
		view.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) view.getContext()).finish();
				((Activity) view.getContext()).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	/**
	 * Opens the sign-in screen that LogoActivity chooses from the app's settings.
	 */
	static void openLogin(Context context) {
		// The app's own AccountObject, fully qualified because the library's AccountObject is
		// imported here.
		tw.dorlenor.com.a322.object.AccountObject data = Utility.getAPPLayoutData();
		Intent i;
		// "1" chooses IndexActivity; any other value chooses ModeLoginActivity with
		// app_sign_remark as its hint.
		if (data.app_sign_interface.equals("1")) {
			i = new Intent(context, IndexActivity.class);
		} else {
			i = new Intent(context, ModeLoginActivity.class);
			i.putExtra("hint", data.app_sign_remark);
		}
		// Both sign-in screens get the same action and isStart extra.
		i.setAction("com.bellero.lcrm.backafterlogin");
		i.putExtra("isStart", true);
		context.startActivity(i);
		((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
