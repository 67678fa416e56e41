/*
 * Runs a screen where the user picks one recorded level for each group of recordings, can play any
 * of them, and submits the picks to the server. findViews binds the checkboxes, play buttons and
 * check marks and wires their listeners. init then reads the class type from
 * LocalConstants.mHSLData, fills the choice images, hides unused rows, preselects one level per
 * group in mCheckedList and tags each play button with its level. The group listeners keep
 * mCheckedList and the check marks in step as choices change, and sendProfessor turns mCheckedList
 * into one level string. init also counts the local upload files, and recordVoiceZip downloads the
 * server's records zip when the server lists more levels than that count.
 */
package com.belsalia.language.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.media.MediaController;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.RecordVoiceZipData;
import com.belsalia.language.server.data.RecordVoiceZipItem;
import com.belsalia.language.server.data.RecordVoiceZipParam;
import com.belsalia.language.server.data.RecordVoiceZipRes;
import com.belsalia.language.server.data.SubmitProfessorParam;
import com.belsalia.language.updown.ChapterDownloader;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.ImageUtil;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;

import java.io.File;
import java.util.List;

/**
 * Screen that collects one level choice per group and submits them; the view fields below are
 * assigned in findViews and used by init and the listeners.
 */
public class SubmitProfessorActivity extends BaseActivity {
	// Type1
	private CheckBox mType1_1;
	/**
	 * Group 1 choices; the one picked lands in slot 0 of mCheckedList.
	 */
	private CheckBox mType1_2;
	private CheckBox mType1_3;
	// Type1_2
	private CheckBox mType1_5;
	/**
	 * With mType1_5 this forms a two-way pair stored in slot 4 of mCheckedList, with the fixed
	 * levels 11 and 27.
	 */
	private CheckBox mType1_6;

	/**
	 * Group 2 choices, stored in slot 1; under MIDDLE_CODE the first box is hidden and the second
	 * is preselected.
	 */
	private CheckBox mType2_1;
	private CheckBox mType2_2;
	private CheckBox mType2_3;

	/**
	 * Group 3 choices, slot 2; mType3_5 and mType3_6 form a separate pair in slot 5 with the fixed
	 * levels 21 and 33.
	 */
	private CheckBox mType3_1;
	private CheckBox mType3_2;
	private CheckBox mType3_3;
	private CheckBox mType3_5;
	private CheckBox mType3_6;

	/**
	 * Group 4 choices, slot 3; under MIDDLE_CODE the first box is hidden, like group 2.
	 */
	private CheckBox mType4_1;
	private CheckBox mType4_2;
	private CheckBox mType4_3;

	/**
	 * Each play button carries its choice's level as an Integer tag, set in init, and onClick
	 * reads that tag to pick the recording to play.
	 */
	private ImageButton mType1_1_play;
	private ImageButton mType1_2_play;
	private ImageButton mType1_3_play;
	private ImageButton mType1_5_play;
	private ImageButton mType1_6_play;

	private ImageButton mType2_1_play;
	private ImageButton mType2_2_play;
	private ImageButton mType2_3_play;

	private ImageButton mType3_1_play;
	private ImageButton mType3_2_play;
	private ImageButton mType3_3_play;
	private ImageButton mType3_5_play;
	private ImageButton mType3_6_play;

	private ImageButton mType4_1_play;
	private ImageButton mType4_2_play;
	private ImageButton mType4_3_play;

	/**
	 * Send button; onClick routes it to sendProfessor by its id rather than by a tag.
	 */
	private ImageButton mButtonSend;

	/**
	 * Check-mark images; the group listeners show exactly one per group, beside the chosen box.
	 */
	private ImageView mType1_1_checked;
	private ImageView mType1_2_checked;
	private ImageView mType1_3_checked;
	private ImageView mType1_5_checked;
	private ImageView mType1_6_checked;
	private ImageView mType2_1_checked;
	private ImageView mType2_2_checked;
	private ImageView mType2_3_checked;
	private ImageView mType3_1_checked;
	private ImageView mType3_2_checked;
	private ImageView mType3_3_checked;
	private ImageView mType3_5_checked;
	private ImageView mType3_6_checked;
	private ImageView mType4_1_checked;
	private ImageView mType4_2_checked;
	private ImageView mType4_3_checked;

	/**
	 * Dialog shown while the records zip downloads; it is held in this field so hideLoadingDialog
	 * can dismiss it from the downloader callbacks.
	 */
	private ProgressDialog mLoadingDialog;

