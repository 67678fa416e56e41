/*
 * Downloads one zip from a URL on a worker thread, names it by a hash of the URL, unpacks it into
 * the chapter cache or a per-user record folder, then deletes it. The listener gets onStart, any
 * onProgress, then exactly one onSuccess or onFailure, and gets only onFailure for an empty URL.
 * cancel() sets a flag checked before connecting, between buffers and around the unzip. Both paths
 * read HSLData.CLASSPATH, so an HSLData must be constructed first or the text null enters them.
 */
package com.belsalia.language.updown;

import android.content.Context;
import android.os.Handler;

import com.belsalia.language.util.FileUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.LogUtils;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.BelsaliaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChapterDownloader extends Thread {

	public static final int TYPE_CHAPTER = 1;
	/**
	 * Any downloadType other than TYPE_CHAPTER, not only this value, is treated as a record
	 * download.
	 */
	public static final int TYPE_RECORD = 2;
	
	private static final String LOG_TAG = ChapterDownloader.class.getSimpleName();

	private Context mContext;
	private OnDownlaoderListener mListener;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, which
	 * must have one, usually the main thread; all listener callbacks run there.
	 */
	private Handler mHandler = new Handler();

	private long mTime;
	private String mUrl;
	private volatile boolean mCancel = false;
	private String mTargetDir;
	private int downloadType;

	public ChapterDownloader(Context context, int dType, String url, OnDownlaoderListener listener) {
		mContext = context;
		downloadType = dType;
		mUrl = url;
		mListener = listener;
	}

	public void cancel() {
		mCancel = true;
	}

	@Override
	public void run() {
		download();
	}

	private void download() {
		if (mUrl == null || mUrl.length() == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onFailure(mUrl);
					}
				}
			});
			return;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onStart(mUrl);
				}
			}
		});

		if (mCancel) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onFailure(mUrl);
					}
				}
			});
			return;
		}
		// Downloading the same URL again writes to the same zip file.
		String zipName = MD5Utils.getMD5(mUrl.getBytes());
		String zipPath = "";
		if(downloadType == TYPE_CHAPTER) {
			zipPath = BelsaliaApplication.CHAPTER_CACHE_DIR+HSLData.CLASSPATH+zipName;
		} else {
			zipPath = BelsaliaApplication.BELSALIA_RECORD+HSLData.CLASSPATH+BelsaliaApplication.mUserId+ "/" +zipName;
		}
		
		File tmpFile = new File(zipPath);
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(mUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// Content length is -1 when the server sends none; progress then stays 0 and no
			// onProgress is posted.
			int fileLenth = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			long total = 0;
			int progress = 0;
			int tmp = 0;
			while (-1 != (count = is.read(buffer))) {
				// afterDownload checks mCancel again and posts onFailure, so a cancel during the
				// loop reaches the listener once.
				if (mCancel) {
					tmpFile.delete();
					break;
				}
				total += count;
				// Example: with 2048 bytes expected, the first 1024-byte read gives 1024*100/2048
				// = 50 and posts 50; a new value is posted only when the whole percentage changes,
				// and before that chunk is written.
				tmp = fileLenth > 0 ? (int) (total * 100 / fileLenth) : 0;
				if (tmp != progress) {
					final int fp = tmp;
					progress = fp;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mListener != null) {
								mListener.onProgress(mUrl, fp);
							}
						}
					});
				}
				fos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			tmpFile.delete();
			LogUtils.e(LOG_TAG, e.getMessage());
		} catch (Error e) {
			tmpFile.delete();
			LogUtils.e(LOG_TAG, e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				LogUtils.e(LOG_TAG, e.getMessage());
			}
		
			afterDownload(zipPath);
		}
	}

	/**
	 * Runs on the worker thread whether the transfer finished or threw; the cancel check is
	 * repeated after unzipping, so a cancel during extraction still reports failure while the
	 * extracted files stay.
	 */
	private void afterDownload(final String zipPath) {
		if (mCancel) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onFailure(mUrl);
					}
				}
			});
			return;
		}

		if (!unzipFile(zipPath)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onFailure(mUrl);
					}
				}
			});
			return;
		}

		if (mCancel) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onFailure(mUrl);
					}
				}
			});
			return;
		}

		// onSuccess is queued before the zip is deleted here, so the listener may run while the
		// zip still exists; it receives the folder chosen in unzipFile.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onSuccess(mUrl, mTargetDir);
				}
			}
		});
		deleteZip(zipPath);
	}

	/**
	 * Picks the extraction folder by type, keeps it in mTargetDir for onSuccess, creates it if
	 * absent, and returns the result of FileUtils.unzip.
	 */
	private boolean unzipFile(String zipFile) {
		if(downloadType == TYPE_CHAPTER) {
			mTargetDir = BelsaliaApplication.CHAPTER_CACHE_DIR+HSLData.CLASSPATH;
		} else {
			mTargetDir = BelsaliaApplication.BELSALIA_RECORD+HSLData.CLASSPATH+BelsaliaApplication.mUserId+"/RecordsUpload/";
		}
		File mTargetDirfile = new File(mTargetDir);
		if(!mTargetDirfile.exists()) {
			mTargetDirfile.mkdirs();
		}
		return FileUtils.unzip(zipFile, mTargetDir);
	}

	private void deleteZip(String zipFile) {
		if (zipFile == null || zipFile.length() == 0) {
			return;
		}
		File file = new File(zipFile);
		file.delete();
	}

	public interface OnDownlaoderListener {
		public void onStart(String zipUrl);

		public void onFailure(String zipUrl);

		public void onSuccess(String zipUrl, String zipDir);

		public void onProgress(String zipUrl, int progress);
	}

}
