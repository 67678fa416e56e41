package com.belsalia.parent.ui;

/**
 * Base of the screens that page fragments with getSupportFragmentManager(); same layout and click
 * handling as BaseActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
