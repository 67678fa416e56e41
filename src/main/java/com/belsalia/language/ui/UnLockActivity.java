/*
 * Runs an unlock screen: a glowing shine animation starts on creation, and when the
 * ScannerImageView reports a successful unlock, the activity shows a toast, uploads the unlock
 * state with a signed request and clears the first-run preference. Success also starts a chained
 * flip on the mTiaotiao image: a shake, a turn to the middle, an image swap, a turn back, then a
 * sound clip whose completion closes this screen and opens StartStoryActivity. onAnimationEnd
 * drives that chain by comparing the finished animation with the three stored ones. Separate
 * buttons open EggActivity or, after closing this screen, GoBuyActivity.
 */
package com.belsalia.language.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.model.Pointer;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.UnLockParam;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.widgets.ScannerImageView;
import com.belsalia.parent.R;

import java.util.ArrayList;
import java.util.List;

public class UnLockActivity extends BaseActivity implements Animation.AnimationListener {

    private ImageView mButtonEgg;
    private ImageView mImageShine;
    private ScannerImageView mScannerImageView;
    private ImageButton mButtonNoEntity;
    private ImageView mTiaotiao;
    /**
     * Three chained animations: animation3 shakes, animation1 turns the image to its midpoint and
     * animation2 turns it back. Each reports to this activity's onAnimationEnd, which starts the
     * next step.
     */
    private Animation animation1, animation2, animation3;
    private int mUnlockCount = 0;
    private boolean isSuccess = false;

    private List<Float> distanceList = new ArrayList<>();
    private List<Pointer> poinerList = new ArrayList<>();

    /**
     * Tracks which face the flip shows. It starts true, so the first flip swaps to the success
     * image, and it is toggled once each time animation2 ends.
     */
    private boolean isBackOfCardShowing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mImageShine is only assigned in findViews, so this depends on super.onCreate having run
        // findViews before it returns.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shine);
        // The shine animation has no listener attached, so it never reaches onAnimationEnd.
        mImageShine.startAnimation(animation);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_un_lock;
    }

    @Override
    protected void findViews() {
        mButtonEgg = (ImageView) findViewById(R.id.egg_next);
        mImageShine = (ImageView) findViewById(R.id.egg_shine);
        mButtonEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UnLockActivity.this, EggActivity.class));
            }
        });
        mScannerImageView = (ScannerImageView) findViewById(R.id.unLock_view);
        mTiaotiao = (ImageView) findViewById(R.id.unlock_tiaotiao);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        animation1.setAnimationListener(this);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        animation2.setAnimationListener(this);
        animation3 = AnimationUtils.loadAnimation(this, R.anim.shake_tiaotiao);
        animation3.setAnimationListener(this);
        // Fires when the scanner view reports a successful unlock. Restarting mTiaotiao with
        // animation3 begins the flip chain at the shake step.
        mScannerImageView.setOnUnLockSuccessListener(new ScannerImageView.OnUnLockSuccessListener() {

            @Override
            public void OnUnLockSuccess() {
                mTiaotiao.clearAnimation();
                mTiaotiao.setAnimation(animation3);
                mTiaotiao.startAnimation(animation3);
                Toast.makeText(getApplicationContext(), "解锁成功", Toast.LENGTH_SHORT).show();
                uploadStatus();
                // The first-run flag is cleared right away, whether or not the upload below
                // succeeds.
                PreferenceUtils.getsInstance(UnLockActivity.this).setFirst(
                        getApplicationContext(), false);
            }
        });
        mButtonNoEntity = (ImageButton) findViewById(R.id.no_entity);
        mButtonNoEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen before opening GoBuyActivity, so Back from there does not
                // return here.
                finish();
                startActivity(new Intent(UnLockActivity.this, GoBuyActivity.class));
            }
        });
    }

    /**
     * Builds an UnLockParam from the stored login token and uid, signs it and sends it. The unlock
     * flag is saved only when the server answers with success.
     */
    private void uploadStatus() {
        UnLockParam param = new UnLockParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        // sign = MD5("uid|token|salt")
        String argv = param.getUid() + "|" + param.getToken() + "|" + "YOUR_SIGN_SALT";
        // Example: uid 42 and token abc give the input 42|abc| followed by the salt, and the MD5
        // of those bytes becomes the sign.
        String sign = MD5Utils.getMD5(argv.getBytes());
        param.setSign(sign);
        RPCClient.getInstance().uploadUnLock(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, final int requestCode, int requestId,
                    final Object obj) {
                // The response is handled on the UI thread. Only the UPLOAD_LOCK_STATE request
                // code is handled; any other code falls through and is ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (requestCode) {
                            case RequestCode.UPLOAD_LOCK_STATE:
                                CommonRes commonRes = (CommonRes) obj;
                                // A null or unsuccessful response leaves the unlock flag unset,
                                // and nothing here retries the upload.
                                if (commonRes != null && commonRes.getSuccess()) {
                                    PreferenceUtils.getsInstance(getApplicationContext()).setUnLock(
                                            getApplicationContext(), true);
                                }
                                break;
                        }
                    }

                });
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Only animation1, animation2 and animation3 use this listener, so the final else branch
        // runs only when animation2 ends.
        if (animation == animation3) {

            mTiaotiao.clearAnimation();
            mTiaotiao.setAnimation(animation1);
            mTiaotiao.startAnimation(animation1);

        } else if (animation == animation1) {

            // The image is swapped at the midpoint of the turn, between animation1 and animation2.
            // On the first pass the flag is true, so the success image is shown.
            if (isBackOfCardShowing) {
                mTiaotiao.setImageResource(R.drawable.unlock_tiaotiao_success);
            } else {
                mTiaotiao.setImageResource(R.drawable.unlock_tiaotiao);
            }
            mTiaotiao.clearAnimation();
            mTiaotiao.setAnimation(animation2);
            mTiaotiao.startAnimation(animation2);

        } else {

            // Toggled after the turn back completes, so the next flip would swap to the other
            // face.
            isBackOfCardShowing = !isBackOfCardShowing;

            // When the flip has finished, sweep.wav plays, and its completion closes this screen
            // and opens the story screen.
            MediaController.getsInstance(this).startPlayingAsset("sweep.wav",
                    new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Released, or the intro's startPlayingAsset would resume this clip.
                            MediaController.getsInstance(UnLockActivity.this).stopPlaying();
                            finish();
                            startActivity(new Intent(UnLockActivity.this, StartStoryActivity.class));
                        }
                    }
            );
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
