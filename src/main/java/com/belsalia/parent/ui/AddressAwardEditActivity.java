/*
 * Lets a parent enter or change the delivery address for an activity's award, either as a class
 * award with kindergarten, child and class details or as a personal award with a location and a
 * receiver. On start it asks the server for the award's address info, and the reply decides
 * whether the group form, the personal form or a read-only summary is shown. It also loads the
 * province, city and region tree, from JSON cached in preferences or from the server. The three
 * linked wheels fill the location text and mRegionCode, which both submit paths send. Submit
 * buttons validate the form and build the confirm-dialog text in mGroupAddress; confirming uploads
 * the address and opens ShowAwardFragment.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.CityAdapter;
import com.belsalia.parent.adapter.ProviceAdapter;
import com.belsalia.parent.adapter.RegionAdapter;
import com.belsalia.parent.data.GetAwardAddressInfoData;
import com.belsalia.parent.modle.AwardAddressInfo;
import com.belsalia.parent.modle.City;
import com.belsalia.parent.modle.GardentLocation;
import com.belsalia.parent.modle.Provice;
import com.belsalia.parent.modle.Region;
import com.belsalia.parent.params.GardentLocationParam;
import com.belsalia.parent.params.GetAwardAddressInfoParam;
import com.belsalia.parent.params.SubmitAwardAddressParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GardentLocationRes;
import com.belsalia.parent.res.GetAwardAdressInfoRes;
import com.belsalia.parent.server.GsonUtil;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.fragment.ShowAwardFragment;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.RatioImageView;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.OnWheelScrollListener;
import com.belsalia.language.widgets.wheel.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 班级奖励填写地址或修改收货地址
 */
public class AddressAwardEditActivity extends BaseActivity {
	private ImageButton mButtonBack;
	private TextView mTextActionbarTitle;

	private EditText mEditGartenName;
	/**
	 * Not typed into; clicking it opens the location wheels, and the wheel confirm writes the
	 * chosen "province city region" text here while the group form is visible.
	 */
	private TextView mEditGartenCity;
	private EditText mEditGartenLocationDetail;
	private EditText mEditChildName;
	private EditText mEditClassName;
	private EditText mEditClassStudentNum;
	/**
	 * Holds the award name from the server reply and is sent as the award name, but the form
	 * checks never test it for empty.
	 */
	private TextView mTextAward;
	/**
	 * The three class-size labels act as a single choice: a click sets mStudentClass and gives
	 * only the chosen label its highlighted background.
	 */
	private TextView mTextClassSmall;
	private TextView mTextClassCenter;
	private TextView mTextClassBig;
	private EditText mEditReceiverName;
	private EditText mEditMobile;
	private ImageButton mButtonGroupGetAward;

	private TextView mTextAwardTitle;
	private RatioImageView mImageAward;


	private TextView mTextPersonalCity;
	private EditText mEditPersonalCityDetail;
	private EditText mEditPersonalReceiverName;
	private EditText mEditPersonalMoblile;
	private ImageButton mButtonPersonalGetAward;
	/**
	 * Modify and confirm buttons of the bottom bar (mLayoutBottomModify), shown when the server
	 * already has a personal address.
	 */
	private ImageButton mButtonPersonalModify;
	private ImageButton mButtonPersionalCertain;

	/**
	 * Shown after a successful upload or when the server reports the award state, together with
	 * the address summary.
	 */
	private TextView mTextAwardHint;

	/**
	 * Mask plus dialog form the confirm overlay; both are shown and hidden together.
	 */
	private View mLayoutMask;
	private View mLayoutDialog;
	private TextView mTextDialogAddress;
	private ImageButton mButtonDialogModify;
	private ImageButton mButtonDialogCertain;

	/**
	 * Whether mLayoutGroup is visible is how the wheel confirm and the dialog confirm choose
	 * between the group and personal paths.
	 */
	private View mLayoutGroup;
	private View mLayoutPersonal;
	/**
	 * A TextView, not a layout: it shows the multi-line address summary in place of a form.
	 */
	private TextView mLayoutAddress;

	// 修改地址后提交的按钮栏

	private View mLayoutBottomModify;

	/**
	 * Sent as the class type and mapped to labels, where 1 is 小班, 2 is 中班 and any other value 大班;
	 * it stays at the middle value unless a class label is clicked.
	 */
	private int mStudentClass = CLASS_MIDDLE;

