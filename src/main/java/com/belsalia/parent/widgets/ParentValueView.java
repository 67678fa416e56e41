/*
 * Shows a panel with the parent's growth value as digit tiles, a percentile headline and a list
 * with three tabs (today, active, toy), plus a share popup. Becoming visible triggers getTodayRec,
 * and tab clicks call getTodayRec or getNeedAct. Each sends an RPCClient request and, on the host
 * Activity's UI thread, fills the list through a new TodayRecAdapter and sets the red dots from a
 * three-entry hasNew list. The selected state of the tab TextViews records the current tab and
 * keeps a tap on it from reloading. mContext must be a MainActivity, because sharing and dimming
 * cast it.
 */
package com.belsalia.parent.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.TodayRecAdapter;
import com.belsalia.parent.data.GetCurrentTopData;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.GetAcitveAndToyParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

public class ParentValueView extends RelativeLayout implements View.OnClickListener{

	private Context mContext;
	private ImageView mClose;
	private TextView mValueOrder;
	private ListView mListView;
	private ImageView mShareBt;
	
	/**
	 * Inflated once in initView and reused for every showing of the share popup.
	 */
	private View mPopupShareView;
	private PopupWindow mPopWindowShare;
	private Share share;
	private LinearLayout mValueContent;
	private RelativeLayout mRlActive;
	private RelativeLayout mRlToday;
	private RelativeLayout mRlToy;
	private TextView mTxActive;
	private TextView mTxToday;
	private TextView mTxToy;
	private ImageView mActiveDoc;
	private ImageView mTodayDoc;
	private ImageView mToyDoc;
	/**
	 * Replaced by a new adapter on each successful load; mode 1 is used for today, 2 for active
	 * and 3 for toy.
	 */
	private TodayRecAdapter mAdapter;
	
	public ParentValueView(Context context) {
		super(context);
		this.initView(context);
	}

