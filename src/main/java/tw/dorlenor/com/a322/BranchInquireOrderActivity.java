package tw.dorlenor.com.a322;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.BranchInquireOrderEvent;
import tw.dorlenor.com.a322.object.BranchOrderObject;

/**
 * A member's order, chosen by "oid".
 */
public class BranchInquireOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle, mTotal, mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_inquire_order);
		mTitle = (TextView) findViewById(R.id.order_title);
		mTotal = (TextView) findViewById(R.id.order_total);
		mStatus = (TextView) findViewById(R.id.order_status);
		findViewById(R.id.btn_back).setOnClickListener(this);

		BranchInquireOrderEvent event = new BranchInquireOrderEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("oid"));
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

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
			if (getClassName(msg).equals(BranchInquireOrderEvent.class.getName()) && msg.what == 10001) {
				try {
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					NodeList list = doc.getDocumentElement().getElementsByTagName("get_branch_order");
					if (list.getLength() > 0) {
						BranchOrderObject order = new BranchOrderObject();
						order.setOrderData(list.item(0).getChildNodes());
						mTitle.setText(order.o_title);
						mTotal.setText(getString(R.string.push_order_total, order.o_total));
						mStatus.setText(getString(R.string.push_order_status, order.o_status));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
