/*
 * Friends screen: BaseActivity sets the activity_friends layout, and the activity then places one
 * CompanionFragment into R.id.container.
 */
package com.belsalia.parent.ui;

import android.os.Bundle;

import com.belsalia.parent.R;
import com.belsalia.parent.ui.fragment.CompanionFragment;

/**
 * 我的好友: hosts CompanionFragment, which has its own title bar and back button.
 */
public class FriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment that was already added, so
        // adding only when there is no saved state keeps a single copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new CompanionFragment()).commit();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_friends;
    }

    /**
     * Nothing to look up here, because the fragment holds its own views.
     */
    @Override
    protected void findViews() {
    }
}
