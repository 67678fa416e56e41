/*
 * Sets up the app when its process starts, but only in the main process: it finds this process's
 * name by matching its pid among the running processes. In that process it turns off analytics
 * activity-duration tracking and initialises the shared image loader. It then picks a storage
 * root: the external app files directory when primary external storage is available, otherwise the
 * internal files directory. From that root it fills the static path fields that other code reads
 * and creates three of those directories. If the root is null, it shows a toast and ends the
 * process. In any other process the path fields stay null.
 */
package com.belsalia.parent;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BelsaliaApplication extends Application {

	/**
	 * Path fields are public static, so they act as app-wide shared state, set once in onCreate of
	 * the main process.
	 */
	public static String CACHE_DIR;
	public static String SERVER_CACHE_DIR;
	public static String CHAPTER_CACHE_DIR;
	public static String BELSALIA_RECORD;
	public static String BELSALIA_ALAMI;
	public static String BELSALIA_X;

	public static String APP_KEY = "YOUR_APP_KEY";
	public static final String HSL_APP_KEY = "YOUR_HSL_APP_KEY";
	public static final String MD5_CONSTANT = "YOUR_MD5_CONSTANT";
	public static boolean isPass;

	/**
	 * Both start at 1 and, being static, keep whatever value other code last assigned for the life
	 * of the process.
	 */
	public static int mCurrentStoryTheme = 1;
	public static int mCurrentLevel = 1;

	/**
	 * Starts empty rather than null, so callers can compare or concatenate it before a user id is
	 * set.
	 */
	public static String mUserId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Stays null if no running process has this pid, and then the name check below fails and
		// nothing is initialised.
		String processName = null;
		ActivityManager mActivityManager = null; 
		int pid = android.os.Process.myPid(); 
		mActivityManager = (ActivityManager) getApplicationContext() 
		                .getSystemService(Context.ACTIVITY_SERVICE); 
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager 
		                .getRunningAppProcesses()) { 

		    // Any process with a matching pid overwrites the name; pids are unique per running
		    // process, so at most one match is expected.
		    if (appProcess.pid == pid) { 
		            processName = appProcess.processName; 
		    } 
		}
		// Only initialize in the main application process
		if("com.belsalia.parent".equals(processName)){
			// Passing false stops the analytics agent from timing activities automatically.
			MobclickAgent.openActivityDurationTrack(false);

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					BelsaliaApplication.this).build();

			// Builds a default configuration from this application context and initialises the
			// singleton loader once for the main process.
			ImageLoader.getInstance().init(config);
			
			// External storage is preferred; the internal branch below builds the same directory
			// layout under the private files directory.
			if (Util.isPrimaryExternalAvailable()) {
				File cacheDir = this.getExternalFilesDir(null);

				if (cacheDir != null) {
					// CACHE_DIR is the dot-prefixed ".belsalia_download", while the server and
					// theme dirs sit under "belsalia_download" without the dot. For a root of /r
					// they are /r/.belsalia_download and /r/belsalia_download/servers. Only the
					// record, alami-find and X dirs are created below.
					CACHE_DIR = cacheDir.getAbsolutePath()
							+ "/.belsalia_download";
					SERVER_CACHE_DIR = cacheDir.getAbsolutePath()
							+ "/belsalia_download/servers";
					CHAPTER_CACHE_DIR = cacheDir.getAbsolutePath()
							+ "/belsalia_download/themes";
					BELSALIA_RECORD = cacheDir.getAbsolutePath()
							+ "/belsalia_record";
					BELSALIA_ALAMI = cacheDir.getAbsolutePath()
							+ "/alami-find";
					BELSALIA_X = cacheDir.getAbsolutePath()
							+ "/X";
					// mkdirs also creates any missing parent folders, and the exists check skips
					// directories made on an earlier launch.
					File file = new File(BELSALIA_RECORD);
					if (!file.exists()) {
						file.mkdirs();
					}
					
					File file1 = new File(BELSALIA_ALAMI);
					if (!file1.exists()) {
						file1.mkdirs();
					}
					
					File file2 = new File(BELSALIA_X);
					if (!file2.exists()) {
						file2.mkdirs();
					}

				} else {
					// The process is ended right after the toast because the path fields would
					// otherwise stay null for the rest of the app.
					ToastSet.ShowText(this, "不可预知的错误，请检查SD卡和存储设施");
					System.exit(0);
				}
			} else {
				// Fallback root when primary external storage is not available.
				File internalCacheDir = getApplicationContext().getFilesDir();
				if (internalCacheDir != null) {
					CACHE_DIR = internalCacheDir.getAbsolutePath()
							+ "/.belsalia_download";
					SERVER_CACHE_DIR = internalCacheDir.getAbsolutePath()
							+ "/belsalia_download/servers";
					CHAPTER_CACHE_DIR = internalCacheDir.getAbsolutePath()
							+ "/belsalia_download/themes";
					BELSALIA_RECORD = internalCacheDir.getAbsolutePath()
							+ "/belsalia_record";
					BELSALIA_ALAMI = internalCacheDir.getAbsolutePath()
							+ "/alami-find";
					BELSALIA_X = internalCacheDir.getAbsolutePath()
							+ "/X";
					
					File file = new File(BELSALIA_RECORD);
					if (!file.exists()) {
						file.mkdirs();
					}
					File file1 = new File(BELSALIA_ALAMI);
					if (!file1.exists()) {
						file1.mkdirs();
					}
					
					File file2 = new File(BELSALIA_X);
					if (!file2.exists()) {
						file2.mkdirs();
					}

				} else {
					// Same toast-and-exit handling as the external branch when no internal files
					// directory is returned.
					ToastSet.ShowText(this, "不可预知的错误，请检查SD卡和存储设施");
					System.exit(0);
				}
			}
		}
		

	}

}
