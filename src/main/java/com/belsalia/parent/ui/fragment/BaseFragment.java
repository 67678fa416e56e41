package com.belsalia.parent.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the parent app's fragments (support library, so they can sit in a ViewPager or a tab).
 */
public class BaseFragment extends Fragment {
}
