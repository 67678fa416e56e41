/*
 * Shows the logged-in user's egg cards, lets the user activate a new card set with a code, and
 * opens a detail screen for a chosen egg. onCreate shows cached images, then calls
 * getUserCardInfo. Its server reply decides between the activation layout and the rows of eggs
 * that addCard builds; a successful activeCard reply adds rows the same way. Each egg of state 0
 * or 1 carries a Bundle tag, which eggOnClickListener fills with shared screen state before
 * starting EggCardActivity for a result, and a result asking for refresh reloads the rows. Leaving
 * by the back key or the back button goes through getCloseMsg, so the screen closes only after the
 * server reply is handled.
 */
package com.belsalia.parent.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.CardData;
import com.belsalia.parent.data.GrouthData;
import com.belsalia.parent.data.XGameInfo;
import com.belsalia.parent.modle.Card;
import com.belsalia.parent.params.ActiveCardParam;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.GetCloseMsgParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.ChildInfoPerfectWindow;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class CardActivity extends BaseActivity {

    /**
     * Keys of the Bundle that eggOnClickListener sends to EggCardActivity inside the EGG_DATA
     * extra; the EGG_ keys describe one card and the X_ keys copy fields of mXGameInfo.
     */
    public static final String EGG_DATA = "EGG_DATA";
    public static final String EGG_ID = "EGG_ID";
    public static final String EGG_CIPHER = "EGG_CIPHER";
    public static final String EGG_STATE = "EGG_STATE";
    public static final String EGG_IS_FIRST = "EGG_IS_FIRST";
    public static final String EGG_IMG_SRC = "EGG_IMG_SRC";
    public static final String EGG_MEDIA_SRC = "EGG_MEDIA_SRC";
    public static final String EGG_FRIEND_NAME = "EGG_FRIEND_NAME";
    public static final String GAME_RECORD_ID = "GAME_RECORD_ID";
    public static final String EGG_BG = "EGG_BG";
    public static final String X_IS_GAME_PASS = "X_IS_GAME_PASS";
    public static final String X_IS_VERTICAL = "X_IS_VERTICAL";
    public static final String X_HAS_PLAY_GAME = "X_HAS_PLAY_GAME";
    public static final String X_LINK_URL = "X_LINK_URL";
    public static final String X_DOWN_URL = "X_DOWN_URL";
    public static final String X_VERSION = "X_VERSION";
    public static final String X_RQ_URL = "X_RQ_URL";
    public static final String X_ACTIVITY_ID = "X_ACTIVITY_ID";
    public static final String X_IS_START = "X_IS_START";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPECIAL = 2;

    private Button mButtonActive, mButtonClose;
    private TextView mButtonGetValidate;
    private ImageButton mButtonBack;
    private ImageButton mEggAward;
    private ImageView mButtonEggActive, mButtonEggHas, mImageOtherLight, mBottom;
    private View mLayoutDialog;
    private EditText mEditValidateCode;
    private TextView mMissingCode;
    private ImageView mBgImg, mEggBox;
    private LinearLayout mLayoutCard;
    private RelativeLayout mLayoutFirst, mLayoutHasActivate;
    private XGameInfo mXGameInfo;

    /**
     * isAllEggUsed is recomputed by each addCard call: it starts true and turns false when a
     * state-0 card is placed, and it decides whether the light animation runs. isFirstEgg turns
     * false once any state-1 card is shown and is only set back to true in onCreate; it reaches
     * EggCardActivity as EGG_IS_FIRST.
     */
    private boolean isAllEggUsed = false, isFirstEgg = true;
    //第一次进来时候的 亮不亮的标志
    private boolean isFirstEgglight;
    /**
     * Copied from each successful getUserCardInfo reply and forced to true after a refresh result;
     * when true, every unused egg is clickable, and when false only one egg is lit.
     */
    private boolean hasPlay;
    private String bgImgUrlAndriod, activateImg;
    /**
     * Starts empty so that getUserCardInfo stores the id only from the first reply that carries
     * it; later replies keep that first id, which goes with every close message and egg Bundle.
     */
    private String gameRecordId = "";
    /**
     * Enter type sent with getUserCardInfo; read from the launching intent with 0 as default and
     * set back to 0 before a refresh reload.
     */
    private int mCardType;
    /**
     * Static handle so that closeCardActivity can finish this screen from elsewhere; onDestroy
     * clears it.
     */
    private static CardActivity mCardActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isFirstEgglight stays false until a server reply sets it, so no egg is lit by a rebuild
        // before that reply.
        isFirstEgg = true;
        isFirstEgglight = false;

        // Cached image URLs are shown at once with bundled drawables as placeholders;
        // getUserCardInfo replaces them only when the server sends a different URL.
        bgImgUrlAndriod = PreferenceUtils.getsInstance(this).getEggBG();
        activateImg = PreferenceUtils.getsInstance(this).getEggImg();
        mCardType = getIntent().getIntExtra(LocalConstants.CARD_INLET_TYPE, 0);

        mCardActivity = this;

        ImageLoaderUtil.loadBitmap(bgImgUrlAndriod, mBgImg, R.drawable.egg2_bg);
        ImageLoaderUtil.loadBitmap(activateImg, mEggBox, R.drawable.egg2_key);
        getUserCardInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in eggOnClickListener.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The refresh extra defaults to true, so only an explicit false skips the
                    // reload.
                    if (data.getBooleanExtra("refresh", true)) {
                        // Rows are cleared first because addCard appends to mLayoutCard; hasPlay
                        // is set to true so that every unused egg comes back clickable, and the
                        // enter type is reset to 0.
                        mLayoutCard.removeAllViews();
                        hasPlay = true;
                        mCardType = 0;
                        getUserCardInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mCardActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the screen directly; getCloseMsg
        // finishes it once the reply is handled.
        getCloseMsg("voinceCard", gameRecordId, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                getCloseMsg("voinceCard", gameRecordId, "");
                break;
            case R.id.egg_active:
            case R.id.egg_active_has:
                // Clears any earlier code before showing the activation panel, which sits inside
                // this layout rather than in a separate dialog.
                mEditValidateCode.setText("");
                mLayoutDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.dialog_active:
                // Only an exactly empty string is rejected, so a code of spaces is still sent. The
                // loading dialog cannot be cancelled, and activeCard's callback hides it.
                if (mEditValidateCode.getText().toString().equals("")) {
                    ToastSet.ShowText(CardActivity.this, "激活码不能为空");
                } else {
                    DialogSet.showDialogNoCancele(this, "正在激活...");
                    activeCard();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditValidateCode.getWindowToken(), 0);
                }
                break;
            case R.id.dialog_close:
                mLayoutDialog.setVisibility(View.GONE);
                // The keyboard is hidden explicitly because hiding the panel does not dismiss it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditValidateCode.getWindowToken(), 0);
                break;
            case R.id.get_validate_code:
                Intent intent = new Intent(CardActivity.this, AchieveCodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
                break;
            case R.id.miss_code:
                MaterialDialog mMaterialDialog = new MaterialDialog(this);
                mMaterialDialog.setMessage("请火速联系我们，获得应急激活码!\n添加微信公众号：示例助手");
                mMaterialDialog.setCanceledOnTouchOutside(true);
                mMaterialDialog.show();
                break;
            case R.id.egg_award:
                Intent intent1 = new Intent(CardActivity.this, CategoryWebActivity.class);
                intent1.putExtra("activity_name", "egg award");
                intent1.putExtra("activity_url", "http://parent-app.example/newcoloreggs/award.html");
                intent1.putExtra("actionbar_state", false);
                startActivity(intent1);
               break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_card;
    }

    @Override
    protected void findViews() {
        mButtonActive = (Button) findViewById(R.id.dialog_active);
        mButtonClose = (Button) findViewById(R.id.dialog_close);
        mButtonGetValidate = (TextView) findViewById(R.id.get_validate_code);
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mButtonEggActive = (ImageView) findViewById(R.id.egg_active);
        mButtonEggHas = (ImageView) findViewById(R.id.egg_active_has);
        mImageOtherLight = (ImageView) findViewById(R.id.has_light);
        mBottom = (ImageView) findViewById(R.id.bottom);
        mBgImg = (ImageView) findViewById(R.id.egg_background);
        mEggBox = (ImageView) findViewById(R.id.egg_box);
        mEggAward = (ImageButton) findViewById(R.id.egg_award);
        mLayoutDialog = findViewById(R.id.layout_dialog);
        mEditValidateCode = (EditText) findViewById(R.id.dialog_validate_code);
        mMissingCode = (TextView) findViewById(R.id.miss_code);
        mLayoutCard = (LinearLayout) findViewById(R.id.card_content);
        mLayoutFirst = (RelativeLayout) findViewById(R.id.first_activate);
        mLayoutHasActivate = (RelativeLayout) findViewById(R.id.has_activate);

        mButtonEggActive.setOnClickListener(this);
        mButtonEggHas.setOnClickListener(this);
        mButtonClose.setOnClickListener(this);
        mButtonGetValidate.setOnClickListener(this);
        mButtonActive.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);
        mMissingCode.setOnClickListener(this);
        mEggAward.setOnClickListener(this);
    }

    /**
     * Builds one row per five cards, filling the five buttons with cards i*5 to i*5+4. With 12
     * cards, 12/5 = 2 rows use cards 0–9, and cards 10 and 11 get no button. With no cards, no row
     * is added but the layout still switches to the activated view. When isActive is true, each
     * row is inserted at index 0, so new rows sit above existing ones, and the row for cards 5–9
     * ends above the row for 0–4.
     */
    private void addCard(ArrayList<Card> cards, boolean isActive) {
        isAllEggUsed = true;
        for (int i = 0; i < cards.size() / 5; i++) {
            LinearLayout layoutCard = (LinearLayout) LayoutInflater.from(CardActivity.this)
                    .inflate(R.layout.view_egg_card, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = Util.dp2px(CardActivity.this, 10);
            layoutParams.bottomMargin = Util.dp2px(CardActivity.this, 10);

            // List order egg1 to egg5 fixes which button position j gets card i*5+j.
            ArrayList<Button> egg = new ArrayList<>();
            egg.add((Button) layoutCard.findViewById(R.id.egg1));
            egg.add((Button) layoutCard.findViewById(R.id.egg2));
            egg.add((Button) layoutCard.findViewById(R.id.egg3));
            egg.add((Button) layoutCard.findViewById(R.id.egg4));
            egg.add((Button) layoutCard.findViewById(R.id.egg5));

            for (int j = 0; j < 5; j++) {
                Card card = cards.get(i * 5 + j);

                // After play, every state-0 egg gets the active selector and can be clicked.
                // Before play, only the first state-0 egg reached while isFirstEgglight is true is
                // lit. The flag is a field, so across all rows at most one egg is lit until
                // getUserCardInfo sets the flag again. The others are disabled but still get a tag
                // and listener. Cards in a state other than 0 or 1 get no tag or listener.
                if (card.getState() == 0 && hasPlay) {

                    Bundle bundle = new Bundle();
                    bundle.putInt(EGG_STATE, 0);
                    bundle.putInt(EGG_ID, card.getEggId());
                    bundle.putString(EGG_CIPHER, card.getCipher());

                    egg.get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_egg_onactive));
                    egg.get(j).setTag(bundle);
                    egg.get(j).setOnClickListener(eggOnClickListener);
                    isAllEggUsed = false;
                } else if (card.getState() == 0 && !hasPlay) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(EGG_STATE, 0);
                    bundle.putInt(EGG_ID, card.getEggId());
                    bundle.putString(EGG_CIPHER, card.getCipher());

                    if (isFirstEgglight) {//第一次有交互的动画
                        egg.get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.egg_fiestegg_yes));
                        isFirstEgglight = false;
                    } else {//没有亮
                        egg.get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.egg_fiestegg_no));
                        egg.get(j).setEnabled(false);
                    }

                    egg.get(j).setTag(bundle);
                    egg.get(j).setOnClickListener(eggOnClickListener);
                    isAllEggUsed = false;
                } else if (card.getState() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(EGG_STATE, 1);
                    bundle.putInt(EGG_ID, card.getEggId());
                    bundle.putString(EGG_IMG_SRC, card.getImgSrc());
                    bundle.putString(EGG_MEDIA_SRC, card.getMediaSrc());
                    bundle.putString(EGG_FRIEND_NAME, card.getFriendName());
                    bundle.putString(EGG_CIPHER, card.getCipher());

                    egg.get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_egg_active));
                    egg.get(j).setText(card.getFriendName());
                    egg.get(j).setTag(bundle);
                    egg.get(j).setOnClickListener(eggOnClickListener);
                    isFirstEgg = false;
                }
            }

            if (isActive) {
                mLayoutCard.addView(layoutCard, 0, layoutParams);
            } else {
                mLayoutCard.addView(layoutCard, layoutParams);
            }
        }
        // The light runs only when this call placed no state-0 card; after an activation, only the
        // newly added cards count.
        shineLight(mImageOtherLight, isAllEggUsed);
        mLayoutFirst.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);
        mLayoutHasActivate.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads R.anim.tip on each call and gives it a linear interpolator for an even speed;
     * passing false stops any animation already running on the view.
     */
    private void shineLight(ImageView imageView, boolean isStart) {
        Animation operatingAnim = AnimationUtils.loadAnimation(CardActivity.this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (isStart) {
            imageView.startAnimation(operatingAnim);
        } else {
            imageView.clearAnimation();
        }
    }

    /**
     * Shared by all egg buttons. It writes into the button's own tag Bundle, so a repeated click
     * overwrites the same keys with the current screen state instead of building a new Bundle.
     */
    private View.OnClickListener eggOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button egg = (Button) v;
            Bundle bundle = (Bundle) egg.getTag();
            bundle.putBoolean(EGG_IS_FIRST, isFirstEgg);
            bundle.putString(EGG_BG, bgImgUrlAndriod);
            bundle.putString(GAME_RECORD_ID, gameRecordId);

            if (mXGameInfo != null) {
                bundle.putBoolean(X_IS_GAME_PASS, mXGameInfo.getIsGamePass());
                bundle.putBoolean(X_IS_VERTICAL, mXGameInfo.getIsVertical());
                bundle.putBoolean(X_HAS_PLAY_GAME, mXGameInfo.getHasPlayGame());
                bundle.putString(X_LINK_URL, mXGameInfo.getLinkUrl());
                bundle.putInt(X_ACTIVITY_ID, Integer.parseInt(mXGameInfo.getActivityId()));
                if (mXGameInfo.getSourcesInfo() != null) {
                    bundle.putString(X_DOWN_URL, mXGameInfo.getSourcesInfo().getDownUrl());
                    bundle.putString(X_VERSION, mXGameInfo.getSourcesInfo().getVersion());
                }
                if (mXGameInfo.getxGamePosition() != null) {
                    bundle.putString(X_RQ_URL, mXGameInfo.getxGamePosition().getRqUrl());
                }
                // X_IS_START tells the receiver whether the X_ values were filled; the download,
                // version and position entries are still added only when their sub-objects exist.
                bundle.putBoolean(X_IS_START, true);
            } else {
                bundle.putBoolean(X_IS_START, false);
            }


            Intent intent = new Intent(CardActivity.this, EggCardActivity.class);
            intent.putExtra(EGG_DATA, bundle);
            // Request code 1 sends the result back to onActivityResult, which may rebuild the
            // rows.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
        }
    };

    /**
     * Sends the token, user id and typed code, and handles the reply on the UI thread. A success
     * with at least five cards shows a toast, adds the new rows on top and hides the panel. A
     * success with fewer cards leaves the panel open without a message. Error code 30002 shows the
     * other-login hint and exits the app, and -120 shows the wrong-code hint. Other codes only
     * close the loading dialog.
     */
    private void activeCard() {
        ActiveCardParam param = new ActiveCardParam();
        param.setToken(PreferenceUtils.getsInstance(CardActivity.this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(CardActivity.this).getUserId());
        param.setCode(mEditValidateCode.getText().toString());

        RPCClient.getInstance().activeCard(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // A reply that arrives after the screen started finishing is dropped, so no views
                // of a closing screen are touched.
                if (CardActivity.this != null && !CardActivity.this.isFinishing()) {
                    CardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<CardData> res = (Res<CardData>) obj;
                            // Hidden before any branch, so every reply outcome closes the loading
                            // dialog.
                            DialogSet.hideDialog();
                            if (res != null) {
                                if (res.getSuccess()) {
                                    CardData cardData = res.getData();
                                    if (cardData.getCards().size() >= 5) {
                                        ToastSet.ShowText(CardActivity.this, "激活成功");
                                        addCard(cardData.getCards(), true);
                                        mLayoutDialog.setVisibility(View.GONE);
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(CardActivity.this, R.string.hint_has_other_login);
                                    Util.exitAPP(CardActivity.this);
                                } else if (res.getErrorcode().equals("-120")) {
                                    ToastSet.ShowText(CardActivity.this, R.string.wrong_code);
                                }
                            } else {
                                // A null result is passed to the network availability check.
                                Util.isNetAvailable(getApplicationContext());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the card state with the current enter type. On success it may prompt for child
     * details, then sets the play flags, shows either the activation layout or the card rows, and
     * updates game info, images and the record id. Error 30002 shows the other-login hint and
     * exits the app; a null result goes to the network check.
     */
    private void getUserCardInfo() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(CardActivity.this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(CardActivity.this).getUserId());
        param.setEnterType(mCardType);
        RPCClient.getInstance().getUserCardInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (CardActivity.this != null && !CardActivity.this.isFinishing()) {
                    CardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<CardData> res = (Res<CardData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    CardData cardData = res.getData();
                                    if (!cardData.getIsInfoComplete()) {//孩子信息补全
                                        childInfoPerfect();
                                    }

                                    // These flags must be set before addCard runs, since addCard
                                    // reads them to choose each egg's look. With no play yet,
                                    // isFirstEgglight is true and exactly the first unused egg is
                                    // lit.
                                    hasPlay = cardData.isHasPlay();
                                    isFirstEgglight = !cardData.isHasPlay();
                                    if (cardData != null && !cardData.isActived()) { //需要激活
                                        mLayoutFirst.setVisibility(View.VISIBLE);
                                        mLayoutHasActivate.setVisibility(View.GONE);
                                    } else if (cardData.isActived()) {
                                        mBottom.setVisibility(View.GONE);
                                        mLayoutFirst.setVisibility(View.GONE);
                                        addCard(cardData.getCards(), false);
                                    }

                                    // Game info and images are stored after the rows are built;
                                    // the egg buttons read mXGameInfo only when clicked, so they
                                    // still get the new value.
                                    mXGameInfo = cardData.getXgame();
                                    bgImgUrlAndriod = cardData.getBgImgUrlAndriod();
                                    activateImg = cardData.getActiveCodeBgImg();
                                    // The preference and the image are updated only when the
                                    // server sends a non-null URL that differs from the cached
                                    // one; a null URL keeps the current image.
                                    if (bgImgUrlAndriod != null && !bgImgUrlAndriod.equals(PreferenceUtils.getsInstance(
                                            CardActivity.this).getEggBG())) {
                                        PreferenceUtils.getsInstance(CardActivity.this).setEggBg(bgImgUrlAndriod);
                                        ImageLoaderUtil.loadBitmap(bgImgUrlAndriod, mBgImg, R.drawable.egg2_bg);
                                    }
                                    if (activateImg != null && !activateImg.equals(
                                            PreferenceUtils.getsInstance(CardActivity.this).getEggImg())) {
                                        PreferenceUtils.getsInstance(CardActivity.this).setEggImg(activateImg);
                                        ImageLoaderUtil.loadBitmap(activateImg, mEggBox, R.drawable.egg2_key);
                                    }

                                    if ("".equals(gameRecordId)) {
                                        gameRecordId = cardData.getGameRecordId();
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(CardActivity.this, R.string.hint_has_other_login);
                                    Util.exitAPP(CardActivity.this);
                                }
                            } else {
                                Util.isNetAvailable(getApplicationContext());
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Cancelling the child-info window finishes the whole card screen, while a success dismisses
     * only the window and leaves the cards shown.
     */
    private void childInfoPerfect() {
        final ChildInfoPerfectWindow window = new ChildInfoPerfectWindow(this);
        window.setCancelListener(new ChildInfoPerfectWindow.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        window.setSuccessListener(new ChildInfoPerfectWindow.SuccessListener() {
            @Override
            public void onSuccess() {
                window.dismiss();
            }
        });
    }

    /**
     * Asks the server for a closing message before leaving. A success with growth data of a
     * non-zero show type shows a growth dialog whose button finishes the screen. Show type 0,
     * missing data, a null reply or any error except 30002 finish at once. Error 30002 shows the
     * other-login hint and exits the app. Until the reply arrives, the screen stays open.
     */
    private void getCloseMsg(String gameType, String recordId, String gamekey) {
        GetCloseMsgParam param = new GetCloseMsgParam();
        param.setToken(PreferenceUtils.getsInstance(CardActivity.this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(CardActivity.this).getUserId());
        param.setType(gameType);
        param.setGameRecordId(recordId);
        param.setGameKey(gamekey);
        RPCClient.getInstance().getCloseMsg(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (CardActivity.this != null && !CardActivity.this.isFinishing()) {
                    CardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonResString res = (CommonResString) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    GrouthData data = res.getGrouthData();
                                    if (data != null) {
                                        if (data.getShowType() != 0) {
                                            DialogSet.showGrowthDialog(CardActivity.this, data,
                                                    new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                            // Type 3 shows only a toast, so no button finishes the screen.
                                            if (data.getShowType() == 3) {
                                                finish();
                                            }
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        finish();
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(CardActivity.this, R.string.hint_has_other_login);
                                    Util.exitAPP(CardActivity.this);
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                                // The screen finishes first; the network availability check then
                                // runs for the null result.
                                Util.isNetAvailable(getApplicationContext());
                            }
                        }
                    });
                }
            }
        });
    }

   /**
    * Finishes the live instance if there is one. It does nothing once onDestroy has cleared the
    * field or while the screen is already finishing.
    */
   public static void closeCardActivity() {
      if (mCardActivity != null && !mCardActivity.isFinishing()) {
         mCardActivity.finish();
      }
   }
}
