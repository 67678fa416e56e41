/*
 * Steps through a fixed sequence of guide images with back and next buttons, and closes on finish
 * while notifying the hosting activity. mIndex holds the current page. onClick moves it within the
 * range 0 to the last index, and showGuide redraws the image and hides whichever arrow would leave
 * that range.
 */
package com.belsalia.language.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belsalia.parent.R;

public class GuideFragment extends Fragment implements View.OnClickListener{

	private static final String INDEX_PAGE = "index_page";
	private static final int INDEX_1 = 0;
	private View mRootView;
	private ImageButton mButtonBack;
	private ImageButton mButtonNext;
	private ImageButton mButtonFinish;
	private ImageView mImageBg;
	/**
	 * Pages in display order; their count sets the upper bound of mIndex.
	 */
	private int guides[] = { R.drawable.set_guide_1,
			R.drawable.set_guide_2, R.drawable.set_guide_3,
			R.drawable.set_guide_4};
	private int mIndex = 0;
	
	private OnFragmentFinishListener onFragmentFinishListener;
	
	public interface OnFragmentFinishListener{
		
		public void onFragmentFinish();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Activities that do not implement the listener are accepted, leaving the field null
			// so that finish only pops the back stack.
			onFragmentFinishListener = (OnFragmentFinishListener) activity;
		} catch (ClassCastException e) {
			
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_guide2, container, false);
		
		mButtonBack = (ImageButton) mRootView.findViewById(R.id.guide_back);
		mButtonNext = (ImageButton) mRootView.findViewById(R.id.guide_next);
		mImageBg = (ImageView) mRootView.findViewById(R.id.guide_bg);
		mButtonFinish = (ImageButton) mRootView.findViewById(R.id.guide_finish);

		mButtonBack.setOnClickListener(this);
		mButtonNext.setOnClickListener(this);
		mButtonFinish.setOnClickListener(this);
		
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_back:
			// On the first page, back does nothing.
			if (mIndex > 0) {
				mIndex--;				
				showGuide();
			}
			break;
		case R.id.guide_next:
			// With four pages, next from index 3 is ignored; from index 2 it moves to 3, and
			// showGuide then hides the next button.
			if (mIndex < guides.length - 1) {
				mIndex++;
				showGuide();
				mButtonBack.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.guide_finish:
			// The listener is called after the pop has been requested, so the activity learns that
			// the guide has closed.
			getActivity().getSupportFragmentManager().popBackStack();
			if(onFragmentFinishListener != null){
				onFragmentFinishListener.onFragmentFinish();
			}
			break;
		default:
			break;
		}
	}

	private void showGuide() {
		mImageBg.setImageResource(guides[mIndex]);
		if (mIndex == 0) {
			mButtonBack.setVisibility(View.INVISIBLE);
		} else {
			mButtonBack.setVisibility(View.VISIBLE);
		}

		if (mIndex == guides.length - 1) {
			mButtonNext.setVisibility(View.INVISIBLE);
		} else {
			mButtonNext.setVisibility(View.VISIBLE);
		}
	}
}
