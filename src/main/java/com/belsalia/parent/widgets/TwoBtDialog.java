/*
 * A two-button Dialog whose buttons report to an OnClickTwoBtDialogListener: the left button
 * passes true and the right passes false. The listener decides whether to dismiss, and with no
 * listener set either button just dismisses the dialog.
 */
package com.belsalia.parent.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.NoDoubleClickListener;

public class TwoBtDialog extends Dialog{
	
	private ImageView leftBt;
	private ImageView rightBt;
	private LinearLayout llBt;
	private OnClickTwoBtDialogListener listener;
	
	public TwoBtDialog(Context context) {
		super(context, R.style.myDialogTheme);
		this.initViews(context);
	}
	
	private void initViews(Context context) {
		this.setContentView(R.layout.dialog_bt_two);
		
		this.leftBt = (ImageView) this.findViewById(R.id.left_bt);
		this.rightBt = (ImageView) this.findViewById(R.id.right_bt);
		this.llBt = (LinearLayout) this.findViewById(R.id.ll_bt);
		this.leftBt.setOnClickListener(mainListener);
		this.rightBt.setOnClickListener(mainListener);
	}
		
	/**
	 * Field initializers run before the constructor body, so this field is set before initViews
	 * attaches it to both buttons. Clicks arrive through onNoDoubleClick of this
	 * NoDoubleClickListener subclass.
	 */
	private NoDoubleClickListener mainListener = new NoDoubleClickListener(){

		@Override
		public void onNoDoubleClick(View v) {
			if (listener != null) {
				switch (v.getId()) {
				case R.id.left_bt:
					listener.onClick(true);
					break;
				case R.id.right_bt:
					listener.onClick(false);
					break;
				}
			}else{
				dismiss();
			}
			}
	};
	
	/**
	 * Replaces any earlier listener; setting null brings back the dismiss-on-click behaviour.
	 */
	public void setOnClickListener(OnClickTwoBtDialogListener lis) {
		listener = lis;
	}
	
	public interface OnClickTwoBtDialogListener{
		public void onClick(boolean isLeft);
	}
}