	private static final int CLASS_SMALL = 1;
	private static final int CLASS_MIDDLE = 2;
	private static final int CLASS_BIG = 3;
	/**
	 * Compared with the server's award type and sent as the award type on upload.
	 */
	private static final int AWARD_PERSONAL = 1;
	private static final int AWARD_GROUP = 2;
	/**
	 * Taken from the "activity_id" extra and sent with every request; null if the extra is
	 * missing.
	 */
	private String mActivityId;
	/** 联系地址对话框中显示的地址 */
	private String mGroupAddress;

	// address中需要的mRegionCode
	private String mRegionCode;

	// 设置联系地址滚轮
	private View mViewLocation;
	/**
	 * Province, city and region wheels; each lower wheel is refilled from the current item of the
	 * one above.
	 */
	private WheelView mWheelProvice;
	private WheelView mWheelCity;
	private WheelView mWheelRegion;
	private TextView mTextConfirm;
	private TextView mTextCancel;

	// 地址信息
	private ArrayList<Provice> mProvince;
	/**
	 * Cities of the province currently on the province wheel, replaced by updateCities.
	 */
	private ArrayList<City> mCity;

	/** 区域信息 **/
	private ArrayList<Region> mRegion;
	/**
	 * Adapters are rebuilt, not updated, each time a wheel's list changes.
	 */
	private ProviceAdapter mProvinceAdapter;
	private CityAdapter mCityAdapter;
	private RegionAdapter mRegionAdapter;

	/**
	 * Number of rows each wheel shows at once.
	 */
	private static final int WHEEL_NUM = 3;

	// 判断是否正在滚动滚轮
	private boolean scrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before getAddressInfo so the request carries mActivityId.
		Intent intent = getIntent();
		if (intent != null) {
			String actName = intent.getStringExtra("activity_name");
			mActivityId = intent.getStringExtra("activity_id");
			// Needs mTextActionbarTitle to be bound already, or this line throws.
			mTextActionbarTitle.setText(String.format(
					getString(R.string.class_award_title), actName));
		}

		getAddressInfo();

