/*
 * Connects an activity or fragment to MediaPlayerService2 and forwards playback commands to it.
 * startAndBindService both starts and binds the service; the ServiceConnection stores the service
 * object taken from its binder and informs the optional ServiceConnectionListener. Before that
 * callback, and after a disconnection, every forwarding method does nothing or returns null or -1.
 * unbindService must be called when the owning component is destroyed. The public constants are
 * shared codes for list types, play modes, flags, player states and service commands.
 */
package com.belsalia.parent.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belsalia.parent.modle.Story;

import java.util.ArrayList;

/**
 * 连接音乐播放器的管理类 说明：由于连接播放器需要传入context，当退出整个activity或fragment时候，则需要将服务和播放器关闭，直接在manager里面就调用 即可
 *
 */
public class MediaPlayerManager {

	public static final String 				BROADCASTRECEVIER_ACTON = "com.belsalia.parent.story.brocast";
	public final static String 				SERVICE_ACTION = "com.belsalia.parent.service.meidaplayer";
	public static final String 			PACKAGE_NAME = "com.belsalia.parent" ;

	// 服务反馈
	public static final int LIST_TYPE_RECOMMEND = 1; // 推荐列表
	public static final int LIST_TYPE_OTHERS = 2; // 随便列表

	/**
	 * Play modes for setPlayerMode and getPlayerMode; getPlayerMode returns -1 instead while not
	 * connected.
	 */
	public static final int MODE_CIRCLELIST = 0;
	public static final int MODE_RANDOM = 1;
	public static final int MODE_CIRCLEONE = 2;
	public static final int MODE_SEQUENCE = 3; // 顺序播放

	// 播放状态标识
	public static final int	FLAG_CHANGED = 0 ;// service发生了改变
	public static final int	FLAG_PREPARE = 1 ;// 播放器准备工作
	public static final int	FLAG_INIT = 2 ; // 初始化
	public static final int	FLAG_LIST = 3 ;// 播放列表修改
	public static final int	FLAG_BUFFERING = 4 ;// 播放器缓冲中
	public static final int	FLAG_BOTTOM = 5 ;// 底部导航条

	// 播放器状态标识
	public static final int	STATE_NULL = 0 ;// 空
	public static final int	STATE_BUFFER = 1 ;// 正在缓冲
	public static final int	STATE_PAUSE = 2 ;// 播放暂停
	public static final int	STATE_PLAYER = 3 ;// 正在播放
	public static final int	STATE_PREPARE = 4 ;// 准备工作
	public static final int	STATE_OVER = 5 ;
	public static final int	STATE_STOP = 6 ;// 播放关闭

	// MediaPlayer 的工作状态
	public static final int 	MEDIA_PLAYER_STATE_ERROR 		= 0;
	/**
	 * Follow the MediaPlayer lifecycle from idle through playback complete, with the error state
	 * as 0.
	 */
	public static final int 	MEDIA_PLAYER_IDLE  				= 1;
	public static final int		MEDIA_PLAYER_INITIALIZED  		= 2;
	public static final int 	MEDIA_PLAYER_PREPARING 			= 3;
	public static final int 	MEDIA_PLAYER_PREPARED 			= 4;
	public static final int 	MEDIA_PLAYER_STARTED 			= 5;
	public static final int 	MEDIA_PLAYER_PAUSED 			= 6;
	public static final int 	MEDIA_PLAYER_STOPPED 			= 7;
	public static final int 	MEDIA_PLAYER_PLAYBACK_COMPLETE	= 8;
	private static final int 	MEDIA_PLAYER_NONE_EXSIT 		= -1;


	/**
	 * These values overlap the FLAG_ codes above (FLAG_AUTOSHUTDOWN and FLAG_BOTTOM are both 5),
	 * so a flag can be read only within the group its sender uses.
	 */
	public static final int			FLAG_AUTOSHUTDOWN = 5 ;// 自动关闭
	public static final int			FLAG_SONG_CHANGE = 6 ;// 歌曲更改
	public static final int			FLAG_END = 7 ;// 播放列表最后一首歌
	public static final int			FLAG_LISTENED_FINISH = 8 ;// 听一遍

