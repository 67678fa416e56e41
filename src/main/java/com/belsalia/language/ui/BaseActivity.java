package com.belsalia.language.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the language game's screens: onCreate sets the layout that setContentView() returns and
 * then calls findViews(); clicks of the views given this activity as listener come to onClick.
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
