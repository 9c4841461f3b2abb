package com.bellero.lcrmlibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The sign-in screen with the app's sign-in remark ("hint") above it.
 */
public class ModeLoginActivity extends IndexActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = (TextView) findViewById(R.id.login_hint);
		// Without a "hint" extra the label is empty but still shown.
		hint.setText(getIntent().getStringExtra("hint"));
		hint.setVisibility(View.VISIBLE);
	}
}