		// The region tree is cached as the JSON of a GardentLocation, written by getLocationInfor
		// after a successful fetch.
		String regions = PreferenceUtils.getsInstance(this).getRegions();
		// With no cache the tree is fetched; on that path the wheels are filled only when the user
		// opens the picker, which calls selectLocation.
		if (regions == null) {
			getLocationInfor();
		} else {
			// Parsing runs off the main thread; only selectLocation, which touches the wheels, is
			// posted back with runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Gson mGson = GsonUtil.createGson();
					GardentLocation location = mGson.fromJson(regions,
							GardentLocation.class);
					// mProvince is assigned on the worker thread before selectLocation is posted,
					// so the wheels read the parsed list.
					mProvince = location.getProvinceList();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							selectLocation();
						}
					});
				}
			}).start();
		}
	}



	@Override
	protected int setContentView() {
		return R.layout.activity_address_class_edit;
	}

	@Override
	protected void findViews() {
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mTextActionbarTitle = (TextView) findViewById(R.id.title);

		mEditGartenName = (EditText) findViewById(R.id.address_garden_name);
		mEditGartenCity = (TextView) findViewById(R.id.address_garden_location);
		mEditGartenLocationDetail = (EditText) findViewById(R.id.address_garden_location_detail);
		mEditChildName = (EditText) findViewById(R.id.address_children_name);
		mEditClassName = (EditText) findViewById(R.id.address_children_class);
		mEditClassStudentNum = (EditText) findViewById(R.id.address_children_class_student_num);
		mTextAward = (TextView) findViewById(R.id.address_children_award);
		mTextClassSmall = (TextView) findViewById(R.id.address_small_class);
		mTextClassCenter = (TextView) findViewById(R.id.address_center_class);
		mTextClassBig = (TextView) findViewById(R.id.address_big_class);
		mEditReceiverName = (EditText) findViewById(R.id.address_receiver_name_edit);
		mEditMobile = (EditText) findViewById(R.id.address_receiver_mobile_edit);
		mButtonGroupGetAward = (ImageButton) findViewById(R.id.address_group_get_award);

		mTextAwardTitle = (TextView) findViewById(R.id.award_discription);
		mImageAward = (RatioImageView) findViewById(R.id.award_img);


		mTextPersonalCity = (TextView) findViewById(R.id.address_city_persional_edit);
		mEditPersonalCityDetail = (EditText) findViewById(R.id.address_city_personal_detail_edit);
		mEditPersonalReceiverName = (EditText) findViewById(R.id.address_personal_receiver_name_edit);
		mEditPersonalMoblile = (EditText) findViewById(R.id.address_personal_mobile_edit);
		mButtonPersonalGetAward = (ImageButton) findViewById(R.id.address_personal_get_award);
		mButtonPersonalModify = (ImageButton) findViewById(R.id.certain_bottom_modify);
		mButtonPersionalCertain = (ImageButton) findViewById(R.id.certain_bottom_certain);

		mTextAwardHint = (TextView) findViewById(R.id.award_hint);
		mLayoutMask = findViewById(R.id.mask);
		mLayoutDialog = findViewById(R.id.layout_dialog);
		mTextDialogAddress = (TextView) findViewById(R.id.dialog_address);
		mButtonDialogModify = (ImageButton) findViewById(R.id.certain_dialog_modify);
		mButtonDialogCertain = (ImageButton) findViewById(R.id.certain_dialog_certain);

		mLayoutGroup = findViewById(R.id.layout_info_group);


		mLayoutPersonal = findViewById(R.id.layout_infor_personal);


		mLayoutAddress = (TextView) findViewById(R.id.award_address);

		mViewLocation = findViewById(R.id.wheel_location);
		mWheelProvice = (WheelView) findViewById(R.id.wheel_province);
		mWheelCity = (WheelView) findViewById(R.id.wheel_city);
		mWheelRegion = (WheelView) findViewById(R.id.wheel_region);
		mTextConfirm = (TextView) findViewById(R.id.wheel_confirm);
		mTextCancel = (TextView) findViewById(R.id.wheel_cancel);

		mLayoutBottomModify = findViewById(R.id.layout_certain_bottom);

		mButtonBack.setOnClickListener(this);
		mTextClassSmall.setOnClickListener(this);
		mTextClassCenter.setOnClickListener(this);
		mTextClassBig.setOnClickListener(this);
		mButtonGroupGetAward.setOnClickListener(this);
		mEditGartenCity.setOnClickListener(this);
		mTextPersonalCity.setOnClickListener(this);
		mButtonPersonalGetAward.setOnClickListener(this);
		mButtonPersonalModify.setOnClickListener(this);
		mButtonPersionalCertain.setOnClickListener(this);

		mButtonDialogModify.setOnClickListener(this);
		mButtonDialogCertain.setOnClickListener(this);
		mTextCancel.setOnClickListener(this);
		mTextConfirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.address_garden_location:
			// 选择幼儿园区域
			mViewLocation.setVisibility(View.VISIBLE);
			// Rebuilds the wheels from mProvince; if the tree never loaded they stay empty and the
			// confirm writes an empty location.
			selectLocation();
			break;
		case R.id.address_big_class:
			// 班级信息
			mStudentClass = CLASS_BIG;
			// Each class click resets the other two labels to the normal background so only one
			// looks chosen.
			mTextClassSmall.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextClassCenter.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextClassBig.setBackgroundResource(R.drawable.shape_bg_class_big);
			break;
		case R.id.address_center_class:
			mStudentClass = CLASS_MIDDLE;
			mTextClassSmall.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextClassCenter.setBackgroundResource(R.drawable.shape_bg_class_center);
			mTextClassBig.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.address_small_class:
			mStudentClass = CLASS_SMALL;
			mTextClassSmall.setBackgroundResource(R.drawable.shape_bg_class_small);
			mTextClassCenter.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextClassBig.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.address_group_get_award:
			// 提交班级详细信息
			showAddressDialog();
			break;
		case R.id.address_city_persional_edit:
			// 选择地址
			mViewLocation.setVisibility(View.VISIBLE);
			selectLocation();
			break;
		case R.id.address_personal_get_award:
			// 提交个人收货地址
			showPersonalAddressDialog();
			break;
		// Hides the summary and bottom bar and shows the personal form, already filled by
		// getAddressInfo, so the user edits and resubmits through the dialog.
		case R.id.certain_bottom_modify:
			mLayoutAddress.setVisibility(View.GONE);
			mLayoutBottomModify.setVisibility(View.GONE);
			mLayoutPersonal.setVisibility(View.VISIBLE);
			break;
		case R.id.certain_bottom_certain:
			// Uploads the current personal fields directly, without the confirm dialog and without
			// rebuilding mGroupAddress.
			submitPersonalAddress();
			break;
		case R.id.certain_dialog_modify:
			// Only closes the overlay; the form and its values stay as entered.
			mLayoutMask.setVisibility(View.GONE);
			mLayoutDialog.setVisibility(View.GONE);
			break;
		case R.id.certain_dialog_certain:
			mLayoutMask.setVisibility(View.GONE);
			mLayoutDialog.setVisibility(View.GONE);
			// Group-form visibility decides which upload runs.
			if (mLayoutGroup.getVisibility() == View.VISIBLE) {
				submitGroupAddress();
			} else {
				submitPersonalAddress();
			}

			break;
		case R.id.wheel_cancel:
			mViewLocation.setVisibility(View.GONE);
			break;
		case R.id.wheel_confirm:
			// Builds the text from every non-empty level and keeps the deepest level's code. For
			// example, province A, city B and region C give "A B C" and C's code; with an empty
			// region list it gives "A B" and B's code.
			String gardenLocation = "";
			try {
				if (mProvince != null && mProvince.size() != 0)

				{
					gardenLocation = mProvince
							.get(mWheelProvice.getCurrentItem()).getProvince()
							.getAreaName();
					mRegionCode = mProvince
							.get(mWheelProvice.getCurrentItem()).getProvince()
							.getAreaCode();
				}

				if (mCity != null && mCity.size() != 0) {
					gardenLocation += " "
							+ mCity.get(mWheelCity.getCurrentItem()).getCity()
									.getAreaName();
					mRegionCode = mCity.get(mWheelCity.getCurrentItem())
							.getCity().getAreaCode();
				}

				if (mRegion != null && mRegion.size() != 0) {
					gardenLocation += " "
							+ mRegion.get(mWheelRegion.getCurrentItem())
									.getAreaName();
					mRegionCode = mRegion.get(mWheelRegion.getCurrentItem())
							.getAreaCode();
				}
			} catch (Exception e) {
				// If a wheel index is out of range, the exception is swallowed and whatever text
				// was built before it is still written below.
				e.printStackTrace();
			}

			// The text goes to the location field of whichever form is visible.
			if (mLayoutGroup.getVisibility() == View.VISIBLE) {
				mEditGartenCity.setText(gardenLocation);
			} else {
				mTextPersonalCity.setText(gardenLocation);
			}
			mViewLocation.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 个人信息的dialog
	 */
	private void showPersonalAddressDialog() {
		// Checks the personal form, then builds the two-line dialog text: location directly
		// followed by detail, then receiver and mobile, e.g. "A B C" and "Road 1" give "A B CRoad
		// 1".
		String city = mTextPersonalCity.getText().toString();
		String detail = mEditPersonalCityDetail.getText().toString();
		String receiver = mEditPersonalReceiverName.getText().toString();
		String mobile = mEditPersonalMoblile.getText().toString();

		// Any field that Util.isStringEmpty reports empty stops here with a toast.
		if (Util.isStringEmpty(detail) || Util.isStringEmpty(city)
				|| Util.isStringEmpty(receiver) || Util.isStringEmpty(mobile)) {

			ToastSet.ShowText(this, "请填写完整信息");
		} else {
			// Only the length is checked: any 11 characters pass as a mobile number.
			if (mobile != null && mobile.length() == 11) {
				// Stored in mGroupAddress so the personal upload can show the same text in the
				// summary after success.
				mGroupAddress = city + detail;
				mGroupAddress = mGroupAddress + "\n" + receiver + " " + mobile;

				mLayoutMask.setVisibility(View.VISIBLE);
				mLayoutDialog.setVisibility(View.VISIBLE);

				mTextDialogAddress.setText(mGroupAddress);
			} else {
				Toast.makeText(this, R.string.regist_phone_num_error,
						Toast.LENGTH_SHORT).show();;
			}

		}
	}

	/**
	 * 显示发货地址 后的dialog
	 */
	private void showAddressDialog() {
		// Reads the whole group form; the award text is shown but not checked for empty.
		String gardenName = mEditGartenName.getText().toString();
		String gardenLocation = mEditGartenCity.getText().toString();
		String gardenDetailLocation = mEditGartenLocationDetail.getText()
				.toString();
		String childName = mEditChildName.getText().toString();
		String childClassName = mEditClassName.getText().toString();
		String childClassNum = mEditClassStudentNum.getText().toString();
		String award = mTextAward.getText().toString();
		String receiverName = mEditReceiverName.getText().toString();
		String receiverMobile = mEditMobile.getText().toString();

		if (Util.isStringEmpty(gardenName)
				|| Util.isStringEmpty(gardenLocation)
				|| Util.isStringEmpty(gardenDetailLocation)
				|| Util.isStringEmpty(childName)
				|| Util.isStringEmpty(childClassName)
				|| Util.isStringEmpty(childClassNum)
				|| Util.isStringEmpty(receiverName)
				|| Util.isStringEmpty(receiverMobile)) {
			ToastSet.ShowText(this, "请填写完整信息");
		} else {
			if (receiverMobile != null && receiverMobile.length() == 11) {
				// Builds six lines: school; location followed by detail; child; class name and
				// head count; award and class label; receiver and mobile.
				mGroupAddress = gardenName;
				mGroupAddress += "\n" + gardenLocation + gardenDetailLocation;
				mGroupAddress += "\n" + childName;
				mGroupAddress += "\n" + childClassName + " " + childClassNum;
				mGroupAddress += "\n" + award + " "
						+ (mStudentClass == CLASS_SMALL ? "小班" : (mStudentClass == CLASS_MIDDLE ? "中班"
								: "大班"));
				mGroupAddress += "\n" + receiverName + " " + receiverMobile;

				mLayoutMask.setVisibility(View.VISIBLE);
				mLayoutDialog.setVisibility(View.VISIBLE);

				mTextDialogAddress.setText(mGroupAddress);
			} else {
				Toast.makeText(this, R.string.regist_phone_num_error,
						Toast.LENGTH_SHORT).show();;
			}

		}
	}

	/**
	 * 提交个人联系地址
	 */
	private void submitPersonalAddress() {
		// Sends the personal fields as they are now; mRegionCode comes from the last wheel confirm
		// or from the saved address in getAddressInfo.
		SubmitAwardAddressParam param = new SubmitAwardAddressParam();
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setActId(mActivityId);
		param.setAwardType(AWARD_PERSONAL);
		param.setAreaName(mTextPersonalCity.getText().toString());
		param.setAreaCode(mRegionCode);
		param.setAddress(mEditPersonalCityDetail.getText().toString());
		param.setReciverName(mEditPersonalReceiverName.getText().toString());
		param.setReciverMobile(mEditPersonalMoblile.getText().toString());
		RPCClient.getInstance().uploadClassAwardAddress(param,
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int what, int request, int error,
							final Object obj) {
						// A reply that arrives after the activity starts finishing is dropped.
						if (AddressAwardEditActivity.this == null
								|| AddressAwardEditActivity.this.isFinishing()) {
							return;
						}

						// View updates go through runOnUiThread so they run on the main thread,
						// whichever thread calls the listener.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// A null reply is treated as a network problem and passed to
								// Util.isNetAvailable; a reply with getSuccess false changes
								// nothing.
								CommonResString res = (CommonResString) obj;
								if (res != null) {
									if (res.getSuccess()) {
										getSupportFragmentManager()
												.beginTransaction()
												.replace(
														R.id.fragment_container,
														ShowAwardFragment
																.newInstance(mActivityId))
												.addToBackStack(null)
												.commitAllowingStateLoss();
										// A hidden summary means a first submission through the
										// dialog, so the summary is filled from mGroupAddress; a
										// visible summary means the bottom-bar confirm, where only
										// the bar is hidden.
										if (mLayoutAddress.getVisibility() != View.VISIBLE) {
											mLayoutAddress
													.setVisibility(View.VISIBLE);
											mLayoutPersonal
													.setVisibility(View.GONE);
											mLayoutAddress.setText(mGroupAddress);
											mTextAwardHint
													.setVisibility(View.VISIBLE);
										} else {
											// 修改地址后提交，地址已经显示出来了
											mLayoutBottomModify
													.setVisibility(View.GONE);
											mTextAwardHint
													.setVisibility(View.VISIBLE);
										}
									}
								} else {
									Util.isNetAvailable(getApplicationContext());
								}
							}
						});
					}
				});
	}

	/**
	 * 提交班级联系地址
	 */
	private void submitGroupAddress() {
		// Reads and checks the group form again because this runs from the dialog confirm, after
		// the user could have changed fields.
		SubmitAwardAddressParam param = new SubmitAwardAddressParam();

		String gardenName = mEditGartenName.getText().toString();
		String gardenLocation = mEditGartenCity.getText().toString();
		String gardenDetailLocation = mEditGartenLocationDetail.getText()
				.toString();
		String childName = mEditChildName.getText().toString();
		String childClassName = mEditClassName.getText().toString();
		String childClassNum = mEditClassStudentNum.getText().toString();
		String award = mTextAward.getText().toString();
		String receiverName = mEditReceiverName.getText().toString();
		String receiverMobile = mEditMobile.getText().toString();

		if (Util.isStringEmpty(gardenName)
				|| Util.isStringEmpty(gardenLocation)
				|| Util.isStringEmpty(gardenDetailLocation)
				|| Util.isStringEmpty(childName)
				|| Util.isStringEmpty(childClassName)
				|| Util.isStringEmpty(childClassNum)
				|| Util.isStringEmpty(receiverName)
				|| Util.isStringEmpty(receiverMobile)) {
			ToastSet.ShowText(this, "请填写完整信息");
		} else {

			if (receiverMobile != null && receiverMobile.length() == 11) {
				param.setActId(mActivityId);
				param.setAddress(gardenDetailLocation);
				param.setAreaCode(mRegionCode);
				// The area name is the wheel text and the area code is mRegionCode; both come from
				// the same wheel confirm.
				param.setAreaName(gardenLocation);
				param.setAwardName(award);
				param.setAwardType(AWARD_GROUP);
				param.setChildName(childName);
				param.setClassMemberCount(childClassNum);
				param.setClassName(childClassName);
				// The class type is sent even when the class labels are hidden, in which case it
				// is the middle value.
				param.setClassType(mStudentClass);
				param.setReciverMobile(receiverMobile);
				param.setReciverName(receiverName);
				param.setSchool(gardenName);
				param.setToken(PreferenceUtils.getsInstance(this)
						.getLoginToken());
				param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

				RPCClient.getInstance().uploadClassAwardAddress(param,
						new RPCClient.OnRequestListener() {

							@Override
							public void onRequest(int what, int request,
									int error, final Object obj) {
								if (AddressAwardEditActivity.this == null
										|| AddressAwardEditActivity.this
												.isFinishing()) {
									return;
								}

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										CommonResString res = (CommonResString) obj;
										if (res != null) {
											if (res.getSuccess()) {
												getSupportFragmentManager()
														.beginTransaction()
														.replace(
																R.id.fragment_container,
																ShowAwardFragment
																		.newInstance(mActivityId))
														.addToBackStack(null)
														.commitAllowingStateLoss();

												// On success the group form is swapped for the
												// summary built in showAddressDialog.
												mLayoutAddress
														.setVisibility(View.VISIBLE);
												mLayoutGroup
														.setVisibility(View.GONE);
												mLayoutAddress.setText(mGroupAddress);
												mTextAwardHint
														.setVisibility(View.VISIBLE);
											}
										} else {
											Util.isNetAvailable(getApplicationContext());
										}
									}
								});
							}
						});
			} else {
				Toast.makeText(this, R.string.regist_phone_num_error,
						Toast.LENGTH_SHORT).show();;
			}

		}
	}

	/**
	 * 获取地区数据
	 */
	private void getLocationInfor() {
		// Without a connection only a toast is shown, mProvince stays null and the picker opens
		// empty.
		if (!Util.isNetworkConnect(this)) {
			ToastSet.ShowText(this, "请检查网络设置");
		} else {
			GardentLocationParam param = new GardentLocationParam();
			// The version string is sent as shown.
			param.setVersion("0");
			RPCClient.getInstance().getGardentLocation(param,
					new RPCClient.OnRequestListener() {

						@Override
						public void onRequest(int what, int request,
								int error, final Object obj) {

							if (AddressAwardEditActivity.this == null
									|| AddressAwardEditActivity.this
											.isFinishing()) {
								return;
							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									if (obj != null) {
										GardentLocationRes res = (GardentLocationRes) obj;
										// A failed reply leaves mProvince unchanged and writes no
										// cache.
										if (res.getSuccess()) {
											GardentLocation location = res
													.getData();
											mProvince = location
													.getProvinceList();

											// The tree is stored as JSON so onCreate can parse it
											// on later launches instead of fetching.
											Gson mGson = GsonUtil
													.createGson();
											String locationJson = mGson
													.toJson(location);

											PreferenceUtils
													.getsInstance(
															getApplicationContext())
													.setRegions(locationJson);
										}
									}
								}
							});

						}
					});
		}
	}

	/**
	 * 地址滚轮
	 */
	private void selectLocation() {
		// Called on every picker open. It resets the province and city wheels to item 0 and fills
		// the city and region wheels for the first province and its first city.
		mWheelProvice.setVisibleItems(WHEEL_NUM);
		// All three wheels show WHEEL_NUM rows.
		mWheelCity.setVisibleItems(WHEEL_NUM);
		mWheelRegion.setVisibleItems(WHEEL_NUM);
		// The city and region adapters start from whatever mCity and mRegion hold; updateCities
		// and updateRegions below replace them.
		mProvinceAdapter = new ProviceAdapter(this, mProvince);
		mCityAdapter = new CityAdapter(this, mCity);
		mRegionAdapter = new RegionAdapter(this, mRegion);

		// 设置省份数据
		mWheelProvice.setViewAdapter(mProvinceAdapter);
		mWheelProvice.setCurrentItem(0);

		// 设置省份listener
		mWheelProvice.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes during a drag are ignored; the scrolling flag is shared by both wheels,
				// and the lists are refreshed when the drag finishes.
				if (!scrolling) {
					updateCities(mWheelCity, newValue);
				}
			}
		});

		// 设置省份滚轮滚动停止listener
		mWheelProvice.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// After a province drag, the cities are rebuilt and reset to item 0, then the
				// regions for that city are rebuilt.
				scrolling = false;
				updateCities(mWheelCity, mWheelProvice.getCurrentItem());
				updateRegions(mWheelRegion, mWheelCity.getCurrentItem());
			}
		});

		// 设置城市数据，及listener
		mWheelCity.setViewAdapter(mCityAdapter);
		mWheelCity.setCurrentItem(0);
		// The cities of province 0 are filled first, then the regions of city 0, so all three
		// wheels agree after each open.
		updateCities(mWheelCity, 0);
		updateRegions(mWheelRegion, 0);
		mWheelCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A city change outside a drag, such as a tap, rebuilds the regions for the new
				// city.
				if (!scrolling) {
					updateRegions(mWheelRegion, newValue);
				}
			}
		});

		mWheelCity.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// After a city drag only the region wheel is rebuilt; the province is unchanged.
				updateRegions(mWheelRegion, mWheelCity.getCurrentItem());
			}
		});

	}

	/**
	 * 根据省份更新城市滚轮
	 */
	private void updateCities(WheelView city, int index) {
		// Replaces mCity with the chosen province's cities and resets the city wheel to its first
		// item. With a null mProvince or a bad index, the exception is printed and the wheel is
		// left unchanged.
		try {
			mCity = mProvince.get(index).getCityList();
			mCityAdapter = new CityAdapter(this, mCity);
			city.setViewAdapter(mCityAdapter);
			city.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据城市更新地区滚轮
	 */
	private void updateRegions(WheelView city, int index) {
		try {
			// The lookup goes through the province wheel's current item, not mCity. For example,
			// province item 2 and city index 1 read mProvince[2].cityList[1].areaList.
			mRegion = mProvince.get(mWheelProvice.getCurrentItem())
					.getCityList().get(index).getAreaList();
			mRegionAdapter = new RegionAdapter(this, mRegion);
			city.setViewAdapter(mRegionAdapter);
			city.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得奖品的地址信息
	 */
	private void getAddressInfo() {
		// Uses mActivityId, so onCreate must read the extras before calling this.
		GetAwardAddressInfoParam param = new GetAwardAddressInfoParam();
		param.setActId(mActivityId);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

		RPCClient.getInstance().getAwardAddressInfo(param,
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int what, int request, int error,
							final Object obj) {

						if (AddressAwardEditActivity.this == null
								|| AddressAwardEditActivity.this.isFinishing()) {
							return;
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// A null reply goes to Util.isNetAvailable; when getSuccess is
								// false or the data is null, nothing is shown.
								GetAwardAdressInfoRes res = (GetAwardAdressInfoRes) obj;
								if (res != null) {
									if (res.getSuccess()) {
										GetAwardAddressInfoData data = res
												.getData();
										if (data != null) {
											mTextAwardTitle.setText(data
													.getTitle());
											ImageLoaderUtil
													.loadBitmap(
															data.getAwards(),
															mImageAward);

											AwardAddressInfo info = data
													.getAddressInfo();

											// When data.isToken() is false an editable form is
											// shown; when it is true the stored address is shown
											// read-only along with ShowAwardFragment.
											if (!data.isToken()) {
												if (data.getAwardType() == AWARD_GROUP) {
													// 班级奖品
													mLayoutGroup
															.setVisibility(View.VISIBLE);
													mTextAward.setText(info
															.getAwardName());
													// The class labels appear only when the award has a
													// class type; otherwise they are hidden, but the
													// default class still goes with the upload.
													if (info.isHasClassType()) {
														mTextClassSmall.setVisibility(View.VISIBLE);
														mTextClassCenter.setVisibility(View.VISIBLE);
														mTextClassBig.setVisibility(View.VISIBLE);
													}else {
														mTextClassSmall.setVisibility(View.GONE);
														mTextClassCenter.setVisibility(View.GONE);
														mTextClassBig.setVisibility(View.GONE);
													}

												} else {
													// 个人小奖品
													if (data.isHasAddress()) {
														// 有地址信息，显示修改地址
														mLayoutAddress
																.setVisibility(View.VISIBLE);
														// A saved personal address is shown as a summary and
														// also loaded into the personal form and
														// mRegionCode, so the modify and confirm buttons
														// resend the same values.
														String address = info
																.getAreaName()
																+ info.getAddress();

														address += "\n"
																+ info.getReciverName()
																+ " "
																+ info.getReciverMobile();

														mLayoutAddress
																.setText(address);
														mLayoutBottomModify
																.setVisibility(View.VISIBLE);

														mTextPersonalCity
																.setText(info.getAreaName());
														mEditPersonalCityDetail
																.setText(info.getAddress());
														mEditPersonalReceiverName
																.setText(info.getReciverName());
														mEditPersonalMoblile
																.setText(info.getReciverMobile());

														mRegionCode = info
																.getAreaCode();
													} else {
														// 无地址信息，填写地址
														mLayoutPersonal
																.setVisibility(View.VISIBLE);
													}

												}
											} else {
												// 显示奖品状态
												getSupportFragmentManager()
														.beginTransaction()
														.replace(
																R.id.fragment_container,
																ShowAwardFragment
																		.newInstance(mActivityId))
														.addToBackStack(null)
														.commitAllowingStateLoss();
												// The read-only state uses the same summary view and
												// hint as a successful upload.
												mLayoutAddress
														.setVisibility(View.VISIBLE);
												mTextAwardHint
														.setVisibility(View.VISIBLE);
												if (data.getAwardType() == AWARD_GROUP) {
													// 班级奖品
													String address = info
															.getSchool();

													address += "\n"
															+ info.getAreaName()
															+ info.getAddress();

													address += "\n"
															+ info.getChildName();

													address += "\n"
															+ info.getClassName()
															+ " "
															+ info.getClassMemberCount();

													// The class label uses the same mapping as the
													// dialog: 1 gives 小班, 2 gives 中班 and any other value
													// 大班.
													address += "\n"
															+ info.getAwardName()
															+ " "
															+ (info.getClassType() == CLASS_SMALL ? "小班"
																	: (info.getClassType() == CLASS_MIDDLE ? "中班"
																			: "大班"));

													address += "\n"
															+ info.getReciverName()
															+ " "
															+ info.getReciverMobile();

													mLayoutAddress
															.setText(address);

												} else {
													// 个人小奖品
													String address = info
															.getAreaName()
															+ info.getAddress();
													address += "\n"
															+ info.getReciverName()
															+ " "
															+ info.getReciverMobile();

													mLayoutAddress
															.setText(address);
												}
											}

										}
									}

								} else {
									Util.isNetAvailable(getApplicationContext());
								}
							}
						});
					}
				});
	}
}
