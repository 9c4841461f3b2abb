package com.bellero.lcrmlibrary;

import android.app.Activity;

public class ModeLoginActivity extends Activity {
}
