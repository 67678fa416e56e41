/*
 * Shows a child's home screen of five category tiles and a parent value button with an unread
 * badge, and refreshes both from the server each time the fragment resumes. onCreateView inflates
 * the layout once and caches it. onClick either toggles local views or opens MyEnergyActivity2
 * with a category constant. onResume starts two independent requests whose callbacks move to the
 * UI thread and restyle the cached views. The category ids the server returns line up with the
 * ENERGY_ constants, so the same numbers pick a tile when drawing and tag the intent when a tile
 * is opened.
 */
package com.belsalia.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.EnergyHomeData;
import com.belsalia.parent.data.GetGrouthInfoData;
import com.belsalia.parent.modle.EnergyHome;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.GetMyEnergyParam;
import com.belsalia.parent.res.EnergyHomeRes;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.ui.MyEnergyActivity2;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EnergyFragment extends Fragment implements View.OnClickListener {

    /**
     * Intent extra key under which onClick passes one of the ENERGY_ values to MyEnergyActivity2.
     */
    public static final String CATEGORY_TYPE = "category_type";

    /**
     * Category codes; getEnergyHome matches server category ids 1 to 5 against the same numbers,
     * so changing one here alone detaches the tile from its data.
     */
    public static final int ENERGY_MATH = 1;
    public static final int ENERGY_LANGUAGE = 2;
    public static final int ENERGY_ART = 3;
    public static final int ENERGY_SOCIAL = 4;
    public static final int ENERGY_SPORT = 5;
    public static final String CATEGORY_ID = "categoryId";


    /**
     * Inflated once and reused across view recreations, so every other view field stays bound to
     * the same hierarchy for the fragment's life.
     */
    private View mRootView;
    private ImageView mEnergyLanguage;
    private ImageView mEnergyMath;
    private ImageView mEnergyArt;
    private ImageView mEnergySocial;
    private ImageView mEnergySport;

    private PopupWindow mPopGuide;
    private TextView mTvBabyName;
    private Button mBtnParent;
    /**
     * Shows the unlooked count from getGrouthInfo; hidden when that count is zero or less.
     */
    private TextView mBadgeView;
    /**
     * Switched between visible and gone by taps on the baby name.
     */
    private ImageView mWideepInfo;
    /**
     * First-run guide overlay; shown at most once and dismissed by tapping the guide or the mask.
     */
    private View mLayoutGuide;
    private View mEnergyGuide;
    private View mMask;

    public EnergyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation, listener wiring, the name text and the first-run check happen only when no
        // cached view exists, so they run once per fragment instance rather than on every
        // onCreateView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_energy, container, false);
            mTvBabyName = (TextView) mRootView.findViewById(R.id.baby_name);
            mEnergyLanguage = (ImageView) mRootView.findViewById(R.id.energy_language);
            mEnergyMath = (ImageView) mRootView.findViewById(R.id.energy_math);
            mEnergyArt = (ImageView) mRootView.findViewById(R.id.energy_art);
            mEnergySocial = (ImageView) mRootView.findViewById(R.id.energy_community);
            mEnergySport = (ImageView) mRootView.findViewById(R.id.energy_sport);
            mBtnParent = (Button) mRootView.findViewById(R.id.btn_parent_value);
            mBadgeView = (TextView) mRootView.findViewById(R.id.badge_view);
            mWideepInfo = (ImageView) mRootView.findViewById(R.id.wideep_info);
            mEnergyGuide = mRootView.findViewById(R.id.parent_energy_guide);
            mLayoutGuide = mRootView.findViewById(R.id.layout_guide);
            mMask = mRootView.findViewById(R.id.mask);

            mRootView.findViewById(R.id.child_enter).setOnClickListener(this);
            mBtnParent.setOnClickListener(this);

            mEnergyMath.setOnClickListener(this);
            mEnergyArt.setOnClickListener(this);
            mEnergyLanguage.setOnClickListener(this);
            mEnergySport.setOnClickListener(this);
            mEnergySocial.setOnClickListener(this);
            mTvBabyName.setOnClickListener(this);
            mEnergyGuide.setOnClickListener(this);
            mMask.setOnClickListener(this);

            // Fills the title format string with the child name stored in preferences.
            mTvBabyName.setText(String.format(getString(R.string.talent_actionbar_title),
                    PreferenceUtils.getsInstance(getActivity()).getChildName()));

            // The flag is cleared as soon as the guide is shown, so the overlay appears only on
            // the very first creation, even if the user never dismisses it.
            if (PreferenceUtils.getsInstance(getActivity()).isEnergyGuideFirst()) {
                mLayoutGuide.setVisibility(View.VISIBLE);
                PreferenceUtils.getsInstance(getActivity()).setEnergyGuideFirst(false);
            }

        }
        // A reused view may still be attached to the container from the previous pass; detaching
        // it first lets the fragment manager add it again, since a ViewGroup rejects a child that
        // already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Stays null for taps that only change local views, so the startActivity at the end fires
        // only for the five category tiles.
        Intent intent = null;
        switch (v.getId()) {
            // Both the mask and the guide itself dismiss the overlay.
            case R.id.mask:
            case R.id.parent_energy_guide:
                if (mLayoutGuide.getVisibility() == View.VISIBLE) {
                    mLayoutGuide.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_parent_value:
                // The parent value action depends on the host; outside MainActivity the tap does
                // nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setParentViewVisible(0);
                }
                break;
            case R.id.child_enter:
                // Finishes the hosting activity rather than navigating inside the fragment.
                getActivity().finish();
                break;
            case R.id.baby_name:
                if (mWideepInfo.getVisibility() != View.VISIBLE) {
                    mWideepInfo.setVisibility(View.VISIBLE);
                } else {
                    mWideepInfo.setVisibility(View.GONE);
                }
                break;
            // Each tile case logs an analytics event, then targets MyEnergyActivity2 with the
            // matching category constant; for example, tapping the community tile sends
            // CATEGORY_TYPE = 4.
            case R.id.energy_community:
                MobclickAgent.onEvent(getActivity(), "intelligence_Interpersonal");
                intent = new Intent(getActivity(), MyEnergyActivity2.class);
                intent.putExtra(CATEGORY_TYPE, ENERGY_SOCIAL);
                break;
            case R.id.energy_math:
                MobclickAgent.onEvent(getActivity(), "intelligence_logical_mathematical");
                intent = new Intent(getActivity(), MyEnergyActivity2.class);
                intent.putExtra(CATEGORY_TYPE, ENERGY_MATH);
                break;

            case R.id.energy_language:
                MobclickAgent.onEvent(getActivity(), "intelligence_linguistic");
                intent = new Intent(getActivity(), MyEnergyActivity2.class);
                intent.putExtra(CATEGORY_TYPE, ENERGY_LANGUAGE);
                break;
            case R.id.energy_sport:
                MobclickAgent.onEvent(getActivity(), "intelligence_Bodily");
                intent = new Intent(getActivity(), MyEnergyActivity2.class);
                intent.putExtra(CATEGORY_TYPE, ENERGY_SPORT);
                break;
            case R.id.energy_art:
                MobclickAgent.onEvent(getActivity(), "intelligence_spatial");
                intent = new Intent(getActivity(), MyEnergyActivity2.class);
                intent.putExtra(CATEGORY_TYPE, ENERGY_ART);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Both requests run on every resume, so returning from MyEnergyActivity2 redraws tile
        // states and the badge with fresh data.
        super.onResume();

        getGrouthInfo();
        getEnergyHome();
    }

    @Override
    public void onPause() {
        // Hides the loading dialog that getEnergyHome shows, so it does not stay up over another
        // screen when the response has not arrived yet.
        DialogSet.hideDialog();
        super.onPause();
    }

    /**
     * Requests the parent value total and the unlooked count; no loading dialog is shown for this
     * call, and failures with other error codes leave the screen unchanged.
     */
    private void getGrouthInfo() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setEnterType(2);

        RPCClient.getInstance().getGrouthInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // The callback can arrive after the fragment has lost its activity; it is dropped
                // when there is no activity or it is finishing, and otherwise the view work is
                // posted to the UI thread.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<GetGrouthInfoData> res = (Res<GetGrouthInfoData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    GetGrouthInfoData data = res.getData();
                                    if (data != null) {
                                        // The total is both shown on the button and stored in
                                        // preferences through setParentValue.
                                        mBtnParent.setText(String.valueOf(data.getGrouthTotal()));
                                        PreferenceUtils.getsInstance(getActivity())
                                                .setParentValue(data.getGrouthTotal());

                                        // Example: an unlooked count of 3 shows "3" on the badge,
                                        // while 0 hides it.
                                        if (data.getUnLookCount() > 0) {
                                            mBadgeView.setText(String.valueOf(data.getUnLookCount()));
                                            mBadgeView.setVisibility(View.VISIBLE);
                                        } else {
                                            mBadgeView.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    // Only this error code is handled here: it shows the
                                    // other-login hint and exits through Util.exitAPP; any other
                                    // failure keeps the current values.
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                }
                            } else {
                                // A null response is passed to Util.isNetAvailable, and its return
                                // value is not used.
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the per-category state that decides each tile's background; a loading dialog is
     * shown before the request and hidden first thing in the callback.
     */
    private void getEnergyHome() {
        GetMyEnergyParam param = new GetMyEnergyParam();
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        DialogSet.showLoadingDialog(getActivity());

        RPCClient.getInstance(getActivity()).getEnergyHome(param,
                new RPCClient.OnRequestListener() {
                    @Override
                    public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hidden before any parsing, so the dialog closes for success,
                                    // failure and null responses alike.
                                    DialogSet.hideDialog();
                                    EnergyHomeRes res = (EnergyHomeRes) obj;
                                    if (res != null) {
                                        if (res.getSuccess()) {
                                            EnergyHomeData data = res.getData();
                                            if (data != null) {
                                                // Each entry restyles one tile by its category id;
                                                // ids outside 1 to 5 are ignored, and tiles absent
                                                // from the list keep their previous background.
                                                ArrayList<EnergyHome> energys = data.getCapacities();
                                                for (EnergyHome energy : energys) {
                                                    // For each tile, the unread flag first chooses
                                                    // between the pre and nor drawables, then an
                                                    // inactive category overrides either with the no
                                                    // drawable; for example, an inactive category with
                                                    // unread comments ends up with the no background.
                                                    switch (energy.getCategoryId()) {
                                                        case 1:
                                                            if (energy.isHasUnreadComment()) {
                                                                mEnergyMath.setBackgroundResource(R.drawable.dis2_sxlj_pre);
                                                            } else {
                                                                mEnergyMath.setBackgroundResource(R.drawable.dis2_sxlj_nor);
                                                            }
                                                            if (!energy.isActivated()) {
                                                                mEnergyMath.setBackgroundResource(R.drawable.dis2_sxlj_no);
                                                            }
                                                            break;
                                                        case 2:
                                                            if (energy.isHasUnreadComment()) {
                                                                mEnergyLanguage.setBackgroundResource(R.drawable.dis2_yynl_pre);
                                                            } else {
                                                                mEnergyLanguage.setBackgroundResource(R.drawable.dis2_yynl_nor);
                                                            }
                                                            if (!energy.isActivated()) {
                                                                mEnergyLanguage.setBackgroundResource(R.drawable.dis2_yynl_no);
                                                            }
                                                            break;
                                                        case 3:
                                                            if (energy.isHasUnreadComment()) {
                                                                mEnergyArt.setBackgroundResource(R.drawable.dis2_kjys_pre);
                                                            } else {
                                                                mEnergyArt.setBackgroundResource(R.drawable.dis2_kjys_nor);
                                                            }
                                                            if (!energy.isActivated()) {
                                                                mEnergyArt.setBackgroundResource(R.drawable.dis2_kjys_no);
                                                            }
                                                            break;
                                                        case 4:
                                                            if (energy.isHasUnreadComment()) {
                                                                mEnergySocial.setBackgroundResource(R.drawable.dis2_rjjw_pre);
                                                            } else {
                                                                mEnergySocial.setBackgroundResource(R.drawable.dis2_rjjw_nor);
                                                            }
                                                            if (!energy.isActivated()) {
                                                                mEnergySocial.setBackgroundResource(R.drawable.dis2_rjjw_no);
                                                            }
                                                            break;
                                                        case 5:
                                                            if (energy.isHasUnreadComment()) {
                                                                mEnergySport.setBackgroundResource(R.drawable.dis2_ydnl_pre);
                                                            } else {
                                                                mEnergySport.setBackgroundResource(R.drawable.dis2_ydnl_nor);
                                                            }
                                                            if (!energy.isActivated()) {
                                                                mEnergySport.setBackgroundResource(R.drawable.dis2_ydnl_no);
                                                            }
                                                            break;
                                                    }
                                                }
                                            }

                                        } else {
                                            // The same error code as in getGrouthInfo triggers the
                                            // hint toast and app exit; unlike that method, every
                                            // other failure here shows a network error toast.
                                            if (res.getErrorcode().equals("30002")) {
                                                ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                                Util.exitAPP(getActivity());
                                            } else {
                                                ToastSet.ShowText(getActivity(), R.string.net_error);
                                            }
                                        }
                                    } else {
                                        Util.isNetAvailable(getActivity());
                                    }
                                }
                            });
                        }
                    }
                });
    }
}
