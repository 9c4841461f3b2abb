/*
 * Tests the sign-in screen against the stub server. A successful login broadcasts LOGIN_COMPLETED
 * with the server's account and saves it so a later screen still reads it. An empty account name
 * is refused with a toast, no broadcast and no saved account. Backing out broadcasts LOGIN_FAILED
 * and finishes the screen.
 */
package com.bellero.lcrmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import tw.dorlenor.com.a322.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Intents the app has broadcast, as recorded by Robolectric.
	 */
	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	/**
	 * Starts the given screen, IndexActivity or a subclass, with "isStart" set, then fills in both
	 * fields and presses login.
	 */
	private IndexActivity signIn(Class<? extends IndexActivity> screen, Intent intent, String account, String password) {
		IndexActivity activity = Robolectric.buildActivity(screen, intent.putExtra("isStart", true)).setup().get();
		((EditText) activity.findViewById(R.id.login_account)).setText(account);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void signingInBroadcastsAndKeepsTheMember() throws Exception {
		StubServer server = TestSupport.startServer();
		IndexActivity activity = signIn(IndexActivity.class, new Intent("com.bellero.lcrm.backafterlogin"), "bob", "secret");
		TestSupport.waitFor(activity::isFinishing);
		Intent done = broadcasts().get(0);
		assertEquals("com.bellero.lcrmlibrary.LOGIN_COMPLETED", done.getAction());
		AccountObject member = (AccountObject) done.getSerializableExtra("account");
		// The broadcast account must match the server's row for that account name.
		Map<String, String> kept = server.first("member", Map.of("account", "bob"), "account");
		assertEquals(kept.get("m_id"), member.m_id);
		assertEquals(kept.get("card_num"), member.card_num);
		// A new screen that has also been recreated must still return the saved card number, so
		// the account is stored and not only held by the first screen.
		ActivityController<IndexActivity> again = Robolectric.buildActivity(IndexActivity.class).setup();
		again.recreate();
		assertEquals(member.card_num, LCRMUtility.getUserAccount(again.get()).card_num);
	}

	@Test
	public void emptyAccountIsRefused() throws Exception {
		TestSupport.startServer();
		// The hint extra must appear in login_hint, checked below.
		IndexActivity activity = signIn(ModeLoginActivity.class, new Intent().putExtra("hint", "Members only"), "", "secret");
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("請輸入帳號與密碼", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(broadcasts().isEmpty());
		assertEquals("Members only", ((TextView) activity.findViewById(R.id.login_hint)).getText().toString());
		// After a refusal, no account is saved.
		assertNull(LCRMUtility.getUserAccount(activity));
	}

	@Test
	public void backingOutBroadcastsLoginFailed() {
		// No server is started because backing out sends no request.
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("isStart", true)).setup().get();
		activity.onBackPressed();
		assertEquals("com.bellero.lcrmlibrary.LOGIN_FAILED", broadcasts().get(0).getAction());
		assertTrue(activity.isFinishing());
	}
}