	/**
	 * Command codes start again at 0 and share values with the other groups, so they have meaning
	 * only where a service command is expected.
	 */
	public static final int SERVICE_RESET_PLAYLIST	= 0;	//重置播放列表
	public static final int SERVICE_MUSIC_PAUSE	 	= 1;	//暂停播放
	public static final int SERVICE_MUSIC_PLAYERORPAUSE =2;	//根据播放器状态，是否播放，或是播放
	public static final int SERVICE_MUSIC_PREV 		= 3;	//上一首
	public static final int SERVICE_MUSIC_NEXT 		= 4;	//下一首
	public static final int SERVICE_MUSIC_STOP 		= 5;	//停止播放
	public static final int SERVICE_MUSIC_INIT 		= 6;


	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected; every forwarding
	 * method checks it.
	 */
	private MediaPlayerService2 mMediaPlayerService;	//音乐播放器服务对象
	private ContextWrapper mContextWrapper;
	private ServiceConnectionListener mConnectionListener;
	/**
	 * Holds the result of bindService and gates unbindService, so unbinding happens at most once
	 * per bind and never after a refused bind.
	 */
	private boolean mBound;

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service's process dies, not on unbindService; dropping
			// the reference turns later calls into no-ops until a reconnection.
			mMediaPlayerService = null;
			if(mConnectionListener != null){
				mConnectionListener.onServiceDisconnected();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only for a binder from MediaPlayerService2 running in this process.
			mMediaPlayerService = ((MediaPlayerService2.MediaPlayerBinder)service).getService(); //获得播放器服务
			if(mConnectionListener != null){
				mConnectionListener.onServiceConnected();
			}
		}
	};
	/**
	 * Any ContextWrapper, such as an Activity, Service or Application, supplies the package name
	 * and the start, bind and unbind calls.
	 */
	public MediaPlayerManager(ContextWrapper enventContextWrapper){
		mContextWrapper = enventContextWrapper;
	}

	/**
	 * 连接服务的监听函数，通过此函数才能得到服务
	 * @param poConnectionListener
	 */
	public void setConnectionListener(ServiceConnectionListener poConnectionListener){
		// onServiceConnected arrives later on the main thread, so register this before or right
		// after startAndBindService; its call is the signal that the forwarding methods now reach
		// the service.
		mConnectionListener = poConnectionListener;
	}


	public void initPlayerMain_storyInfo(){
		if(mMediaPlayerService != null){
			mMediaPlayerService.initPlayerMain_storyInfo();
		}

	}

	/**
	 * 初始化底部导航条
	 */
	public void initBottomBar(){
		if(mMediaPlayerService != null){
			mMediaPlayerService.initBottomBar();
		}
	}
	/**
	 * 启动并且绑定播放服务
	 */
	public void startAndBindService(){
		Intent serviceIntent = new Intent();
		serviceIntent.setAction(SERVICE_ACTION);
		// setPackage makes the action-only intent explicit to this app, which Android 5.0 and
		// later require for service intents.
		serviceIntent.setPackage(mContextWrapper.getPackageName());
		mContextWrapper.startService(serviceIntent);
		// BIND_AUTO_CREATE creates the service if needed; a false result leaves mBound false, and
		// no connection callback follows.
		mBound = mContextWrapper.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void stop(){
		if(mMediaPlayerService != null){
			mMediaPlayerService.stop();
		}
	}
	/**
	 * 解除播放服务绑定，容器被销毁时必须调用该方法（一般是activity或者是fragment，进入界面后不关闭播放但是退出应用后需要则必须调用此方法）
	 */
	public void unbindService() {

		// Unbinds whenever bound. The started service keeps running until it is stopped
		// separately.
		if (mBound) {
			// Cleared before unbinding so that a repeated call does nothing.
			mBound = false;
			mContextWrapper.unbindService(mServiceConnection);
		}
	}

	public void play(int position) {

		if (mMediaPlayerService != null) {
			mMediaPlayerService.play(position);
		}
	}

	public void setPlayerMode(int mode){
		if(mMediaPlayerService != null){
			mMediaPlayerService.setPlayerMode(mode);
		}
	}

	public String getCover(){
		if(mMediaPlayerService != null){
			return mMediaPlayerService.getCover();
		}

		return null;
	}

	public Story getPlayingStory(){
		if(mMediaPlayerService != null){
			return mMediaPlayerService.getPlayingStory();
		}
		return null;
	}

	public void setIsLike(boolean state,Story story){
		if(mMediaPlayerService != null){
			mMediaPlayerService.setIsLike(state,story);
		}
	}

	/**
	 * -1 signals no connection and lies outside the STATE_ and MEDIA_PLAYER_ ranges defined above.
	 */
	public int getPlayerState(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerState();
		}
		return -1;
	}

	public void seekTo(int position){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.seekTo(position);
		}
	}

	public String getTitle(){

		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getTitle();
		}

		return null;
	}

	/**
	 * -1 marks a manager that is not connected; callers that compute a fraction from progress and
	 * duration need to check for it before dividing.
	 */
	public int getPlayerProgress(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerProgress();
		}
		return -1;
	}

	public int getPlayerDuration(){
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerDuration();
		}
		return -1;
	}

	public void nextPlayer(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.nextPlayer();
		}

	}

	public void previousPlayer(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.previousPlayer();
		}
	}

	public void pauseOrPlayer(){
		if (mMediaPlayerService != null) {
			mMediaPlayerService.pauseOrPlayer();
		}

	}

	public void pause() {
		if (mMediaPlayerService != null) {
			mMediaPlayerService.pause();
		}
	}

	public void playContinue() {
		if (mMediaPlayerService != null) {
			mMediaPlayerService.playContinue();
		}
	}

	public void player(int flag, int index, String str) {
		if (mMediaPlayerService != null) {
		}
	}

	/**
	 * 重置能直接播放的播放列表
	 * @param pPlayerList
	 */
	public void resetPlayerList(ArrayList<Story> pPlayerList,int listType) {
		// The list and its type are handed over unchanged; nothing happens while not connected.
		if (mMediaPlayerService != null) {
			mMediaPlayerService.resetPlayerList(pPlayerList,listType);
		}
	}

	public int getPlayerMode()
	{
		if (mMediaPlayerService != null) {
			return mMediaPlayerService.getPlayerMode();
		}
		return -1;
	}

	public void setIndex(int index)
	{
		if (mMediaPlayerService != null) {
			mMediaPlayerService.setIndex(index);
		}
	}

	/**
	 * Relays the events of mServiceConnection, which Android delivers on the main thread.
	 */
	public interface ServiceConnectionListener{
		public void onServiceConnected();

		public void onServiceDisconnected();
	}


}
