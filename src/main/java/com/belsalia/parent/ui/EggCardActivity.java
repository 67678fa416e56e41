/*
 * Runs a card-making screen with two modes chosen by the incoming bundle. In compose mode the user
 * types a name, takes or picks a photo, and records a voice note after a three-second countdown.
 * The photo and the recording are then uploaded as two parallel requests, and the card is posted
 * once both server paths are known. In view mode the screen shows a received card with its
 * picture, name and cipher, plays its audio, and offers a share sheet. After the card is done, a
 * downloadable web game package can be fetched into a folder keyed by its URL and opened in a web
 * activity; a "refresh" extra tells the caller whether to reload.
 */
package com.belsalia.parent.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.GrouthData;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.media.MediaController.onPlayFinishListener;
import com.belsalia.parent.params.PostCardParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetServerRes;
import com.belsalia.parent.res.UploadWorkRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.ui.fragment.NewRecordingFragment;
import com.belsalia.parent.ui.fragment.NewRecordingFragment.OnFragmentFinishListener;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.AlamiDownLoader.OnDownlaoderListener;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.DialogSet.DialogSetDismissListener;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.TwoBtDialog;
import com.belsalia.parent.widgets.TwoBtDialog.OnClickTwoBtDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Click handling for every button and popup item goes through the single onClick switch. onCreate
 * uses view fields such as mBgImg right after super.onCreate, so findViews must have bound them by
 * the time the base class returns.
 */
public class EggCardActivity extends BaseActivity implements OnFragmentFinishListener, onPlayFinishListener {

    /**
     * Request codes for startActivityForResult; onActivityResult matches the results against them
     * and against the crop library's own code.
     */
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int PICK_IMAGE_REQUEST_CODE = 200;
    /**
     * UPLOAD_IMG and UPLOAD_RECORD are not activity request codes; getUploadUrl and uploadUserWork
     * use them to choose which file to send and which source field to fill.
     */
    public static final int UPLOAD_IMG = 300;
    public static final int UPLOAD_RECORD = 400;
    /**
     * uploadImgFile is set by the compress methods and uploadRecFile by OnFragmengFinish; a null
     * uploadRecFile makes the record upload show a toast instead of sending.
     */
    private File uploadImgFile, uploadRecFile;

    /**
     * The camera output URI; it is also saved to preferences, and onActivityResult reads it back
     * from there rather than from this field.
     */
    private Uri fileUri;
    /**
     * Shared by both upload requests; each getUploadUrl callback overwrites it and uses it at once
     * in the same UI-thread runnable.
     */
    private String uploadServerUrl;

    /**
     * Both stay empty until their upload returns a path; the upload callback that sees both
     * non-empty posts the card, and close and back use them to pick the result extra.
     */
    private String imgSrc = "", mediaSrc = "";
    /**
     * name holds the friend name typed in compose mode; cipher is the code received in view mode
     * and is URI-encoded into the share link.
     */
    private String name = "", cipher;
    private String gameRecordId = "";

    private ImageButton mListenNow, mPlayRecNet, mPlayRec, mBtnStartRec, mBtnEndRec, mBtnRecAgain, mConfirmRec, mBtnDone, mBtnKnown, mBtnShare, mConfirmName, mClose;
    private ImageView mPicture, mPictureForShow, mIvCountDown, mBgImg, mImageWeixin, mImageFriend, mImageSina, mImageQQ;
    private TextView mFirstCipher, mLastCipher, mFriendName, mSecondTip, mPopupTakePicture, mPopupPickPicture, mPopupCancel,
            mPopupShareCancel;
    private EditText mEditName;
    /**
     * mc is the pre-recording countdown; count selects which digit image onTick shows and is reset
     * to 3 before each start.
     */
    private MyCount mc;
    private int count;
    private View mFirstStep, mSecondStep, mThirdStep, mFourthStep, mLastStep, mLastFirstStep, mLastSecondStep, mThirdButtons, mGuideMask, mGuidePic, mGuideRec, mImageBottom , mPopupParent, mPopupMask,
            mDialogRecAgn, mDialogConfirmRec, mPopupView,mPopupShareView;
    private PopupWindow mPopSelectPicture, mPopWindowShare;
    private Button mRecAgnCancel, mRecAgnConfirm, mConfirmCancel, mConfirmEnter;
    /**
     * Holds the decoded, possibly rotated picture shown in mPicture; it is recycled in onDestroy
     * if still live.
     */
    private Bitmap oldBitmap;
    /**
     * True for a new card (state 0) and false for viewing one (state 1); close and back report
     * refresh=true only when this is set and both sources exist.
     */
    private boolean refresh;
    private boolean isFirstEgg;
    private Share share;
    private String shareTitle, shareContent, shareUrl, bgImgUrlAndriod;
    /**
     * Becomes true once download progress reaches 100, so dismissing the loading dialog after that
     * point no longer cancels the downloader.
     */
    private boolean ok;

    private AlamiDownLoader downloader;
    /**
     * Together with mIsGamePass_X, decides whether the go button first asks, through a two-button
     * dialog, whether to resume or restart.
     */
    private boolean mHasPlayGame_X;
    private boolean mIsGamePass_X;
    private boolean mIsVertical_X;
    /**
     * Set just before launching the game so onDestroy leaves the media player running.
     */
    private boolean mNoStop;
    private String mLinkUrl_X;
    private String mDownUrl_X;
    private String mVersion_X;
    private String mRqUrl_X;
    private int eggId;
    /**
     * Zero when the bundle lacks X_ACTIVITY_ID; openXGame treats any value up to 0 as having no
     * game to open.
     */
    private int mActivityId_X;
    private boolean mIsStart_X;
    private View mLollyLayout,mLollyGo,mLollyContent,mLollyGift;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgSrc = "";
        mediaSrc = "";
        // The caller must supply the EGG_DATA bundle, because getBundleExtra returns null when it
        // is missing and the next line would then throw.
        Bundle b = getIntent().getBundleExtra("EGG_DATA");

