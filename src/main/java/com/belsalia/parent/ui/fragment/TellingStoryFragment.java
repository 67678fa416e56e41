/*
 * Declares an empty BaseFragment subclass that adds no behaviour of its own.
 */
package com.belsalia.parent.ui.fragment;

public class TellingStoryFragment extends BaseFragment {
}
