/*
 * Streams a remote video by downloading it in one-megabyte segments into one local file and
 * playing that file once a segment lands. startPlay clears the flags and calls init. init finds
 * the sibling controls in the parent view, empties the cache directory and calls beginFile, whose
 * background thread reads the content length. From then on mHandler drives the work: VIDEO_BEGIN
 * starts segment 0, DownloadThread callbacks feed changeSize, and changeSize posts
 * CACHE_VIDEO_FINSH, which starts playback and moves sec to the next segment. A CACHE_VIDEO_UPDATE
 * loop refreshes the status text and seek bar every second. Dragging the seek bar cancels
 * everything and restarts downloading at the segment for the new percentage.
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

public class OneVideoView extends VideoView {
	private View mTopView, parentView;

	private View mBottomView;

	public TextView mDurationTime;

	private ImageView mPlay;

	public SeekBar mSeekBar;

	private LinearLayout li_fullvideo;

	/**
	 * Set to this view itself in init; the listeners and handler act on the player through it.
	 */
	private VideoView mVideoView;

	/**
	 * Milliseconds the controls stay visible before hideRunnable hides them.
	 */
	private static final int HIDE_TIME = 5000;

	Context context;

	/**
	 * Message codes handled by mHandler.
	 */
	private static final int CACHE_VIDEO_FINSH = 101;
	private static final int CACHE_VIDEO_UPDATE = 102;
	private static final int CACHE_VIDEO_ALL_END = 103;
	private static final int CACHE_VIDEO_ERROR = 105;
	private static final int VIDEO_BEGIN = 99;

	private static String string_load = "加载中...";

	private static String string_error = "加载失败";
	
	private String remoteUrl;

	/**
	 * Cache directory under external storage; init deletes its files before each session.
	 */
	String path;
	/**
	 * Each segment is split among this many DownloadThreads, and the pool gets the same number of
	 * workers; with 1, one thread fetches the whole segment.
	 */
	int threadCount = 1;
	private ExecutorService mThreadPool = null;

	/**
	 * The single local file that every segment is written to and that the player opens.
	 */
	String localUrl = "";
	/**
	 * Duration in milliseconds, taken from the player once prepared; it stays 0 until then.
	 */
	private int length_Duration = 0;
	private static final int LENGH_CACHE = 1024 * 1024;// 每段要下载的长度
	/**
	 * Bytes received for the current segment; reset whenever a segment finishes or a seek starts.
	 */
	long length_readSize = 0;
	/**
	 * Content length of the remote file, or -1 if it is unknown or the request failed.
	 */
	long length_file = 0;
	Handler mHandler;
	/**
	 * The segment's first byte is sec * LENGH_CACHE.
	 */
	private int sec = 0;// 当前下载的段序号
	Activity activity;

	/**
	 * How far the final segment's planned end runs past the file length; it stays 0 until the
	 * final segment is scheduled.
	 */
	long endfile = 0;
	/**
	 * Last playback position in milliseconds, recorded by the update loop; a seek sets it to -1,
	 * which stops the recording so FINSH seeks by seekpos instead.
	 */
	int mPositionWhenPaused = 0;
	int cachecount = 0;
	/**
	 * Download threads started so far, kept so interrupt() can stop them.
	 */
	List<DownloadThread> listThread = new ArrayList<DownloadThread>();
	private TextView text_status;

	CallBackPlay callBackPlay;
	/**
	 * Seek bar percentage (0 to 100) chosen by the last drag.
	 */
	private int seekpos = 0;
	/**
	 * True while a segment download is in flight, so a second startdownload call only logs.
	 */
	boolean isdowning = false;
	/**
	 * While true, startdownload does nothing; initParam clears it.
	 */
	boolean iserror = false;

	public interface CallBack {
		void cach_finsh(long length);

		void download(String text, long progress);

		void cach_error();
	}

	public OneVideoView(Context context) {
		super(context);

	}

	public OneVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public OneVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The context must be an Activity. Any failure in the cast or in init is caught and printed,
	 * which leaves the player unstarted. The view must already sit in a parent holding the control
	 * ids. callBackPlay should be set first, because the prepare and error paths call it directly.
	 */
	public void startPlay(Context context, final String remoteUrl) {

		this.remoteUrl = remoteUrl;
		this.context = context;
		try {
			activity = (Activity) context;
			initParam();
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sizes are in pixels and reuse the view's existing layout params, so the view must already
	 * have them.
	 */
	public void setVideoScale(int w, int h) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = h;
		params.width = w;
		this.setLayoutParams(params);
	}

	/**
	 * mBottomView is assigned in init, so this works only after startPlay.
	 */
	public void setmBottomView(int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		mBottomView.setLayoutParams(params);
	}

	// 重置值
	private void init() throws Exception {
		length_readSize = 0;
		endfile = 0;
		sec = 0;
		UIHandler();
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + OneVideoView.class.getSimpleName() + "/";
		localUrl = path + "/" + System.currentTimeMillis();
		delDir(path);
		initDir(path);
		mVideoView = OneVideoView.this;

		// The parent is looked up only once; later sessions reuse it.
		if (parentView == null)
			parentView = (View) getParent();
		mDurationTime = (TextView) parentView.findViewById(R.id.total_time);
		mPlay = (ImageView) parentView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) parentView.findViewById(R.id.seekbar);

		mTopView = parentView.findViewById(R.id.top_layout);
		text_status = (TextView) parentView.findViewById(R.id.text_status);
		setStatus(string_load);

		li_fullvideo = (LinearLayout) parentView
				.findViewById(R.id.li_fullvideo);
		mBottomView = (View) parentView.findViewById(R.id.bottom_layout);

		mVideoView.requestFocus();
		// Keeps the earlier duration if the player reports none, then hides the status text and
		// reports file size and duration.
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						Logi.i("onPrepared");
						if (mVideoView.getDuration() > 0) {
							length_Duration = mVideoView.getDuration();
						}
						text_status.setVisibility(View.GONE);
						mPlay.setImageResource(R.drawable.video_btn_play);
						mDurationTime.setText(formatTime(length_Duration));
						callBackPlay.onPrepared(length_file, length_Duration);

					}
				});

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {

					}
				});
		// Returning true marks the error as handled, so VideoView neither shows its own error
		// dialog nor calls the completion listener.
		mVideoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp,
							int framework_err, int impl_err) {
						Logi.i(" OnErrorListener() {...}.onError()");
						return true;
					}
				});
		// Every touch is consumed; only the release toggles the controls.
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					showOrHide();
				}

				return true;
			}
		});
		// The stop icon shows while paused and the play icon while playing.
		mPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mPlay.setImageResource(R.drawable.video_btn_stop);
				} else {
					mVideoView.start();
					mPlay.setImageResource(R.drawable.video_btn_play);

				}
			}
		});

		li_fullvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		// Called last, so every listener is in place before the download can start playback.
		beginFile();
	}

	/**
	 * Flips the requested orientation between portrait and landscape.
	 */
	public void setFullScreen() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	/**
	 * In landscape, Back returns to portrait and consumes the key; otherwise the default handling
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setFullScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The network call runs off the main thread; the VIDEO_BEGIN posted 100 ms later is handled on
	 * mHandler's thread.
	 */
	public void beginFile() {
		// 获取总大小信息
		new Thread(new Runnable() {
			public void run() {
				getFileLength();// 获取总大小信息,加载状态
				Logi.i("getFileLength.." + length_file);
				mHandler.sendEmptyMessageDelayed(VIDEO_BEGIN, 100);
			}
		}).start();

	}

	/**
	 * getContentLength returns -1 when the server sends no length, and any exception also leaves
	 * -1.
	 */
	private void getFileLength() {
		try {
			length_file = -1;
			URL url = new URL(remoteUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			length_file = conn.getContentLength();
		} catch (Exception e) {
			length_file = -1;
			e.printStackTrace();
		}

	}

	/**
	 * A Handler made without a Looper binds to the calling thread, so this must run on the main
	 * thread, as init does.
	 */
	public void UIHandler() {

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// A known length starts segment 0 and the update loop. -1 or an earlier error
				// cancels and reports. A length of 0 does neither.
				case VIDEO_BEGIN:
					if (length_file > 0) {

						startdownload(0);
						mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE,
								1000);

					} else if (length_file == -1
							|| iserror) {
						cancelTask();
						callBackPlay.cach_error();

					}

					break;
				// If the player is idle, it opens the file and seeks either to the saved position
				// or to seekpos percent of the duration: seekpos 40 with 200000 ms gives 80000. It
				// then always moves on to the next segment; startdownload posts ALL_END once sec
				// passes the end.
				case CACHE_VIDEO_FINSH:
					// 加载
					isdowning = false;// 可以再次下载

					if (!mVideoView.isPlaying()) {
						mVideoView.setVideoPath(localUrl);
						if (mPositionWhenPaused > 1) {
							mVideoView.seekTo(mPositionWhenPaused);
						} else if (seekpos > 0) {
							int position = (seekpos) * length_Duration / 100;
							mVideoView.seekTo(position);

						}
						mVideoView.start();
					}
					sec++;
					length_readSize = 0;
					startdownload(0);
					break;
				// Can arrive from startdownload or from the update loop; it drops the pool so a
				// later download creates a fresh one.
				case CACHE_VIDEO_ALL_END:

					if (mThreadPool != null) {
						mThreadPool.shutdownNow();

						mThreadPool = null;
					}
					callBackPlay.download("下载完成", 100);
					break;

				// iserror is set first so later startdownload calls are ignored. cancelTask also
				// clears the pending update loop.
				case CACHE_VIDEO_ERROR:
					iserror = true;
					callBackPlay.cach_error();
					setStatus(string_error);
					cancelTask();

					break;

				// Reposts itself every second until cancelTask removes all messages.
				case CACHE_VIDEO_UPDATE:
					// 更新下载
					if (mVideoView.getCurrentPosition() > 0) {
						if (mPositionWhenPaused > -1) {
							mPositionWhenPaused = mVideoView
									.getCurrentPosition();

						}
					}

					long progress = 100;
					// Once the final segment has stored its overshoot in endfile, progress is
					// measured against that segment's size, LENGH_CACHE less the overshoot.
					// Otherwise it is the share of one segment: 524288 bytes read gives 50.
					if (endfile > 0) {

						progress = length_readSize * 100 / (LENGH_CACHE - endfile) * 1;
						if (progress > 100) {
							mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
							progress = 100;
						}

					} else {
						progress = length_readSize * 100 / LENGH_CACHE * 1;
					}

					setStatus("加载  " + progress + "%");

					// Percentage of playback, by integer arithmetic: 30000 of 120000 ms gives 25.
					// Values of 0 or 1 leave the bar as it is.
					int seekprogress = (mVideoView.getCurrentPosition() * 100)
							/ mVideoView.getDuration();
					if (seekprogress > 1)
						mSeekBar.setProgress(seekprogress);
					mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
					break;

				}
			}
		};
	}

	/**
	 * While playing, the text is hidden and the given status is dropped.
	 */
	public void setStatus(String status) {
		if (!mVideoView.isPlaying()) {
			text_status.setVisibility(View.VISIBLE);
			text_status.setText(status);
		} else {
			text_status.setVisibility(View.GONE);
		}
	}

	/**
	 * pos offsets each range within the segment; callers here pass 0.
	 */
	public void startdownload(long pos) {
		if (!iserror) {
			if (isdowning) {
				Logi.i("isdowning...");
			} else if (sec * LENGH_CACHE >= length_file) {
				mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
			} else {
				isdowning = true;
				for (int i = 0; i < threadCount; ++i) {
					// With threadCount 1 and sec 2, the range is 2097152 to 3145728. For a
					// 2500000-byte file, the field endfile becomes 645728 and the end is clamped
					// to 2500000.
					long start = (i * (LENGH_CACHE / threadCount));
					long end = (i == threadCount - 1) ? LENGH_CACHE
							: ((i + 1) * (LENGH_CACHE / threadCount) - 1);

					start += pos;
					end += pos;
					// This local shadows the field; only the assignment through this.endfile
					// writes the field.
					long endfile = ((sec * LENGH_CACHE) + end);
					if (endfile >= length_file) {
						// 超出文件末尾的部分记入字段,结束位置截到文件长度
						this.endfile = endfile - length_file;
						endfile = length_file;
					}

					// Arguments: thread index, absolute start byte, clamped end byte, source URL
					// and local file.
					DownloadThread downloadThread = new DownloadThread(i, ((sec
							* LENGH_CACHE) + start), endfile, remoteUrl,
							localUrl);
					downloadThread
							.setOnCallBack(new DownloadThread.OnCallBack() {

								@Override
								public void download(long length) {
									changeSize(length);

								}

								@Override
								public void downloadfinsh() {

								}

								// Routed through the handler so the error is handled on the main
								// thread.
								@Override
								public void downloaderror(Exception e) {
									mHandler.sendEmptyMessage(CACHE_VIDEO_ERROR);
								}

							});
					getThreadPool().execute(downloadThread);
					listThread.add(downloadThread);
				}
			}
		} else {
			Logi.i("iserror...");
		}

	}

	/**
	 * Interrupts and removes entries from the back until the list is empty; exceptions are only
	 * printed.
	 */
	public void interrupt() {
		try {
			int size = listThread.size();
			while (size > 0) {
				int index = size - 1;
				DownloadThread task = listThread.get(index);
				task.interrupt();
				listThread.remove(index);
				size = listThread.size();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * synchronized serialises the updates that the DownloadThread callbacks make to
	 * length_readSize.
	 */
	public synchronized void changeSize(long length) {
		// Posts FINSH once, when the count first reaches the segment's size: LENGH_CACHE + 1
		// bytes, or what is left of the file for the final segment. Later calls are ignored
		// until the count is reset.
		long size = Math.min(LENGH_CACHE + 1, length_file - sec * LENGH_CACHE);
		if (length_readSize < size) {
			length_readSize += length;

			if (length_readSize >= size) {

				mHandler.sendEmptyMessage(CACHE_VIDEO_FINSH);
			}
		}
	}

	/**
	 * Created lazily with double-checked locking on ExecutorService.class. It is created again
	 * after cancelTask or ALL_END sets it to null.
	 */
	private ExecutorService getThreadPool() {

		if (mThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mThreadPool == null) {
					// 按线程数初始化线程池
					mThreadPool = Executors.newFixedThreadPool(threadCount);
				}
			}
		}
		return mThreadPool;
	}

	/**
	 * removeCallbacksAndMessages(null) drops every pending message and runnable, including the
	 * update loop and hideRunnable. shutdownNow then interrupts the pool workers, and interrupt()
	 * stops the tracked threads.
	 */
	public synchronized void cancelTask() {

		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.removeCallbacksAndMessages(null); // 重要
		}

		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
		interrupt();

	}

	/**
	 * mkdir creates only the last directory level, so the parent must already exist.
	 */
	public void initDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	/**
	 * Setting iserror makes any late startdownload call do nothing.
	 */
	public void onDestroy() {
		iserror = true;
		if (mVideoView != null) {
			mVideoView.pause();
		}
		cancelTask();
	}

	/**
	 * Recurses into directories but deletes only plain files, so the directories themselves
	 * remain; exceptions are only printed.
	 */
	public void delDir(String path) {
		try {
			File dir = new File(path);
			if (dir == null || !dir.exists())
				return;
			if (dir.isDirectory()) {
				File[] listFile = dir.listFiles();
				for (File f : listFile) {
					delDir(f.getAbsolutePath());
				}
			} else {
				dir.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public CallBackPlay getCallBackPlay() {
		return callBackPlay;
	}

	public void setCallBackPlay(CallBackPlay callBackPlay) {
		this.callBackPlay = callBackPlay;
	}

	/**
	 * 停止拖动
	 * 
	 */
	public void stopSeekBarDownload() {
		// Called when a drag starts: it stops playback and every download and clears the pending
		// messages, the update loop among them.
		iserror = true;
		isdowning = false;
		mVideoView.pause();
		seekpos = 0;
		cancelTask();
	}

	/**
	 * Clears the flags so startdownload can run again.
	 */
	public void initParam() {
		length_readSize = 0;

		isdowning = false;
		iserror = false;
	}

	/**
	 * 拖动
	 * 
	 * @param progress
	 */
	public void startSeekBarDownload(int progress) {
		seekpos = progress;
		changeSize(0);
		initParam();
		mVideoView.pause();
		// Maps the percentage to a segment: 50 percent of a 5000000-byte file is 2500000, and
		// 2500000 / 1048576 gives segment 2.
		sec = Integer.parseInt((progress * length_file / 100 / LENGH_CACHE)
				+ "");
		mPositionWhenPaused = -1;
		// Restarts the update loop that stopSeekBarDownload cancelled.
		mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
		startdownload(0);

	}

	/**
	 * 此方法用于显示和隐藏界面
	 */
	private void showOrHide() {
		// The top bar's visibility alone decides the direction. Hiding sets both bars GONE when
		// their slide-out ends. Showing slides them in and schedules an automatic hide.
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_top);
			anim.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(anim);

			mBottomView.clearAnimation();
			anim = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_bottom);
			anim.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(anim);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(anim);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			anim = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(anim);

			// Removing first keeps at most one pending hide.
			mHandler.removeCallbacks(hideRunnable); // 重要
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	/**
	 * Toggling while the bars are shown hides them.
	 */
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			showOrHide();
		}

	};
	/**
	 * A drag stops all downloading when it starts and, when released, restarts at the chosen
	 * percentage.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Logi.i("触摸end" + seekBar.getProgress());
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
			startSeekBarDownload(seekBar.getProgress());

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logi.i("触摸start");
			mHandler.removeCallbacks(hideRunnable); // 重要
			stopSeekBarDownload();
			mPlay.setImageResource(R.drawable.video_btn_stop);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {

				// Seeks live while dragging: 25 percent of 200000 ms gives 50000.
				int postion = progress * mVideoView.getDuration() / 100;

				mVideoView.seekTo(postion);
			}
		}
	};

	/**
	 * The GMT zone makes the milliseconds count as elapsed time. Minutes wrap past an hour:
	 * 3725000 ms gives "02:05".
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(time));
	}

	/**
	 * No-op listener, so the anonymous subclasses override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

}
