package com.belsalia.parent.ui.fragment;

/**
 * Base of the fragments that sit in a ViewPager and load lazily: the pager tells them through
 * setUserVisibleHint when their page is shown, and they fetch their data there the first time.
 */
public class BaseLazyFragment extends BaseFragment {
}
