/*
 * Plays a list of Story audio items through one MediaPlayer, keeps its own integer copy of the
 * player's lifecycle state, and reports progress and track changes to the UI. Those reports go out
 * as broadcasts on a single action, told apart by an int "flag" extra. A client binds, hands over
 * a list with resetPlayerList and calls play(index). play() reports the story being left, then
 * startPlayingAsy resets the player and prepares it asynchronously; onPrepared starts playback and
 * submits a progress loop. When a track ends, the completion listener reports it as finished and
 * then advances or replays depending on playerMode.
 */
package com.belsalia.parent.media;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.belsalia.parent.modle.Story;
import com.belsalia.parent.params.PostListenedStoryParam;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * Clients reach this instance through MediaPlayerBinder and call its public methods directly;
 * onStart only reacts to a stop request.
 */
public class MediaPlayerService2 extends Service {
	/**
	 * 空闲状态
	 */
	private static final int MEDIA_PLAYER_IDLE = 1;

	/**
	 * 准备播放
	 */
	private static final int MEDIA_PLAYER_PREPARING = 3;

	/**
	 * 准备就绪
	 */
	private static final int MEDIA_PLAYER_PREPARED = 4;

	/**
	 * 播放中状态
	 */
	private static final int MEDIA_PLAYER_STARTED = 5;

	/**
	 * 暂停状态
	 */
	private static final int MEDIA_PLAYER_PAUSED = 6;

	/**
	 * 停止状态
	 */
	private static final int MEDIA_PLAYER_STOPPED = 7;

	/**
	 * 结束播放
	 */
	private static final int MEDIA_PLAYER_PLAYBACK_COMPLETE = 8;

	/**
	 * 设置连接源状态
	 */
	private static final int MEDIA_PLAYER_INITIALIZED = 2;

	/**
	 * 不存在状态
	 */
	private static final int MEDIA_PLAYER_NONE_EXSIT = -1;

	/**
	 * 发生错误状态
	 */
	private static final int MEDIA_PLAYER_STATE_ERROR = 0;

	/**
	 * 自动模式
	 */
	private static final int ACTION_AUTO = 0;

	/**
	 * 下一个对象
	 */
	private static final int ACTION_NEXT = 1;

	/**
	 * 上一个对象
	 */
	private static final int ACTION_PREVIOUS = 2;

	private final IBinder mBinder = new MediaPlayerBinder();

	private MediaPlayer mPlayer;

	// 播放模式 0：顺序播放，2：单曲循环
	private int playerMode;

	/** 当前的播放对象 */
	private Story story;

	/**
	 * Playback position in milliseconds: refreshed each second by the progress loop and on pause,
	 * zeroed by startPlayingAsy, and divided by 100 when reported to the server.
	 */
	private int currentDuration = 0;

	private int duration = 0;

	private int buffer = 0;

	private boolean isFirst = false;

	private ExecutorService mExecutorService = null;

	/**
	 * One permit, so only one progress loop runs at a time; a newly submitted loop blocks until
	 * the previous one leaves its while loop and releases.
	 */
	final Semaphore mSemaphore = new Semaphore(1);

	/**
	 * Set in onPrepared when playback actually starts; endTime is stamped just before each
	 * listening report.
	 */
	private long startTime = 0;

	private long endTime = 0;

	/**
	 * MediaPlayer exposes no state getter, so this field is tracked by hand; seekTo, pause,
	 * playContinue and the progress loop guard on it rather than on the player.
	 */
	private int mediaPlayerState = MEDIA_PLAYER_NONE_EXSIT;

	/** 播放对象数据集 */
	private List<Story> playingList;

	private String isStartup;

	/**
	 * Position in playingList of the current story; nextPlayer and previousPlayer step it, and
	 * play() overwrites it.
	 */
	private int index;

	/**
	 * When 1, each completed story is marked finished and the whole list is checked for
	 * completion.
	 */
	private int listType;

	private int playerFlag;

