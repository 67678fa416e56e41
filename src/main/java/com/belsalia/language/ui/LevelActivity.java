/*
 * Runs one quiz level inside a story: it shows the answer-button layouts chosen by the level's
 * layout mask, lets the child tap an answer, and turns that tap into a score read from
 * LocalConstants.mHSLData.levelScore. When the level is already marked passed, the score advances
 * BelsaliaApplication.mCurrentLevel locally. Otherwise the score goes to the server through
 * RPCClient, and a successful reply advances and stores the level. After the award screen, the
 * forward button reads the level just finished to pick the next screen. The level counter is
 * static application state, so every step here reads and changes the same shared value.
 */
package com.belsalia.language.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.media.MediaController;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.GrouthData;
import com.belsalia.language.server.data.UpdateLevelInfoParam;
import com.belsalia.language.server.data.UploadRecordRes;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.ImageUtil;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.Util;
import com.belsalia.language.widgets.CMImageViewButton;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.utils.ToastSet;

import java.io.File;

public class LevelActivity extends BaseActivity {

    public static final String GAME_LEVEL = "game_level";

    /**
     * Question panel; its visibility also marks whether the question is still unanswered, which
     * onResume uses to decide on replaying the question audio.
     */
    private View mLayoutQuestion;
    /**
     * Award panel, shown in place of the question panel once an answer is chosen.
     */
    private View mLayoutAward;

    /**
     * Containers for the two-, three- and four-button answer layouts; init makes each one visible
     * when its bit is set in the level's layout mask.
     */
    private View mLayout1;
    private View mLayout2;
    private View mLayout3;

    private ImageView mImageViewBg;
    private ImageView mImageViewQuestion;
    private ImageView mImageViewAward;

    private ImageButton mButtonPlayQuestion;
    private ImageButton mButtonClose;

    private ImageButton mImageButtonForward;
    private ImageButton mImageButtonRest;

    /**
     * Answer buttons; inside each layout a button's position picks the levelScore column, with the
     * left or first button reading column 0.
     */
    private CMImageViewButton mLayout1Left;
    private CMImageViewButton mLayout1Right;

    private CMImageViewButton mLayout2_1;
    private CMImageViewButton mLayout2_2;
    private CMImageViewButton mLayout2_3;

    private CMImageViewButton mLayout3_1;
    private CMImageViewButton mLayout3_2;
    private CMImageViewButton mLayout3_3;
    private CMImageViewButton mLayout3_4;

    private MediaController mMediaController;

    private int mGameLevel;

    /**
     * Story index from the launching intent, defaulting to 1; it picks the background image and is
     * passed back when returning to the story.
     */
    public int mCurrentStoryIndex = 1;