        eggId = b.getInt("EGG_ID");
        isFirstEgg = b.getBoolean("EGG_IS_FIRST");
        bgImgUrlAndriod = b.getString("EGG_BG");
        gameRecordId = b.getString("GAME_RECORD_ID");
        
        mIsGamePass_X = b.getBoolean("X_IS_GAME_PASS", false);
        mIsVertical_X=b.getBoolean("X_IS_VERTICAL");
        mHasPlayGame_X = b.getBoolean("X_HAS_PLAY_GAME");
        mIsStart_X=b.getBoolean("X_IS_START", false);
        mLinkUrl_X=b.getString("X_LINK_URL");
        mDownUrl_X=b.getString("X_DOWN_URL");
        mVersion_X=b.getString("X_VERSION");
        mRqUrl_X=b.getString("X_RQ_URL");
        mActivityId_X=b.getInt("X_ACTIVITY_ID",0);

        // Loads the background from the URL in the bundle, with egg2_bg as the placeholder.
        ImageLoaderUtil.loadBitmap(bgImgUrlAndriod, mBgImg, R.drawable.egg2_bg);

        // EGG_STATE 0 is compose mode and 1 is view mode; each builds only its own popup, so the
        // picture popup exists only in state 0 and the share popup only in state 1. Any other
        // value leaves every step hidden.
        if (b.getInt("EGG_STATE") == 0) {
            refresh = true;
            mFirstStep.setVisibility(View.VISIBLE);
            mFirstCipher.setText(b.getString("EGG_CIPHER"));
            initPopupWindow();
        } else if (b.getInt("EGG_STATE") == 1) {
            refresh = false;
            imgSrc = b.getString("EGG_IMG_SRC");
            mediaSrc = b.getString("EGG_MEDIA_SRC");
            ImageLoaderUtil.loadBitmap(imgSrc, mPictureForShow, R.drawable.egg2_bg);
            mFriendName.setText(b.getString("EGG_FRIEND_NAME"));
            cipher = b.getString("EGG_CIPHER");
            mLastCipher.setText(cipher);
            mLastStep.setVisibility(View.VISIBLE);
            initSharePopupWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops when the screen goes away, unless launchXGame set mNoStop on the way out.
        if(!mNoStop){
            MediaController.getsInstance(this).stop();
        }
       
        // The isRecycled check keeps a second recycle call from reaching a bitmap that was already
        // released.
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
       
        // Cancelling the countdown keeps onFinish from adding the recording fragment to a
        // destroyed activity.
        if (mc != null) {
            mc.cancel();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_egg_card;
    }

   
    /**
     * Builds the bottom share sheet once in view mode. Its four targets and its cancel text route
     * clicks to onClick, and dismissing the sheet hides the dim mask shown with it.
     */
    private void initSharePopupWindow() {
        mPopupShareView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);
        mImageWeixin = (ImageView) mPopupShareView.findViewById(R.id.share_weixin);
        mImageFriend = (ImageView) mPopupShareView.findViewById(R.id.share_friend);
        mImageSina = (ImageView) mPopupShareView.findViewById(R.id.share_sina);
        mImageQQ = (ImageView) mPopupShareView.findViewById(R.id.share_qq);
        mPopupShareCancel = (TextView) mPopupShareView.findViewById(R.id.cancel_share);

        mImageWeixin.setOnClickListener(this);
        mImageFriend.setOnClickListener(this);
        mImageSina.setOnClickListener(this);
        mImageQQ.setOnClickListener(this);
        mPopupShareCancel.setOnClickListener(this);

        mPopWindowShare = new PopupWindow(mPopupShareView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // 0x55000000 is a translucent black background; a background drawable is set here along
        // with setOutsideTouchable so a touch outside the sheet dismisses it.
        mPopWindowShare.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopWindowShare.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        mPopWindowShare.setOutsideTouchable(true);
        mPopWindowShare.setAnimationStyle(R.style.AnimationBottomToTop);
    }
    /**
     * shareImg is the thumbnail handed to the bitmap-based share calls and stays null if the load
     * failed; shareImgUrl is passed as a URL to the share call that takes one.
     */
    private Bitmap shareImg;
    private String shareImgUrl;
    /**
     * Stores the title, text, link and image URL, then loads a 100x100 thumbnail. The sheet is
     * shown only from the load callbacks, so by the time a target is tapped, shareImg already
     * holds the thumbnail or null.
     */
    public void share(String tit, String cont, final String url ,final String img){
        shareTitle = tit;
        shareContent = cont;
        shareUrl = url;
        shareImgUrl=img;
        ImageSize mImageSize = new ImageSize(100 , 100);
        
        ImageLoader.getInstance().loadImage(img, mImageSize, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(EggCardActivity.this !=null && !EggCardActivity.this.isFinishing()){
                    shareImg = null;
                    mPopWindowShare.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                    mPopupMask.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(EggCardActivity.this !=null && !EggCardActivity.this.isFinishing()){
                    mPopWindowShare.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                    mPopupMask.setVisibility(View.VISIBLE);
                    shareImg = loadedImage;
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        
       
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The Share singleton is fetched on every click, before the switch, so the share cases
        // below can use the field.
        share = Share.getsInstance(this);
        switch (v.getId()) {
        case R.id.bt_lolly_go:
            // A player who has started but not passed chooses between the left button
            // (openXGame(true), from the start) and the right one (openXGame(false), resume via
            // mRqUrl_X); anyone else starts from the beginning. A false return means there is no
            // package info, so the screen closes with refresh=true.
            if(mHasPlayGame_X&&!mIsGamePass_X){
                final TwoBtDialog dialog=new TwoBtDialog(this);
                dialog.setOnClickListener(new OnClickTwoBtDialogListener() {
                    
                    @Override
                    public void onClick(boolean isLeft) {
                        dialog.dismiss();
                        if(isLeft){
                            if(!openXGame(true)){
                                Intent i=new Intent();
                                i.putExtra("refresh", true);
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        }else{
                            if(!openXGame(false)){
                                Intent i=new Intent();
                                i.putExtra("refresh", true);
                                setResult(RESULT_OK, i);
                                finish();
                            }                          
                           
                        }
                        
                    }
                });
                dialog.show();

            }else{
                if(!openXGame(true)){
                    Intent i=new Intent();
                    i.putExtra("refresh", true);
                    setResult(RESULT_OK, i);
                    finish();
                }
               
            }       
            break;
        case R.id.bt_lolly_gift:
            // Toggles the gift panel between visible and invisible; INVISIBLE keeps its layout
            // space.
            if(mLollyContent.getVisibility()==View.VISIBLE){
                mLollyContent.setVisibility(View.INVISIBLE);
            }else{
                mLollyContent.setVisibility(View.VISIBLE);
            }       
            break;
        case R.id.close:
        	// A growth dialog appears only when the post response carried growth data with a
        	// non-zero show type.
        	if(grouthData != null && grouthData.getShowType() != 0) {
        		DialogSet.showGrowthDialog(EggCardActivity.this, grouthData, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        	}
        	
            // If either source is still empty, the result is refresh=false. If both exist and this
            // is a new card, it is refresh=true. In view mode with both sources set, neither
            // branch runs and no result is set here. Example: state 1, imgSrc and mediaSrc
            // non-empty, refresh false: no setResult call.
            if (imgSrc == null || mediaSrc == null || imgSrc.equals("") || mediaSrc.equals("")) {
                Intent i = new Intent();
                i.putExtra("refresh", false);
                setResult(RESULT_OK, i);
            } else if (!imgSrc.equals("") && !mediaSrc.equals("") && refresh) {
                Intent i = new Intent();
                i.putExtra("refresh", true);
                setResult(RESULT_OK, i);
            }

            finish();
            // Closing animation: nothing for the incoming screen and a slide for the outgoing one.
            overridePendingTransition(0, R.anim.slide_in_down);

            break;
        case R.id.btn_confirm_name:
            // A blank name shows a toast and keeps the user on the first step.
            if (TextUtils.isEmpty(mEditName.getText().toString())) {
                ToastSet.ShowText(this, "请把名字填上哦~");
            } else {
                name = mEditName.getText().toString();
                mFirstStep.setVisibility(View.GONE);
                mSecondTip.setText("配张美图给" + name + "看吧！");
                // The picture only becomes clickable here, so photo selection can't start before a
                // name exists.
                mPicture.setOnClickListener(this);
                mSecondStep.setVisibility(View.VISIBLE);
            }

            break;
        case R.id.picture:
            if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                // The select-picture popup is anchored to the root view at the bottom; the guide
                // overlay is hidden if it is still on screen.
                mPopSelectPicture.showAtLocation(mPopupParent, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
            }

            if (mGuideMask.getVisibility() == View.VISIBLE) {
                setGuide(View.GONE);
            }
            break;
        case R.id.guide_picture:
            if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                mPopSelectPicture.showAtLocation(mPopupParent, Gravity.BOTTOM, 0, 0);
            }

            mPopupMask.setVisibility(View.VISIBLE);
            setGuide(View.GONE);
            break;
        case R.id.btn_play_rec:
            // The local recording lives at the record folder plus the user id plus .m4a, the same
            // path OnFragmengFinish and btn_confirm use; the play button stays hidden until
            // onPlayFinish shows it again.
            mPlayRec.setVisibility(View.INVISIBLE);
            MediaController.getsInstance(this).setOnPlayFinishListener(this)
                    .startPlayingAsy(BelsaliaApplication.BELSALIA_RECORD + "/" + PreferenceUtils.getsInstance(this).getUserId() + ".m4a");
            break;
        case R.id.btn_start_record:
            if (isFirstEgg)
                setGuide(View.GONE);
            // The picture is locked while recording so the photo can't change mid-take;
            // rec_again_certain unlocks it.
            mPicture.setClickable(false);
            mBtnStartRec.setVisibility(View.GONE);
            mSecondTip.setText("要对" + name + "说什么？");
            mIvCountDown.setVisibility(View.VISIBLE);
            // A 4000 ms timer with 1000 ms ticks; onTick shows the digit for count and then
            // decrements, so the images go 3, 2, 1, and any extra tick at count 0 or below changes
            // nothing. onFinish starts recording.
            mc = new MyCount(4000, 1000);
            count = 3;
            mc.start();
            break;
        case R.id.btn_end_record:
            // The fragment is tagged "TAG" when MyCount.onFinish adds it, and the end button only
            // becomes visible there, so the lookup finds it.
            NewRecordingFragment fragment = (NewRecordingFragment) getSupportFragmentManager().findFragmentByTag("TAG");
            fragment.endRecord();
            break;
        case R.id.btn_rec_again:
            mDialogRecAgn.setVisibility(View.VISIBLE);
            break;
        case R.id.btn_confirm:
            // Checks the recorded file before confirming. A missing file, or one of length 0
            // (which is deleted first), shows the same permission toast; anything else opens the
            // confirm dialog.
            File file = new File(BelsaliaApplication.BELSALIA_RECORD + "/" + PreferenceUtils.getsInstance(this).getUserId() + ".m4a");
            if (file.exists()) {
                if (file.length() < 1) {
                    file.delete();
                    ToastSet.ShowText(this, "提交失败，请在系统设置里开启录音权限");
                    break;
                }
                mDialogConfirmRec.setVisibility(View.VISIBLE);

            } else {
                ToastSet.ShowText(this, "提交失败，请在系统设置里开启录音权限");
                break;
            }
            break;
        case R.id.btn_done:
        	// After the optional growth dialog, its growth value is set to 0. A first-time card
        	// then shows the fourth step. Otherwise a started, unpassed game shows the bouncing go
        	// button, and any other case closes with refresh=true.
        	if(grouthData != null && grouthData.getShowType() != 0) {
        		DialogSet.showGrowthDialog(EggCardActivity.this, grouthData, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        		grouthData.setGrouth(0);
        	}
            mThirdStep.setVisibility(View.GONE);

            if (isFirstEgg) {
                mFourthStep.setVisibility(View.VISIBLE);
            } else {                               
                if(mIsStart_X&&!mIsGamePass_X){
                    mLollyLayout.setVisibility(View.VISIBLE);
                    mImageBottom.setVisibility(View.GONE);
                    lollyGoAnim(mLollyGo);
                }else{                         
                    Intent i = new Intent();
                    i.putExtra("refresh", true);
                    setResult(RESULT_OK, i);
                    finish();
                }               
            }

            break;
        case R.id.btn_known:
        	if(grouthData != null && grouthData.getShowType() != 0) {
        		DialogSet.showGrowthDialog(EggCardActivity.this, grouthData,  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        	}
            Intent i = new Intent();
            i.putExtra("refresh", true);
            setResult(RESULT_OK, i);
            finish();
            break;
        case R.id.btn_listen_now:
            // In view mode, swaps the intro panel for the one holding playback and sharing.
            mLastFirstStep.setVisibility(View.GONE);
            mLastSecondStep.setVisibility(View.VISIBLE);
            break;
        case R.id.btn_play_rec_net:
            // Streams the card's uploaded audio; the button comes back in onPlayFinish.
            MediaController.getsInstance(this).setOnPlayFinishListener(this).startPlayingAsy(mediaSrc);
            mPlayRecNet.setVisibility(View.INVISIBLE);
            break;
        case R.id.egg_share:
            // The cipher is URI-encoded so characters such as spaces or ampersands can't break the
            // query string; the card image URL also serves as the share thumbnail.
            share("嘿，有句话我想对你说...","", "www.eggcard.example/newcoloreggs/index.html?code="+Uri.encode(cipher), imgSrc);
            break;
        case R.id.rec_again_cancel:
            mDialogRecAgn.setVisibility(View.GONE);
            break;
        case R.id.rec_again_certain:
            // Stops any playback and puts the screen back to just before recording: the tip and
            // start button are shown again and the picture becomes clickable.
            MediaController.getsInstance(this).stop();
            mDialogRecAgn.setVisibility(View.GONE);
            mThirdButtons.setVisibility(View.GONE);
            mPlayRec.setVisibility(View.INVISIBLE);
            mSecondTip.setText("要对" + name + "说什么？");
            mSecondTip.setVisibility(View.VISIBLE);
            mBtnStartRec.setVisibility(View.VISIBLE);
            mPicture.setClickable(true);
            break;
        case R.id.confirm_rec_cancel:
            mDialogConfirmRec.setVisibility(View.GONE);
            break;
        case R.id.confirm_rec_certain:
            // Playback stops and a non-cancelable progress dialog opens; the two upload-URL
            // requests then run independently, and whichever upload finishes second triggers
            // uploadComplete.
            MediaController.getsInstance(this).stop();
            if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                DialogSet.showDialogNoCancele(EggCardActivity.this, "上传中");
            }
            getUploadUrl(UPLOAD_IMG);
            getUploadUrl(UPLOAD_RECORD);

            break;
        case R.id.cancel:
            if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                mPopSelectPicture.dismiss();
            }
            break;
        case R.id.take_picture:
            // The popup is dismissed before the camera or gallery opens; the result comes back
            // through onActivityResult.
            if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                mPopSelectPicture.dismiss();
            }
            captureImage();
            break;
        case R.id.pick_picture:
            if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                mPopSelectPicture.dismiss();
            }
            pickImage();
            break;
        case R.id.share_weixin:
            // The boolean picks between the two targets served by the same share method; the other
            // targets take their own arguments.
            share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl,shareImg);
            break;
        case R.id.share_friend:
            share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl,shareImg);
            break;
        case R.id.share_sina:
            share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl,shareImg);
            break;
        case R.id.share_qq:
            share.shareQQ(this,shareTitle, shareContent,shareUrl,shareImgUrl);
            break;
        case R.id.cancel_share:
            mPopWindowShare.dismiss();
            break;
        default:
            break;
        }

    }

