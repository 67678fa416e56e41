/*
 * Lists the child's recorded levels from local storage and shares a chosen level to the WeChat
 * timeline. setRecordList builds one MyRecord per entry of the configured level array, attaches
 * any upload file and the sorted recording paths found on disk, then drops levels that have
 * neither. The adapter reports a share tap through OnClickShareListener. getShareKey then asks the
 * server for a token key, and on success shareImageToFriends checks the WeChat client before
 * shareRecord sends a webpage message carrying that key and leaves the screen. mTokenKey and
 * mShareLevel carry state from the request to the share step.
 */
package com.belsalia.language.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belsalia.language.adapters.MyRecordAdapter;
import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.model.MyRecord;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.TokenKeyRes;
import com.belsalia.language.server.data.UploadLevelRecordParam;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.ToastUtil;
import com.belsalia.language.util.Util;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.sns.ShareDataManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MyRecordFragment extends Fragment {

	/**
	 * Minimum value of getWXAppSupportAPI for which a timeline share is attempted.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private ProgressDialog mLoadingDialog;
	
	private View mRootView;
	private ListView mListView;
	private MyRecordAdapter mRecordAdapter;
	private List<MyRecord> mRecordList = new ArrayList<MyRecord>();
	private int mFileNum;
	private ImageButton mButtonClose;
	private IWXAPI mIWXAPI;
	private String mTokenKey;
	private int mShareLevel;

	/**
	 * The adapter calls this with the theme and level of the tapped row.
	 */
	public interface OnClickShareListener {
		void onClickShare(int theme, int level);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_my_record, container, false);
		mListView = (ListView) mRootView.findViewById(R.id.record_list);
		
		// Must run before the adapter is built so the adapter receives the filled list.
		setRecordList();
		mRecordAdapter = new MyRecordAdapter(getActivity(), mRecordList, mListView, new OnClickShareListener() {
			@Override
			public void onClickShare(int theme, int level) {
				getShareKey(theme, level);
			}
		});
		mListView.setAdapter(mRecordAdapter);

		mButtonClose = (ImageButton) mRootView.findViewById(R.id.setting_finish);
		mButtonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		// Created and registered here so it exists before any share reply reaches
		// shareImageToFriends.
		mIWXAPI = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), ShareDataManager.WEIXIN_APP_ID(), true);
		mIWXAPI.registerApp(ShareDataManager.WEIXIN_APP_ID());

		return mRootView;
	}

	private void setRecordList() {
		int[] recordArray = LocalConstants.mHSLData.recordLevelArray;
		int levelNum = recordArray.length;

		// Both paths sit under the same per-user directory; the upload path ends with a separator
		// because its files are listed directly.
		String upLoadPath = BelsaliaApplication.BELSALIA_RECORD + HSLData.CLASSPATH + BelsaliaApplication.mUserId + "/RecordsUpload/";
		String path = BelsaliaApplication.BELSALIA_RECORD + HSLData.CLASSPATH + BelsaliaApplication.mUserId + "/record_level";

		File upLoadDir = new File(upLoadPath);
		// listFiles returns null when the directory is missing, and the loop below checks for
		// that.
		File[] uploadName = upLoadDir.listFiles();

		// Entries are added in the same order as recordArray, so index j in mRecordList and in
		// recordArray refers to the same level until the removal pass.
		for (int i = 0; i < levelNum; i++) {
			mRecordList.add(new MyRecord());
			mRecordList.get(i).setLevel(recordArray[i]);
			mRecordList.get(i).setTheme(LocalConstants.mHSLData.whichTheme(recordArray[i]));
		}

		for (int i = 0; uploadName != null && i < uploadName.length; i++) {
			// The level number is the file name without its first two and last four characters, so
			// a name such as "ab15.xyz" gives 15. A name that does not fit this pattern throws
			// NumberFormatException.
			int Level = Integer.valueOf(uploadName[i].getName().substring(2, uploadName[i].getName().length() - 4));

			// Accepts levels from 1 up to and including the last entry of chapterNode; other
			// numbers are ignored.
			if (Level > 0 && Level < LocalConstants.mHSLData.chapterNode[LocalConstants.mHSLData.chapterNode.length - 1] + 1) {
				for (int j = 0; j < levelNum; j++) {
					if (Level == recordArray[j]) {
						mRecordList.get(j).setUploadPath(uploadName[i].getAbsolutePath());
						break;
					}
				}
			}
		}

		File mSampleDir = new File(path);
		if (!mSampleDir.exists()) {
			mSampleDir.mkdirs();
		}

		// Expected layout: one directory per theme, holding directories named by level number,
		// each of which holds recordings named by a number before the first dot.
		File[] themeDirArray = mSampleDir.listFiles();
		for (int k = 0; k < themeDirArray.length; k++) {
			if (themeDirArray[k].isDirectory()) {
				File[] levelDirArray = themeDirArray[k].listFiles();

				// Level directories are ordered by their numeric value, so "9" comes before "10".
				Arrays.sort(levelDirArray, new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						int arg1 = Integer.valueOf(file1.getName());
						int arg2 = Integer.valueOf(file2.getName());
						return arg1 > arg2 ? 1 : -1;
					}
				});

				for (int i = 0; i < levelDirArray.length; i++) {
					int num = -1;
					File[] levelFiles = levelDirArray[i].listFiles();

					if (levelFiles.length > 0) {
						ArrayList<String> records = new ArrayList<String>();

						for (int j = 0; j < levelNum; j++) {
							// Maps the level directory to its position in recordArray. A level
							// that is absent leaves num at -1, and its files are collected but not
							// stored.
							if (Integer.valueOf(levelDirArray[i].getName()).intValue() == recordArray[j]) {
								num = j;
								break;
							}
						}
						
						// Recordings are ordered by the number before the first dot, so "2.x"
						// comes ahead of "10.x".
						Arrays.sort(levelFiles, new Comparator<File>() {
							@Override
							public int compare(File file1, File file2) {
								int arg1 = Integer.valueOf(file1.getName().substring(0, file1.getName().indexOf(".")));
								int arg2 = Integer.valueOf(file2.getName().substring(0, file2.getName().indexOf(".")));

								return arg1 > arg2 ? 1 : -1;
							}
						});

						for (int j = 0; j < levelFiles.length; j++) {
							records.add(levelFiles[j].getAbsolutePath());
						}
						
						if (num >= 0) {
							mRecordList.get(num).setRecordList(records);
						}
					}
				}
			}
		}

		// Keeps a level if it has recordings or a non-empty upload path; s-- re-checks the element
		// that shifts into the removed slot.
		for (int s = 0; s < mRecordList.size(); s++) {
			if (mRecordList.get(s).getRecordList() == null) {
				if (mRecordList.get(s).getUploadPath() == null) {
					mRecordList.remove(s);
					s--;
				} else if (mRecordList.get(s).getUploadPath().length() == 0) {
					mRecordList.remove(s);
					s--;
				}
			}
		}
	}

	private void getShareKey(int theme, int level) {
		DialogUtils.showLoadingDialog(getActivity());
		// Saved for shareRecord, which picks the thumbnail from this level.
		mShareLevel = level;
		
		UploadLevelRecordParam param = new UploadLevelRecordParam();
		param.setUid(PreferenceUtils.getsInstance(getActivity()).getLoginUid());
		param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
		param.setBig_lev(theme+"");
		param.setSmall_lev(level+"");
		RPCClient.getInstance().getShareKey(param, new RPCClient.OnRequestListener() {
			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				// The reply may arrive after the fragment is detached; with no activity there is
				// no UI thread to post to, so the result is dropped.
				final FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.hideLoadingDialog();
						if (getActivity() == null) {
							return;
						}
						
						TokenKeyRes data = (TokenKeyRes) obj;
						if (data != null && data.getSuccess() && data.getData() != null) {
							mTokenKey = data.getData();
							shareImageToFriends();
						} else {
							ToastUtil.showBottom(getActivity(), R.string.stareto_failed);
						}
					}
				});
			}
		});
	}
	
	private void shareImageToFriends() {
		// If the client is installed and supports the API, the version check follows; otherwise
		// the toast names the first condition that failed.
		if(mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
			if(mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				shareRecord();
			} else {
				ToastUtil.showBottom(getActivity(), R.string.save_share_weixin_timeline_not_support);
			}
		} else if(!mIWXAPI.isWXAppInstalled()) {
			ToastUtil.showBottom(getActivity(), R.string.save_share_weixin_install);
		}else if(!mIWXAPI.isWXAppSupportAPI()){
			ToastUtil.showBottom(getActivity(), R.string.save_share_weixin_version);
		}
	}
	
	private void shareRecord() {
		String url = "http://voice-share.example/share/voice.html?tokenkey="+ mTokenKey;
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title text includes the child's name stored in preferences.
        msg.title = "惊呆了，"+PreferenceUtils.getsInstance(getActivity()).getChildName(getActivity())+"小朋友讲得真棒!";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), HSLData.whichShareIco(mShareLevel));
         // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mIWXAPI.sendReq(req);
        // Leaves the record screen as soon as the request is handed to WeChat, without waiting for
        // a share result.
        getActivity().getSupportFragmentManager().popBackStack();
	}
	
	 /**
	  * Appends the current time in milliseconds to type, so "webpage" gives "webpage" followed by
	  * the millisecond count; a null type gives the number alone.
	  */
	 private String buildTransaction(final String type) {
         return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
     }
	 
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		System.gc();
	}
}
