package com.bellero.lcrmlibrary;

import android.app.Activity;

public class IndexActivity extends Activity {
}