	public ParentValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	public ParentValueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        this.initView(context);
	}

	/**
	 * Called from every constructor. It inflates the layout with this view as parent, so
	 * findViewById finds that layout's children. Clicks on the share button, the three tabs and
	 * close all go to onClick.
	 */
	public void initView(Context context){
		mContext = context;
		inflate(mContext, R.layout.custom_parent_value_views, this);
		this.mClose = (ImageView) this.findViewById(R.id.parent_view_close);
		this.mValueOrder = (TextView) this.findViewById(R.id.parent_text);
		mValueContent = (LinearLayout) this.findViewById(R.id.parent_value_content);
		this.mListView = (ListView) this.findViewById(R.id.list_view);
		this.mShareBt = (ImageView) this.findViewById(R.id.parent_share);
		this.mRlActive = (RelativeLayout) this.findViewById(R.id.rl_active_more);
		this.mRlToday = (RelativeLayout) this.findViewById(R.id.rl_today_rec);
		this.mRlToy = (RelativeLayout) this.findViewById(R.id.rl_get_toy);
		this.mTxActive = (TextView) this.findViewById(R.id.tx_active_more);
		this.mTxToday = (TextView) this.findViewById(R.id.tx_today_rec);
		this.mTxToy = (TextView) this.findViewById(R.id.tx_get_toy);
		this.mActiveDoc = (ImageView) this.findViewById(R.id.btn_active_more_doc);
		this.mTodayDoc = (ImageView) this.findViewById(R.id.btn_today_rec_doc);
		this.mToyDoc = (ImageView) this.findViewById(R.id.btn_get_toy_doc);

		mShareBt.setOnClickListener(this);
		mRlActive.setOnClickListener(this);
		mRlToday.setOnClickListener(this);
		mRlToy.setOnClickListener(this);
		mClose.setOnClickListener(this);
		
		//分享
		initSharePopupWindow();
		// share is used only when a share button is clicked, so it can be fetched after the popup
		// is built.
		share = Share.getsInstance(mContext);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == VISIBLE){
			getTodayRec();
		}
	}

	/**
	 * Rebuilds the value row from scratch: a 35dp gold icon, then one 23x33dp tile per decimal
	 * digit. For 305 the string "305" gives the chars '3', '0' and '5', and c-48 turns them into
	 * 3, 0 and 5.
	 */
	private void setValue(int value){
		// Clears the previous icon and tiles so that repeated loads don't append to them.
		mValueContent.removeAllViews();
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(Util.dp2px(getContext(), 35),Util.dp2px(getContext(), 35));
		parm.setMargins(0, 0, Util.dp2px(getContext(), 4), 0);
		imageView.setBackgroundResource(R.drawable.parent_gold_2);
		imageView.setLayoutParams(parm);
		mValueContent.addView(imageView);
		
		String v = String.valueOf(value);
		char[] array = v.toCharArray();
		for (char c : array) {
			TextView textView = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dp2px(getContext(), 23),Util.dp2px(getContext(), 33));
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins(Util.dp2px(getContext(), 1), 0, 0, 0);
			textView.setLayoutParams(lp);
			textView.setText(String.valueOf(c-48));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			textView.setBackgroundResource(R.drawable.parent_value_bg);
			mValueContent.addView(textView);
		}
		
		// -2 is WRAP_CONTENT. These RelativeLayout params replace whatever the layout file gave,
		// placing the row 35dp from the top and centred.
		LayoutParams params = new LayoutParams(-2, -2);
		params.setMargins(0, Util.dp2px(getContext(), 35), 0, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mValueContent.setLayoutParams(params);
	}
	
	/**
	 * The popup view is inflated without a parent, and its five buttons share this view's onClick.
	 * Width -1 fills the parent, height -2 wraps the content, and focusable true lets the popup
	 * take key events.
	 */
	private void initSharePopupWindow() {
		mPopupShareView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_share, null, false);
				
		mPopupShareView.findViewById(R.id.share_weixin).setOnClickListener(this);
		mPopupShareView.findViewById(R.id.share_friend).setOnClickListener(this);		
		mPopupShareView.findViewById(R.id.share_sina).setOnClickListener(this);		
		mPopupShareView.findViewById(R.id.share_qq).setOnClickListener(this);
		mPopupShareView.findViewById(R.id.cancel_share).setOnClickListener(this);
		mPopWindowShare = new PopupWindow(mPopupShareView, -1, -2, true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it; alpha 0x55 gives a translucent black.
		mPopWindowShare.setBackgroundDrawable(new ColorDrawable(0x55000000));
		// Every dismissal, whether by cancel, share or an outside touch, restores the full window
		// alpha that onClick lowered to 0.6.
		mPopWindowShare.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				setBrightness(1.0f);				
			}
		});
		mPopWindowShare.setOutsideTouchable(true);
		mPopWindowShare.setAnimationStyle(R.style.AnimationBottomToTop);
	}
	
	/**
	 * type 3 to 6 picks the share target, and the link ends with the stored user id. Types 3 to 5
	 * send a bitmap decoded from a drawable, while type 6 sends an image URL. Any other type
	 * shares nothing but still dismisses the popup.
	 */
	public void share(int type){
		String shareTitle = "猜猜我有多爱Ta"; //分享标题
		String shareContent = ""; //分享内容
		String shareUrl = "www.sample-site.example/parents/accompany/share.html?userid="; //分享链接地址
		String shareImgUrl = "http://media.sample-cdn.example/share/12569.jpg";
		Bitmap shareImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_parent_value); //分享图标
		
		shareUrl += PreferenceUtils.getsInstance(mContext).getUserId();
		
		switch(type){
		case 3: // 分享到微信朋友
			share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case 4: // 分享到微信朋友圈
			share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case 5: // 分享到新浪微博
			// The cast to MainActivity throws ClassCastException if the view is hosted in another
			// activity.
			share.shareSinaWithThumb((MainActivity) mContext, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case 6: // 分享到QQ
			share.shareQQ((MainActivity) mContext, shareTitle, shareContent, shareUrl, shareImgUrl);
			break;
		}
		
		mPopWindowShare.dismiss();
	}
	
	/**
	 * Changes the window alpha, which dims the whole activity window: 1.0f is opaque, and 0.6f is
	 * used while the share popup is open.
	 */
	public void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = ((MainActivity) mContext).getWindow().getAttributes();		
		lp.alpha = brightness;
        Log.d("ParentValueView" , "set  lp.screenBrightness == " + lp.screenBrightness);
		((MainActivity) mContext).getWindow().setAttributes(lp);
	}
	
	/**
	 * Selects the today tab first, then requests current-top data with the saved token and user
	 * id. A successful reply fills the headline, the value tiles, the saved parent value and the
	 * list in adapter mode 1.
	 */
	public void getTodayRec(){
		// These null checks cover a call made before initView has looked up the tabs.
		if(mTxActive != null && mTxToday != null && mTxToy != null){
			mTxActive.setSelected(false);
			mTxToday.setSelected(true);
			mTxToy.setSelected(false);
		}
		
		BaseParam param = new BaseParam();
		param.setToken(PreferenceUtils.getsInstance(mContext).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(mContext).getUserId());
		RPCClient.getInstance().getCurrentTop(param, new RPCClient.OnRequestListener(){

			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				// The reply is dropped if the view was hidden in the meantime. getContext must be
				// an Activity, because runOnUiThread is called on it.
				if(mContext != null && getVisibility() == View.VISIBLE){
					Activity activity = (Activity) ParentValueView.this.getContext();
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// Unchecked cast: the reply is handled as a Res wrapping
							// GetCurrentTopData, and a null reply leads to the network check
							// below.
							Res<GetCurrentTopData> res = (Res<GetCurrentTopData>) obj;
							if (res != null) {
								if (res.getSuccess()) {
									GetCurrentTopData data = res.getData();
									if (data != null) {
										String w = "你已经超过全国" + data.getOrderBy()+"%"+"的家长";
										// The span runs from just after 国 to just before 的. With
										// orderBy 85 the text reads 你已经超过全国85%的家长, and the span
										// covers 85%, drawn 1.3 times larger and in value_red.
										int start = w.indexOf("国") + 1;
										int end = w.indexOf("的");
										Spannable word = new SpannableString(w);
										word.setSpan(new RelativeSizeSpan(1.3f),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //字体大小  
										word.setSpan(new ForegroundColorSpan(ParentValueView.this.getResources().getColor(R.color.value_red)), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //字体颜色
										mValueOrder.setText(word);
										
										// The same total is also saved to preferences.
										setValue(data.getGrouthTotal());
                                        //保存家长成长值
                                        PreferenceUtils.getsInstance(mContext).setParentValue(data.getGrouthTotal());
										
										mAdapter = new TodayRecAdapter(mContext,1);
										mAdapter.setData(data.getItems());
										mListView.setAdapter(mAdapter);
										
										// hasNew holds the today, active and toy flags at indices
										// 0, 1 and 2. Dots change only when exactly three flags
										// arrive, and the dot of the current tab is hidden.
										if(data.getHasNew() != null && data.getHasNew().size() == 3){ //显示小红点
											isNewData(mActiveDoc,data.getHasNew().get(1));
											mTodayDoc.setVisibility(View.GONE);
											isNewData(mToyDoc,data.getHasNew().get(2));
										}
									}
								}else{
									// equals is called on getErrorcode, so it has to be non-null
									// on failure. Code 30002 shows the other-login hint and exits
									// the app; other error codes change nothing.
									if(res.getErrorcode().equals("30002")){  //异地登录
										ToastSet.ShowText(mContext,R.string.hint_has_other_login);
										Util.exitAPP(mContext);
									}
								}
							}else{
								// A null reply only triggers Util.isNetAvailable; its return value
								// is not used.
								Util.isNetAvailable(mContext);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Shows the dot view when the flag is true; otherwise sets it to GONE so it takes no space in
	 * the layout.
	 */
	private void isNewData(View v,boolean is) {
		if(is){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the active or toy tab, and the caller updates the tab selection before calling. type
	 * is sent to the server and also picks adapter mode 2 for active or 3 for toy.
	 */
	public void getNeedAct(final String type){
        GetAcitveAndToyParam param = new GetAcitveAndToyParam();
        param.setToken(PreferenceUtils.getsInstance(mContext).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(mContext).getUserId());
        param.setType(type);
		RPCClient.getInstance().getAcitveAndToy(param, new RPCClient.OnRequestListener(){
			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				if(mContext != null && getVisibility() == View.VISIBLE){
					Activity activity = (Activity) ParentValueView.this.getContext();
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Res<GetCurrentTopData> res = (Res<GetCurrentTopData>) obj;
							if (res != null) {
								if (res.getSuccess()) {
									GetCurrentTopData data = res.getData();
									if (data != null) {
										// For a type other than active or toy no new adapter is
										// built, and mListView gets the existing mAdapter again.
										if (type.equals("active")) {
											mAdapter = new TodayRecAdapter(mContext, 2);
											mAdapter.setData(data.getItems());
											
											if(data.getHasNew() != null && data.getHasNew().size() == 3){ //显示小红点
												// On the active tab its own dot is hidden, and the
												// today and toy dots follow indices 0 and 2.
												mActiveDoc.setVisibility(View.GONE);
												isNewData(mTodayDoc,data.getHasNew().get(0));
												isNewData(mToyDoc,data.getHasNew().get(2));
											}
										}else if (type.equals("toy")) {
											mAdapter = new TodayRecAdapter(mContext, 3);
											mAdapter.setData(data.getItems());
											
											if(data.getHasNew() != null && data.getHasNew().size() == 3){ //显示小红点
												// On the toy tab its own dot is hidden, and the
												// today and active dots follow indices 0 and 1.
												mToyDoc.setVisibility(View.GONE);
												isNewData(mTodayDoc,data.getHasNew().get(0));
												isNewData(mActiveDoc,data.getHasNew().get(1));
											}
										}
										
										mListView.setAdapter(mAdapter);
									}
								}else{
									if(res.getErrorcode().equals("30002")){  //异地登录
										ToastSet.ShowText(mContext,R.string.hint_has_other_login);
										Util.exitAPP(mContext);
									}
								}
							}else{
								Util.isNetAvailable(mContext);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles both this panel's buttons and the popup's share buttons, since all of them were
		// given this listener.
		switch (v.getId()) {
		case R.id.parent_view_close:
			// Once the panel is hidden, the visibility checks in the request callbacks drop any
			// reply still pending.
			this.setVisibility(View.GONE);
			break;
		case R.id.parent_share:
			// Dims the window first; the popup's dismiss listener restores the alpha.
			setBrightness(0.6f);
			mPopWindowShare.showAtLocation(ParentValueView.this, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_today_rec:
			// getTodayRec sets the tab selection itself, so it is not set here.
			if(!mTxToday.isSelected()){
				getTodayRec();
			}
			break;
		case R.id.rl_active_more:
			// The selection changes before the request, so a second tap during loading sends no
			// new request.
			if(!mTxActive.isSelected()){
				mTxActive.setSelected(true);
				mTxToday.setSelected(false);
				mTxToy.setSelected(false);
				getNeedAct("active");
			}
			break;
		case R.id.rl_get_toy:
			if(!mTxToy.isSelected()){
				mTxActive.setSelected(false);
				mTxToday.setSelected(false);
				mTxToy.setSelected(true);
				getNeedAct("toy");
			}
			break;
			
		case R.id.share_weixin:
			share(3);
			break;			
		case R.id.share_friend:
			share(4);
			break;	
		case R.id.share_sina:
			share(5);
			break;
		case R.id.share_qq:
			share(6);
			break;								
		case R.id.cancel_share:
			mPopWindowShare.dismiss();
			break;	
			
			
		}
	
	}
	
}
