package tw.dorlenor.com.a322;

import android.os.Message;
import android.view.View;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;

/**
 * Base of the pushed branch screens: a back button, and one request whose reply's first element
 * of a tag is handed to show.
 */
public abstract class BranchActivity extends BaseActivity implements View.OnClickListener {
	private String mEventClass, mTag;

	/**
	 * Posts the event once the layout is set; show gets the children of the reply's first tag element.
	 */
	protected void request(ConnectionEvent event, String tag) {
		// Call this after setContentView, since btn_back must already be in the layout.
		findViewById(R.id.btn_back).setOnClickListener(this);
		// The class name is kept so replies of other event classes arriving at this handler are
		// ignored.
		mEventClass = event.getClass().getName();
		mTag = tag;
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	protected abstract void show(NodeList nodes);

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only a successful reply of the same event class is shown. Errors and parse failures
			// leave the screen as laid out.
			if (getClassName(msg).equals(mEventClass) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					NodeList list = doc.getDocumentElement().getElementsByTagName(mTag);
					// With no element of the tag, show is never called.
					if (list.getLength() > 0)
						show(list.item(0).getChildNodes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
