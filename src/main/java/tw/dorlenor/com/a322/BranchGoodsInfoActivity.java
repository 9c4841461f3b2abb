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
import tw.dorlenor.com.a322.connection.event.BranchGoodsInfoEvent;
import tw.dorlenor.com.a322.object.BranchGoodsObject;

/**
 * A pushed goods item of a branch, chosen by "cid", "cps_id" and "sg_id".
 */
public class BranchGoodsInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mName, mPrice, mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_goods_info);
		mName = (TextView) findViewById(R.id.goods_name);
		mPrice = (TextView) findViewById(R.id.goods_price);
		mContent = (TextView) findViewById(R.id.goods_content);
		findViewById(R.id.btn_back).setOnClickListener(this);

		BranchGoodsInfoEvent event = new BranchGoodsInfoEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("cid"),
				getIntent().getStringExtra("cps_id"), getIntent().getStringExtra("sg_id"));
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
			if (getClassName(msg).equals(BranchGoodsInfoEvent.class.getName()) && msg.what == 10001) {
				try {
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					NodeList list = doc.getDocumentElement().getElementsByTagName("get_branch_goods_info");
					if (list.getLength() > 0) {
						BranchGoodsObject goods = new BranchGoodsObject();
						goods.setGoodsData(list.item(0).getChildNodes());
						mName.setText(goods.sg_name);
						mPrice.setText(getString(R.string.push_price, goods.sg_price));
						mContent.setText(goods.sg_content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