    /**
     * Hint popup, created only when a submission reply reports a message; it stays null until
     * then, which onDestroy checks.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init uses the view fields, so findViews must already have assigned them when it runs.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the question audio on return only while the answer has not yet been chosen.
        if (mLayoutQuestion.getVisibility() == View.VISIBLE) {
            MediaUtils.playQuestion(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing audio so sound does not go on once the screen is hidden.
        mMediaController.stopPlaying();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity goes away, because a popup still attached to a
        // destroyed activity's window is reported as leaked.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Stays 0 for the control buttons, which return before the score is used.
        int score = 0; //总分

        // Each answer case needs a network connection because an unpassed level submits its score;
        // offline, a toast appears and the method returns before the award screen. The row is the
        // 1-based current level minus one and the column is the button's position, so on level 3
        // the second button of the three-button layout reads levelScore[2][1].
        switch (v.getId()) {
            case R.id.bt_layout_1_left:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][0];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_1_right:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][1];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_2_1:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][0];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_2_2:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][1];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_2_3:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][2];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_3_1:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][0];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_3_2:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][1];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_3_3:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][2];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_layout_3_4:
                if (Util.isNetworkConnect(this)) {
                    score = LocalConstants.mHSLData.levelScore[BelsaliaApplication.mCurrentLevel - 1][3];
                } else {
                    Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // Replays the question audio without leaving the question screen.
            case R.id.repeat_question:
                MediaUtils.playQuestion(this);
                return;
            // Returns to the story this level belongs to, records that story in
            // StoryActivity.mListenedStory, and closes this level.
            case R.id.backStory:
                StoryActivity.mListenedStory = mCurrentStoryIndex;
                StoryActivity.launch(this, mCurrentStoryIndex, 1);
                finish();
                return;
            // Popup choices: the first only closes the hint, while the second also sets
            // GameMainActivity.mExit to 2 before finishing.
            case R.id.yes_play:
                mPopupWindow.dismiss();
                return;
            case R.id.no_play:
                mPopupWindow.dismiss();
                GameMainActivity.mExit = 2;
                finish();
                return;
        }

        // Switches to the award panel; a positive score passes 2 and a zero score passes 3 as the
        // second argument of ImageUtil.setBackgroundImage.
        mLayoutQuestion.setVisibility(View.INVISIBLE);
        mLayoutAward.setVisibility(View.VISIBLE);

        if (score > 0) {
            ImageUtil.setBackgroundImage(this, 3, 2, mImageViewAward);
        } else {
            ImageUtil.setBackgroundImage(this, 3, 3, mImageViewAward);
        }

        //通关本地记录
        if (PreferenceUtils.getsInstance(this).isPass(this)) {
            // For a level already marked passed, the counter advances with no server call and the
            // forward button keeps its current visibility.
            BelsaliaApplication.mCurrentLevel++;
        } else {
            // Otherwise the forward button stays hidden until the server accepts the score, so the
            // child cannot move past an unrecorded level.
            mImageButtonForward.setVisibility(View.GONE);
            updateLevelInfo(score);
        }
    }

    private void updateLevelInfo(int score) {
        // Builds the submission from the stored login uid and token, with the current theme as
        // big_level and the current level as small_level; the loading dialog stays up until the
        // reply arrives.
        mMediaController.stopPlaying();
        DialogUtils.showLoadingDialog(this, "提交中...");
        UpdateLevelInfoParam param = new UpdateLevelInfoParam();
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setBig_level(String.valueOf(BelsaliaApplication.mCurrentStoryTheme));
        param.setSmall_level(String.valueOf(BelsaliaApplication.mCurrentLevel));
        param.setScore(score);
        param.setStatus(GameMainActivity.mStatu);
        param.setTime(1);
        // View work in the reply is posted with runOnUiThread so it runs on the main thread,
        // whichever thread delivers the callback.
        RPCClient.getInstance().updateLevelInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int requestType, int requestCode, final int responseCode, final Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                        UploadRecordRes response = (UploadRecordRes) obj;
                        // A null response or one whose success flag is false leaves the level
                        // unchanged and shows a toast instead.
                        if (response != null && response.getSuccess()) {
                            // The hint popup appears only when the reply's data says it has a
                            // message.
                            if (response.getData() != null && response.getData().getHasMsg()) {
                                mPopupWindow();
                            }

                            //生长点
                            GrouthData grouthData = response.getGrouthData();
                            // A growth value above zero is shown as a points toast; zero or
                            // missing growth data shows nothing.
                            if (grouthData != null && grouthData.getGrouth() > 0) {
                                ToastSet.showPointToast(LevelActivity.this, grouthData.getGrouth(), 0);
                            }

                            mImageButtonForward.setVisibility(View.VISIBLE);
                            // The level advances by one and the stored level only rises. With 5
                            // stored, finishing level 5 gives 6 and saves 6, while replaying level
                            // 2 gives 3 and keeps 5.
                            BelsaliaApplication.mCurrentLevel += 1;
                            if (BelsaliaApplication.mCurrentLevel > PreferenceUtils.getsInstance(LevelActivity.this).getCurrentLevel(LevelActivity.this)) {
                                PreferenceUtils.getsInstance(LevelActivity.this).setCurrentLevel(LevelActivity.this, BelsaliaApplication.mCurrentLevel);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "提交失败,不能往后走哦！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private void init() {
        // Reads the story index from the intent; a missing extra keeps the default of 1.
        Intent data = getIntent();
        if (data != null) {
            mCurrentStoryIndex = data.getIntExtra("story_index", 1);
        }
        ImageUtil.setBackgroundImage(this, 2, mCurrentStoryIndex, mImageViewBg);
        // layout type is a bit mask: 0x1, 0x10 and 0x100 select the three button layouts
        int layoutGroup = LocalConstants.mHSLData.getLayoutType(BelsaliaApplication.mCurrentLevel);
        // Bits are tested one by one, so a mask with several bits set, such as 0x11, shows both
        // the two- and three-button layouts.
        if ((layoutGroup & 0x1) == 0x1) {
            mLayout1.setVisibility(View.VISIBLE);
            // The number passed to setCMBackground is the button's position inside its layout, one
            // more than its levelScore column.
            mLayout1Left.setCMBackground(this, 1);
            mLayout1Right.setCMBackground(this, 2);
        }
        if ((layoutGroup & 0x10) == 0x10) {
            mLayout2.setVisibility(View.VISIBLE);
            mLayout2_1.setCMBackground(this, 1);
            mLayout2_2.setCMBackground(this, 2);
            mLayout2_3.setCMBackground(this, 3);
        }
        if ((layoutGroup & 0x100) == 0x100) {
            mLayout3.setVisibility(View.VISIBLE);
            mLayout3_1.setCMBackground(this, 1);
            mLayout3_2.setCMBackground(this, 2);
            mLayout3_3.setCMBackground(this, 3);
            mLayout3_4.setCMBackground(this, 4);
        }
        ImageUtil.setBackgroundImage(this, 3, 1, mImageViewQuestion);
        // The shared MediaController is kept so onPause and updateLevelInfo can stop playback.
        mMediaController = MediaController.getsInstance(this);
    }


    /**
     * Starts this screen with the given story index in the story_index extra that init reads.
     */
    public static void launch(Activity activity, int storyIndex) {
        Intent intent = new Intent(activity, LevelActivity.class);
        intent.putExtra("story_index", storyIndex);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_level;
    }

