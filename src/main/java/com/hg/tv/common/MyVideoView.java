/*
 * Plays a remote video by downloading it in blocks of LENGH_CACHE bytes into a local file and
 * playing that file while later blocks still arrive. startPlay resets state, and init wires the
 * player and the controls found in the parent view. beginFile then reads the content length on a
 * background thread and posts VIDEO_BEGIN. The main-thread Handler drives the cycle: each block is
 * split across threadCount DownloadThread tasks in a pool, their byte counts feed changeSize, and
 * a full block posts CACHE_VIDEO_FINSH, which reloads the local file and requests the next block.
 * A once-a-second CACHE_VIDEO_UPDATE loop refreshes status, seek bar and time, and a seek stops
 * all downloads and restarts them at the block that matches the chosen percentage.
 */
package com.hg.tv.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.hg.tv.manage.DownloadThread;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyVideoView extends VideoView {

	/**
	 * Status label; setStatus does nothing while it is null, which is the case before init has
	 * run.
	 */
	private TextView text_status;
	private LinearLayout li_fullvideo;
	private View parentView;
	private static String string_error = "加载失败";
	private static String string_load = "加载中...";
	private static String string_playfinsh = "播放完成";
	private static String string_playstop = "播放暂停";
	/**
	 * Milliseconds after which hideRunnable hides the controls again.
	 */
	private static final int HIDE_TIME = 5000;

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context) {
		super(context);
	}

	/**
	 * Used by showOrHide to load the control animations.
	 */
	Context context;

	/**
	 * The context must be an Activity because of the cast below. A URL containing a comma, a null
	 * URL, or any exception thrown in init ends in the load-failed status instead of propagating.
	 */
	public void startPlay(Context context, String remoteUrl) {
		try {
			this.context = context;
			if (remoteUrl.contains(",")) {
				throw new Exception("startPlay>>>>>>>remoteUrl is array ");
			}
			this.remoteUrl = remoteUrl;
			activity = (Activity) context;
			initParam();
			init();
		} catch (Exception e) {
			setStatus(string_error);
			e.printStackTrace();
		}

	}

	/**
	 * 初始化控件
	 * 
	 * @throws Exception
	 * 
	 */
	private void init() throws Exception {
		// The directory is cleared before each session and the file name comes from the clock, so
		// every session writes a fresh local file.
		videoViewUtil = new VideoViewUtil();
		UIHandler();
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.nomedia/";
		localUrl = path + "/" + System.currentTimeMillis() + ".mp4";
		delDir(path);
		initDir(path);
		mVideoView = this;
		// Every control is looked up in this parent, so its layout must contain all of these ids;
		// a missing id fails in init and is reported through startPlay's catch.
		if (parentView == null) {
			parentView = (View) this.getParent();
		}

		mDurationTime = (TextView) parentView.findViewById(R.id.total_time);
		mPlay = (ImageView) parentView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) parentView.findViewById(R.id.seekbar);
		mTopView = parentView.findViewById(R.id.top_layout);
		text_status = (TextView) parentView.findViewById(R.id.text_status);
		setStatus(string_load);
		li_fullvideo = (LinearLayout) parentView
				.findViewById(R.id.li_fullvideo);
		// Full screen stays disabled until onPrepared enables it.
		li_fullvideo.setEnabled(false);
		mBottomView = parentView.findViewById(R.id.bottom_layout);
		mVideoView.requestFocus();
		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// After completion, errors reported by the player skip the recovery in
						// checkRead.
						isnotcheckRead = true;// 播放结束了或者所有的已经下载完毕，
						// 不需要进行安卓错误警告检查
						mHandler.sendEmptyMessage(VIDEO_ALLEND);
					}
				});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isnotcheckRead = false;
				// length_Duration keeps its last positive value and stays -1 until a duration is
				// known.
				if (mVideoView.getDuration() > 0) {
					length_Duration = mVideoView.getDuration();
				}
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				text_status.setVisibility(View.GONE);
				li_fullvideo.setEnabled(true);

				mPlay.setSelected(true);
				if (callBackPlay != null) {
					callBackPlay.onPrepared(length_file, length_Duration);
				}

			}
		});

		// Returning true marks the error as handled, so the player does not go on to invoke the
		// completion listener.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					checkRead();
				} catch (Exception e) {
					Logi.e(e);
				}
				return true;
			}
		});
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP toggles the controls, and returning true consumes every touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showOrHide();
				}
				return true;
			}
		});

		// Tag "" means not paused by the user and "stop" means paused by the user;
		// CACHE_VIDEO_FINSH and setStatus read it.
		mPlay.setTag("");
		mPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mPlay.setSelected(false);
					mPlay.setTag("stop");
					setStatus("");
				} else {
					mPlay.setSelected(true);
					mPlay.setTag("");
					setStatus("");
					mVideoView.start();
				}
			}
		});

		li_fullvideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setFullScreen();
			}
		});

		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		beginFile();
	}

	/**
	 * Tries to resume after a player error. It gives up when two errors occur at nearly the same
	 * position: for example, a position of 42300 after a previous error at 42000 differs by 300 <
	 * 1000, so downloads stop and the loading status is shown.
	 */
	private void checkRead() {
		try {
			if (isnotcheckRead) {
				Logi.i("不需要检查");
				return;
			}
			if (mVideoView.isPlaying()) {
				return;
			}
			if (endfile == 0 || length_file == 0) {
				return;
			}
			int abs = Math.abs(mPositionWhenPaused - lasterrorPaused);
			if (lasterrorPaused != 0 && abs < 1000) {
				Logi.i("跟上次错误播放的位置一致,进行新的节点下载");
				isnotcheckRead = true;
				setStatus(string_load);
				stopSeekBarDownload();
				return;
			}

			// Rechecks about 3 seconds later through the handler, so the UI thread is not held
			// meanwhile. Recovery is attempted only when the final block is being fetched.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (mVideoView.isPlaying()) {
						return;
					}
					if (endfile > (length_file - LENGH_CACHE)) {
						// Recording the position lets the check above recognise a second error at
						// the same spot.
						lasterrorPaused = mPositionWhenPaused;
						mPositionWhenPaused = mPositionWhenPaused - 1000;
						mVideoView.setVideoPath(localUrl);
						mVideoView.seekTo(mPositionWhenPaused);
						mVideoView.start();
					}

				}
			}, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips between portrait and landscape; activity is only set once startPlay has run.
	 */
	public void setFullScreen() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换为竖屏
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 切换为横屏
		}

	}

	/**
	 * In landscape, Back returns to portrait and is consumed instead of reaching the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			setFullScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The network call runs off the main thread. length_file is written there and read by the
	 * handler after VIDEO_BEGIN arrives.
	 */
	public void beginFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				length_file = getFileLength();
				Logi.i(remoteUrl + "--cost-" + (System.currentTimeMillis() - startTime)
						+ "getFileLength.." + length_file);
				mHandler.sendEmptyMessageDelayed(VIDEO_BEGIN, 10);
			}
		}).start();
	}

	/**
	 * 获取远程文件的长度
	 */
	private long getFileLength() {
		try {
			length_file = -1;
			URL url = new URL(remoteUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// getContentLength returns -1 when the length is unknown or does not fit in an int;
			// together with the catch, that sends VIDEO_BEGIN down its error branch.
			length_file = connection.getContentLength();
		} catch (Exception e) {
			length_file = -1;
			e.printStackTrace();
		}
		return length_file;
	}

	/**
	 * Created by UIHandler on the calling thread's looper. Every case touches views, so UIHandler
	 * must run on the main thread.
	 */
	Handler mHandler;

	/**
	 * 初始化UI Handler
	 */
	public void UIHandler() {

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The playback end cancels downloads and clears all pending messages, which stops
				// the update loop as well.
				case VIDEO_ALLEND:
					Logi.i("VIDEO_ALLEND");
					mVideoView.pause();
					setStatus(string_playfinsh);
					cancelTask();
					cancelHandler();
					break;
				case VIDEO_BEGIN:
					if (length_file > 0) {
						startdownload();
						mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE,
								1000); // 有可能延迟获取不到状态，暂放1秒
					} else {
						setStatus(string_error);
						cancelHandler();
						cancelTask();
						if (callBackPlay != null) {
							callBackPlay.cach_error();
						}

					}
					break;
				case VIDEO_BACK:
					Logi.i("VIDEO_BACK");
					// Resumes 500 ms past the saved position, but only when more than 500 ms had
					// played.
					if (mPositionWhenPaused > 500) {
						mVideoView.seekTo(mPositionWhenPaused + 500);
					}
					mVideoView.start();
					break;
				case CACHE_VIDEO_FINSH: {
					isdowning = false;
					// Playback restarts from the reloaded file only when it is not already playing
					// and the user has not paused it; a seek target takes priority over the saved
					// position.
					boolean notPausedByUser = "".equals("" + mPlay.getTag());
					if (!mVideoView.isPlaying() && notPausedByUser) {
						mVideoView.setVideoPath(localUrl);
						if (seekpos > 0) {
							mVideoView.seekTo(seekpos);
						} else {
							if (mPositionWhenPaused > 1) {
								mVideoView.seekTo(mPositionWhenPaused);
							}
						}
						mVideoView.start();// 是否播放、是否暂停。。。
					}
					// endfile reaches length_file only on the final block, because its end is
					// clamped to the file length.
					if (endfile == length_file && endfile > 0) {
						mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
					} else {
						sec = sec + 1;
						length_readSize = 0;
						startdownload();// 继续下载
					}
					break;
				}
				case CACHE_VIDEO_UPDATE: {
					if (mVideoView.getCurrentPosition() > 0
							&& mPositionWhenPaused > -1) {
						mPositionWhenPaused = mVideoView.getCurrentPosition();
					}
					// For example, with 256000 of 512000 bytes read, the label shows 50%.
					long cachePercent = length_readSize * 100L / LENGH_CACHE * 1;
					int currentPosition = mVideoView.getCurrentPosition();
					setStatus("加载  " + cachePercent + "%");
					// For example, at 30000 ms of a 120000 ms video, progress is 25. With
					// length_Duration still -1 the result is negative and the bar is left
					// unchanged.
					int progress = currentPosition * 100 / length_Duration;
					if (progress > 1) {
						mSeekBar.setProgress(progress);
					}

					Logi.i("mPositionWhenPaused  " + mPositionWhenPaused
							+ "---sec:" + sec + " length_Duration"
							+ length_Duration);
					if (currentPosition > 0) {
						mDurationTime.setText(formatTime(currentPosition));
					}
					// Reschedules itself every second until cancelHandler removes it.
					mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
					break;
				}
				case CACHE_VIDEO_ALL_END: {
					// Only the download pool is shut down; the local file keeps playing.
					if (mThreadPool != null) {
						mThreadPool.shutdownNow();
						mThreadPool = null;
					}
					if (callBackPlay != null) {
						callBackPlay.download("下载完成", 100); // 下载完成
					}
					Logi.i("CACHE_VIDEO_ALL_END...");
					break;
				}
				case CACHE_VIDEO_ERROR: {
					Logi.i("MyVideoView.UIHandler().new Handler() {...}.downloaderror()");
					// Later startdownload calls are ignored until initParam clears this flag.
					iserror = true;
					if (callBackPlay != null) {
						callBackPlay.cach_error();
					}
					setStatus(string_error);
					cancelTask();
					break;
				}

				}
			}
		};
	}

	/**
	 * Hides the label while the video plays or when the text is empty. Otherwise it shows the
	 * text, except that once a duration is known and the user has paused, the paused text replaces
	 * it.
	 */
	public void setStatus(String text) {
		if (text_status == null) {
			return;
		}
		if (mVideoView.isPlaying() || TextUtils.isEmpty(text)) {
			text_status.setVisibility(View.GONE);
		} else {
			text_status.setVisibility(View.VISIBLE);
			text_status.setText(text);
			if (mVideoView.getDuration() >= 1) {
				if (!"".equals("" + mPlay.getTag())) {
					text_status.setText(string_playstop);
				}
			}
		}
	}

	/**
	 * 按线程数分段下载当前缓存块
	 */
	public void startdownload() {
		if (iserror) {
			Logi.i("iserror...");
			return;
		}
		// A download already in progress is only logged; a new one starts anyway.
		if (isdowning) {
			Logi.i("isdowning...");
		}
		startdownloading();
	}

	/** 这个是一次下载 */
	private void startdownloading() {
		isdowning = true;
		endfile = 0;
		for (int threadId = 0; threadId < threadCount; threadId++) {
			long thisBlockLen = (LENGH_CACHE / threadCount);
			// 本线程块的开始点，防止否本线程下载是否是最后一个线程，如果是，那么直接读取到loadSize
			long startPos = threadId * thisBlockLen;
			long endPos = (threadId == (threadCount - 1)) ? LENGH_CACHE
					: (startPos + thisBlockLen - 1);

			// 访问网络的位置
			startPos = startPos + sec * LENGH_CACHE;
			endPos = sec * LENGH_CACHE + endPos;
			endPos = endPos >= length_file ? length_file : endPos;
			// After the loop, endfile holds the end of the last thread's range, which is the end
			// of the block.
			endfile = endPos;
			DownloadThread task = new DownloadThread(threadId, startPos,
					endPos, remoteUrl, localUrl);
			task.setOnCallBack(new DownloadThread.OnCallBack() {
				@Override
				public void download(long size) {
					// Called from worker threads, which is why changeSize is synchronized.
					changeSize(size);
				}

				@Override
				public void downloadfinsh() {

				}
				@Override
				public void downloaderror(Exception e) {
					mHandler.sendEmptyMessage(CACHE_VIDEO_ERROR);
				}
			});
			getThreadPool().execute(task);
			// Kept so that interrupt can stop every task of the block.
			listThread.add(task);
		}
	}

	public void interrupt() {
		try {
			// Removes tasks from the end of the list, interrupting each one, until the list is
			// empty.
			while (listThread.size() > 0) {
				int i = listThread.size() - 1;
				listThread.get(i).interrupt();
				listThread.remove(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 累计本段已下载的字节，满一段后通知播放 */
	public synchronized void changeSize(long by) {

		// Posts CACHE_VIDEO_FINSH only once per block, on the call that brings the total to the
		// block's size: LENGH_CACHE + 1 bytes, or what is left of the file for the final block.
		// Later calls are ignored until length_readSize is reset to 0.
		long size = Math.min(LENGH_CACHE + 1, length_file - sec * LENGH_CACHE);
		// For example, with length_file 1300000 and sec 2, the remainder of 276000 bytes is
		// smaller than 512001, so that figure is the target. changeSize(0) can only post when the
		// target is already 0 or less.
		if (length_readSize < size) {
			length_readSize += by;
			if (length_readSize >= size) {
				mHandler.sendEmptyMessage(CACHE_VIDEO_FINSH);
			}
		}
	}

	private ExecutorService mThreadPool = null;

	/**
	 * Created lazily with threadCount threads and created again after cancelTask sets it to null.
	 */
	private ExecutorService getThreadPool() {
		if (mThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mThreadPool == null) {
					mThreadPool = Executors.newFixedThreadPool(threadCount);
				}
			}
		}
		return mThreadPool;
	}

	/**
	 * shutdownNow interrupts the pool's running workers, and interrupt then stops and forgets the
	 * tracked tasks.
	 */
	public synchronized void cancelTask() {
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
		interrupt();
	}

	public void cancelHandler() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
			// Removes every pending message and runnable, including hideRunnable, the update loop
			// and any delayed recovery in checkRead.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/** 初始化目录 */
	public void initDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Download state is reset only if init ran, which the seek bar reference signals. The player
	 * is suspended and all messages and downloads are stopped.
	 */
	public void onDestroy() {
		if (mSeekBar != null) {
			try {
				initParam();
			} catch (Exception e) {
				Logi.e("onDestroy error");
			}
		}
		if (mVideoView != null) {
			mVideoView.suspend();
		}
		cancelHandler();
		cancelTask();
	}

	/**
	 * Recursively deletes files but keeps the directories themselves; exceptions are printed and
	 * swallowed.
	 */
	public void delDir(String dirPath) {
		try {
			File file = new File(dirPath);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] listFiles = file.listFiles();
					for (File mFile : listFiles) {
						delDir(mFile.getAbsolutePath());
					}
				} else {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	VideoViewUtil videoViewUtil;
	public TextView mDurationTime;
	private ImageView mPlay;
	public SeekBar mSeekBar;
	private View mTopView;
	private View mBottomView;
	private VideoView mVideoView;
	private String remoteUrl;
	/**
	 * Video length in milliseconds, -1 until onPrepared reports a positive duration.
	 */
	private int length_Duration = -1;
	/**
	 * Index of the block being downloaded; its byte offset is sec * LENGH_CACHE.
	 */
	private int sec = 0;
	/**
	 * Number of ranges per block and size of the download pool.
	 */
	int threadCount = 2;
	/**
	 * Playback target in milliseconds chosen by a seek; 0 means none.
	 */
	private int seekpos = 0;
	boolean isdowning = false;
	/**
	 * Block size in bytes.
	 */
	private static final int LENGH_CACHE = 512000;
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int VIDEO_BEGIN = 99;
	private static final int VIDEO_BACK = 96;
	private static final int CACHE_VIDEO_FINSH = 101;
	private static final int CACHE_VIDEO_ALL_END = 103;
	private static final int CACHE_VIDEO_UPDATE = 102;
	private static final int VIDEO_ALLEND = 95;
	private static final int CACHE_VIDEO_ERROR = 105;
	boolean iserror = false;
	long length_readSize = 0;// 正在读取的bytes
	long length_file = 0;// 准备读取的bytes
	long length_last_file = 0;// 总bytes
	long endfile = 0;// 正在读取的点
	Activity activity;
	int mVideoWidth;
	int mVideoHeight;
	/**
	 * Last known playback position, refreshed by the update loop and used to resume after the file
	 * is reloaded.
	 */
	int mPositionWhenPaused;
	String path;
	String localUrl = "";
	int cachecount = 0;
	/**
	 * When true, checkRead makes no recovery attempt.
	 */
	boolean isnotcheckRead = false;
	CallBackPlay callBackPlay;
	/**
	 * Position of the last recovery attempt, compared against in checkRead.
	 */
	int lasterrorPaused = 0;

	public void setCallBackPlay(CallBackPlay callBackPlay) {
		this.callBackPlay = callBackPlay;
	}

	interface TextClick {
		void full();
	}

	TextClick textClick;

	public void setTextClick(TextClick textClick) {
		this.textClick = textClick;
	}

	public interface CallBack {
		public void download(String status,long pos);

		public void cach_error();

		public void cach_finsh(long size);
	}

	public int getmVideoWidth() {
		return mVideoWidth;
	}

	public int getmVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * Requires existing layout params, so the view must already be attached to a parent.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		lp.width = width;
		setLayoutParams(lp);
	}

	/** 停止视频拖动下载 */
	public void stopSeekBarDownload() {
		allCacheEnd = false;
		isdowning = false;
		mVideoView.pause();
		cancelHandler();
		cancelTask();
	}

	/**
	 * Resets block, seek and error state, but leaves length_file, length_Duration and
	 * lasterrorPaused untouched.
	 */
	public void initParam() {
		endfile = 0;
		sec = 0;
		isdowning = false;
		allCacheEnd = false;
		length_readSize = 0;// 正在读取的bytes
		isdowning = false;
		iserror = false;
		seekpos = 0;
		mPositionWhenPaused = 0;

	}

	List<DownloadThread> listThread = new ArrayList<DownloadThread>();
	boolean allCacheEnd = false;

	/** seekbar回放 startPos100： 100 */
	public void startSeekBarDownload(int startPos100) {
		if (startPos100 == 100) {
			mHandler.sendEmptyMessage(VIDEO_ALLEND);
			return;
		}
		initParam();
		changeSize(0);
		mVideoView.pause();// 暂停才能播放。。。。避免视频无法播放（视频后台播放，声音不停）
		long count = length_file / LENGH_CACHE;
		long blockIndex = startPos100 * count / 100;
		sec = Integer.parseInt("" + blockIndex);
		seekpos = (int) (length_Duration * (Float.parseFloat("" + (sec + 1)
				* LENGH_CACHE) / (float) length_file));
		Logi.i("共" + count + "节 ....播放百分之 " + startPos100 + " 从" + sec
				+ "节开始下载 其实播放位:" + seekpos);
		mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000); // 有可能延迟获取不到状态，暂放1秒
		startdownload();
	}

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			showOrHide();
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			Logi.i("触摸start");
			mHandler.removeCallbacks(hideRunnable);
			stopSeekBarDownload();
			mPlay.setSelected(false);
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromUser) {
			if (fromUser) {
				final int newposition = (progress * mVideoView.getDuration())
						/ 100;
			}
		}

		// Restarts the hide timer, then downloads from the released position.
		public void onStopTrackingTouch(SeekBar bar) {
			Logi.i("触摸end" + bar.getProgress());
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
			startSeekBarDownload(bar.getProgress());
		}
	};

	/**
	 * Visible controls slide out and become GONE when the animation ends. Hidden controls slide in
	 * and are hidden again after HIDE_TIME.
	 */
	private void showOrHide() {
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation2 = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_bottom);
			animation2.setAnimationListener(new AnimationImp() {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation2);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation2 = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation2);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	/**
	 * Empty listener, so callers override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	}

	/**
	 * Formats milliseconds as mm:ss in GMT so the local offset does not shift the value. Minutes
	 * wrap past an hour: 3725000 ms shows as 02:05.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long length) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(new Date(length));
	}

}
