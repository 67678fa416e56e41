/*
 * Form for creating or editing the user's address, with a three-level province, city and region
 * picker built from wheel views. On creation it prefills the form from the server's saved address
 * and loads the region tree. The tree comes first from a JSON copy cached in preferences, then
 * from the server, whose reply is cached again. mProvince, mCity and mRegion hold the tree levels
 * the wheels show, and selectLocation and the update methods keep them in step with the wheel
 * positions. Confirming the picker writes the chosen names into the city field and the deepest
 * chosen code into mRegionCode, which submitUserAddress sends with the form before closing the
 * screen on success.
 */
package com.belsalia.parent.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.CityAdapter;
import com.belsalia.parent.adapter.ProviceAdapter;
import com.belsalia.parent.adapter.RegionAdapter;
import com.belsalia.parent.modle.City;
import com.belsalia.parent.modle.GardentLocation;
import com.belsalia.parent.modle.MyAddress;
import com.belsalia.parent.modle.Provice;
import com.belsalia.parent.modle.Region;
import com.belsalia.parent.params.GardentLocationParam;
import com.belsalia.parent.params.GetUserAddressParam;
import com.belsalia.parent.params.SubmitUserAddressParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GardentLocationRes;
import com.belsalia.parent.res.GetMyAddressRes;
import com.belsalia.parent.server.GsonUtil;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.OnWheelScrollListener;
import com.belsalia.language.widgets.wheel.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MyAddressEditActivity extends BaseActivity {
    /**
     * Values for the EDIT_TYPE intent extra. MyAddressActivity sends TYPE_CREATE when no address
     * is shown and TYPE_EDIT otherwise; only the title depends on them.
     */
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_EDIT = 2;
    public static final String EDIT_TYPE = "edit_type";

    private ImageButton mButtonBack;
    private TextView mTextActionbarTitle;
    private EditText mEditCity;
    private EditText mEditCityDetail;
    private EditText mEditReceiverName;
    private EditText mEditMobile;
    private Button mButtonCertain;

    private View mViewLocation;
    private WheelView mWheelProvice;
    private WheelView mWheelCity;
    private WheelView mWheelRegion;
    private TextView mTextConfirm;
    private TextView mTextCancel;

    /**
     * Full province list of the region tree. mCity and mRegion are the child lists of the current
     * province and city, and they are replaced each time the wheels move.
     */
    private ArrayList<Provice> mProvince;
    private ArrayList<City> mCity;
    private ArrayList<Region> mRegion;

    private ProviceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private RegionAdapter mRegionAdapter;

    /**
     * Number of rows each wheel shows at once.
     */
    private static final int WHEEL_NUM = 3;
    /**
     * True while either the province or the city wheel is being dragged. Change events are ignored
     * meanwhile, and the child wheels are refilled once when scrolling finishes.
     */
    private boolean scrolling = false;

    /**
     * Area code sent on submit. It is set from the saved address when that loads and overwritten
     * by each wheel confirm with the most specific level chosen.
     */
    private String mRegionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to create, and any value other than TYPE_CREATE gives the
            // edit title. The title view must already be bound when super.onCreate returns.
            int type = intent.getIntExtra(EDIT_TYPE, TYPE_CREATE);
            if (type == TYPE_CREATE) {
                mTextActionbarTitle.setText("创建领奖地址");
            } else {
                mTextActionbarTitle.setText("修改领奖地址");
            }
        }

        final String regions = PreferenceUtils.getsInstance(this).getRegions();
        // With no cached tree, the server is asked with version "0". Otherwise the cache is parsed
        // off the UI thread, the wheels are built from it on the UI thread, and the server is
        // asked again with the cached tree's version.
        if (regions == null) {
            getLocationInfor("0");
        } else {

            new Thread(new Runnable() {
                @Override public void run() {
                    Gson mGson = GsonUtil.createGson();
                    GardentLocation locations = mGson.fromJson(regions, GardentLocation.class);
                    mProvince = locations.getProvinceList();

                    MyAddressEditActivity.this.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            selectLocation();
                        }
                    });

                    getLocationInfor(locations.getVersion());
                }
            }).start();

        }

        // The saved address is fetched in both modes, and its fields overwrite whatever the form
        // holds when the reply arrives.
        GetMyAddressRes();
         // setRawInputType changes only the content type and leaves the field's key listener in
         // place.
         mEditCity.setRawInputType(InputType.TYPE_CLASS_TEXT);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address_city_edit:
                // The keyboard is hidden only when some view holds focus, using the city field's
                // window token. selectLocation then rebuilds every wheel at item 0, so reopening
                // the picker does not keep the previous choice.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditCity.getWindowToken(), 0);
                }
                mViewLocation.setVisibility(View.VISIBLE);
                selectLocation();
                break;
            case R.id.address_certain:
                submitUserAddress();
                break;
            case R.id.wheel_cancel:
                mViewLocation.setVisibility(View.GONE);
                break;

            case R.id.wheel_confirm:
                // The text grows one level at a time, and mRegionCode ends as the code of the
                // deepest non-empty level. Example: picking A, B and C gives "A B C" and C's code;
                // if the region list is empty it gives "A B" and B's code. An exception stops the
                // build but keeps the text and code reached so far. If mProvince is empty, the
                // field is cleared and mRegionCode is left as it was.
                String city = "";
                try {
                    if (mProvince != null && mProvince.size() != 0) {
                        city = mProvince.get(mWheelProvice.getCurrentItem()).getProvince().getAreaName();
                        mRegionCode = mProvince.get(mWheelProvice.getCurrentItem()).getProvince().getAreaCode();
                    }
                    if (mCity != null && mCity.size() != 0) {
                        city = city + " " + mCity.get(mWheelCity.getCurrentItem()).getCity().getAreaName();
                        mRegionCode = mCity.get(mWheelCity.getCurrentItem()).getCity().getAreaCode();
                    }
                    if (mRegion != null && mRegion.size() != 0) {
                        city = city + " " + mRegion.get(mWheelRegion.getCurrentItem()).getAreaName();
                        mRegionCode = mRegion.get(mWheelRegion.getCurrentItem()).getAreaCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mEditCity.setText(city);
                mViewLocation.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Prefills the form from the saved address and adopts its area code, so submitting without
     * opening the picker keeps that code. A null or unsuccessful reply leaves the form untouched.
     */
    private void GetMyAddressRes() {
        GetUserAddressParam param = new GetUserAddressParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

        RPCClient.getInstance().getMyAddress(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int cmdId, int actionId, int seqId, final Object result) {
                if (MyAddressEditActivity.this != null && !MyAddressEditActivity.this.isFinishing()) {
                    MyAddressEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetMyAddressRes res = (GetMyAddressRes) result;
                            if (res != null && res.getSuccess()) {
                                //显示获取的相关信息
                                MyAddress myAddress = res.getData();
                                mEditCity.setText(myAddress.getAreaName());
                                mRegionCode = myAddress.getAreaCode();
                                mEditCityDetail.setText(myAddress.getAddress());
                                mEditReceiverName.setText(myAddress.getName());
                                mEditMobile.setText(myAddress.getMobile());


                            }

                        }
                    });
                }
            }
        });
    }


    /**
     * Without a network connection it only shows a toast and sends nothing. On a successful reply
     * mProvince is replaced, and the wheels are rebuilt only if the picker is open; otherwise the
     * next open rebuilds them. The tree is then serialized back into preferences, which is what
     * onCreate reads next time.
     */
    private void getLocationInfor(String currentVersion) {
        if (!Util.isNetworkConnect(this)) {
            ToastSet.ShowText(this, "请检查网络设置");
        } else {
            GardentLocationParam param = new GardentLocationParam();
            param.setVersion(currentVersion);

            RPCClient.getInstance().getGardentLocation(param, new RPCClient.OnRequestListener() {
                @Override public void onRequest(int cmdId, int actionId, int seqId, final Object result) {
                    MyAddressEditActivity.this.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (result != null) {
                                GardentLocationRes res = (GardentLocationRes) result;
                                if (res.getSuccess()) {
                                    GardentLocation gardentLocation = res.getData();
                                    mProvince = gardentLocation.getProvinceList();
                                    if (mViewLocation.getVisibility() == View.VISIBLE) {
                                        selectLocation();
                                    }
                                    Gson mGson = GsonUtil.createGson();
                                    String gson = mGson.toJson(gardentLocation);
                                    PreferenceUtils.getsInstance(getApplicationContext()).setRegions(gson);

                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private void selectLocation() {
        // Rebuilds all three adapters from the current lists and puts the province wheel at item
        // 0. The two calls at the end fill the city and region wheels for province 0 and city 0.
        mWheelProvice.setVisibleItems(WHEEL_NUM);
        mWheelCity.setVisibleItems(WHEEL_NUM);
        mWheelRegion.setVisibleItems(WHEEL_NUM);

        mProvinceAdapter = new ProviceAdapter(this, mProvince);
        mCityAdapter = new CityAdapter(this, mCity);
        mRegionAdapter = new RegionAdapter(this, mRegion);

        mWheelProvice.setViewAdapter(mProvinceAdapter);
        mWheelProvice.setCurrentItem(0);
        // A change made outside a drag refills only the city wheel for the new province.
        mWheelProvice.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    updateCities(mWheelCity, newValue);
                }
            }
        });
        mWheelProvice.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                updateCities(mWheelCity,   mWheelProvice.getCurrentItem());
                updateRegions(mWheelRegion,   mWheelCity.getCurrentItem());
            }
        });

        mWheelCity.setViewAdapter(mCityAdapter);
        mWheelCity.setCurrentItem(0);
        mWheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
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
                updateRegions(mWheelRegion, mWheelCity.getCurrentItem());
            }
        });

        // Initial fill, so the child wheels match province 0 before any movement.
        updateCities(mWheelCity, 0);
        updateRegions(mWheelRegion, 0);
    }

    /**
     * Replaces mCity with the cities of the province at index and resets the given wheel to its
     * first item. An exception, such as a null mProvince or an index out of range, is only printed
     * and leaves mCity and the wheel's previous adapter in place.
     */
    private void updateCities(WheelView city, int index) {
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
     * The province comes from the province wheel's current position and the city from index. The
     * resulting list replaces mRegion and the given wheel's adapter, and that wheel is reset to
     * item 0. Exceptions are printed and otherwise ignored.
     */
    private void updateRegions(WheelView city, int index) {
        try {
            mRegion = mProvince.get(mWheelProvice.getCurrentItem()).getCityList().get(index).getAreaList();
            mRegionAdapter = new RegionAdapter(this, mRegion);
            city.setViewAdapter(mRegionAdapter);
            city.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four fields must be non-empty and the mobile must be exactly 11 characters; only its
     * length is checked. The area code is the saved address's or the last wheel confirm's. Success
     * closes the screen, while an unsuccessful reply keeps it open with no message.
     */
    private void submitUserAddress() {
        SubmitUserAddressParam param = new SubmitUserAddressParam();

        String city = mEditCity.getText().toString() ;
        String cityDetail = mEditCityDetail.getText().toString();
        String name = mEditReceiverName.getText().toString() ;
        String mobile = mEditMobile.getText().toString();
        if(!Util.isStringEmpty(city) && !Util.isStringEmpty(cityDetail) && !Util.isStringEmpty(name)  && !Util.isStringEmpty(mobile)) {
            if(mobile != null && mobile.length() == 11){
                param.setAddress(cityDetail);
                param.setAreaCode(mRegionCode);
                param.setAreaName(city);

                param.setName(name);
                param.setMobile(mobile);

                param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
                param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

                RPCClient.getInstance().submitUserAddress(param, new RPCClient.OnRequestListener() {
                    @Override public void onRequest(int cmdId, int actionId, int seqId, final Object result) {
                        if (MyAddressEditActivity.this != null && !MyAddressEditActivity.this.isFinishing()) {
                            MyAddressEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonResString res = (CommonResString) result ;
                                    if (res != null ){
                                        if(res.getSuccess()){
                                            // Finishing returns to the previous screen; when that
                                            // is MyAddressActivity, its onResume refetches and
                                            // shows the saved address.
                                            finish();
                                        }
                                    } else {
                                        Util.isNetAvailable(getApplicationContext());
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // Reached when every field is filled but the mobile is not exactly 11 characters
                // long.
                Toast.makeText(this, R.string.regist_phone_num_error,
                        Toast.LENGTH_SHORT).show();
            }

        }  else {
            ToastSet.ShowText(this, "请添写完整");
        }

    }

    @Override protected int setContentView() {
        return R.layout.activity_my_address_edit;
    }

    @Override protected void findViews() {
        // Binds the form and picker views. Clicks on the city field, the submit button, the back
        // button and the picker's confirm and cancel all go to onClick, while the wheels report
        // through listeners added in selectLocation.
        mEditCity = (EditText) findViewById(R.id.address_city_edit);
        mEditCityDetail = (EditText) findViewById(R.id.address_city_detail_edit);
        mEditReceiverName = (EditText) findViewById(R.id.address_receiver_name_edit);
        mEditMobile = (EditText) findViewById(R.id.address_mobile_edit);
        mButtonCertain = (Button) findViewById(R.id.address_certain);
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mTextActionbarTitle = (TextView) findViewById(R.id.title);
        mViewLocation = findViewById(R.id.wheel_location);
        mWheelProvice = (WheelView) findViewById(R.id.wheel_province);
        mWheelCity = (WheelView) findViewById(R.id.wheel_city);
        mWheelRegion = (WheelView) findViewById(R.id.wheel_region);
        mTextConfirm = (TextView) findViewById(R.id.wheel_confirm);
        mTextCancel = (TextView) findViewById(R.id.wheel_cancel);

        mButtonBack.setOnClickListener(this);
        mButtonCertain.setOnClickListener(this);
        mEditCity.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
        mTextConfirm.setOnClickListener(this);

    }
}