    @Override
    protected void findViews() {
        // Looks up both panels and every button. The answer, close and replay buttons all route
        // through this activity's onClick, while forward and rest get their own listeners.
        mLayoutQuestion = findViewById(R.id.layout_question);
        mImageViewBg = (ImageView) findViewById(R.id.story_bg);
        mImageViewQuestion = (ImageView) findViewById(R.id.question_bg);

        mLayout1 = findViewById(R.id.layout_1_content_1);
        mLayout1Left = (CMImageViewButton) findViewById(R.id.bt_layout_1_left);
        mLayout1Right = (CMImageViewButton) findViewById(R.id.bt_layout_1_right);

        mLayout2 = findViewById(R.id.layout_1_content_2);
        mLayout2_1 = (CMImageViewButton) findViewById(R.id.bt_layout_2_1);
        mLayout2_2 = (CMImageViewButton) findViewById(R.id.bt_layout_2_2);
        mLayout2_3 = (CMImageViewButton) findViewById(R.id.bt_layout_2_3);

        mLayout3 = findViewById(R.id.layout_1_content_3);
        mLayout3_1 = (CMImageViewButton) findViewById(R.id.bt_layout_3_1);
        mLayout3_2 = (CMImageViewButton) findViewById(R.id.bt_layout_3_2);
        mLayout3_3 = (CMImageViewButton) findViewById(R.id.bt_layout_3_3);
        mLayout3_4 = (CMImageViewButton) findViewById(R.id.bt_layout_3_4);

        mLayoutAward = findViewById(R.id.layout_award);
        mImageViewAward = (ImageView) findViewById(R.id.award_bg);

        mImageButtonForward = (ImageButton) findViewById(R.id.award_forward);
        mImageButtonRest = (ImageButton) findViewById(R.id.award_rest);
        mButtonClose = (ImageButton) findViewById(R.id.backStory);
        mButtonPlayQuestion = (ImageButton) findViewById(R.id.repeat_question);

        mLayout1Left.setOnClickListener(this);
        mLayout1Right.setOnClickListener(this);
        mLayout2_1.setOnClickListener(this);
        mLayout2_2.setOnClickListener(this);
        mLayout2_3.setOnClickListener(this);
        mLayout3_1.setOnClickListener(this);
        mLayout3_2.setOnClickListener(this);
        mLayout3_3.setOnClickListener(this);
        mLayout3_4.setOnClickListener(this);

        mButtonClose.setOnClickListener(this);
        mButtonPlayQuestion.setOnClickListener(this);

        mImageButtonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter was already advanced after the answer, so mCurrentLevel - 1 is the
                // level just finished, and it decides the next screen.
                finish();
                if (LocalConstants.mHSLData.isThemeEndLevel(BelsaliaApplication.mCurrentLevel - 1)){
                    // At a theme's end level the advance is undone before the story screen is
                    // opened with 2.
                    BelsaliaApplication.mCurrentLevel -= 1;
                    StoryActivity.launch(LevelActivity.this, 2);
                } else if (LocalConstants.mHSLData.isCheckResourceLevel(BelsaliaApplication.mCurrentLevel - 1)) {
                    // For a resource-check level, the code looks for the current level's theme
                    // folder under the chapter cache. A folder with entries opens the story screen
                    // with 1; otherwise the directories are created.
                    File checkFile = new File(BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH + "theme_" + LocalConstants.mHSLData.whichTheme(BelsaliaApplication.mCurrentLevel));
                    if (checkFile.exists() && checkFile.list().length != 0) {
                        StoryActivity.launch(LevelActivity.this, 1);
                    } else {
                        checkFile.mkdirs();
                    }
                } else if (BelsaliaApplication.mCurrentLevel > LocalConstants.mHSLData.chapterNode[LocalConstants.mHSLData.chapterNode.length - 1]) {
                    if (PreferenceUtils.getsInstance(LevelActivity.this).getCommitProfessor()) {
                        startActivity(new Intent(LevelActivity.this, WaitFeedBackActivity.class));
                    } else {
                        startActivity(new Intent(LevelActivity.this, SubmitProfessorActivity.class));
                    }
                } else {
                    // Any other level goes straight back to the story screen with 1.
                    StoryActivity.launch(LevelActivity.this, 1);
                }
            }
        });

        mImageButtonRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rest only closes this screen; the level counter keeps whatever value the answer
                // left.
                finish();
            }
        });
    }

    private void mPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup supplies its own window.
        View layout = layoutInflater.inflate(R.layout.popupwindow_hint, null);

        // Both popup buttons are handled in onClick under yes_play and no_play.
        layout.findViewById(R.id.yes_play).setOnClickListener(this);
        layout.findViewById(R.id.no_play).setOnClickListener(this);

        SpannableString spString = new SpannableString("合理地轮流玩不同领域的游戏:艺术、数学、社交...这样的陪伴让宝贝成长更快乐哦~");
        // Colors two character ranges of the hint orange; end indices are exclusive, so the ranges
        // cover characters 6 to 9 and 14 to 24.
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#F08200")), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#F08200")), 14, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) layout.findViewById(R.id.hint_text);
        tv.setText(spString);
        // The popup wraps its content and is shown centered over the first child of the content
        // view.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        mPopupWindow.update();
        // Dimming comes in a pair: showing sets the window alpha to 0.5, and each dismissal
        // restores 1, whether it comes from either button or from onDestroy.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mPopupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so the dimming covers everything behind
        // the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
}
