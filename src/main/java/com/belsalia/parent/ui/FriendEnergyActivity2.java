/*
 * Shows a friend's five ability tiles and lets the viewer open a tile only if the friend has
 * activated that ability. onCreate reads the child name and id from the launching intent, adjusts
 * the views, then calls getEnergyFriend. The server reply sets each tile's background and its lock
 * flag on the UI thread. onClick reads those lock flags: a locked tile shows a toast, and an open
 * one starts FriendCategoryEnergyActivity with the category number and the friend id. Until the
 * reply arrives every flag is still false, so every tile opens.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.EnergyHomeData;
import com.belsalia.parent.modle.EnergyHome;
import com.belsalia.parent.params.GetMyEnergyParam;
import com.belsalia.parent.res.EnergyHomeRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

import java.util.ArrayList;

/**
 * 好友的智能界面
 */
public class FriendEnergyActivity2 extends BaseActivity
{
    //语言能力 2
    public static final int ENERGY_LANGUAGE = 2;
    //数学逻辑 1
    public static final int ENERGY_MATH = 1;
    //颜色图形 3
    public static final int ENERGY_ART = 3;
    //人际交往 4
    public static final int ENERGY_SOCIAL = 4;
    //运动能力 5
    public static final int ENERGY_SPORT = 5;
    public static final String CATEGORY_ID = "categoryId";
    /**
     * Keys under which onClick puts the category number and the friend's id on the intent for
     * FriendCategoryEnergyActivity.
     */
    public static final String CATEGORY_TYPE = "category_type";
    public static final String FRIEND_ID = "friend_id";
    private TextView mTvBabyName;
    private ImageView mEnergyLanguage;
    private ImageView mEnergyMath;
    private ImageView mEnergyArt;
    private ImageView mEnergySocial;
    private ImageView mEnergySport;
    private ImageView mClose;
    private TextView mParentValue;
    private TextView mBadgeView;
    /**
     * The friend's id from the "child_id" extra, not the signed-in user's id. It is sent as the
     * friend id of the request and passed on with each tile click, and stays null when the extra
     * is absent.
     */
    private String userId;
    /**
     * One lock flag per tile, true when the server reported that category as not activated. They
     * start false and are rewritten only by the reply handler in getEnergyFriend.
     */
    private boolean isLanguageALock;
    private boolean isMathALock;
    private boolean isArtLock;
    private boolean isSocialLock;
    private boolean isSportLock;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are dereferenced right after this call, so they must already be bound by
        // findViews at this point.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent !=null){
            // The title resource is used as a format string, with the child's name as its
            // argument.
            mTvBabyName.setText(String.format(getString(R.string.talent_actionbar_title), intent.getStringExtra("child_name")));
            userId = intent.getStringExtra("child_id");
        }

        // Of the views in fragment_energy, this screen shows the close button and hides the
        // parent-value button and the badge.
        mClose.setVisibility(View.VISIBLE);
        mParentValue.setVisibility(View.GONE);
        mBadgeView.setVisibility(View.GONE);
        // Sent only after the views are set up, because the reply writes tile backgrounds.
        getEnergyFriend();
    }

    @Override
    public void onClick(View v) {
        // Stays null when the tapped tile is locked or when close is tapped, so nothing is started
        // in those cases.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.close:
                FriendEnergyActivity2.this.finish();
                break;
            case R.id.energy_language:
                // Each tile branch has the same shape. The lock flag set by getEnergyFriend
                // chooses between a toast and an intent carrying one of the ENERGY_ constants; for
                // example, the math tile sends CATEGORY_TYPE 1 and the language tile sends 2.
                if (isLanguageALock){
                    ToastSet.ShowText(this,"他还没有激活此项智能呢");
                }else {
                    intent = new Intent(FriendEnergyActivity2.this, FriendCategoryEnergyActivity.class);
                    intent.putExtra(CATEGORY_TYPE, ENERGY_LANGUAGE);
                    intent.putExtra(FRIEND_ID, userId);
                }
                break;
            case R.id.energy_math:
                if (isMathALock){
                    ToastSet.ShowText(this,"他还没有激活此项智能呢");
                }else {
                    intent = new Intent(FriendEnergyActivity2.this, FriendCategoryEnergyActivity.class);
                    intent.putExtra(CATEGORY_TYPE, ENERGY_MATH);
                    intent.putExtra(FRIEND_ID, userId);
                }
                break;
            case R.id.energy_sport:
                if (isSportLock){
                    ToastSet.ShowText(this,"他还没有激活此项智能呢");
                }else {
                    intent = new Intent(FriendEnergyActivity2.this, FriendCategoryEnergyActivity.class);
                    intent.putExtra(CATEGORY_TYPE, ENERGY_SPORT);
                    intent.putExtra(FRIEND_ID, userId);
                }
                break;
            case R.id.energy_art:
                if (isArtLock){
                    ToastSet.ShowText(this,"他还没有激活此项智能呢");
                }else {
                    intent = new Intent(FriendEnergyActivity2.this, FriendCategoryEnergyActivity.class);
                    intent.putExtra(CATEGORY_TYPE, ENERGY_ART);
                    intent.putExtra(FRIEND_ID, userId);
                }
                break;
            case R.id.energy_community:
                if (isSocialLock){
                    ToastSet.ShowText(this,"他还没有激活此项智能呢");
                }else {
                    intent = new Intent(FriendEnergyActivity2.this, FriendCategoryEnergyActivity.class);
                    intent.putExtra(CATEGORY_TYPE, ENERGY_SOCIAL);
                    intent.putExtra(FRIEND_ID, userId);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void findViews() {
        mTvBabyName = (TextView) findViewById(R.id.baby_name);
        mEnergyLanguage = (ImageView) findViewById(R.id.energy_language);
        mEnergyMath = (ImageView) findViewById(R.id.energy_math);
        mEnergyArt = (ImageView) findViewById(R.id.energy_art);
        mEnergySocial = (ImageView) findViewById(R.id.energy_community);
        mEnergySport = (ImageView) findViewById(R.id.energy_sport);
        mClose = (ImageView) findViewById(R.id.close);
        mParentValue = (TextView) findViewById(R.id.btn_parent_value);
        mBadgeView = (TextView) findViewById(R.id.badge_view);
        // All six clickable views route to this activity's onClick, which switches on the view id.
        mEnergyMath.setOnClickListener(this);
        mEnergyArt.setOnClickListener(this);
        mEnergyLanguage.setOnClickListener(this);
        mEnergySport.setOnClickListener(this);
        mEnergySocial.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected int setContentView() {
        // Layout resource this screen hands to BaseActivity.
        return R.layout.fragment_energy;
    }

    /**
     * Requests the friend's ability summary using the signed-in user's id and token plus the
     * friend's id, then applies each returned capacity to its tile.
     */
    private void getEnergyFriend(){
        GetMyEnergyParam param = new GetMyEnergyParam();
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setFriendId(userId);
        RPCClient.getInstance(this).getEnergyHome(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // Skips the reply once the activity is finishing, so no tile or toast is touched
                // on a closing screen.
                if (FriendEnergyActivity2.this != null && !FriendEnergyActivity2.this.isFinishing()){
                    // View updates are posted through runOnUiThread, which runs them on the UI
                    // thread whichever thread calls the listener.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null reply is treated as a network failure and handed to
                            // Util.isNetAvailable.
                            EnergyHomeRes res = (EnergyHomeRes) obj;
                            if (res != null){
                                // 请求成功
                                if (res.getSuccess()){
                                    EnergyHomeData data = res.getData();
                                    if (data != null){
                                        ArrayList<EnergyHome> energys = data.getCapacities();
                                        // A capacity whose categoryId is not 1 to 5 matches no
                                        // case and is ignored. A category absent from the list
                                        // keeps its layout background and an unlocked flag.
                                        for (EnergyHome energy : energys){
                                            switch (energy.getCategoryId()){
                                                case ENERGY_MATH:
                                                    // The background is chosen in two steps. Unread
                                                    // comments pick the _pre image, otherwise the _nor
                                                    // image; then a non-activated category overwrites it
                                                    // with the _no image, so the locked image always
                                                    // wins. For example, categoryId 1 with
                                                    // hasUnreadComment true and activated false ends on
                                                    // dis2_sxlj_no with isMathALock true, and a math tap
                                                    // then only shows the toast. The other four cases
                                                    // repeat this with their own images and flags.
                                                    if (energy.isHasUnreadComment()){
                                                        mEnergyMath.setBackgroundResource(R.drawable.dis2_sxlj_pre);
                                                    }else {
                                                        mEnergyMath.setBackgroundResource(R.drawable.dis2_sxlj_nor);
                                                    }
                                                    if (!energy.isActivated()){
                                                        mEnergyMath.setBackgroundResource(R.drawable.dis2_sxlj_no);
                                                        isMathALock = true;
                                                    }else {
                                                        // Set on both branches, so the flag always mirrors
                                                        // the latest activated value for this category.
                                                        isMathALock = false;
                                                    }
                                                    break;
                                                case ENERGY_LANGUAGE:
                                                    if (energy.isHasUnreadComment()){
                                                        mEnergyLanguage.setBackgroundResource(R.drawable.dis2_yynl_pre);
                                                    }else {
                                                        mEnergyLanguage.setBackgroundResource(R.drawable.dis2_yynl_nor);
                                                    }
                                                    if (!energy.isActivated()){
                                                        mEnergyLanguage.setBackgroundResource(R.drawable.dis2_yynl_no);
                                                        isLanguageALock = true;
                                                    }else {
                                                        isLanguageALock = false;
                                                    }
                                                    break;
                                                case ENERGY_ART:
                                                    if (energy.isHasUnreadComment()){
                                                        mEnergyArt.setBackgroundResource(R.drawable.dis2_kjys_pre);
                                                    }else {
                                                        mEnergyArt.setBackgroundResource(R.drawable.dis2_kjys_nor);
                                                    }
                                                    if (!energy.isActivated()){
                                                        mEnergyArt.setBackgroundResource(R.drawable.dis2_kjys_no);
                                                        isArtLock = true;
                                                    }else {
                                                        isArtLock = false;
                                                    }
                                                    break;
                                                case ENERGY_SOCIAL:
                                                    if (energy.isHasUnreadComment()){
                                                        mEnergySocial.setBackgroundResource(R.drawable.dis2_rjjw_pre);
                                                    }else {
                                                        mEnergySocial.setBackgroundResource(R.drawable.dis2_rjjw_nor);
                                                    }
                                                    if (!energy.isActivated()){
                                                        mEnergySocial.setBackgroundResource(R.drawable.dis2_rjjw_no);
                                                        isSocialLock = true;
                                                    } else {
                                                        isSocialLock = false;
                                                    }
                                                    break;
                                                case ENERGY_SPORT:
                                                    if (energy.isHasUnreadComment()){
                                                        mEnergySport.setBackgroundResource(R.drawable.dis2_ydnl_pre);
                                                    }else {
                                                        mEnergySport.setBackgroundResource(R.drawable.dis2_ydnl_nor);
                                                    }
                                                    if (!energy.isActivated()){
                                                        mEnergySport.setBackgroundResource(R.drawable.dis2_ydnl_no);
                                                        isSportLock = true;
                                                    }else {
                                                        isSportLock = false;
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // 请求失败
                                } else {
                                    // For 30002 the user is told and Util.exitAPP is called with
                                    // this activity. Any other error code only gets the generic
                                    // network-error toast.
                                    if (res.getErrorcode().equals("30002")) {// 账号在其他地方登陆
                                        ToastSet.ShowText(FriendEnergyActivity2.this, R.string.hint_has_other_login);
                                        Util.exitAPP(FriendEnergyActivity2.this);
                                    } else {
                                        ToastSet.ShowText(FriendEnergyActivity2.this, R.string.net_error);
                                    }
                                }
                            } else {
                                // The reply is dropped here, and tiles keep their layout images
                                // with every lock flag left false.
                                Util.isNetAvailable(FriendEnergyActivity2.this.getApplicationContext());
                            }
                        }
                    });

                }

            }

        });

    }

}
