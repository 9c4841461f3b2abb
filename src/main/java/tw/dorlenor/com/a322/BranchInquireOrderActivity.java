/*
 * Requests an order by the intent's aid and oid. It shows the title, total and status from the
 * reply's first get_branch_order element.
 */
package tw.dorlenor.com.a322;

import android.os.Bundle;
import android.widget.TextView;

import org.w3c.dom.NodeList;

import tw.dorlenor.com.a322.connection.event.BranchInquireOrderEvent;
import tw.dorlenor.com.a322.object.BranchOrderObject;

/**
 * A member's order, chosen by "oid".
 */
public class BranchInquireOrderActivity extends BranchActivity {
	private TextView mTitle, mTotal, mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_inquire_order);
		mTitle = (TextView) findViewById(R.id.order_title);
		mTotal = (TextView) findViewById(R.id.order_total);
		mStatus = (TextView) findViewById(R.id.order_status);
		// Must come after setContentView and the view lookups, since request wires the layout's
		// back button and show uses these views.
		request(new BranchInquireOrderEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("oid")), "get_branch_order");
	}

	@Override
	protected void show(NodeList nodes) {
		BranchOrderObject order = new BranchOrderObject();
		order.setOrderData(nodes);
		mTitle.setText(order.o_title);
		// Total and status are each placed into their own format string resource.
		mTotal.setText(getString(R.string.push_order_total, order.o_total));
		mStatus.setText(getString(R.string.push_order_status, order.o_status));
	}
}
