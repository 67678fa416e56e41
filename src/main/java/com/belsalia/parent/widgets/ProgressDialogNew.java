/*
 * A Dialog with two modes, chosen in the main constructor. With a null message it shows an image
 * frame animation from the anim resource and starts it at once; otherwise it shows a text layout
 * with the message. setMessage works only in text mode, and the animation is stopped on dismiss
 * only after setOnDismissListener has been called.
 */
package com.belsalia.parent.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;

public class ProgressDialogNew extends Dialog {

	private TextView tvMsg;
	private ImageView imgAnim;

	public ProgressDialogNew(Context context, String strMessage) {
		this(context, R.style.myDialogTheme, strMessage,-1);
	}
	
	public ProgressDialogNew(Context context,int anim) {
		this(context, R.style.myDialogTheme, null,anim);
	}
	

	/**
	 * When strMessage is null, anim must name an AnimationDrawable because the drawable is cast.
	 * In text mode anim is ignored, so the message constructor passes -1.
	 */
	public ProgressDialogNew(Context context, int theme,String strMessage,int anim) {
		super(context, theme);
		if(strMessage == null){
			this.setContentView(R.layout.load_dialog);
			imgAnim = (ImageView) this.findViewById(R.id.anim_img);
			imgAnim.setImageResource(anim);
			AnimationDrawable animBtn = (AnimationDrawable) imgAnim.getDrawable();
			animBtn.start();
		}else{
			this.setContentView(R.layout.progress_dialog);
			tvMsg = (TextView) this.findViewById((R.id.dialog_text));
			if (tvMsg != null ) {
				tvMsg.setText(strMessage);
			}
		}
		
	}

	/**
	 * Has no effect in animation mode, where tvMsg stays null.
	 */
	public void setMessage(String str) {
		if (tvMsg != null) {
			tvMsg.setText(str);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
	/**
	 * Wraps the caller's listener so that the animation stops first; passing null still installs
	 * the stop.
	 */
	@Override
	public void setOnDismissListener(final OnDismissListener listener) {
		
		DialogInterface.OnDismissListener lis = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (imgAnim != null) {
					AnimationDrawable animBtn = (AnimationDrawable) imgAnim.getDrawable();
					animBtn.stop();
				}
				if (listener != null) {
					listener.onDismiss(dialog);
				}
			}
		};
		super.setOnDismissListener(lis);
	}
	
}
