/*
 * Tests the exchange-request screen for a signed-in member and a reward passed as extras. Choosing
 * a city reloads its areas, and pressing send stores a request on the stub server, shows a toast
 * and finishes the screen. Each asynchronous step is polled with TestSupport.waitFor.
 */
package com.bellero.lcrmlibrary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.RewardDetailObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import tw.dorlenor.com.a322.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MemberExchangeDataTest {
	/**
	 * Opens the city dialog and clicks the row view that the adapter builds for the position,
	 * without going through the list's item-click path.
	 */
	private static void pickCity(MemberExchangeDataActivity activity, int position) {
		activity.findViewById(R.id.city_select).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		list.getAdapter().getView(position, null, list).performClick();
	}

	@Test
	public void pickingACityReloadsItsAreasAndSendKeepsTheRequest() throws Exception {
		StubServer server = TestSupport.startServer();
		AccountObject amy = new AccountObject();
		amy.card_num = "M00001";
		amy.name = "Amy";
		amy.email = "amy@example.com";
		LCRMUtility.setUserAccount(RuntimeEnvironment.getApplication(), amy);
		RewardDetailObject reward = new RewardDetailObject();
		reward.productNum = "P7";
		MemberExchangeDataActivity activity = Robolectric.buildActivity(MemberExchangeDataActivity.class,
				new Intent().putExtra("category", "2").putExtra("reward", reward)).setup().get();
		TextView area = (TextView) activity.findViewById(R.id.selcet_area_item);
		// Waits for the default city's first area to load before anything is picked.
		TestSupport.waitFor(() -> area.getText().toString().equals("中正區"));
		pickCity(activity, 2);
		// The test expects the city at position 2 to leave the area empty, which shows the old
		// areas were dropped.
		TestSupport.waitFor(() -> area.getText().toString().isEmpty());
		pickCity(activity, 1);
		TestSupport.waitFor(() -> area.getText().toString().equals("板橋區"));
		assertEquals("新北市", ((TextView) activity.findViewById(R.id.selcet_city_item)).getText().toString());
		((EditText) activity.findViewById(R.id.address)).setText("民生路2號");
		activity.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("兌換申請已送出", ShadowToast.getTextOfLatestToast());
		Map<String, String> request = server.rows("exchange_request").get(0);
		// smcid comes from the "category" extra, and card number and name come from the saved
		// account.
		assertEquals("2", request.get("smcid"));
		assertEquals("3", request.get("smaid"));
		assertEquals("M00001", request.get("card_num"));
		assertEquals("P7", request.get("product_num"));
		assertEquals("Amy", request.get("name"));
		assertEquals("民生路2號", request.get("address"));
	}
}
