/*
 * Opens three branch screens straight from their intents and checks the details each loads from
 * the server. start launches a fresh server for every screen, and each test waits until a field is
 * no longer empty before asserting on it.
 */
package tw.dorlenor.com.a322;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.dorlenor.com.a322.tool.Utility;

@RunWith(RobolectricTestRunner.class)
public class BranchScreensTest {
	/**
	 * Every intent carries the app id from Utility.getAID() and mode 0 as an int extra. Extras are
	 * key, value string pairs.
	 */
	private Activity start(Class<? extends Activity> screen, String... extras) throws Exception {
		TestSupport.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("aid", Utility.getAID());
		intent.putExtra("mode", 0);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsInfoShowsTheItem() throws Exception {
		Activity activity = start(BranchGoodsInfoActivity.class, "moid", "8", "apid", "3", "cid", "12", "cps_id", "41", "sg_id", "3");
		// The name is filled asynchronously, so the wait ends on the first non-empty text.
		TestSupport.waitFor(() -> !text(activity, R.id.goods_name).isEmpty());
		assertEquals("單人早午餐", text(activity, R.id.goods_name));
		assertEquals("價格：320", text(activity, R.id.goods_price));
	}

	@Test
	public void myQuestionShowsTheQuestionAndAnswer() throws Exception {
		Activity activity = start(BranchMyQuestionActivity.class, "moid", "8", "apid", "3", "cid", "12", "wmid", "900", "cpq_id", "502",
				"fb_id", "fb77", "name", "王小明", "branch", "信義分店");
		TestSupport.waitFor(() -> !text(activity, R.id.question_content).isEmpty());
		assertEquals("可以預約嗎？", text(activity, R.id.question_content));
		// The answer is shown with its 回覆： prefix, while name and branch come from the intent
		// extras.
		assertEquals("回覆：可以，請來電預約。", text(activity, R.id.question_answer));
		assertEquals("王小明", text(activity, R.id.question_name));
		assertEquals("信義分店", text(activity, R.id.question_branch));
	}

	@Test
	public void inquireOrderShowsTheOrder() throws Exception {
		Activity activity = start(BranchInquireOrderActivity.class, "moid", "8", "cid", "12", "oid", "7002", "fb_id", "fb77", "apid", "3");
		TestSupport.waitFor(() -> !text(activity, R.id.order_title).isEmpty());
		assertEquals("單人早午餐 x2", text(activity, R.id.order_title));
		assertEquals("狀態：處理中", text(activity, R.id.order_status));
		// The back button finishes the screen.
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
