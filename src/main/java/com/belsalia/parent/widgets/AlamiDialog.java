/*
 * Dialog with a title formatted from an integer, a content text, an image, three image buttons and
 * a close button, all bound from one layout in the constructor. setDialog fills the content.
 * setButtonListener registers a DialogInterface.OnClickListener that receives BUTTON_1, BUTTON_2
 * or BUTTON_3 from the three buttons, while the close button only dismisses.
 */
package com.belsalia.parent.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;

public class AlamiDialog extends Dialog implements View.OnClickListener {

	/**
	 * Passed as the "which" argument to the registered listener. They are positive, so they differ
	 * from DialogInterface's negative BUTTON_POSITIVE/NEGATIVE/NEUTRAL values.
	 */
	public static final int BUTTON_1 = 1;
	public static final int BUTTON_2 = 2;
	public static final int BUTTON_3 = 3;

	private ImageView mImageContent;
	private TextView mContent;
	private ImageButton mBtn1;
	private ImageButton mBtn2;
	private ImageButton mBtn3;
	private TextView mTitle;
	private ImageButton mClose;
	private DialogInterface.OnClickListener onClickListener;

	public AlamiDialog(Context context) {
		super(context, R.style.myDialogTheme);
		setViews();
	}
	
	/**
	 * Runs from the constructor. setContentView must come before the findViewById calls, or they
	 * would find no views.
	 */
	private void setViews() {
		setContentView(R.layout.custom_view_alami_dialog);
		mTitle = (TextView) findViewById(R.id.tv_need_value);
		mContent = (TextView) findViewById(R.id.tv_good_info);
		mImageContent = (ImageView) findViewById(R.id.content_img);
		mBtn1 = (ImageButton) findViewById(R.id.btn_go_see);
		mBtn2 = (ImageButton) findViewById(R.id.btn_add_value);
		mBtn3 = (ImageButton) findViewById(R.id.btn_have_alami);
		mClose = (ImageButton) findViewById(R.id.dialog_alami_close);
		mClose.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
	}
	
	private void setValue(int value){
		// String.format puts value into the need_value resource's format specifier, so that string
		// must hold one that accepts an int.
		String string = getContext().getString(R.string.need_value);
		String needValue = String.format(string,value);
		mTitle.setText(needValue);
	}
	
	private void setContent(int resid){
		mContent.setText(resid);
	}
	
	private void setImage(int resid){
		mImageContent.setBackgroundResource(resid);
	}

	public void setButtonListener(DialogInterface.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	private void setButtonDrawble(int resid){
		mBtn3.setBackgroundResource(resid);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The listener is called before dismiss. With no listener registered, the three content
		// buttons do nothing and the dialog stays open.
		case R.id.btn_go_see:	
			if (onClickListener != null) {
				onClickListener.onClick(this,BUTTON_1);
				dismiss();
			}
			break;
			
		case R.id.btn_add_value:
			if (onClickListener != null) {
				onClickListener.onClick(this,BUTTON_2);
				dismiss();
			}
			break;
			
		case R.id.btn_have_alami:
			if (onClickListener != null) {
				onClickListener.onClick(this,BUTTON_3);
				dismiss();
			}
			break;
			
		case R.id.dialog_alami_close:	
			dismiss();		
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Call after construction, before show. resId sets the image background and resId2 only the
	 * third button's background.
	 */
	public void setDialog(int value, int ContentStringId, int resId,int resId2) {
		setValue(value);
		setContent(ContentStringId);
		setImage(resId);
		setButtonDrawble(resId2);
	}

	
}
