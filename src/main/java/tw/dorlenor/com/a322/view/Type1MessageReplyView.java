/*
 * Shows a message and its replies for one content item, and lets a signed-in member post a reply.
 * The constructor inflates the layout, wires the post button and requests the thread at once
 * through ConnectionService. Both the load and the post report to the same mHandler. A successful
 * load rebuilds the list from the "message" elements and then the "reply" elements. A successful
 * post clears the input and loads the thread again, so the list shows the server's state after
 * each post.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.connection.event.GetMessageReplyEvent;
import tw.dorlenor.com.a322.connection.event.PostReplyEvent;
import tw.dorlenor.com.a322.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a322.object.MessageObject;
import tw.dorlenor.com.a322.tool.Utility;

/**
 * A message and its replies (without ct_id: the comments on content cid); a signed-in member
 * posts a reply.
 */
public class Type1MessageReplyView extends RelativeLayout {
	/**
	 * Kept for the account lookups and event constructors that run later inside the click
	 * listener.
	 */
	Context _context;
	private TextView mTitle;
	private LinearLayout mList;
	private EditText mInput;
	/**
	 * The same five ids go to both GetMessageReplyEvent and PostReplyEvent, so reading and posting
	 * always address the same thread.
	 */
	private String aid, moid, apid, cid, ct_id;

	public Type1MessageReplyView(Context context, String aid, String moid, String apid, String cid, String ct_id) {
		super(context);
		_context = context;
		this.aid = aid;
		this.moid = moid;
		this.apid = apid;
		this.cid = cid;
		this.ct_id = ct_id;
		LayoutInflater.from(context).inflate(R.layout.view_type1_message_reply, this, true);
		mTitle = (TextView) findViewById(R.id.module_2_title_name);
		mList = (LinearLayout) findViewById(R.id.message_list);
		mInput = (EditText) findViewById(R.id.msg_input);
		Type1MessageListView.setBack(this);
		findViewById(R.id.btn_post).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountObject account = LCRMUtility.getUserAccount(_context);
				// A visitor who is not signed in is sent to the login screen instead, and the
				// typed text stays in the box.
				if (account == null) {
					Type1MessageListView.openLogin(_context);
				} else if (mInput.getText().length() > 0) {
					PostReplyEvent evt = new PostReplyEvent(_context, Type1MessageReplyView.this.aid, Type1MessageReplyView.this.moid, Type1MessageReplyView.this.apid, Type1MessageReplyView.this.cid, Type1MessageReplyView.this.ct_id, account.card_num, account.name, mInput.getText().toString());
					// mHandler is a field initializer, which runs right after super() and before
					// this body, so it is already set here and at the loadReplies call below.
					evt.setHandler(mHandler);
					ConnectionService.getInstance().addAction(evt);
				}
			}
		});
		loadReplies();
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Any non-SUCCESS reply is dropped: a failed load leaves the old rows, and a failed
			// post keeps the typed text.
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			// One handler serves both events, so the event's class name decides which branch runs.
			if (getClassName(msg).equals(PostReplyEvent.class.getName())) {
				mInput.setText("");
				loadReplies();
			} else if (getClassName(msg).equals(GetMessageReplyEvent.class.getName())) {
				Element root = Type1MessageListView.parse((String) msg.obj);
				// The old rows are cleared first, so a reload replaces the list instead of
				// appending to it; the message rows are added before the reply rows, which keeps
				// the original message on top.
				mList.removeAllViews();
				addRows(root.getElementsByTagName("message"));
				addRows(root.getElementsByTagName("reply"));
			}
		}
	};

	/**
	 * Builds a MessageObject from each node's children and appends one row per node; an empty
	 * NodeList adds nothing.
	 */
	private void addRows(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			MessageObject message = new MessageObject();
			message.setMessageData(nodes.item(i).getChildNodes());
			Type1MessageListView.messageRow(mList, message);
		}
	}

	/**
	 * Asynchronous: the rows appear only when mHandler receives the reply.
	 */
	private void loadReplies() {
		GetMessageReplyEvent evt = new GetMessageReplyEvent(_context, aid, moid, apid, cid, ct_id);
		evt.setHandler(mHandler);
		ConnectionService.getInstance().addAction(evt);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Tells the server the member who signed in, as LogoActivity does, and reloads the replies.
	 */
	public void syncWithLCRM() {
		AccountObject account = LCRMUtility.getUserAccount(_context);
		// Sends the current account's card number, name and photo; no handler is set, so the
		// result of this update is not observed.
		UpdateFBInfoEvent uEvt = new UpdateFBInfoEvent(_context, Utility.getAID(), Utility.getWMID(), account.card_num, account.name, null, null, account.photo);
		ConnectionService.getInstance().addAction(uEvt);
		// The reload is queued straight away and does not wait for the update to finish.
		loadReplies();
	}
}