	/**
	 * Loop flag of the progress runnable. play, stop, stopPlaying and onDestroy clear it to end
	 * the running loop; the next loop sets it back once it holds the semaphore.
	 */
	private boolean isRun = true;

	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			sendBroadcast(new Intent("com.belsalia.parent.story.brocast").putExtra(
					"flag", 4).putExtra("percent", percent));
			// Cached so that initPlayerMain_storyInfo can resend the last buffering percentage to
			// a newly opened screen.
			buffer = percent;
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Intent it;
			// Reported with isEnd true before story is cleared. Clearing it keeps the following
			// play() call from reporting the same story a second time as unfinished.
			endTime = System.currentTimeMillis();
			if (story != null) {
				postListenedStory(startTime, endTime, currentDuration / 100,
						true, story);
			}
			story = null;
			mediaPlayerState = MEDIA_PLAYER_PLAYBACK_COMPLETE;

			// Mode 0 moves to the next story or stops at the end of the list, and mode 2 replays
			// the same index; any other mode does nothing after completion.
			if (playerMode == 0) {
				// 自动播放
				if (index < playingList.size() - 1) {
					it = new Intent("com.belsalia.parent.story.brocast");
					it.putExtra("flag", 7);
					it.putExtra("isEndList", false);
					it.putExtra("index", index);
					sendBroadcast(it);
					// Marks the story finished before nextPlayer changes index, so that the right
					// entry is flagged.
					if (listType == 1 && index != -1) {
						playingList.get(index).setFinished(true);
						checkfinished();
					}
					nextPlayer();
				} else {
					// Last story reached: the state becomes STOPPED and the flag 7 broadcast
					// carries isEndList true, so the UI can tell this apart from a mid-list
					// completion.
					mediaPlayerState = MEDIA_PLAYER_STOPPED;
					it = new Intent("com.belsalia.parent.story.brocast");
					it.putExtra("flag", 7);
					it.putExtra("isEndList", true);
					sendBroadcast(it);

					if (listType == 1) {
						playingList.get(index).setFinished(true);
						checkfinished();
					}

				}
			} else if (playerMode == 2) {
				// 单曲循环
				if (listType == 1) {
					playingList.get(index).setFinished(true);
					checkfinished();
				}
				// Replays through play(), so story is reloaded from the list and startTime is
				// stamped again for the next report.
				play(index);
			}
		}
	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mp != null) {
				// On any player error it skips ahead; at the last index nextPlayer only shows its
				// toast.
				nextPlayer();
				ToastSet.ShowText(MediaPlayerService2.this, "出现错误咯~");
			}
			// Returning true keeps MediaPlayer from also calling the completion listener, since
			// nextPlayer() has already advanced.
			return true;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		playingList = new ArrayList<Story>();
		mExecutorService = Executors.newCachedThreadPool();
		playerMode = 0;
		mPlayer = new MediaPlayer();
		mediaPlayerState = MEDIA_PLAYER_INITIALIZED;
		mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		mPlayer.setOnErrorListener(onErrorListener);
		mPlayer.setOnCompletionListener(completionListener);
		// PARTIAL_WAKE_LOCK keeps the CPU awake during playback with the screen off; the app needs
		// the WAKE_LOCK permission for this.
		mPlayer.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
	}

	public void setIndex(int index) {
		// No bounds check here; an out-of-range value fails only when play(index) calls
		// playingList.get.
		this.index = index;
	}

	/**
	 * 初始化界面信息
	 */
	public void initPlayerMain_storyInfo() {
		Intent it = new Intent("com.belsalia.parent.story.brocast");
		// Flag 2 sends a full snapshot for the main player screen, with the total duration taken
		// from the story's metadata.
		it.putExtra("flag", 2);
		it.putExtra("currentPosition", currentDuration);
		it.putExtra("duration", getPlayerDuration());
		it.putExtra("playerState", mediaPlayerState);
		it.putExtra("playerMode", playerMode);
		it.putExtra("buffer", buffer);
		it.putExtra("cover", getCover());
		it.putExtra("title", getTitle());
		sendBroadcast(it);
	}

	/**
	 * 初始化底部栏信息
	 */
	public void initBottomBar() {
		Intent it = new Intent("com.belsalia.parent.story.brocast");
		// Flag 5 sends the smaller set of fields shown in the bottom bar; it is also sent after a
		// load failure, when these getters return null.
		it.putExtra("flag", 5);
		it.putExtra("playerState", mediaPlayerState);
		it.putExtra("cover", getSmallCover());
		it.putExtra("title", getTitle());
		it.putExtra("album", getAlbum());
		sendBroadcast(it);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals("com.belsalia.parent.service.meidaplayer")) {
			// Flag 5 stops the service; flag 0, a missing flag (-1) and all other values are
			// ignored.
			int flag = intent.getIntExtra("flag", -1);

			switch (flag) {
			case 0:
				break;
			case 5:
				stop();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Ends the progress loop before releasing the player it reads from.
		isRun = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mediaPlayerState = MEDIA_PLAYER_NONE_EXSIT;
		mExecutorService.shutdown();
		super.onDestroy();
	}

	public void stop() {
		// Reports the partial listen first, while story and currentDuration still hold the values
		// being stopped.
		if (story != null) {
			endTime = System.currentTimeMillis();
			postListenedStory(startTime, endTime, currentDuration / 100, false,
					story);
		}
		isRun = false;
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				mediaPlayerState = MEDIA_PLAYER_STOPPED;
			}
			mPlayer.release();
		}
		mPlayer = null;
		mediaPlayerState = MEDIA_PLAYER_NONE_EXSIT;
		mExecutorService.shutdown();
		stopSelf();
	}

	/**
	 * 拖动至指定时间
	 * 
	 * @param msec
	 *            目标位置（毫秒）
	 */
	public void seekTo(int msec) {
		// Seeking is allowed only in STARTED, PREPARED or PAUSED, and playback always resumes
		// afterward, so seeking while paused starts playing again.
		if (mPlayer != null
				&& (mediaPlayerState == MEDIA_PLAYER_STARTED
						|| mediaPlayerState == MEDIA_PLAYER_PREPARED || mediaPlayerState == MEDIA_PLAYER_PAUSED)) {
			mPlayer.seekTo(msec);
			mPlayer.start();
			mediaPlayerState = MEDIA_PLAYER_STARTED;
		}
	}

	/**
	 * 设置播放模式
	 * 
	 * @param playerMode
	 *            播放模式
	 */
	public void setPlayerMode(int playerMode) {
		this.playerMode = playerMode;
		// mPlayer must not be null here, so this must not be called after stop() or stopPlaying().
		// The player never loops by itself: 单曲循环 (mode 2) is replayed by the completion listener,
		// which reports each time through first.
		mPlayer.setLooping(false);
	}

	/**
	 * 获得播放器的状态
	 */
	public int getPlayerState() {
		return mediaPlayerState;
	}

	/**
	 * 获取播放进度
	 */
	public int getPlayerProgress() {
		return currentDuration;
	}

	/**
	 * 获取总时间
	 */
	public int getPlayerDuration() {
		// Taken from story metadata scaled by 1000, not from the player, so it is available before
		// preparation finishes; e.g. timeLong 180 gives 180000. It is 0 when no story is loaded.
		return story == null ? 0 : story.getTimeLong() * 1000;
	}

	/**
	 * 获取封面
	 */
	public String getCover() {
		return story == null ? null : story.getImgUrl();
	}

	/**
	 * 获取小封面
	 */
	public String getSmallCover() {
		return story == null ? null : story.getSmallImgUrl();
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		return story == null ? null : story.getName();
	}

	/**
	 * 获取专辑
	 */
	public String getAlbum() {
		return story == null ? null : story.getAlbum();
	}

	/**
	 * 获取当前播放的Story
	 */
	public Story getPlayingStory() {
		return (story == null) ? null : story;
	}

	public int getPlayerMode() {
		return playerMode;
	}

	/**
	 * 播放下一个
	 */
	public void nextPlayer() {
		if (index < playingList.size() - 1) {
			// Advances only when a later entry exists; e.g. with 5 stories, index 4 stops here and
			// only shows the toast.
			++index;
			play(index);
			Intent it;
			it = new Intent("com.belsalia.parent.story.brocast");
			// Flag 6 is sent right after play(), while preparation is still pending, so
			// playerState is usually PREPARING (or ERROR if setDataSource failed). Position and
			// buffer are sent as 0 to match the reset.
			it.putExtra("flag", 6);
			it.putExtra("currentPosition", 0);
			it.putExtra("duration", getPlayerDuration());
			it.putExtra("playerState", mediaPlayerState);
			it.putExtra("cover", getCover());
			it.putExtra("smallCover", getSmallCover());
			it.putExtra("title", getTitle());
			it.putExtra("album", getAlbum());
			it.putExtra("buffer", 0);
			sendBroadcast(it);
			// Unlike previousPlayer, this also refreshes the bottom bar.
			initBottomBar();
		} else {
			ToastSet.ShowText(MediaPlayerService2.this, "已经是最后一个故事咯~");
		}
	}

	/**
	 * 播放上一个
	 */
	public void previousPlayer() {
		if (index > 0) {
			--index;
			play(index);
			Intent it;
			it = new Intent("com.belsalia.parent.story.brocast");
			it.putExtra("flag", 6);
			it.putExtra("currentPosition", 0);
			it.putExtra("duration", getPlayerDuration());
			it.putExtra("playerState", mediaPlayerState);
			it.putExtra("cover", getCover());
			it.putExtra("smallCover", getSmallCover());
			it.putExtra("title", getTitle());
			it.putExtra("album", getAlbum());
			it.putExtra("buffer", 0);
			sendBroadcast(it);
		} else {
			ToastSet.ShowText(MediaPlayerService2.this, "已经是第一个故事咯~");
		}
	}

	/**
	 * 暂停/播放
	 */
	public void pauseOrPlayer() {
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// 正在播放的时候，进行暂停
		if (mediaPlayerState == MEDIA_PLAYER_STARTED
				|| mediaPlayerState == MEDIA_PLAYER_PAUSED) {
			// PAUSED is accepted as well, so a repeated pause only refreshes currentDuration.
			mPlayer.pause();
			mediaPlayerState = MEDIA_PLAYER_PAUSED;
			currentDuration = mPlayer.getCurrentPosition();
		}
	}

	/**
	 * 继续播放
	 */
	public void playContinue() {
		// 暂停、就绪或播放中时才能继续
		if (mPlayer != null
				&& (mediaPlayerState == MEDIA_PLAYER_PAUSED
						|| mediaPlayerState == MEDIA_PLAYER_PREPARED || mediaPlayerState == MEDIA_PLAYER_STARTED)) {
			mPlayer.start();
			mediaPlayerState = MEDIA_PLAYER_STARTED;
		}
	}

	/**
	 * 播放指定下标对象
	 * 
	 * @param index
	 *            播放列表中的下标
	 */
	public void play(int index) {
		// Clearing isRun makes the running progress loop exit and release the semaphore for the
		// loop that onPrepared will submit.
		isRun = false;
		if (story != null) {
			endTime = System.currentTimeMillis();
			postListenedStory(startTime, endTime, currentDuration / 100, false,
					story);
		}
		this.index = index;
		// Throws IndexOutOfBoundsException for an index outside the list.
		story = playingList.get(index);
		startPlayingAsy(story.getAudioUrl());
	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		// Unlike stop(), this neither reports the listen nor shuts down the executor; a later
		// play() creates a new player in startPlayingAsy.
		isRun = false;
		mediaPlayerState = MEDIA_PLAYER_NONE_EXSIT;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void startPlayingAsy(String filePath) {
		if (mPlayer == null)
			mPlayer = new MediaPlayer();
		// reset() returns the player to idle, the only state in which setDataSource is allowed.
		mPlayer.reset();
		mediaPlayerState = MEDIA_PLAYER_IDLE;
		buffer = 0;
		currentDuration = 0;
		try {
			mPlayer.setDataSource(filePath);
			mediaPlayerState = MEDIA_PLAYER_INITIALIZED;
			mediaPlayerState = MEDIA_PLAYER_PREPARING;
			mPlayer.prepareAsync();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// Starts playback, stamps startTime for the next report and submits a new progress
				// loop, which waits on the semaphore.
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayerState = MEDIA_PLAYER_PREPARED;
					if (mediaPlayerState == MEDIA_PLAYER_PREPARED) {
						mPlayer.start();
						startTime = System.currentTimeMillis();
						Log.e("startTime", startTime + "");
						mediaPlayerState = MEDIA_PLAYER_STARTED;
						mExecutorService.execute(new MediaPlayerRunnable());
					}
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
			// Reached when setDataSource fails. Clearing story stops any report for it, and the
			// bottom bar is refreshed with empty fields.
			mediaPlayerState = MEDIA_PLAYER_STATE_ERROR;
			story = null;
			initBottomBar();
			ToastSet.ShowText(MediaPlayerService2.this, "出现错误咯~");
		}
	}

	private class MediaPlayerRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// Blocks until the previous loop has released its permit.
				mSemaphore.acquire();
				if (story == null) {

					mSemaphore.release();
					return;
				} else {
					isRun = true;
					// 结束线程执行停止
					while (isRun) {
						// Polls once a second while preparing or paused instead of reading the
						// player's position.
						if (mediaPlayerState != MEDIA_PLAYER_STARTED) {
							// 未在播放时也要等待，避免空转
							Thread.sleep(1000);
							continue;
						}

						currentDuration = mPlayer.getCurrentPosition();
						duration = mPlayer.getDuration();
						// Flag 0 is the once-a-second progress tick, e.g. currentPosition 65300
						// with duration 180000.
						sendBroadcast(new Intent("com.belsalia.parent.story.brocast")
								.putExtra("flag", 0).putExtra("currentPosition",
										currentDuration)
								.putExtra("duration", duration));
						Thread.sleep(1000);
					}
					mSemaphore.release();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报收听的故事信息
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束播放的时间
	 * @param currentDuration
	 *            当前播放的时间
	 * @param isEnd
	 *            是否播放完毕
	 * @param story
	 *            收听的故事
	 */
	public void postListenedStory(long startTime, long endTime,
			int currentDuration, boolean isEnd, Story story) {
		// Callers pass currentDuration / 100, so timeLong is in units of 100 ms; e.g. a position
		// of 65300 ms is sent as 653.
		PostListenedStoryParam param = new PostListenedStoryParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setEndTime(endTime);
		param.setStartTime(startTime);
		param.setTimeLong(currentDuration);
		param.setIsEnd(isEnd);
		param.setStoryId(story.getStoryId());
		param.setCapacityId(story.getCapacityId());
		Log.e("test", "endtime:" + endTime + ",startTime:" + startTime
				+ ",storyName:" + story.getName() + ",isend" + isEnd
				+ ",timelong:" + currentDuration);
		// The request is asynchronous, and the callback ignores its result.
		RPCClient.getInstance().postListenedStory(param,
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int result, int requestCode,
							int requestId, Object obj) {
						if (MediaPlayerService2.this == null) {
							return;
						}
					}
				});
	}

	/**
	 * 重置播放列表
	 * 
	 * @param data
	 *            新的播放列表
	 */
	public void resetPlayerList(ArrayList<Story> data, int listType) {
		// The list is kept by reference, and index is not reset, so callers should follow this
		// with play(index).
		this.playingList = data;
		this.listType = listType;
	}

	/**
	 * 设置喜欢状态
	 * 
	 * @param isLike
	 *            是否喜欢
	 * @param story
	 *            对应的故事
	 */
	public void setIsLike(boolean isLike, Story story) {
		int index;
		// indexOf relies on Story.equals to find the entry; a story not in the list is ignored.
		index = playingList.indexOf(story);
		if (index >= 0 && index < playingList.size()) {
			playingList.get(index).setIsLike(isLike);
		}
	}

	/**
	 * 是否听完所有故事
	 */
	private boolean checkfinished() {
		// Any unfinished story stores false and returns at once without a broadcast. Only when all
		// are finished (or the list is empty) is flag 8 sent and true stored.
		Intent it;
		for (Story story : playingList) {
			if (!story.isFinished()) {
				PreferenceUtils.getsInstance(getApplicationContext()).setHasFinishListened(
						false);
				return false;
			}
		}
		it = new Intent("com.belsalia.parent.story.brocast");
		it.putExtra("flag", 8);
		sendBroadcast(it);
		PreferenceUtils.getsInstance(getApplicationContext()).setHasFinishListened(
				true);
		return true;
	}

	public IBinder getBinder() {
		return mBinder;
	}

	public class MediaPlayerBinder extends Binder {
		/**
		 * Returns the service object itself, which works only for clients in the same process.
		 */
		public MediaPlayerService2 getService() {
			return MediaPlayerService2.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The same binder is returned for every intent.
		return getBinder();
	}
}
