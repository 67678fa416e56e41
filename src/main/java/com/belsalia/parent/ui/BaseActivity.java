package com.belsalia.parent.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the parent screens: onCreate sets the layout that setContentView() returns and then
 * calls findViews(), so the views are ready when a subclass's onCreate goes on. Subclasses hand
 * their buttons this activity as click listener and handle them in onClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        findViews();
    }

    /**
     * @return the layout id of this screen
     */
    protected abstract int setContentView();

    /**
     * Looks up the views of the layout and sets their listeners.
     */
    protected abstract void findViews();

    @Override
    public void onClick(View v) {
    }
}
