package com.belsalia.parent.ui;

import android.app.Activity;

/**
 * Base of the full-screen game and home screens, which set their own layout in onCreate.
 */
public class BaseActivity2 extends Activity {
}
