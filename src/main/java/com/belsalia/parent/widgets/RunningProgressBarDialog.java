/*
 * A full-screen progress Dialog with a percentage bar and two frame-animated images, where one
 * image row slides right as progress grows. setProgress updates the bar, the text and the offset.
 * show sizes the window to the display and starts both animations, and the wrapped dismiss
 * listener stops them. The context must be an Activity, because the constructor casts it to set
 * the owner.
 */
package com.belsalia.parent.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.Util;

public class RunningProgressBarDialog extends Dialog {

	private TextView tvMsg;
	private ImageView mRunningAlami;
	private ImageView mRunningSj;
	private LinearLayout mRunningLayout;
	private Context mContext;
	private ProgressBar mProgress;

	public RunningProgressBarDialog(Context context, String strMessage) {
		this(context, R.style.myDialogTheme, strMessage);
	}

	public RunningProgressBarDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		mContext = context;
		this.setOwnerActivity((Activity) context);
		
		this.setContentView(R.layout.dialog_running_progress_bar);
		this.initView();
		
		if (tvMsg != null ) {
			tvMsg.setText(strMessage);
		}
	}

	private void initView(){
		mRunningLayout = (LinearLayout) this.findViewById(R.id.running_layout);
		mRunningAlami = (ImageView) this.findViewById(R.id.alami_running);
		mRunningSj = (ImageView) this.findViewById(R.id.sj_running);
		mProgress = (ProgressBar) this.findViewById(R.id.progress_bar);
		tvMsg = (TextView) this.findViewById((R.id.progress_text));
	}

	/**
	 * Accepts only 0 to 100 and ignores other values. If any view reference is null, the views are
	 * looked up again. Above 12 the layout's left padding is (pro-12)*4 dp, so 50 gives 152dp and
	 * 100 gives 352dp. The second image becomes visible once progress passes 32 and then stays
	 * visible. synchronized makes calls from several threads run one at a time.
	 */
	public synchronized void setProgress(int pro) {
		// 视图为空时重新查找控件
		if(pro >= 0 && pro < 101) {
			if(mProgress == null || tvMsg == null || mRunningLayout == null || mRunningSj == null) { 
				this.initView();  
				mProgress.setProgress(pro);
				tvMsg.setText(pro + "%");
				if(pro > 12 && pro < 101 && mContext != null){
					mRunningLayout.setPadding(Util.dp2px(mContext , (pro-12)*4), 0, 0, 0);
				}
				if(mRunningSj.getVisibility() == View.INVISIBLE && pro > 32){
					mRunningSj.setVisibility(View.VISIBLE);
				}
			}else{
				mProgress.setProgress(pro);
				tvMsg.setText(pro + "%");
				if(pro > 12 && pro < 101 && mContext != null){
					mRunningLayout.setPadding(Util.dp2px(mContext , (pro-12)*4), 0, 0, 0);
				}
				if(mRunningSj.getVisibility() == View.INVISIBLE && pro > 32){
					mRunningSj.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
	@Override
	public void show() {
		// Window attributes are set after super.show, so the window exists by then; width and
		// height take the full display size in pixels.
		super.show();
		if(mContext != null){
			DisplayMetrics dm = new DisplayMetrics();  
			dm = mContext.getApplicationContext().getResources().getDisplayMetrics();  
			WindowManager.LayoutParams p = getWindow().getAttributes();  
			p.height = dm.heightPixels;  
			p.width = dm.widthPixels;  
			getWindow().setAttributes(p);
		}

		// Both images must hold AnimationDrawable drawables from the layout; if either reference
		// is null, the views are looked up again first.
		if(mRunningAlami == null || mRunningSj == null){
			this.initView();
			AnimationDrawable animAlami = (AnimationDrawable) mRunningAlami.getDrawable();
			AnimationDrawable animSj = (AnimationDrawable) mRunningSj.getDrawable();
			animAlami.start();
			animSj.start();
		}else{
			AnimationDrawable animAlami = (AnimationDrawable) mRunningAlami.getDrawable();
			AnimationDrawable animSj = (AnimationDrawable) mRunningSj.getDrawable();
			animAlami.start();
			animSj.start();
		}
	}
	
	/**
	 * Wraps the caller's listener so that both animations stop first; the stop is installed only
	 * once this method is called, even if it is called with null.
	 */
	@Override
	public void setOnDismissListener(final OnDismissListener listener) {
		
		DialogInterface.OnDismissListener lis = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mRunningAlami != null && mRunningSj != null) {
					AnimationDrawable animAlami = (AnimationDrawable) mRunningAlami.getDrawable();
					AnimationDrawable animSj = (AnimationDrawable) mRunningSj.getDrawable();
					animAlami.stop();
					animSj.stop();
				}
				if (listener != null) {
					listener.onDismiss(dialog);
				}
			}
		};
		super.setOnDismissListener(lis);
	}
}