    @Override
    protected void findViews() {
        // Binds the layout views and wires their clicks. The popup items are wired in the popup
        // builders, and mPicture gets its listener only after the name is confirmed.
        mPopupParent = findViewById(R.id.parent);
        mPopupMask = findViewById(R.id.popup_mask);
        mDialogRecAgn = findViewById(R.id.layout_dialog_rec_again);
        mDialogConfirmRec = findViewById(R.id.layout_dialog_confirm_rec);

        mImageBottom = findViewById(R.id.img_bottom);

        mFirstStep = findViewById(R.id.first_step);
        mSecondStep = findViewById(R.id.second_step);
        mThirdStep = findViewById(R.id.third_step);
        mFourthStep = findViewById(R.id.fourth_step);

        mLastFirstStep = findViewById(R.id.last_step_1);
        mLastSecondStep = findViewById(R.id.last_step_2);
        mLastStep = findViewById(R.id.last_step);
        mThirdButtons = findViewById(R.id.third_buttons);

        mFirstCipher = (TextView) findViewById(R.id.code);
        mLastCipher = (TextView) findViewById(R.id.cipher);
        mFriendName = (TextView) findViewById(R.id.tv_friend_name);
        mSecondTip = (TextView) findViewById(R.id.second_tip);
        mPicture = (ImageView) findViewById(R.id.picture);
        mPictureForShow = (ImageView) findViewById(R.id.picture_to_show);
        mIvCountDown = (ImageView) findViewById(R.id.iv_count_down);
        mBgImg = (ImageView) findViewById(R.id.egg_background);
        mEditName = (EditText) findViewById(R.id.et_egg_name);
        mConfirmName = (ImageButton) findViewById(R.id.btn_confirm_name);
        mListenNow = (ImageButton) findViewById(R.id.btn_listen_now);
        mClose = (ImageButton) findViewById(R.id.close);
        mPlayRecNet = (ImageButton) findViewById(R.id.btn_play_rec_net);
        mPlayRec = (ImageButton) findViewById(R.id.btn_play_rec);
        mBtnStartRec = (ImageButton) findViewById(R.id.btn_start_record);
        mBtnEndRec = (ImageButton) findViewById(R.id.btn_end_record);
        mBtnRecAgain = (ImageButton) findViewById(R.id.btn_rec_again);
        mConfirmRec = (ImageButton) findViewById(R.id.btn_confirm);
        mBtnDone = (ImageButton) findViewById(R.id.btn_done);
        mBtnKnown = (ImageButton) findViewById(R.id.btn_known);
        mBtnShare = (ImageButton) findViewById(R.id.egg_share);
        mRecAgnCancel = (Button) findViewById(R.id.rec_again_cancel);
        mRecAgnConfirm = (Button) findViewById(R.id.rec_again_certain);
        mConfirmCancel = (Button) findViewById(R.id.confirm_rec_cancel);
        mConfirmEnter = (Button) findViewById(R.id.confirm_rec_certain);

        mGuideMask = findViewById(R.id.guide_mask);
        mGuidePic = findViewById(R.id.guide_picture);
        mGuideRec = findViewById(R.id.guide_record);

        mLollyLayout = findViewById(R.id.lolly_layout);
        mLollyGo = findViewById(R.id.bt_lolly_go);
        mLollyContent = findViewById(R.id.lolly_content);
        mLollyGift = findViewById(R.id.bt_lolly_gift);
        mLollyGo.setOnClickListener(this);
        mLollyGift.setOnClickListener(this);

        mGuidePic.setOnClickListener(this);
        mBtnRecAgain.setOnClickListener(this);
        mConfirmRec.setOnClickListener(this);
        mRecAgnCancel.setOnClickListener(this);
        mRecAgnConfirm.setOnClickListener(this);
        mConfirmEnter.setOnClickListener(this);
        mConfirmCancel.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
        mBtnKnown.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mConfirmName.setOnClickListener(this);
        mListenNow.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mPlayRec.setOnClickListener(this);
        mPlayRecNet.setOnClickListener(this);
        mBtnStartRec.setOnClickListener(this);
        mBtnEndRec.setOnClickListener(this);
    }

