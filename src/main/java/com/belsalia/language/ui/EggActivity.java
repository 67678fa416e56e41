/*
 * Shows five eggs that open one at a time; once open, an egg shows a hint text and leads to a web
 * page. On creation getEggState asks the server for every egg's state. On the UI thread it stores
 * each egg's cipher as that egg's hint and passes opened eggs to onSumitSuccess, which sets the
 * egg's flag, swaps in its open drawable and shows the stored hint. Tapping a closed egg puts a
 * RecordingFragment for that egg into the fragment container, and tapping an open egg opens the
 * web page in a browser. onSumitSuccess is also the SubmitEggFragment callback.
 */
package com.belsalia.language.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.language.model.Egg;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.GetEggParam;
import com.belsalia.language.server.data.GetEggRes;
import com.belsalia.language.ui.fragment.RecordingFragment;
import com.belsalia.language.ui.fragment.SubmitEggFragment;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.R;

import java.util.ArrayList;

public class EggActivity extends BaseActivity implements SubmitEggFragment.OnSumitSuccessListener {

    private ImageButton mButtonHome;
    private TextView mImageEgg1;
    private TextView mImageEgg2;
    private TextView mImageEgg3;
    private TextView mImageEgg4;
    private TextView mImageEgg5;

    /**
     * Open flags for each egg, set only by onSumitSuccess and read by onClick to choose between
     * the web page and the recording fragment.
     */
    private boolean isOpened_1 = false;
    private boolean isOpened_2 = false;
    private boolean isOpened_3 = false;
    private boolean isOpened_4 = false;
    private boolean isOpened_5 = false;

    /**
     * Egg numbers passed to RecordingFragment; they match the cases of onSumitSuccess, which also
     * receives the egg ids from the server.
     */
    private static final int EGG_1 = 1;
    private static final int EGG_2 = 2;
    private static final int EGG_3 = 3;
    private static final int EGG_4 = 4;
    private static final int EGG_5 = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        getEggState();
    }

    private void getEggState() {
        GetEggParam param = new GetEggParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        RPCClient.getInstance().getEggState(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId,
                                  final Object obj) {
                // The reply is handled only for the GET_EGG_STATE request code, and it is applied
                // on the UI thread because it changes views.
                if (requestCode == RequestCode.GET_EGG_STATE) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GetEggRes res = (GetEggRes) obj;
                            // A null or unsuccessful reply leaves the eggs as they are.
                            if (res != null && res.getSuccess()) {
                                ArrayList<Egg> data = res.getData();
                                for (Egg egg : data) {
                                    // The cipher is stored as the hint for every egg, whatever its
                                    // state, before an opened egg (state 1) shows it.
                                    PreferenceUtils.getsInstance(EggActivity.this)
                                            .setEggHint(egg.getEggId(),
                                                    egg.getCipher());
                                    if (egg.getState() == 1) {
                                        // An egg id outside 1 to 5 falls to the default case there
                                        // and changes nothing.
                                        onSumitSuccess(egg.getEggId());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.egg_1:
                // An opened egg goes to the web page and the break skips the fragment; the same
                // pattern repeats for each egg.
                if (isOpened_1) {
                    goWeb();
                    break;
                }
                // Using replace with addToBackStack means Back removes the fragment and returns to
                // the egg screen.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                RecordingFragment.newInstance(EGG_1))
                        .addToBackStack(null).commit();
                break;
            case R.id.egg_2:
                if (isOpened_2) {
                    goWeb();
                    break;
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                RecordingFragment.newInstance(EGG_2))
                        .addToBackStack(null).commit();
                break;
            case R.id.egg_3:
                if (isOpened_3) {
                    goWeb();
                    break;
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                RecordingFragment.newInstance(EGG_3))
                        .addToBackStack(null).commit();
                break;
            case R.id.egg_4:
                if (isOpened_4) {
                    goWeb();
                    break;
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                RecordingFragment.newInstance(EGG_4))
                        .addToBackStack(null).commit();
                break;
            case R.id.egg_5:
                if (isOpened_5) {
                    goWeb();
                    break;
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                RecordingFragment.newInstance(EGG_5))
                        .addToBackStack(null).commit();
                break;

            default:
                break;
        }
    }

    /**
     * Opens a fixed web address with ACTION_VIEW, letting the system pick the app that shows it.
     */
    private void goWeb() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("http://card.example/");
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_egg2;
    }

    @Override
    protected void findViews() {
        // The eggs are TextViews, so each can carry both a drawable and the hint text.
        mImageEgg1 = (TextView) findViewById(R.id.egg_1);
        mImageEgg2 = (TextView) findViewById(R.id.egg_2);
        mImageEgg3 = (TextView) findViewById(R.id.egg_3);
        mImageEgg4 = (TextView) findViewById(R.id.egg_4);
        mImageEgg5 = (TextView) findViewById(R.id.egg_5);
        mButtonHome = (ImageButton) findViewById(R.id.home);

        mImageEgg1.setOnClickListener(this);
        mImageEgg2.setOnClickListener(this);
        mImageEgg3.setOnClickListener(this);
        mImageEgg4.setOnClickListener(this);
        mImageEgg5.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
    }

    @Override
    public void onSumitSuccess(int index) {
        switch (index) {
            case 1:
                isOpened_1 = true;
                // The drawable goes in the bottom position; 0 in the other three positions means
                // no drawable there.
                mImageEgg1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.selector_egg_open_1);
                // The hint is read from preferences, so it shows whatever getEggState last stored
                // for this egg.
                mImageEgg1.setText(PreferenceUtils.getsInstance(this)
                        .getEggHint(index));
                break;

            case 2:
                isOpened_2 = true;
                mImageEgg2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.selector_egg_open_2);
                mImageEgg2.setText(PreferenceUtils.getsInstance(this)
                        .getEggHint(index));
                break;

            case 3:
                isOpened_3 = true;
                mImageEgg3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.selector_egg_open_3);
                mImageEgg3.setText(PreferenceUtils.getsInstance(this)
                        .getEggHint(index));
                break;

            case 4:
                isOpened_4 = true;
                mImageEgg4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.selector_egg_open_4);
                mImageEgg4.setText(PreferenceUtils.getsInstance(this)
                        .getEggHint(index));
                break;
            case 5:
                isOpened_5 = true;
                mImageEgg5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.selector_egg_open_5);
                mImageEgg5.setText(PreferenceUtils.getsInstance(this)
                        .getEggHint(index));
                break;

            default:
                break;
        }
    }
}
