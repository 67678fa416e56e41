/*
 * Shows the parent's "me" screen: child name, account phone, header photo, a growth summary line
 * and an unread badge, plus entries that open other screens. onCreateView binds the views and
 * sends every tappable view to the single onClick switch. Each onResume re-reads stored
 * preferences and requests growth info from the server. The reply is handled on the UI thread,
 * where it fills the summary line, stores the parent value and shows or hides the badge.
 */
package com.belsalia.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.GetGrouthInfoData;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.ChildInfoActivity;
import com.belsalia.parent.ui.FriendsActivity;
import com.belsalia.parent.ui.GrowRecordActivity;
import com.belsalia.parent.ui.HelpActivity;
import com.belsalia.parent.ui.ImageScaleActivity;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.ui.MyAddressActivity;
import com.belsalia.parent.ui.MyArtActivity;
import com.belsalia.parent.ui.SettingActivity;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;
import com.umeng.analytics.MobclickAgent;

public class MeFragment2 extends BaseFragment implements View.OnClickListener{

    private View mRootView;

    private View mLayoutChild;

    private View mLayoutJoin;

    private View mLayoutAddress;

    private View mLayoutHelp;

    private View mLayoutRecord;

    private View mLayoutFriends;

    private TextView mChildName;

    private TextView mAccount;

    private ImageButton mButtonSetting;

    private CircularImageView mHead;

    /**
     * URL of the header photo loaded in onResume; onClick passes this same value to the image
     * viewer, so the viewer opens the image the header was loaded from.
     */
    private String mHeaderUrl;

    private TextView mBadgeView;
    private ImageView mBtnGold;
    private TextView mNickNameAndValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_new_me, container, false);
        mLayoutChild = mRootView.findViewById(R.id.layout_baby_info);
        mLayoutJoin = mRootView.findViewById(R.id.layout_join_activity);
        mLayoutAddress = mRootView.findViewById(R.id.layout_address_award);
        mLayoutRecord = mRootView.findViewById(R.id.my_grow_record);
        mLayoutHelp = mRootView.findViewById(R.id.layout_help);
        mLayoutFriends = mRootView.findViewById(R.id.friends);
        mHead = (CircularImageView) mRootView.findViewById(R.id.child_header);
        mChildName = (TextView) mRootView.findViewById(R.id.child_name);
        mAccount = (TextView) mRootView.findViewById(R.id.me_account);
        mButtonSetting = (ImageButton) mRootView.findViewById(R.id.setting);
        // Name and phone are filled from preferences here so the screen is not empty before the
        // server reply; onResume refreshes the name again, but the phone is set only here.
        mChildName.setText(PreferenceUtils.getsInstance(getActivity()).getChildName());
        mAccount.setText(PreferenceUtils.getsInstance(getActivity()).getUserPhone());
        mBadgeView = (TextView) mRootView.findViewById(R.id.badge_view);
        mBtnGold = (ImageView) mRootView.findViewById(R.id.btn_parent_value);
        mNickNameAndValue = (TextView) mRootView.findViewById(R.id.nick_name_and_value);
        // The child_enter view is not kept in a field because it only needs the listener; every
        // registered view is handled in onClick by its id.
        mRootView.findViewById(R.id.child_enter).setOnClickListener(this);
        mBtnGold.setOnClickListener(this);
        mLayoutJoin.setOnClickListener(this);
        mLayoutChild.setOnClickListener(this);
        mLayoutAddress.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);
        mLayoutRecord.setOnClickListener(this);
        mLayoutFriends.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mButtonSetting.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume rather than once in onCreateView, so the growth total, badge, photo
        // and name follow values stored while another screen was in front.
        getGrouthInfo();
        mHeaderUrl = PreferenceUtils.getsInstance(getActivity()).getUserPhoto();
        ImageLoaderUtil.loadBitmap(mHeaderUrl, mHead, R.drawable.head_1);
        mChildName.setText(PreferenceUtils.getsInstance(getActivity()).getChildName());
    }

    /**
     * Builds the request from the stored login token and user id with enter type 3, then hands it
     * to RPCClient; the method returns at once and the result arrives later through onRequest.
     */
    private void getGrouthInfo() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setEnterType(3);

        RPCClient.getInstance().getGrouthInfo(
                param, new RPCClient.OnRequestListener() {

                    @Override
                    public void onRequest(final int result, int requestCode, int requestId, final Object obj) {
                        // The reply can arrive after the user has left the screen; without this
                        // check getActivity() could be null below and the runOnUiThread call would
                        // fail.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // View updates are posted to the UI thread because views may only be
                        // changed there.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Res<GetGrouthInfoData> res = (Res<GetGrouthInfoData>) obj;
                                if (res != null) {
                                    if (res.getSuccess()) {
                                        GetGrouthInfoData data = res.getData();
                                        if (data != null) {
                                            // The line is the nick name, the fixed label and the
                                            // growth total; the same total is also saved to
                                            // preferences as the parent value.
                                            mNickNameAndValue.setText(data.getNickName() + "家长:陪伴指数" + data.getGrouthTotal());
                                            PreferenceUtils.getsInstance(getActivity()).setParentValue(data.getGrouthTotal());

                                            // Example: an unread count of 3 shows "3" and makes
                                            // the badge visible, while 0 hides it with GONE so it
                                            // takes no space.
                                            if (data.getUnLookCount() > 0) {
                                                mBadgeView.setText(String.valueOf(data.getUnLookCount()));
                                                mBadgeView.setVisibility(View.VISIBLE);
                                            } else {
                                                mBadgeView.setVisibility(View.GONE);
                                            }

                                        }
                                    } else if ((res.getErrorcode()).equals("30002")) { // 别处登录
                                        // On this error code the other-login hint is shown and the
                                        // app exits; a failure with any other code leaves the
                                        // screen unchanged.
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                } else {
                                    // A null reply means no parsed result, so only the network
                                    // check runs and the screen keeps its earlier values.
                                    Util.isNetAvailable(getActivity());
                                }
                            }
                        });
                    }
                });

    }


    @Override
    public void onClick(View v) {
        Intent it;
        // Each case matches an id registered in onCreateView; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.child_header:
                it = new Intent(getActivity(), ImageScaleActivity.class);
                it.putExtra("image_url", mHeaderUrl);
                startActivity(it);
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_parent_value:
                // Acts only when the host is MainActivity, which is asked to show its parent view;
                // in any other host the tap is ignored.
                if(getActivity() instanceof  MainActivity){
                    ((MainActivity)getActivity()).setParentViewVisible(View.VISIBLE);
                }
                break;
            case R.id.child_enter:
                // Finishes the host activity instead of opening a new screen.
                getActivity().finish();
                break;
            case R.id.layout_baby_info:
                startActivity(new Intent(getActivity(), ChildInfoActivity.class));
                break;
            case R.id.layout_join_activity:
                // Three entries log an analytics event through MobclickAgent before starting their
                // screen; the rest start theirs directly.
                MobclickAgent.onEvent(getActivity(), "my_works_of_art");
                it = new Intent(getActivity(), MyArtActivity.class);
                it.putExtra("has_feedback", false);
                startActivity(it);
                break;
            case R.id.layout_address_award:
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.layout_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.friends:
                MobclickAgent.onEvent(getActivity(), "my_friends");
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;
            case R.id.my_grow_record:
                MobclickAgent.onEvent(getActivity(), "my_growth_file");
                startActivity(new Intent(getActivity(), GrowRecordActivity.class));
                break;
            default:
                break;
        }
    }
}
