package com.belsalia.language.ui;

/**
 * Base of the language game's screens: the parent app's BaseActivity (layout, findViews, onClick).
 */
public abstract class BaseActivity extends com.belsalia.parent.ui.BaseActivity {
}
