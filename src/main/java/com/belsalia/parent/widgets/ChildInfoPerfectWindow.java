/*
 * Shows a popup form for a child's name, gender, birthday and class, fills it from the server and
 * uploads what the user confirms. The constructor inflates the layout, routes every clickable view
 * to this class's onClick, builds the date wheels, shows the popup and then requests the stored
 * child info, whose reply goes through setInfo. Confirming a birthday on the wheels derives an
 * expected class from school-year bands and preselects it. The certain button checks the form and
 * opens one of two confirmation panels, depending on whether the chosen class matches the expected
 * one; either panel's confirm uploads. mClassType, EXP_CLASS_TYPE, GENDER and isUpLoadSuccess are
 * shared by the handlers, and isUpLoadSuccess decides whether dismissal reports a cancel.
 */
package com.belsalia.parent.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.ChildInfo;
import com.belsalia.parent.params.GetChildInfoParam;
import com.belsalia.parent.params.UploadChildInfoParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetChildInfoRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.server.RPCClient.OnRequestListener;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.language.widgets.wheel.NumericWheelAdapter;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;

public class ChildInfoPerfectWindow implements OnClickListener {
	/**
	 * First year of the year wheel: wheel index 0 maps to 2008, both in the wheel confirm handler
	 * and in updateDays.
	 */
	private final int MIN_YEAR = 2008;
	@SuppressWarnings("deprecation")
	private final int CURRENT_YEAR = new Date().getYear();
	@SuppressWarnings("deprecation")
	private final int REAL_YEAR = new Date().before(new Date(CURRENT_YEAR, 8, 1)) ? CURRENT_YEAR - 1
			: CURRENT_YEAR;
	/**
	 * 弹窗
	 */
	private PopupWindow mPopupChildInfoWindow;
	/**
	 * 弹窗视图
	 */
	private View mPopupChildInfoView;
	/**
	 * activity
	 */
	private Activity mActivity;

	private EditText mEditChildName;
	private TextView mTextFemale;
	private TextView mTextMale;
	private TextView mTextChildBirthday;
	private TextView mBigClass;
	private TextView mMiddleClass;
	private TextView mSmallClass;
	private Button mButtonCertain;
	/**
	 * Two confirmation panels inside the popup: panel 1 is opened when the chosen class differs
	 * from the expected one, and panel 2 when they match. mCertain1 and mCertain2 upload, and
	 * mCancel1 and mCancel2 hide their panel.
	 */
	private View mLayoutDialog1;
	private View mLayoutDialog2;
	private Button mCertain1;
	private Button mCertain2;
	private Button mCancel1;
	private Button mCancel2;

	private CancelListener mCancelListener;

	private SuccessListener mSuccessListener;

	/**
	 * Class picked for upload: 0 means none, 1 small, 2 middle and 3 big. The class buttons, the
	 * wheel confirm and setInfo set it, and the certain button refuses 0.
	 */
	private int mClassType;

	/**
	 * 根据生日推算出的期望班级
	 */
	private int EXP_CLASS_TYPE;

	/**
	 * Set only after a successful upload; the dismiss listener reads it to decide whether to
	 * report a cancel.
	 */
	private boolean isUpLoadSuccess;

	/**
	 * Container of the date wheels. Tapping the birthday field shows it; the wheel buttons and a
	 * tap on the name field hide it.
	 */
	private View mWheelDate;

