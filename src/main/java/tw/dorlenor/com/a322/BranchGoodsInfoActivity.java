/*
 * Requests a branch goods item with the intent's aid, cid, cps_id and sg_id. It fills the name,
 * price and content views from the reply's first get_branch_goods_info element.
 */
package tw.dorlenor.com.a322;

import android.os.Bundle;
import android.widget.TextView;

import org.w3c.dom.NodeList;

import tw.dorlenor.com.a322.connection.event.BranchGoodsInfoEvent;
import tw.dorlenor.com.a322.object.BranchGoodsObject;

/**
 * A pushed goods item of a branch, chosen by "cid", "cps_id" and "sg_id".
 */
public class BranchGoodsInfoActivity extends BranchActivity {
	private TextView mName, mPrice, mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_goods_info);
		mName = (TextView) findViewById(R.id.goods_name);
		mPrice = (TextView) findViewById(R.id.goods_price);
		mContent = (TextView) findViewById(R.id.goods_content);
		// Called after setContentView, because request needs the layout's back button.
		request(new BranchGoodsInfoEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("cid"),
				getIntent().getStringExtra("cps_id"), getIntent().getStringExtra("sg_id")), "get_branch_goods_info");
	}

	@Override
	protected void show(NodeList nodes) {
		BranchGoodsObject goods = new BranchGoodsObject();
		goods.setGoodsData(nodes);
		mName.setText(goods.sg_name);
		// The price is the format argument of the push_price string resource.
		mPrice.setText(getString(R.string.push_price, goods.sg_price));
		mContent.setText(goods.sg_content);
	}
}