	/**
	 * Row containers that init hides for the SMALL_CODE and MIDDLE_CODE class types.
	 */
	private LinearLayout to_express_2;
	private LinearLayout listen_for_1;
	private LinearLayout reading_2;

	/**
	 * Rows are groups. Row k holds the level numbers of that group's three choices, and column 0
	 * is the one init preselects (column 1 where column 0 is hidden, as in class type 2).
	 */
	private int[][] voicelayout;

	/**
	 * One chosen level per group, sized by init: 4 slots, or 6 for BIG_CODE. A slot left at 0
	 * means no level, and sendProfessor skips it.
	 */
	private int[] mCheckedList;

	/**
	 * init reads the view fields, so findViews must already have assigned them when init runs
	 * after super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Sets up the choices for the current class type, then checks the local upload folder and asks
	 * the server whether a records zip is needed.
	 */
	private void init() {
		// Row k holds group k's candidate levels; the listeners read the same array later, so it
		// must stay in step with the image and tag assignments below.
		voicelayout = LocalConstants.mHSLData.submitLevelVoiceLayout;

		// Only the three class codes set up mCheckedList. Any other value leaves it null, and
		// sendProfessor reads its length.
		switch (LocalConstants.mHSLData.mClassType) {
		// Small class type: groups 0, 2 and 3 are filled and preselected. Slot 1 stays 0, so no
		// group-2 level is submitted unless the user picks one.
		case LocalConstants.SMALL_CODE:
			// Four slots: the two fixed-level pairs in slots 4 and 5 do not exist for this type.
			mCheckedList = new int[4];
			// 开始选择
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][0]),
					voicelayout[0][0], mType1_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][1]),
					voicelayout[0][1], mType1_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][2]),
					voicelayout[0][2], mType1_3);

			// Preselects column 0. For example, if voicelayout[0] is {3, 7, 9}, level 3 is
			// submitted unless the user taps another box.
			mCheckedList[0] = voicelayout[0][0];

			// Hides these rows together with listen_for_1 below, so fewer choices are shown than
			// under BIG_CODE.
			to_express_2.setVisibility(View.GONE);
			reading_2.setVisibility(View.GONE);

			// for listening
			listen_for_1.setVisibility(View.GONE);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][0]),
					voicelayout[2][0], mType3_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][1]),
					voicelayout[2][1], mType3_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][2]),
					voicelayout[2][2], mType3_3);
			mCheckedList[2] = voicelayout[2][0];
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][0]),
					voicelayout[3][0], mType4_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][1]),
					voicelayout[3][1], mType4_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][2]),
					voicelayout[3][2], mType4_3);

			mCheckedList[3] = voicelayout[3][0];

			// Tag
			mType1_1_play.setTag(voicelayout[0][0]);
			mType1_2_play.setTag(voicelayout[0][1]);
			mType1_3_play.setTag(voicelayout[0][2]);
			mType3_1_play.setTag(voicelayout[2][0]);
			mType3_2_play.setTag(voicelayout[2][1]);
			mType3_3_play.setTag(voicelayout[2][2]);
			mType4_1_play.setTag(voicelayout[3][0]);
			mType4_2_play.setTag(voicelayout[3][1]);
			mType4_3_play.setTag(voicelayout[3][2]);

			break;
		// Middle class type: all four groups are used, but column 0 of groups 1 and 3 is hidden,
		// so their images, tags and preselection start from column 1.
		case LocalConstants.MIDDLE_CODE:
			mCheckedList = new int[4];
			to_express_2.setVisibility(View.GONE);
			reading_2.setVisibility(View.GONE);
			// INVISIBLE keeps the box's space in the row while GONE collapses its play button; the
			// second box's check mark is shown instead, matching the preselection below.
			mType2_1.setVisibility(View.INVISIBLE);
			mType2_1_play.setVisibility(View.GONE);
			mType2_1_checked.setVisibility(View.INVISIBLE);
			mType2_2_checked.setVisibility(View.VISIBLE);

			mType4_1.setVisibility(View.INVISIBLE);
			mType4_1_play.setVisibility(View.GONE);
			mType4_1_checked.setVisibility(View.INVISIBLE);
			mType4_2_checked.setVisibility(View.VISIBLE);
			// 开始选择
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][0]),
					voicelayout[0][0], mType1_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][1]),
					voicelayout[0][1], mType1_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][2]),
					voicelayout[0][2], mType1_3);

			mCheckedList[0] = voicelayout[0][0];

			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[1][1]),
					voicelayout[1][1], mType2_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[1][2]),
					voicelayout[1][2], mType2_3);

			// Column 1, not column 0, because column 0 of this group is hidden for this class
			// type.
			mCheckedList[1] = voicelayout[1][1];

			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][0]),
					voicelayout[2][0], mType3_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][1]),
					voicelayout[2][1], mType3_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][2]),
					voicelayout[2][2], mType3_3);
			mCheckedList[2] = voicelayout[2][0];
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][1]),
					voicelayout[3][1], mType4_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][2]),
					voicelayout[3][2], mType4_3);

			// Same column-1 preselection as group 2, for the same reason.
			mCheckedList[3] = voicelayout[3][1];

			// Tag
			mType1_1_play.setTag(voicelayout[0][0]);
			mType1_2_play.setTag(voicelayout[0][1]);
			mType1_3_play.setTag(voicelayout[0][2]);
			mType2_2_play.setTag(voicelayout[1][1]);
			mType2_3_play.setTag(voicelayout[1][2]);
			mType3_1_play.setTag(voicelayout[2][0]);
			mType3_2_play.setTag(voicelayout[2][1]);
			mType3_3_play.setTag(voicelayout[2][2]);
			mType4_2_play.setTag(voicelayout[3][1]);
			mType4_3_play.setTag(voicelayout[3][2]);

			break;
		// Big class type: every group shows all three columns, and the two extra pairs get fixed
		// levels in slots 4 and 5.
		case LocalConstants.BIG_CODE:
			// Six slots, so the pair listeners can write indexes 4 and 5.
			mCheckedList = new int[6];
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][0]),
					voicelayout[0][0], mType1_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][1]),
					voicelayout[0][1], mType1_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[0][2]),
					voicelayout[0][2], mType1_3);

			mCheckedList[0] = voicelayout[0][0];

			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[1][0]),
					voicelayout[1][0], mType2_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[1][1]),
					voicelayout[1][1], mType2_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[1][2]),
					voicelayout[1][2], mType2_3);

			mCheckedList[1] = voicelayout[1][0];

			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][0]),
					voicelayout[2][0], mType3_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][1]),
					voicelayout[2][1], mType3_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[2][2]),
					voicelayout[2][2], mType3_3);
			mCheckedList[2] = voicelayout[2][0];
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][0]),
					voicelayout[3][0], mType4_1);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][1]),
					voicelayout[3][1], mType4_2);
			ImageUtil.setRecordQuestionImage(this,
					LocalConstants.mHSLData
							.whichTheme(voicelayout[3][2]),
					voicelayout[3][2], mType4_3);

			mCheckedList[3] = voicelayout[3][0];

			// The two pairs use hard-coded levels instead of voicelayout; the pair listeners
			// repeat the same numbers, so changing one place means changing the other.
			ImageUtil.setRecordQuestionImage(
					this,
					LocalConstants.mHSLData
							.whichTheme(11),
					11, mType1_5);
			ImageUtil.setRecordQuestionImage(
					this,
					LocalConstants.mHSLData
							.whichTheme(27),
					27, mType1_6);
			// The first box of each pair is preselected: 11 in slot 4, and 21 in slot 5 below.
			mCheckedList[4] = 11;

			ImageUtil.setRecordQuestionImage(
					this,
					LocalConstants.mHSLData
							.whichTheme(21),
					21, mType3_5);
			ImageUtil.setRecordQuestionImage(
					this,
					LocalConstants.mHSLData
							.whichTheme(33),
					33, mType3_6);
			mCheckedList[5] = 21;

			// Tag
			mType1_1_play.setTag(voicelayout[0][0]);
			mType1_2_play.setTag(voicelayout[0][1]);
			mType1_3_play.setTag(voicelayout[0][2]);
			mType1_5_play.setTag(11);
			mType1_6_play.setTag(27);

			mType2_1_play.setTag(voicelayout[1][0]);
			mType2_2_play.setTag(voicelayout[1][1]);
			mType2_3_play.setTag(voicelayout[1][2]);
			mType3_1_play.setTag(voicelayout[2][0]);
			mType3_2_play.setTag(voicelayout[2][1]);
			mType3_3_play.setTag(voicelayout[2][2]);
			mType3_5_play.setTag(21);
			mType3_6_play.setTag(33);
			mType4_1_play.setTag(voicelayout[3][0]);
			mType4_2_play.setTag(voicelayout[3][1]);
			mType4_3_play.setTag(voicelayout[3][2]);

			break;
		// Unknown class types build no choices and leave mCheckedList null.
		default:
			break;
		}

		// Stores the pass flag as soon as this screen opens, before anything is submitted.
		PreferenceUtils.getsInstance(this).setPass(this, true);

		// Per-user upload folder for recordings; its entry count is compared in recordVoiceZip
		// with the number of levels the server reports.
		File file = new File(BelsaliaApplication.BELSALIA_RECORD
				+ HSLData.CLASSPATH + BelsaliaApplication.mUserId + "/RecordsUpload");
		// A folder that has to be created leaves mFileNum at 0, so any non-empty level list from
		// the server leads to a download.
		if (!file.exists()) {
			file.mkdirs();
		} else {
			// Counts every entry in the folder, files and subfolders alike.
			mFileNum = file.list().length;
		}
		// Called last, so mFileNum is already set when the server response is compared against it.
		recordVoiceZip();
	}

	/**
	 * Local upload file count from init; 0 when the folder was just created.
	 */
	private int mFileNum;

	/**
	 * Stops any recording started from a play button, so audio does not keep playing after the
	 * screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MediaController.getsInstance(this).stopPlaying();
	}

	/**
	 * Handles the send button and every play button, which all use this activity as their click
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.send_professor:
			sendProfessor();
			break;
		// Any view other than the send button is treated as a play button. It must carry an
		// Integer tag, and init sets tags only on the play buttons it fills for the current class
		// type.
		default:
			// Converts the tag to text and back to an int; for example, tag 12 gives "12" and then
			// 12, which selects the submit recording path for level 12.
			String levelString = String
					.valueOf(((Integer) v.getTag()).intValue());
			if (levelString != null) {
				int level = Integer.valueOf(levelString);
				MediaController
						.getsInstance(this)
						.startPlaying(
								MediaUtils
										.getSubmitVoicePath(level),
								null);
			}
			break;
		}
	}

	/**
	 * Builds the level string from mCheckedList, sends it with the login token and uid, and on
	 * success moves to the feedback screen.
	 */
	private void sendProfessor() {
		// This shared dialog is separate from mLoadingDialog and is hidden in the response
		// callback.
		DialogUtils.showLoadingDialog(this);
		String levels = "";

		// Appends "theme-level," for each slot that holds a level. For example, slots {5, 0, 12,
		// 18} produce three entries, with slot 1 skipped because it is 0.
		for (int i = 0; i < mCheckedList.length; i++) {
			if (mCheckedList[i] > 0) {
				levels = levels
						+ LocalConstants.mHSLData
								.whichTheme(mCheckedList[i])
						+ "-" + mCheckedList[i] + ",";
			}
		}

		// The stored submit level is appended after the last comma, so the string always ends with
		// that value rather than a trailing comma.
		levels += LocalConstants.mHSLData.mSubmitLevel;

		SubmitProfessorParam param = new SubmitProfessorParam();
		param.setLevel(levels);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
		// The response arrives through the listener; UI work is posted back with runOnUiThread.
		RPCClient.getInstance().submitProfessor(param,
				new RPCClient.OnRequestListener() {
					@Override
					public void onRequest(int result, final int requestCode,
							int requestId, final Object obj) {
						runOnUiThread(new Runnable() {
							public void run() {
								// The dialog is hidden for any response, even one with another
								// request code.
								DialogUtils.hideLoadingDialog();
								if (requestCode == RequestCode.SUBMIT_PROFESS) {
									// A null result, or one that does not report success, falls
									// into the failure toast.
									CommonRes res = (CommonRes) obj;
									if (res != null && res.getSuccess()) {
										// Closes this screen before opening the wait-for-feedback
										// screen, so going back does not return here.
										finish();
										startActivity(new Intent(
												SubmitProfessorActivity.this,
												WaitFeedBackActivity.class));
										// Saves the committed and pass flags, and sets the
										// in-memory isPass flag, only after the server reports
										// success.
										PreferenceUtils
												.getsInstance(
														getApplicationContext())
												.setCommitProfessor(true);
										PreferenceUtils
												.getsInstance(
														getApplicationContext())
												.setPass(
														getApplicationContext(),
														true);
										BelsaliaApplication.isPass = true;
										Toast.makeText(
												getApplicationContext(),
												SubmitProfessorActivity.this
														.getString(R.string.record_commit_success),
												Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(
												getApplicationContext(),
												SubmitProfessorActivity.this
														.getString(R.string.record_commit_fail),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}
				});
	}

	/**
	 * Asks the server for the user's recorded-voice data and starts a zip download when the server
	 * has more levels than the local folder holds.
	 */
	private void recordVoiceZip() {
		RecordVoiceZipParam param = new RecordVoiceZipParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getLoginUid());
		RPCClient.getInstance().recordVoiceZip(param,
				new RPCClient.OnRequestListener() {
					@Override
					public void onRequest(int result, final int requestCode,
							int requestId, final Object obj) {
						// Response handling runs on the UI thread because it may show a dialog and
						// start a download.
						runOnUiThread(new Runnable() {
							public void run() {
								RecordVoiceZipRes res = (RecordVoiceZipRes) obj;
								// Any missing piece — a failed response, null data, a null level
								// list or an empty zip path — ends quietly with no download and no
								// message.
								if (res != null && res.getSuccess()) {
									RecordVoiceZipData data = res.getData();
									if (data != null) {
										List<RecordVoiceZipItem> level = data
												.getMediaLevels();
										// download only when fewer records are stored locally than the server has
										if (level != null
												&& mFileNum < level.size()) {
											// Needs a non-empty zip path; for example, with 2
											// local files and 4 server levels, a non-empty path
											// starts the download.
											if (data.getRecordsZipPath() != null
													&& data.getRecordsZipPath()
															.length() > 0) {
												// The dialog is shown before the download starts,
												// and the downloader callbacks hide it.
												showLoadingDialog();
												startDownload(data
														.getRecordsZipPath());
											}
										}
									}
								}
							}
						});
					}
				});

	}

	/**
	 * Makes the three group-1 boxes act like radio buttons and records the chosen level in slot 0.
	 */
	private CompoundButton.OnCheckedChangeListener onType1CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecking the sibling boxes below calls this listener again with isChecked false,
			// which this test ignores.
			if (isChecked) {
				// Clears every box in the group, then re-checks the tapped one, so exactly one box
				// stays checked.
				mType1_1.setChecked(false);
				mType1_2.setChecked(false);
				mType1_3.setChecked(false);
				// set others clickable
				mType1_1.setClickable(true);
				mType1_2.setClickable(true);
				mType1_3.setClickable(true);

				// The tapped box is then made unclickable so a second tap cannot uncheck it and
				// leave the group empty. The others were made clickable again above.
				buttonView.setChecked(true);
				// set current not clickable
				buttonView.setClickable(false);
				// 设置Type对应level
				switch (buttonView.getId()) {
				// Maps the box to its column in voicelayout row 0 and shows only that box's check
				// mark.
				case R.id.type_1_1:
					mCheckedList[0] = voicelayout[0][0];
					mType1_1_checked.setVisibility(View.VISIBLE);
					mType1_2_checked.setVisibility(View.INVISIBLE);
					mType1_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_1_2:
					mCheckedList[0] = voicelayout[0][1];
					mType1_1_checked.setVisibility(View.INVISIBLE);
					mType1_2_checked.setVisibility(View.VISIBLE);
					mType1_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_1_3:
					mCheckedList[0] = voicelayout[0][2];
					mType1_1_checked.setVisibility(View.INVISIBLE);
					mType1_2_checked.setVisibility(View.INVISIBLE);
					mType1_3_checked.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	/**
	 * Radio behaviour for the pair mType1_5 and mType1_6, writing the fixed level 11 or 27 into
	 * slot 4.
	 */
	private CompoundButton.OnCheckedChangeListener onType1_2CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mType1_5.setChecked(false);
				mType1_6.setChecked(false);
				// set others clickable
				mType1_5.setClickable(true);
				mType1_6.setClickable(true);

				buttonView.setChecked(true);
				// set current not clickable
				buttonView.setClickable(false);
				// 设置Type对应level
				switch (buttonView.getId()) {
				case R.id.type_1_5:
					// Slot 4 exists only in the six-slot array that init builds for BIG_CODE.
					mCheckedList[4] = 11;
					mType1_5_checked.setVisibility(View.VISIBLE);
					mType1_6_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_1_6:
					mCheckedList[4] = 27;
					mType1_5_checked.setVisibility(View.INVISIBLE);
					mType1_6_checked.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	/**
	 * Radio behaviour for group 2, writing a level from voicelayout row 1 into slot 1.
	 */
	private CompoundButton.OnCheckedChangeListener onType2CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mType2_1.setChecked(false);
				mType2_2.setChecked(false);
				mType2_3.setChecked(false);
				// set others clickable
				mType2_1.setClickable(true);
				mType2_2.setClickable(true);
				mType2_3.setClickable(true);
				buttonView.setChecked(true);
				// set current not clickable
				buttonView.setClickable(false);
				// 设置Type对应level
				switch (buttonView.getId()) {
				case R.id.type_2_1:
					mCheckedList[1] = voicelayout[1][0];
					mType2_1_checked.setVisibility(View.VISIBLE);
					mType2_2_checked.setVisibility(View.INVISIBLE);
					mType2_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_2_2:
					mCheckedList[1] = voicelayout[1][1];
					mType2_1_checked.setVisibility(View.INVISIBLE);
					mType2_2_checked.setVisibility(View.VISIBLE);
					mType2_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_2_3:
					mCheckedList[1] = voicelayout[1][2];
					mType2_1_checked.setVisibility(View.INVISIBLE);
					mType2_2_checked.setVisibility(View.INVISIBLE);
					mType2_3_checked.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	/**
	 * Radio behaviour for group 3, writing a level from voicelayout row 2 into slot 2.
	 */
	private CompoundButton.OnCheckedChangeListener onType3CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mType3_1.setChecked(false);
				mType3_2.setChecked(false);
				mType3_3.setChecked(false);
				// set others clickable
				mType3_1.setClickable(true);
				mType3_2.setClickable(true);
				mType3_3.setClickable(true);

				buttonView.setChecked(true);
				// set current not clickable
				buttonView.setClickable(false);
				// 设置Type对应level
				switch (buttonView.getId()) {
				case R.id.type_3_1:
					mCheckedList[2] = voicelayout[2][0];
					mType3_1_checked.setVisibility(View.VISIBLE);
					mType3_2_checked.setVisibility(View.INVISIBLE);
					mType3_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_3_2:
					mCheckedList[2] = voicelayout[2][1];
					mType3_1_checked.setVisibility(View.INVISIBLE);
					mType3_2_checked.setVisibility(View.VISIBLE);
					mType3_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_3_3:
					mCheckedList[2] = voicelayout[2][2];
					mType3_1_checked.setVisibility(View.INVISIBLE);
					mType3_2_checked.setVisibility(View.INVISIBLE);
					mType3_3_checked.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	/**
	 * Radio behaviour for the pair mType3_5 and mType3_6, writing the fixed level 21 or 33 into
	 * slot 5, which only the BIG_CODE array has.
	 */
	private CompoundButton.OnCheckedChangeListener onType3_2CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mType3_5.setChecked(false);
				mType3_6.setChecked(false);
				// set others clickable
				mType3_5.setClickable(true);
				mType3_6.setClickable(true);

				buttonView.setChecked(true);
				// set current not clickable
				buttonView.setClickable(false);
				// 设置Type对应level
				switch (buttonView.getId()) {
				case R.id.type_3_5:
					mCheckedList[5] = 21;
					mType3_5_checked.setVisibility(View.VISIBLE);
					mType3_6_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_3_6:
					mCheckedList[5] = 33;
					mType3_5_checked.setVisibility(View.INVISIBLE);
					mType3_6_checked.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	/**
	 * Radio behaviour for group 4, writing a level from voicelayout row 3 into slot 3.
	 */
	private CompoundButton.OnCheckedChangeListener onType4CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mType4_1.setChecked(false);
				mType4_2.setChecked(false);
				mType4_3.setChecked(false);
				// set others clickable
				mType4_1.setClickable(true);
				mType4_2.setClickable(true);
				mType4_3.setClickable(true);

				buttonView.setChecked(true);
				// set current not clickable
				buttonView.setClickable(false);
				// 设置Type对应level
				switch (buttonView.getId()) {
				case R.id.type_4_1:
					mCheckedList[3] = voicelayout[3][0];
					mType4_1_checked.setVisibility(View.VISIBLE);
					mType4_2_checked.setVisibility(View.INVISIBLE);
					mType4_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_4_2:
					mCheckedList[3] = voicelayout[3][1];
					mType4_1_checked.setVisibility(View.INVISIBLE);
					mType4_2_checked.setVisibility(View.VISIBLE);
					mType4_3_checked.setVisibility(View.INVISIBLE);
					break;
				case R.id.type_4_3:
					mCheckedList[3] = voicelayout[3][2];
					mType4_1_checked.setVisibility(View.INVISIBLE);
					mType4_2_checked.setVisibility(View.INVISIBLE);
					mType4_3_checked.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	/**
	 * Layout resource this screen inflates.
	 */
	@Override
	protected int setContentView() {
		return R.layout.activity_submit_professor;
	}

	/**
	 * Binds every view and attaches the listeners; init depends on these fields being set first.
	 */
	@Override
	protected void findViews() {
		mButtonSend = (ImageButton) findViewById(R.id.send_professor);
		// The send button shares the activity's onClick with the play buttons and is told apart by
		// its id.
		mButtonSend.setOnClickListener(this);

		to_express_2 = (LinearLayout) findViewById(R.id.to_express_2);
		listen_for_1 = (LinearLayout) findViewById(R.id.listen_for_1);
		reading_2 = (LinearLayout) findViewById(R.id.reading_2);
		// Type 1
		mType1_1 = (CheckBox) findViewById(R.id.type_1_1);
		mType1_2 = (CheckBox) findViewById(R.id.type_1_2);
		mType1_3 = (CheckBox) findViewById(R.id.type_1_3);

		mType1_5 = (CheckBox) findViewById(R.id.type_1_5);
		mType1_6 = (CheckBox) findViewById(R.id.type_1_6);

		// All boxes of a group share one listener instance, which clears and sets the whole group
		// on each change.
		mType1_1.setOnCheckedChangeListener(onType1CheckedChangeListener);
		mType1_2.setOnCheckedChangeListener(onType1CheckedChangeListener);
		mType1_3.setOnCheckedChangeListener(onType1CheckedChangeListener);

		mType1_5.setOnCheckedChangeListener(onType1_2CheckedChangeListener);
		mType1_6.setOnCheckedChangeListener(onType1_2CheckedChangeListener);

		// Type 2
		mType2_1 = (CheckBox) findViewById(R.id.type_2_1);
		mType2_2 = (CheckBox) findViewById(R.id.type_2_2);
		mType2_3 = (CheckBox) findViewById(R.id.type_2_3);

		mType2_1.setOnCheckedChangeListener(onType2CheckedChangeListener);
		mType2_2.setOnCheckedChangeListener(onType2CheckedChangeListener);
		mType2_3.setOnCheckedChangeListener(onType2CheckedChangeListener);
		// Type 3
		mType3_1 = (CheckBox) findViewById(R.id.type_3_1);
		mType3_2 = (CheckBox) findViewById(R.id.type_3_2);
		mType3_3 = (CheckBox) findViewById(R.id.type_3_3);

		mType3_5 = (CheckBox) findViewById(R.id.type_3_5);
		mType3_6 = (CheckBox) findViewById(R.id.type_3_6);

		mType3_1.setOnCheckedChangeListener(onType3CheckedChangeListener);
		mType3_2.setOnCheckedChangeListener(onType3CheckedChangeListener);
		mType3_3.setOnCheckedChangeListener(onType3CheckedChangeListener);
		mType3_5.setOnCheckedChangeListener(onType3_2CheckedChangeListener);
		mType3_6.setOnCheckedChangeListener(onType3_2CheckedChangeListener);
		// Type 4
		mType4_1 = (CheckBox) findViewById(R.id.type_4_1);
		mType4_2 = (CheckBox) findViewById(R.id.type_4_2);
		mType4_3 = (CheckBox) findViewById(R.id.type_4_3);

		mType4_1.setOnCheckedChangeListener(onType4CheckedChangeListener);
		mType4_2.setOnCheckedChangeListener(onType4CheckedChangeListener);
		mType4_3.setOnCheckedChangeListener(onType4CheckedChangeListener);

		mType1_1_play = (ImageButton) findViewById(R.id.type_1_1_play);
		mType1_2_play = (ImageButton) findViewById(R.id.type_1_2_play);
		mType1_3_play = (ImageButton) findViewById(R.id.type_1_3_play);

		mType1_5_play = (ImageButton) findViewById(R.id.type_1_5_play);
		mType1_6_play = (ImageButton) findViewById(R.id.type_1_6_play);

		// Play buttons use the activity's onClick, which picks the recording from each button's
		// level tag.
		mType1_1_play.setOnClickListener(this);
		mType1_2_play.setOnClickListener(this);
		mType1_3_play.setOnClickListener(this);
		mType1_5_play.setOnClickListener(this);
		mType1_6_play.setOnClickListener(this);

		mType2_1_play = (ImageButton) findViewById(R.id.type_2_1_play);
		mType2_2_play = (ImageButton) findViewById(R.id.type_2_2_play);
		mType2_3_play = (ImageButton) findViewById(R.id.type_2_3_play);

		mType2_1_play.setOnClickListener(this);
		mType2_2_play.setOnClickListener(this);
		mType2_3_play.setOnClickListener(this);

		mType3_1_play = (ImageButton) findViewById(R.id.type_3_1_play);
		mType3_2_play = (ImageButton) findViewById(R.id.type_3_2_play);
		mType3_3_play = (ImageButton) findViewById(R.id.type_3_3_play);

		mType3_5_play = (ImageButton) findViewById(R.id.type_3_5_play);
		mType3_6_play = (ImageButton) findViewById(R.id.type_3_6_play);

		mType3_1_play.setOnClickListener(this);
		mType3_2_play.setOnClickListener(this);
		mType3_3_play.setOnClickListener(this);

		mType3_5_play.setOnClickListener(this);
		mType3_6_play.setOnClickListener(this);

		mType4_1_play = (ImageButton) findViewById(R.id.type_4_1_play);
		mType4_2_play = (ImageButton) findViewById(R.id.type_4_2_play);
		mType4_3_play = (ImageButton) findViewById(R.id.type_4_3_play);

		mType4_1_play.setOnClickListener(this);
		mType4_2_play.setOnClickListener(this);
		mType4_3_play.setOnClickListener(this);

		mType1_1_checked = (ImageView) findViewById(R.id.type_1_1_checked);
		mType1_2_checked = (ImageView) findViewById(R.id.type_1_2_checked);
		mType1_3_checked = (ImageView) findViewById(R.id.type_1_3_checked);

		mType1_5_checked = (ImageView) findViewById(R.id.type_1_5_checked);
		mType1_6_checked = (ImageView) findViewById(R.id.type_1_6_checked);

		mType2_1_checked = (ImageView) findViewById(R.id.type_2_1_checked);
		mType2_2_checked = (ImageView) findViewById(R.id.type_2_2_checked);
		mType2_3_checked = (ImageView) findViewById(R.id.type_2_3_checked);

		mType3_1_checked = (ImageView) findViewById(R.id.type_3_1_checked);
		mType3_2_checked = (ImageView) findViewById(R.id.type_3_2_checked);
		mType3_3_checked = (ImageView) findViewById(R.id.type_3_3_checked);

		mType3_5_checked = (ImageView) findViewById(R.id.type_3_5_checked);
		mType3_6_checked = (ImageView) findViewById(R.id.type_3_6_checked);

		mType4_1_checked = (ImageView) findViewById(R.id.type_4_1_checked);
		mType4_2_checked = (ImageView) findViewById(R.id.type_4_2_checked);
		mType4_3_checked = (ImageView) findViewById(R.id.type_4_3_checked);
	}

	/**
	 * Downloads the records zip from the given URL and reports the result with a toast; start and
	 * progress events are ignored.
	 */
	private void startDownload(String url) {
		// Each call creates a new downloader that is not kept in a field, so it is not cancelled
		// here when the screen closes.
		ChapterDownloader mLoader = new ChapterDownloader(this,
				2, url,
				new ChapterDownloader.OnDownlaoderListener() {
					@Override
					public void onStart(String url) {
					}

					@Override
					public void onProgress(String url, int progress) {
					}

					// Success and failure both hide the dialog on the UI thread, because these
					// callbacks may arrive on another thread.
					@Override
					public void onSuccess(String url, String targetDir) {
						runOnUiThread(new Runnable() {
							public void run() {
								hideLoadingDialog();
								Toast.makeText(SubmitProfessorActivity.this,
										"获取上传音频文件成功", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onFailure(String url) {
						runOnUiThread(new Runnable() {
							public void run() {
								hideLoadingDialog();
								Toast.makeText(getApplicationContext(),
										"获取上传音频文件失败", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
		// Starts the download; the dialog shown in recordVoiceZip stays up until one of the
		// callbacks above runs.
		mLoader.start();
	}

	/**
	 * Shows a spinner that can be cancelled but not by a touch outside it.
	 */
	private void showLoadingDialog() {
		// Dismisses any dialog already shown, so the field never loses track of an open dialog.
		hideLoadingDialog();

		mLoadingDialog = ProgressDialog.show(this, null,
				"正在加载...", true, true);
		// Taps outside are ignored, while the back key can still cancel the dialog because it was
		// created as cancelable.
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Can be called any number of times; with no dialog shown it does nothing.
	 */
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Clearing the field makes later calls do nothing until a new dialog is shown.
			mLoadingDialog = null;
		}
	}
}