	public ChildInfoPerfectWindow(Activity activity) {
		if (activity != null) {
			mActivity = activity;
			mPopupChildInfoView = LayoutInflater.from(mActivity).inflate(
					R.layout.popupwindow_child_info, null, false);
			mEditChildName = (EditText) mPopupChildInfoView
					.findViewById(R.id.me_child_name_value);
			mTextChildBirthday = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_birthday_value);
			mTextFemale = (TextView) mPopupChildInfoView
					.findViewById(R.id.me_child_sex_female);
			mTextMale = (TextView) mPopupChildInfoView
					.findViewById(R.id.me_child_sex_male);
			mBigClass = (TextView) mPopupChildInfoView
					.findViewById(R.id.me_child_big_class);
			mMiddleClass = (TextView) mPopupChildInfoView
					.findViewById(R.id.me_child_middle_class);
			mSmallClass = (TextView) mPopupChildInfoView
					.findViewById(R.id.me_child_small_class);
			mButtonCertain = (Button) mPopupChildInfoView
					.findViewById(R.id.certain);

			mLayoutDialog1 = mPopupChildInfoView
					.findViewById(R.id.dialog_content_1);
			mLayoutDialog2 = mPopupChildInfoView
					.findViewById(R.id.dialog_content_2);

			mCertain1 = (Button) mPopupChildInfoView
					.findViewById(R.id.certain_upload_1);
			mCertain2 = (Button) mPopupChildInfoView
					.findViewById(R.id.certain_upload_2);

			mCancel1 = (Button) mPopupChildInfoView.findViewById(R.id.cancel_1);
			mCancel2 = (Button) mPopupChildInfoView.findViewById(R.id.cancel_2);

			mTextMale.setOnClickListener(this);
			mTextFemale.setOnClickListener(this);
			mEditChildName.setOnClickListener(this);
			mTextChildBirthday.setOnClickListener(this);
			mButtonCertain.setOnClickListener(this);
			mBigClass.setOnClickListener(this);
			mMiddleClass.setOnClickListener(this);
			mSmallClass.setOnClickListener(this);
			mCertain1.setOnClickListener(this);
			mCertain2.setOnClickListener(this);
			mCancel1.setOnClickListener(this);
			mCancel2.setOnClickListener(this);

			// The last argument true makes the popup focusable, so it takes key input such as
			// typing into the name field.
			mPopupChildInfoWindow = new PopupWindow(mPopupChildInfoView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopupChildInfoWindow.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			mPopupChildInfoWindow.setOutsideTouchable(false);
			
			// Wheels get their adapters and listeners before the popup is shown.
			initWheelDate();
			
			// Any dismissal before a successful upload, including one through dismiss(), calls
			// mCancelListener without a null check. setCancelListener must therefore be called
			// before that can happen.
			mPopupChildInfoWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if (!isUpLoadSuccess) {
						mCancelListener.onCancel();
					}
				}
			});

			// Anchored centred on the first child of the activity's content view, so the
			// activity's layout must already be set when the constructor runs.
			mPopupChildInfoWindow.showAtLocation(
					((ViewGroup) mActivity.findViewById(android.R.id.content))
					.getChildAt(0), Gravity.CENTER, 0, 0);

		}
		// 进行服务器请求
		getChildInfo();
	}
	
	/**
	 * Gender codes as uploaded and as read back in setInfo. GENDER starts as FEMALE, so the form
	 * has a gender even if neither gender view is tapped.
	 */
	private static final int MALE = 1;
	private static final int FEMALE = 2;
	/**
	 * 默认为所有的性别都是女
	 */
	private int GENDER = FEMALE;
	/**
	 * 滚轮日期控件
	 */
	private void initWheelDate(){
		 mWheelDate = mPopupChildInfoView.findViewById(R.id.wheel_date);  
		 final WheelView year = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_year);  
	     final WheelView month = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_month);  
	     final WheelView day = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_day);  
	     TextView cancel = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_cancel);
	     TextView confirm = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_confirm);
	     cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWheelDate != null) {
					mWheelDate.setVisibility(View.GONE);
				}
			}
		});
	     confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Wheel indexes are 0-based: the year index plus 2008, and the month and day
				 // indexes plus 1. For example, year index 11, month index 5 and day index 13 give
				 // 2019, 6 and 14.
				 int y = year.getCurrentItem() + MIN_YEAR;
	             int m = month.getCurrentItem()+1 ;
	             int d = day.getCurrentItem() + 1;
	             int currentY = Calendar.getInstance().get(Calendar.YEAR);
	             // Only calendar years are compared. In 2024, a birth year of 2014 gives a
	             // difference of 10 and is refused, leaving the wheels open; 2015 passes whatever
	             // the month and day.
	             if (currentY - y > 9) {
	            	 ToastSet.ShowText(mActivity, "小朋友的年龄不能超过10岁哦");
				}else{
					if (mWheelDate != null) {
						mWheelDate.setVisibility(View.GONE);
					}
					// Written unpadded as y-m-d, for example 2019-6-14, and this text is what gets
					// uploaded as the birthday.
					mTextChildBirthday.setText(y + "-" + m + "-" + d);
					@SuppressWarnings("deprecation")
					Date date = new Date(y - 1900, m - 1, d);
					@SuppressWarnings("deprecation")
					Date smallClassStart = new Date(REAL_YEAR - 4, 8, 1);
					@SuppressWarnings("deprecation")
					Date smallClassEnd = new Date(REAL_YEAR-3, 7, 31);
					@SuppressWarnings("deprecation")
					Date middleClassStart = new Date(REAL_YEAR - 5, 8, 1);
					@SuppressWarnings("deprecation")
					Date middleClassEnd = new Date(REAL_YEAR - 4, 7, 31);
					@SuppressWarnings("deprecation")
					Date bigClassStart = new Date(REAL_YEAR - 6, 8, 1);
					@SuppressWarnings("deprecation")
					Date bigClassEnd = new Date(REAL_YEAR - 5, 7, 31);
					// Since && binds tighter than ||, a date equal to either end matches through
					// the equals checks even though after and before exclude it, so both bounds
					// are inclusive. A matched band sets both the chosen and the expected class
					// and highlights it.
					if (date.after(smallClassStart) && date.before(smallClassEnd)
							|| date.equals(smallClassStart) || date.equals(smallClassEnd)) {
						mClassType = 1;
						EXP_CLASS_TYPE = 1;
						showButton(mClassType);
					} else if (date.after(middleClassStart) && date.before(middleClassEnd)
							|| date.equals(middleClassStart) || date.equals(middleClassEnd)) {
						mClassType = 2;
						EXP_CLASS_TYPE = 2;
						showButton(mClassType);
					} else if (date.after(bigClassStart) && date.before(bigClassEnd)
							|| date.equals(bigClassStart) || date.equals(bigClassEnd)) {
						mClassType = 3;
						EXP_CLASS_TYPE = 3;
						showButton(mClassType);
					} else {// 重新选择合法的日期
						// A date outside all three bands clears the class to 0, so the certain
						// button refuses the form until a class is picked by hand, and no class
						// is expected.
						mClassType = 0;
						EXP_CLASS_TYPE = 0;
						showButton(mClassType);
					}
				}
			}
		});
	     
	     
	     // 添加change事件  
	     OnWheelChangedListener listener = new OnWheelChangedListener() {  
	         // Any year or month change rebuilds the day wheel so that its length fits the
	         // selected month.
	         public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	          updateDays(year, month, day);  
	         }  
	     };  
	     
	     // The month wheel opens on index 5, the sixth entry of R.array.date.
	     int curMonth = 5;
	     String[] months = mActivity.getResources().getStringArray(R.array.date);
	     month.setViewAdapter(new DateArrayAdapter(mActivity, months, curMonth));  
	     month.setCurrentItem(curMonth);  
	     month.addChangingListener(listener);  
	     String[] years = mActivity.getResources().getStringArray(R.array.year);
	     // The year wheel opens on index 0, which the handlers read as MIN_YEAR.
	     int curContent = 0;
	     year.setViewAdapter(new DateArrayAdapter(mActivity, years, curContent));  
	     year.setCurrentItem(curContent);  
	     year.addChangingListener(listener);  
	     // updateDays must run before day.setCurrentItem because it installs the day adapter; the
	     // day wheel then opens on index 13, the 14th.
	     updateDays(year, month, day);  
	     day.setCurrentItem(13);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_child_name_value:
			//如果 输入完毕后点击编辑框 进入则隐藏 日期框
			if (mWheelDate != null) {
				mWheelDate.setVisibility(View.GONE);
			}
			break;
		case R.id.me_child_sex_female:
			GENDER = FEMALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_birthday_value:
			//1、隐藏输入法
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.getApplicationContext().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditChildName.getWindowToken(), 0);
			//2、显示日期框
			if (mWheelDate != null) {
				mWheelDate.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.me_child_small_class:
			// A manual class choice changes only mClassType, not EXP_CLASS_TYPE. A choice that
			// differs from the birthday's band therefore leads to panel 1 on certain.
			mClassType = 1;
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_middle_class:
			mClassType = 2;
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass
					.setBackgroundResource(R.drawable.shape_bg_class_center);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_big_class:
			mClassType = 3;
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
			break;
		case R.id.me_child_sex_male:
			GENDER = MALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
			break;
		case R.id.certain:
			// 上传之前需要判断所有项都已填写完毕
			if (TextUtils.isEmpty(mEditChildName.getText().toString())
					|| TextUtils.isEmpty(mTextChildBirthday.getText()
							.toString()) || mClassType == 0 || GENDER == 0) {// 若均为默认
				ToastSet.ShowText(mActivity, "请将信息填写完整哦~");
				return;
			}
			//若期望班级与所在班级相等
			if (EXP_CLASS_TYPE == mClassType) {
				mLayoutDialog2.setVisibility(View.VISIBLE);
			} else {
				mLayoutDialog1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.certain_upload_1:
		case R.id.certain_upload_2:
			// Name and birthday are read from the views at confirm time, so edits made after
			// pressing certain are uploaded too.
			final String childName = mEditChildName.getText().toString();
			final String date = mTextChildBirthday.getText().toString();
			uploadChildInfo(childName, date, mClassType, GENDER);
			
			break;
		case R.id.cancel_1:
			mLayoutDialog1.setVisibility(View.GONE);
			break;
		case R.id.cancel_2:
			mLayoutDialog2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示班级样式
	 */
	private void showButton(int type) {
		// Class 1 uses the small drawable, 2 the centre one and 3 the big one, matching what the
		// class buttons set. 0 resets all three, and any other value leaves them unchanged.
		if (type == 1) {// 小班
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if (type == 2) {// 中班
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass
					.setBackgroundResource(R.drawable.shape_bg_class_center);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if (type == 3) {// 大班
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
		} else if (type == 0) {
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
		}
	}
	
	/** 
     * Updates day wheel. Sets max days according to selected month and year  
     */  
    void updateDays(WheelView year, WheelView month, WheelView day) {  
     // The day is set to 1 before the year and month so that changing the month cannot roll over.
     // On the 31st, setting the month to February would otherwise move the date into March and
     // give March's length.
     Calendar calendar = Calendar.getInstance();  
     calendar.set(Calendar.DAY_OF_MONTH, 1);
     calendar.set(Calendar.YEAR, MIN_YEAR + year.getCurrentItem());  
     calendar.set(Calendar.MONTH, month.getCurrentItem());  
     
     // For example, year index 12 (2020) with month index 1 gives 29.
     int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  
     // The new adapter runs from 1 to days, and its initial value is index 0 because the
     // calendar's day is 1.
     day.setViewAdapter(new DateNumericAdapter(mActivity, 1, days, calendar.get(Calendar.DAY_OF_MONTH) - 1));  
     // Keeps the previous day but clamps it to the month's length: day index 30 (the 31st) moving
     // into a 30-day month becomes 30, that is index 29.
     int curDay = Math.min(days, day.getCurrentItem() + 1);   
     day.setCurrentItem(curDay - 1, true);  
    }
    
    /** 
     * 设置初始化信息
     */
    public void setInfo(String name, String birthday, int classType, int sex){
    	// birthday must be non-null. Slashes become dashes so the text matches the y-m-d form the
    	// wheels write.
    	mEditChildName.setText(name);
    	String child = birthday.replace('/', '-');
    	mTextChildBirthday.setText(child);
    	mClassType = classType;
    	// The server's class is taken as the expected one, so confirming it unchanged opens panel
    	// 2. A later wheel confirm recomputes both values.
    	EXP_CLASS_TYPE = mClassType;
    	// Sex values other than 1 or 2 leave GENDER and both highlights as they were.
    	if (sex == FEMALE) {
			GENDER = FEMALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if(sex == MALE){
			GENDER = MALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
		}
    	showButton(classType);
    }

	/**
	 * 销毁弹窗
	 */
	public void dismiss() {
		if (mPopupChildInfoWindow != null) {
			mPopupChildInfoWindow.dismiss();
		}
	}

	/**
	 * 获取弹窗
	 */
	public PopupWindow getInfoPerfectWindow() {
		return mPopupChildInfoWindow != null ? mPopupChildInfoWindow : null;
	}
	
	public interface CancelListener {
		void onCancel();
	}
	
	public interface SuccessListener {
		void onSuccess();
	}
	
	public void setSuccessListener(SuccessListener l) {
		mSuccessListener = l;
	}
	
	public void setCancelListener(CancelListener l){
		mCancelListener = l;
	}

	/**
	 * 宝宝信息获取请求网络 服务器若有信息直接展示，没有信息手动填写
	 */
	private void getChildInfo() {
		GetChildInfoParam param = new GetChildInfoParam();
		// Token and user id come from saved preferences, and the reply object is cast to
		// GetChildInfoRes.
		param.setToken(PreferenceUtils.getsInstance(mActivity).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(mActivity).getUserId());
		RPCClient.getInstance().getChildInfo(param, new OnRequestListener() {

			@Override
			public void onRequest(int statusCode, int isExpectedResult,
					int requestCode, final Object obj) {
				// Views are changed only inside runOnUiThread, and not at all once the activity is
				// finishing.
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GetChildInfoRes res = (GetChildInfoRes) obj;
							// A null reply goes to Util.isNetAvailable, and an unsuccessful one
							// shows the failure toast. A successful reply with null data leaves
							// the form empty for manual entry.
							if (res != null) {
								if (res.getSuccess()) {
									ChildInfo child = res.getData();
									if (child != null) {
										setInfo(child.getNickName(), child.getBirthday(), child.getClassType(), child.getGender());
									}
								} else {
									ToastSet
											.ShowText(mActivity,
													R.string.request_failed);
								}
							} else {
								Util.isNetAvailable(mActivity);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 上传宝宝信息
	 * 
	 * @param name
	 * @param date
	 * @param classType
	 * @param sex
	 */
	private void uploadChildInfo(final String name, final String date, int classType,
			final int sex) {
		UploadChildInfoParam param = new UploadChildInfoParam();
		param.setBirthday(date);
		param.setGender(sex);
		param.setNickName(name);
		param.setToken(PreferenceUtils.getsInstance(mActivity).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(mActivity).getUserId());
		param.setUserType(2);
		// The class type is sent to the server but is not written to preferences on success,
		// unlike name, birthday and gender.
		param.setClassType(classType);
		RPCClient.getInstance().uploadChildInfo(param, new OnRequestListener() {

			@Override
			public void onRequest(int statusCode, int isExpectedResult,
					int requestCode, final Object obj) {
				// 隐藏提示框
				DialogSet.hideDialog();
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonResString res = (CommonResString) obj;
							// Called a second time here, on the UI thread, after the call made in
							// the callback.
							DialogSet.hideDialog();
							if (res != null) {
								if (res.getSuccess()) {
									// Only name, birthday and gender are saved locally.
									PreferenceUtils.getsInstance(mActivity)
											.setChildName(name);
									PreferenceUtils.getsInstance(mActivity)
											.setBirthday(date);
									PreferenceUtils.getsInstance(mActivity).setGender(
											sex);
									ToastSet.ShowText(mActivity, "保存成功");
									// 再弹窗生长表信息
									if (res.getGrouthData() != null) {
										DialogSet.showGrowthDialog(
												mActivity,
												res.getGrouthData(),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
									}
									// The flag is set before onSuccess, so a dismissal triggered
									// by the success callback is not reported as a cancel.
									// mSuccessListener is used without a check, so
									// setSuccessListener must have been called before an upload
									// can finish.
									isUpLoadSuccess = true;
									mSuccessListener.onSuccess();
									
								} else {
									ToastSet
											.ShowText(mActivity,
													R.string.request_failed);
								}
							} else {
								Util.isNetAvailable(mActivity);
							}
						}
					});
				}
			}
		});
	}
	/** 
     * Adapter for string array wheels.  
     */  
    private class DateArrayAdapter extends ArrayWheelAdapter {  
        // Index of current item  
        int currentItem;  
        // Index of the initially selected item  
        int currentValue;  
  
        /**
         * Every item is drawn at text size 16, and current is kept as the initially selected
         * index.
         */
        public DateArrayAdapter(Context context, String[] items, int current) {  
            super(context, items);  
            this.currentValue = current;  
            setTextSize(16);  
        }  
  
        @Override  
    protected void configureTextView(TextView view) {  
            super.configureTextView(view);  
            if (currentItem == currentValue) {  
            }  
            // Every item gets the sans-serif typeface, whatever its index.
            view.setTypeface(Typeface.SANS_SERIF);  
        }  
  
        @Override  
        public View getItem(int index, View cachedView, android.view.ViewGroup parent) {  
            // Records the index of the item being built before the superclass builds its view.
            currentItem = index;  
            return super.getItem(index, cachedView, parent);  
        }  
    }  
      
    /** 
     * Adapter for numeric wheels. 
     */  
    private class DateNumericAdapter extends NumericWheelAdapter {  
        // Index of current item  
        int currentItem;  
        // Index of the initially selected item  
        int currentValue;  
  
        /**
         * Same setup as DateArrayAdapter, but over the numbers minValue to maxValue; updateDays
         * creates one for each month change.
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {  
         super(context, minValue, maxValue);  
         this.currentValue = current;  
         setTextSize(16);  
        }  
  
        @Override  
        protected void configureTextView(TextView view) {  
            super.configureTextView(view);  
            if (currentItem == currentValue) {  
            }  
            // Every day item gets the sans-serif typeface, whatever its index.
            view.setTypeface(Typeface.SANS_SERIF);  
        }  
  
        @Override  
        public View getItem(int index, View cachedView, android.view.ViewGroup parent) {  
            // Records the index of the day item being built before the superclass builds its view.
            currentItem = index;  
            return super.getItem(index, cachedView, parent);  
        }    
    }  
}