    /**
     * Called back when the recording fragment finishes. It swaps the end button for the replay,
     * redo and confirm controls and points uploadRecFile at the fixed recording path; until this
     * runs, uploadRecFile is null.
     */
    @Override
    public void OnFragmengFinish() {

        mBtnEndRec.setVisibility(View.GONE);
        mSecondTip.setVisibility(View.INVISIBLE);
        mThirdButtons.setVisibility(View.VISIBLE);
        mPlayRec.setVisibility(View.VISIBLE);
        uploadRecFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/" + PreferenceUtils.getsInstance(this).getUserId() + ".m4a");

    }

    @Override
    public void onBackPressed() {
        // Applies the same result rule as the close button, so back and close report the same
        // refresh value.
        if (imgSrc == null || mediaSrc == null || imgSrc.equals("") || mediaSrc.equals("")) {
            Intent i = new Intent();
            i.putExtra("refresh", false);
            setResult(RESULT_OK, i);
        } else if (!imgSrc.equals("") && !mediaSrc.equals("") && refresh) {
            Intent i = new Intent();
            i.putExtra("refresh", true);
            setResult(RESULT_OK, i);
        }

        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_in_down);
    }

    /**
     * Builds the bottom popup with the camera, gallery and cancel choices; it is only created in
     * compose mode, and its dismissal hides the dim mask.
     */
    private void initPopupWindow() {
        mPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_select_picture, null, false);
        mPopupTakePicture = (TextView) mPopupView.findViewById(R.id.take_picture);
        mPopupPickPicture = (TextView) mPopupView.findViewById(R.id.pick_picture);
        mPopupCancel = (TextView) mPopupView.findViewById(R.id.cancel);

        mPopupTakePicture.setOnClickListener(this);
        mPopupPickPicture.setOnClickListener(this);
        mPopupCancel.setOnClickListener(this);

        mPopSelectPicture = new PopupWindow(mPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopSelectPicture.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        mPopSelectPicture.setOutsideTouchable(true);
        mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
    }

    /**
     * Drives the three-second countdown shown before recording starts.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the last digit, the image is reset and hidden and the recording fragment is
            // added. commitAllowingStateLoss avoids an exception if the state was already saved,
            // and executePendingTransactions runs the transaction at once so findFragmentByTag
            // returns the fragment on the next line.
            mIvCountDown.setBackgroundResource(R.drawable.egg2_countdown1);
            mIvCountDown.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NewRecordingFragment(), "TAG")
                    .addToBackStack(null).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            NewRecordingFragment fragment = (NewRecordingFragment) getSupportFragmentManager().findFragmentByTag("TAG");
            fragment.startRecord();
            mBtnEndRec.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            switch (count) {
            case 3:
                mIvCountDown.setBackgroundResource(R.drawable.egg2_countdown3);
                break;
            case 2:
                mIvCountDown.setBackgroundResource(R.drawable.egg2_countdown2);
                break;
            case 1:
                mIvCountDown.setBackgroundResource(R.drawable.egg2_countdown1);
                break;
            }
            count--;
        }
    }

    /**
     * Shows or hides the guide mask and both of its hint views together.
     */
    private void setGuide(int visible) {
        mGuideMask.setVisibility(visible);
        mGuideRec.setVisibility(visible);
        mGuidePic.setVisibility(visible);
    }

    /**
     * Decodes in two passes over the same file: first only the bounds, to pick a power-of-two
     * sample size aimed at 600 px, then the pixels. Returns null on an IOException or if the data
     * can't be decoded.
     */
    public Bitmap decodeFile(File f) {

        Bitmap b = null;
        // Decode image size
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            // Find the correct scale value. It should be the power of 2.
            int IMAGE_MAX_SIZE = 600;
            // Example: a 4000x3000 photo gives a sample size of 4 (traced in
            // calculateInSampleSize) and decodes at 1000x750.
            int scale = calculateInSampleSize(o, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
            o.inSampleSize = scale;

            o.inPreferredConfig = Bitmap.Config.RGB_565;
            o.inJustDecodeBounds = false;
            o.inDither = false;
            o.inPreferredConfig = null;
            // Decode with inSampleSize
            FileInputStream fis2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis2, null, o);
            fis2.close();
        } catch (IOException e) {
            Log.e("decodeFile", "" + e);
        }
        return b;
    }

    /**
     * Starts at 1 and doubles while both halved dimensions, divided by the current size, stay
     * above the request. Example: 4000x3000 with a request of 600 halves to 2000x1500; 2000>600
     * and 1500>600 give 2; 1000>600 and 750>600 give 4; 500 is not above 600, so the result is 4.
     * An image within 600x600 returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The loop runs only if at least one side exceeds the request; otherwise the image is
        // decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            // Largest power of 2 that keeps both half dimensions above the requested size
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public void captureImage() {
        // The camera writes to IMG.jpg in the record folder; the URI is also saved to preferences
        // so it can be read back even if the activity's fields were reset while the camera was
        // open.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(BelsaliaApplication.BELSALIA_RECORD, "IMG.jpg");
        fileUri = Uri.fromFile(photoFile);
        PreferenceUtils.getsInstance(this).setPhotoUri(fileUri.toString());
        Log.e("photofile", "" + fileUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
    }

    private void pickImage() {
        // Opens a chooser for any image type; the selected content URI comes back in the result's
        // data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a null path, a read failure, or any
     * other orientation, including mirrored ones, gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        if (path == null)
            return 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    /**
     * Replaces oldBitmap with a rotated copy; at 90 or 270 degrees the width and height swap.
     * Nothing happens when no bitmap was decoded.
     */
    public void rotateBitmap(int degress) {
        if (oldBitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degress);
            oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), m, false);
        }
    }

    /**
     * Resolves the URI to a file path through Util.getPath, then compresses and shows the image
     * without cropping; this is the path taken below SDK 14.
     */
    private Uri makeFileSpecial(Uri uri) {
        uri.getScheme();
        String path = Util.getPath(this, uri);
        return compressImageSpecial(path);
    }

    /**
     * Resolves the crop output to a path and hands it to compressCropImage, which shows the result
     * and writes the upload file.
     */
    private Uri makeCropFile(Uri uri) {
        uri.getScheme();
        String path = Util.getPath(this, uri);
        return compressCropImage(path);
    }

    /**
     * Resolves the URI to a path and writes a downscaled, rotated JPEG without showing it;
     * onActivityResult feeds the returned URI to the cropper.
     */
    private Uri makeFile(Uri uri) {
        uri.getScheme();
        String path = Util.getPath(this, uri);
        return compressImage(path);
    }

    /**
     * Decodes, rotates by EXIF, shows the picture, reveals the start button, and writes image.jpg
     * at quality 80 for upload. If the write throws, the original file becomes the upload file
     * instead.
     */
    private Uri compressImageSpecial(String path) {
        oldBitmap = decodeFile(new File(path));
        int degree = readPictureDegree(path);
        rotateBitmap(degree);
        mPicture.setImageBitmap(oldBitmap);
        mBtnStartRec.setVisibility(View.VISIBLE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
            oldBitmap.compress(CompressFormat.JPEG, 80, out);
            uploadImgFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
        } catch (Exception e) {
            uploadImgFile = new File(path);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(uploadImgFile);
    }

    /**
     * Same as compressImageSpecial but without touching the UI, since the picture is shown only
     * after cropping; the cropper then gets an upright, downscaled image.jpg as its source.
     */
    private Uri compressImage(String path) {

        oldBitmap = decodeFile(new File(path));
        int degree = readPictureDegree(path);
        rotateBitmap(degree);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
            oldBitmap.compress(CompressFormat.JPEG, 80, out);
            uploadImgFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
        } catch (Exception e) {
            uploadImgFile = new File(path);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(uploadImgFile);
    }

    /**
     * Skips the EXIF rotation and rewrites image.jpg from the crop output. The crop has already
     * finished reading image.jpg, so overwriting it here is fine; it then shows the result and
     * reveals the start button.
     */
    private Uri compressCropImage(String path) {
        oldBitmap = decodeFile(new File(path));
        mPicture.setImageBitmap(oldBitmap);
        mBtnStartRec.setVisibility(View.VISIBLE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
            oldBitmap.compress(CompressFormat.JPEG, 80, out);
            uploadImgFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
        } catch (Exception e) {
            uploadImgFile = new File(path);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(uploadImgFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera result is read from the URI saved in preferences. On SDK 14 and above it is
        // compressed and cropped; below that it is compressed and shown directly, with no crop
        // step.
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri imgUri = Uri.parse(PreferenceUtils.getsInstance(this).getPhotoUri());
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    beginCrop(makeFile(imgUri));
                } else {
                    makeFileSpecial(imgUri);
                }
            } else {
                ToastSet.ShowText(this, "拍照失败", Toast.LENGTH_LONG);
            }
        }

        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            // A gallery result is used only if it carries data; a cancel or an empty result shows
            // a failure toast.
            if (resultCode == RESULT_OK && data != null) {
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    beginCrop(makeFile(data.getData()));

                } else {

                    makeFileSpecial(data.getData());

                }
            } else {
                ToastSet.ShowText(this, "从相册获取失败", Toast.LENGTH_LONG);
            }
        }

        // A successful crop becomes the shown picture and the upload file. The error branch tests
        // only the result code, so it runs whenever any request returns Crop.RESULT_ERROR.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            makeCropFile(Crop.getOutput(data));

        } else if (resultCode == Crop.RESULT_ERROR) {
            ToastSet.ShowText(this, Crop.getError(data).getMessage());
        }

    }

    private void beginCrop(Uri source) {

        // Crops to a square, writing to a fixed file in the cache folder; the result comes back
        // with Crop.REQUEST_CROP.
        Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);

    }

    /**
     * 获取上传url
     */
    private void getUploadUrl(final int type) {
        // Asks the server where to upload. The callback may run off the UI thread, so the work
        // hops to it. On success the URL is stored and the upload for this type starts. A null
        // response runs the network check, whose result is ignored. Every path other than a
        // started upload hides the progress dialog.
        RPCClient.getInstance().getUploadServerUrl(new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int rpId, int reqId, final Object obj) {
                if (EggCardActivity.this == null || EggCardActivity.this.isFinishing()) {
                    return;
                }
                EggCardActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GetServerRes res = (GetServerRes) obj;
                        if (res != null) {
                            if (res.isSuccess()) {
                                String url = res.getServer();
                                if (url != null) {
                                    uploadServerUrl = url;
                                    uploadUserWork(type);
                                    return;
                                }
                            }
                        } else {
                            Util.isNetAvailable(getApplicationContext());
                        }
                        DialogSet.hideDialog();
                    }
                });
            }
        });
    }

    private void uploadUserWork(final int type) {
        // Each upload callback hides the progress dialog when it arrives. A failed response shows
        // a toast and leaves its source field empty, so the card is not posted.
        if (type == UPLOAD_IMG) {
            RPCClient.getInstance().uploadWork(uploadServerUrl, uploadImgFile, new RPCClient.OnRequestListener() {

                @Override
                public void onRequest(int result, int rpId, int reqId, final Object obj) {
                    if (EggCardActivity.this == null || EggCardActivity.this.isFinishing()) {
                        return;
                    }
                    EggCardActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogSet.hideDialog();
                            UploadWorkRes res = (UploadWorkRes) obj;
                            if (res == null || !res.isSuccess()) {
                                ToastSet.ShowText(EggCardActivity.this, "上传失败");
                                return;
                            }
                            String fileUrl = res.getPath();
                            if (!Util.isStringEmpty(fileUrl)) {
                                imgSrc = fileUrl;
                                // The two upload callbacks both run on the UI thread, so only the
                                // one that finishes second sees both sources filled and calls
                                // uploadComplete.
                                if (!imgSrc.equals("") && !mediaSrc.equals("")) {
                                    uploadComplete();
                                }
                            }

                        }
                    });
                }
            });

        } else if (type == UPLOAD_RECORD) {
            // uploadRecFile is null until a recording has finished, and then this toast appears
            // instead of an upload.
            if (uploadRecFile != null) {
                RPCClient.getInstance().uploadWork(uploadServerUrl, uploadRecFile, new RPCClient.OnRequestListener() {

                    @Override
                    public void onRequest(int result, int rpId, int reqId, final Object obj) {
                        if (EggCardActivity.this == null || EggCardActivity.this.isFinishing()) {
                            return;
                        }
                        EggCardActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                DialogSet.hideDialog();
                                UploadWorkRes res = (UploadWorkRes) obj;
                                if (res == null || !res.isSuccess()) {
                                    ToastSet.ShowText(EggCardActivity.this, "上传失败");
                                    return;
                                }
                                String fileUrl = res.getPath();
                                if (!Util.isStringEmpty(fileUrl)) {
                                    mediaSrc = fileUrl;
                                    if (!imgSrc.equals("") && !mediaSrc.equals("")) {
                                        uploadComplete();
                                    }
                                }
                            }
                        });
                    }
                });
            } else
                ToastSet.ShowText(this, "检测到录音失败，请将维兜的录音权限设置为允许哦~");
        }

    }

    /**
     * Posts the card with both uploaded paths, the URI-encoded friend name, the game record id,
     * and the saved login token and user id. On success it keeps the growth data and moves to the
     * third step; on failure it returns quietly with the confirm dialog still showing.
     */
    private void uploadComplete() {
        PostCardParam param = new PostCardParam();
        param.setEggId(eggId);
        param.setImgSrc(imgSrc);
        param.setMediaSrc(mediaSrc);
        param.setFriendName(Uri.encode(name));
        param.setGameRecordId(gameRecordId);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().postCard(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int rpId, int reqId, final Object obj) {
                // The dialog is hidden on the calling thread before the result is handled on the
                // UI thread.
                if (EggCardActivity.this != null && !EggCardActivity.this.isFinishing()) {
                    DialogSet.hideDialog();
                }
                EggCardActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CommonResString res = (CommonResString) obj;
                        if (res == null || !res.getSuccess()) {
                            return;
                        }
                        ToastSet.ShowText(EggCardActivity.this, "上传成功");
                        grouthData = res.getGrouthData();
                        mDialogConfirmRec.setVisibility(View.GONE);
                        mSecondStep.setVisibility(View.GONE);
                        mThirdStep.setVisibility(View.VISIBLE);
                        mImageBottom.setVisibility(View.VISIBLE);
                    
                    }
                });
            }
        });
    }
    /**
     * Filled from the post response; close, done and known show a growth dialog from it when its
     * show type is non-zero.
     */
    private GrouthData grouthData = null;
    @Override
    public void onPlayFinish() {
        mPlayRecNet.setVisibility(View.VISIBLE);
        mPlayRec.setVisibility(View.VISIBLE);
    }
    
    /**
     * Bounces the view 20 px up and back over 3 s, repeating forever; it starts from the current
     * translation so repeated calls don't drift.
     */
    private void lollyGoAnim(View v){
        float curTranslationY = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", curTranslationY,
            curTranslationY - 20, curTranslationY);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.start();
        }
    
    /**
     * Returns false only when the download URL is empty or the activity id is 0 or less; the
     * caller then closes the screen. Otherwise it launches from the cached folder or starts a
     * download and returns true straight away, even though the launch happens later.
     */
    public boolean openXGame(boolean fromStart) {
        boolean hasRes = true;
        if (mDownUrl_X == null || mDownUrl_X.length() <= 0 || mActivityId_X <= 0) {
            hasRes = false;
            return hasRes;
        }  
        // The package folder is named by the MD5 of the download URL, so each URL gets its own
        // cache and a changed URL downloads again.
        final String path = BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(mDownUrl_X.getBytes());       
        File packageDir = new File(path);
        if (packageDir.exists()) {
            if (packageDir.isDirectory()) {
                if (packageDir.list().length > 0) {
                    launchXGame(fromStart, path);
                    return true;
                }
            }
            // Reached for a plain file or an empty folder; File.delete removes either, clearing
            // the way for a fresh download.
            packageDir.delete();

        }

        // Dismissing the loading dialog cancels a live download, but only before progress reaches
        // 100.
        DialogSet.showLoadingDialog(this, "我马上就到啦", new DialogSetDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloader != null && downloader.isAlive()) {
                    if (!ok) {
                        downloader.cancel();
                        downloader = null;
                    }
                }
            }
        });
        startDownload(mDownUrl_X, new MainActivity.DownCompleteBackCall() {

            @Override
            public void onComplete() {
                launchXGame(fromStart, path);

            }
        }, path);
        return hasRes;

    }

    private void launchXGame(boolean fromStart, String path) {
        String url = "file://" + path + "/";
        if (mRqUrl_X != null && mRqUrl_X.length() > 0 && !fromStart) {
            url = url + mRqUrl_X;
        } else {
            url = url + mLinkUrl_X;
        }
        if (url.indexOf("?") > -1) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        url =url+ "token=" + PreferenceUtils.getsInstance(this).getLoginToken() + "&userid=" + PreferenceUtils.getsInstance(this).getUserId() + "&enterType=4&activityId="
                    + mActivityId_X;
        Intent it = new Intent(EggCardActivity.this, XWebActivity.class);        
        if(mIsVertical_X){
            it.putExtra("SCREE_TYPE",true);
        }else{
            it.putExtra("SCREE_TYPE",false);
        }
        it.putExtra(LocalConstants.X_RESOURCE_PATH, path);      
        it.putExtra("WEB_URL", url);                  
        // mNoStop keeps onDestroy from stopping playback; the card screen is closed and this one
        // finished, so the game replaces both.
        mNoStop=true;
        startActivity(it);
        CardActivity.closeCardActivity();  
        finish();
}
    public void startDownload(String url, final MainActivity.DownCompleteBackCall backCall,final String path) {
        // Resets ok for this download and builds a downloader that reports on a background thread,
        // so each callback hops to the UI thread.
        ok = false;
        downloader = new AlamiDownLoader(this, url, new OnDownlaoderListener() {
            @Override
            public void onFailure(String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogSet.hideDialog();
                        ToastSet.ShowText(EggCardActivity.this, "下载失败");
                        // After a failure the partly filled folder is deleted recursively so the
                        // next openXGame doesn't mistake it for a complete package.
                        File f=new File(path);
                        if(f.exists()){
                            MainActivity.deleteRecursively(f);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String url, String targetDir) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogSet.hideDialog();
                        ToastSet.ShowText(EggCardActivity.this, "下载成功");
                        // The completion callback launches the game from the same path that
                        // openXGame checks.
                        if (backCall != null) {
                            backCall.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(String url, final int progress) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Below 100 the dialog shows the percentage. At 100, ok becomes true so
                        // the dismiss listener won't cancel, and a non-cancelable dialog with the
                        // unzip_text message takes its place.
                        if (progress < 100) {
                            DialogSet.setDialogMessage("我马上就到啦 " + progress + "%");
                        } else {
                            ok = true;
                            DialogSet.showDialogNoCancele(EggCardActivity.this, getResources().getString(R.string.unzip_text));
                        }

                    }
                });

            }
        }, true);
        // The target folder is set before start so the files land where openXGame will look for
        // them.
        downloader.setPath(path);
        downloader.start();
    }
}
