/*
 * Tests the member edit screen against the stub server with a saved account and a member module.
 * The screen builds six field rows from the server. The tests cover refusing an empty required
 * field, writing edited values back, saving a member whose birthday and gender are blank, and
 * uploading a cropped camera photo, first failing with the server down and then succeeding.
 */
package com.bellero.lcrmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrmlibrary.cropimage.CropImage;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import tw.dorlenor.com.a322.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoEditTest {
	private StubServer server;
	private MemberInfoEditActivity activity;
	private LinearLayout fields;

	@Before
	public void openTheMembersFields() throws Exception {
		server = TestSupport.startServer();
		open();
	}

	/**
	 * Waits for six rows and a non-empty zone in row 5, because the zone arrives only after the
	 * city has loaded.
	 */
	private void open() throws Exception {
		AccountObject amy = new AccountObject();
		amy.m_id = "1";
		amy.account = "amy";
		amy.card_num = "M00001";
		amy.name = "Amy";
		amy.photo = "http://crm-portal.example/pic/member.png";
		LCRMUtility.setUserAccount(RuntimeEnvironment.getApplication(), amy);
		MemberModuleObject module = new MemberModuleObject();
		module.moid = "20";
		module.apid = "1";
		activity = Robolectric.buildActivity(MemberInfoEditActivity.class, new Intent().putExtra("module", module)).setup().get();
		fields = (LinearLayout) activity.findViewById(R.id.data_layout);
		TestSupport.waitFor(() -> fields.getChildCount() == 6 && text(fields.getChildAt(5), R.id.selcet_zone).length() > 0);
	}

	private static String text(View field, int id) {
		return ((TextView) field.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text input of the row at that index; it works only on rows that contain an
	 * input_string view.
	 */
	private void type(int field, String value) {
		((EditText) fields.getChildAt(field).findViewById(R.id.input_string)).setText(value);
	}

	@Test
	public void showsTheFieldsAndRefusesAnEmptyRequiredOne() {
		assertEquals("Amy", text(fields.getChildAt(0), R.id.input_string));
		assertEquals("0912345678", text(fields.getChildAt(2), R.id.input_string));
		assertEquals("1990", text(fields.getChildAt(3), R.id.select_year));
		assertEquals("女", text(fields.getChildAt(4), R.id.selcet_item));
		assertEquals("新北市", text(fields.getChildAt(5), R.id.selcet_city));
		assertEquals("板橋區", text(fields.getChildAt(5), R.id.selcet_zone));
		// Clearing the name, row 0, must be caught on the click itself, with no request and no
		// wait, so the toast is checked at once.
		type(0, "");
		activity.findViewById(R.id.btn_register_send).performClick();
		assertEquals(activity.getString(R.string.text_input_correct_data), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savingKeepsTheNewValuesOnTheServer() throws Exception {
		type(0, "Amy Lin");
		type(2, "0987654321");
		// An address that contains a comma must be stored whole.
		type(5, "民生路2號,3樓");
		((EditText) activity.findViewById(R.id.member_pw)).setText("newpass");
		((EditText) activity.findViewById(R.id.member_pw_confirm)).setText("newpass");
		activity.findViewById(R.id.btn_register_send).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("會員資料已更新", ShadowToast.getTextOfLatestToast());
		// Reads the member's row on the stub server by m_id after the save.
		Map<String, String> amy = server.first("member", Map.of("m_id", "1"), "m_id");
		assertEquals("Amy Lin", amy.get("name"));
		assertEquals("0987654321", amy.get("phone"));
		assertEquals("民生路2號,3樓", amy.get("address"));
		assertEquals("newpass", amy.get("password"));
		// Untouched fields are still sent: the birthday shown in row 3 and the gender shown in row
		// 4 come back as "1990/5/20" and "2".
		assertEquals("1990/5/20", amy.get("birthday"));
		assertEquals("2", amy.get("gender"));
	}

	@Test
	public void aMemberWhoNeverSetABirthdayOrGenderCanSaveWithout() throws Exception {
		// The stub's row is edited in place and the screen is reopened, so it loads the blank
		// birthday and gender.
		Map<String, String> amy = server.first("member", Map.of("m_id", "1"), "m_id");
		amy.put("birthday", "");
		amy.put("gender", "");
		open();
		// With no birthday, the year picker shows its placeholder text.
		assertEquals(activity.getString(R.string.text_register_year), text(fields.getChildAt(3), R.id.select_year));
		activity.findViewById(R.id.btn_register_send).performClick();
		TestSupport.waitFor(activity::isFinishing);
		// The birthday is saved as empty instead of being filled in.
		assertEquals("", amy.get("birthday"));
	}

	@Test
	public void aCroppedPhotoIsUploadedAndShown() throws Exception {
		activity.findViewById(R.id.pic_bottom).performClick();
		// Item 1 of the chooser takes the camera route, which starts an activity for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The test writes the 300 by 240 JPEG to the camera's expected file itself before
		// returning RESULT_OK.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// CropImage is run for real so that its actual result intent is passed back.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
		Intent cropped = shadowOf(cropImage).getResultIntent();
		// The first delivery of the crop result goes to a stopped server and must end with the
		// upload-fail toast.
		server.stop();
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		TestSupport.waitFor(() -> activity.getString(R.string.member_edit_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
		server = TestSupport.startServer();
		// The same crop result is delivered again once the server is back.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		ImageView pic = activity.findViewById(R.id.member_pic);
		// Waits until the shown bitmap is the very object in the crop's "data" extra.
		TestSupport.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap() == cropped.getParcelableExtra("data"));
		Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		// The file name is built from the member's m_id, here "1".
		assertNotNull(server.file("member_1.jpg"));
		assertTrue(server.file("member_1.jpg").length > 0);
	}
}
