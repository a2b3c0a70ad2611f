/*
 * Plays a comma-separated list of video URLs in order, downloading each one into a local file with
 * ranged HTTP requests and playing that file while it is still being written. startPlay sets the
 * segment list and calls init, which binds the controls from the parent layout and calls beginFile
 * to fetch the content length on a background thread. A chain of mHandler messages then runs on
 * the thread that created the handler: VIDEO_BEGIN starts the first chunk, download callbacks feed
 * changeSize, and each CACHE_VIDEO_FINSH reopens the local file and starts the next chunk until
 * CACHE_VIDEO_ALL_END. A CACHE_VIDEO_UPDATE loop refreshes the status text, seek bar and time once
 * a second. Completion, repeated errors and seek-bar drags all move to another segment through
 * startSeekBarDownload, and onDestroy stops the downloads and clears every pending message.
 */
package com.hg.tv.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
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

public class MulVideoView extends VideoView {

	/**
	 * Milliseconds the top and bottom controls stay visible after showOrHide reveals them, before
	 * hideRunnable hides them again.
	 */
	private static final int HIDE_TIME = 5000;
	private static String string_load = "加载中...";
	private static String string_error = "加载失败";
	private static String string_playstop = "播放暂停";
	private static String string_playfinsh = "播放完成";
	/**
	 * Each chunk is 1,048,576 bytes, split across threadCount ranged downloads; the same value is
	 * the denominator of the loading percentage.
	 */
	private static final int LENGH_CACHE = 1024 * 1024;// 缓存的总大小
	/**
	 * Message codes for mHandler; each is handled in the switch built by UIHandler.
	 */
	private static final int VIDEO_BEGIN = 99;// 准备完成
	private static final int CACHE_VIDEO_FINSH = 101;// 缓存完成一节点 准备播放
	private static final int VIDEO_ALLEND = 95;// 播放全部结束

	private static final int CACHE_VIDEO_UPDATE = 102;
	private static final int CACHE_VIDEO_ALL_END = 103;
	private static final int CACHE_VIDEO_ERROR = 105;

	private static final int VIDEO_BACK = 96;
	public TextView mDurationTime;
	private View parentView;
	Activity activity;
	Context context;
	private LinearLayout li_fullvideo;
	private ImageView mPlay_btn_full;
	private View mTopView;
	private View mBottomView;
	private TextView text_status;
	private ImageView mPlay;
	CallBackPlay callBackPlay;
	public SeekBar mSeekBar;

	public MulVideoView(Context context) {
		super(context);
	}

	public MulVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MulVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * urls is a comma-separated list of segments played in order. context must be an Activity. Any
	 * failure during setup only shows the error status.
	 */
	public void startPlay(Context context,String urls) {
		try {
			
			indexPlay = 0;
			this.context = context;
			 // Each entry is a separate remote file that is downloaded and played as one segment;
			 // a string with no comma gives a one-element list.
			 totalUrl = urls.split(",");
			// A context that is not an Activity throws ClassCastException here, which the catch
			// below turns into the error status.
			activity = (Activity) context;
			// initParam must run before init because it sets remoteUrl from totalUrl[0], which
			// beginFile reads at the end of init.
			initParam();
			init();
		} catch (Exception e) {
			setStatus(string_error);
			e.printStackTrace();
		}
	}
	
	/**
	 * mBottomView is only set by init, so this must be called after startPlay.
	 */
	public void setmBottomView(int marginTop) {
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=marginTop;
		mBottomView.setLayoutParams(layoutParams);
	}
	
	int mVideoWidth;
	int mPositionWhenPaused;

	private void init() throws Exception {
		// The handler comes first because the listeners and beginFile post to it; new Handler()
		// binds to the calling thread's Looper, so startPlay must run on a thread with one,
		// normally the UI thread.
		UIHandler();

		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + filename + "/";
		localUrl = path + "/" + System.currentTimeMillis() + ".mp4";

		// delDir removes files left in the cache directory by earlier runs but keeps directories;
		// initDir then creates the directory if it is missing.
		delDir(path);
		initDir(path);

		mVideoView = this;
		// The controls are looked up by id in the parent layout, so that layout must contain every
		// id used below.
		if (parentView == null)
			parentView = (View) this.getParent();
		mDurationTime = (TextView) parentView.findViewById(R.id.total_time);
		mPlay = (ImageView) parentView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) parentView.findViewById(R.id.seekbar);
		mTopView = (View) parentView.findViewById(R.id.top_layout);
		text_status = (TextView) parentView.findViewById(R.id.text_status);
		setStatus(string_load);
		li_fullvideo = (LinearLayout) parentView
				.findViewById(R.id.li_fullvideo);
		mPlay_btn_full = (ImageView) parentView.findViewById(R.id.play_btn_full);
		// Stays disabled until onPrepared, so fullscreen cannot be toggled before the first
		// segment is ready.
		mPlay_btn_full.setEnabled(false);
		mBottomView = (View) parentView.findViewById(R.id.bottom_layout);
		mVideoView.requestFocus();

		// When a segment ends, moves to the next one, or sends VIDEO_ALLEND after the last.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				String model = Build.MANUFACTURER
						+ Build.MODEL;

				int timeval = Math.abs(mVideoView.getDuration()
						- length_Duration);
				isnotcheckRead = true;

				Logi.i(model
						+ "onCompletion            ---------"
						+ indexPlay );
				
				if(indexPlay == totalUrl.length -1){
					mHandler.sendEmptyMessage(VIDEO_ALLEND);
				}else{			
					indexPlay++;
					stopSeekBarDownload();
					// The percentage is rounded up so that startSeekBarDownload maps it back to
					// the same index. With 3 URLs and indexPlay 1, 100/3 is 33 with remainder 1,
					// giving 34, and 34*3/100 is 1; without the round-up, 33*3/100 would give 0
					// and replay the first segment.
					int pos = (indexPlay * 100) / totalUrl.length;
					if ((indexPlay * 100) % totalUrl.length > 0)
						pos++;
					startSeekBarDownload(pos);
				}				

			}

		});

		// Clears the retry and seek flags, records the segment duration only when it is positive,
		// and reports file length and duration to the callback.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				isnotcheckRead = false;
				complete = false;
				if(mVideoView.getDuration()>0){
					length_Duration = mVideoView.getDuration();
					Logi.i("onPrepared-" + mVideoView.getDuration()
							+ " ---length_Duration \t" + formatTime(length_Duration)+ "--------"+totalUrl.length);
				}
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();

				text_status.setVisibility(View.GONE);
				mPlay.setSelected(true);
				if(callBackPlay!=null){
					callBackPlay.onPrepared(length_file, length_Duration);
				}
				mPlay_btn_full.setEnabled(true);
			}
		});

		// Returning true marks the error as handled, so VideoView shows no error dialog and does
		// not call the completion listener; checkRead decides whether to reopen or skip.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int errorType, int arg) {
				Logi.e("---setOnErrorListener-");
				try {
					checkRead();
				} catch (Exception e) {
					Logi.e(e);
				}
				return true;
			}
		});
		// Every ACTION_UP toggles the controls, and every touch is consumed.
		mVideoView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showOrHide();
				}
				return true;
			}
		});

		// An empty tag means playback was not paused by the user, and "stop" means it was;
		// CACHE_VIDEO_FINSH and setStatus read this tag.
		mPlay.setTag("");
		mPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logi.i("setOnClickListener");
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mPlay.setSelected(false);
					mPlay.setTag("stop");
				} else {
					mPlay.setSelected(true);
					mPlay.setTag("");
					setStatus("");
					// Near the end, the once-a-second update loop may have been stopped by
					// cancelHandler, so resuming posts it again.
					if (mSeekBar.getProgress() > 98) {
						mHandler.sendEmptyMessage(CACHE_VIDEO_UPDATE);
					}
					mVideoView.start();
				}
			}
		});

		// A ClickFull set by the host replaces the default orientation toggle.
		mPlay_btn_full.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {			

				if (clickFull != null) {
					clickFull.click(v);
				}else{
					setFullScreen();
				}		
				

			}
		});

		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		beginFile();

	}

	/**
	 * Toggles between portrait and landscape on the Activity that was passed to startPlay.
	 */
	public void setFullScreen() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, Back switches to portrait and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setFullScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs from onError. It does nothing if a retry is not wanted, if playback is running, or if
	 * nothing is downloaded yet. An error within 1000 ms of the previous error position skips to
	 * the next segment. Otherwise, 900 ms later (posted, so the UI thread is not held) it reopens
	 * the local file 500 ms further on, but only when the download is within the last 1 MB of the
	 * file.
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
			setStatus(string_load);

			// For example, a stall at 12,300 ms after a previous error at 12,800 ms gives 500 <
			// 1000, so the segment is treated as stuck and the next one is loaded.
			int timeval = Math.abs(mPositionWhenPaused - lasterrorPaused);
			if (lasterrorPaused != 0 && timeval < 1000) {
				Logi.i("跟上次错误播放的位置一致,进行新的节点下载");
				
				isnotcheckRead = true;
				setStatus(string_load);
				indexPlay++;
				stopSeekBarDownload();
				// Rounded up, as on completion, so that it maps back to the next segment.
				int pos = (indexPlay * 100) / totalUrl.length;
				if ((indexPlay * 100) % totalUrl.length > 0)
					pos++;
				startSeekBarDownload(pos);
				return;
			}

			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (mVideoView.isPlaying()) {
						return;
					}
					// True only while the current chunk reaches into the last 1 MB of the file.
					// For a 5,000,000-byte file, endfile must exceed 3,951,424.
					if (endfile > length_file - LENGH_CACHE) {
						lasterrorPaused = mPositionWhenPaused;
						mPositionWhenPaused += 500;
						mVideoView.setVideoPath(localUrl);
						mVideoView.seekTo(mPositionWhenPaused);
						mVideoView.start();
					}
				}
			}, 900);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	int mVideoHeight = 0;
	int cachecount = 0;
	String path;
	String filename = ".nomedia";
	private VideoView mVideoView;
	/**
	 * When true, onError does not try to reopen the file; it is set on completion, on a skip, and
	 * by changeSize, and cleared by onPrepared.
	 */
	boolean isnotcheckRead = false;
	/**
	 * Static, so every instance of this view shares the index of the segment in totalUrl that is
	 * currently playing.
	 */
	private static int indexPlay;

	/**
	 * Playback position of the last reopen after an error; it lets checkRead recognise a second
	 * error at the same spot.
	 */
	int  lasterrorPaused = 0;
	String localUrl = "";

	/**
	 * Finds the length of remoteUrl off the UI thread, then hands over to VIDEO_BEGIN, which
	 * starts downloading only if the length is positive.
	 */
	public void beginFile() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				long timecost = System.currentTimeMillis();
				length_file = getFileLength();
				Logi.i(remoteUrl
						+ "--cost-"
						+ (System.currentTimeMillis() - timecost)
						+ "getFileLength.."
						+ length_file);
				mHandler.sendEmptyMessageDelayed(VIDEO_BEGIN, 10);
			}
		}).start();
	}

	private int length_Duration = -1;
	private String remoteUrl;

	/**
	 * Stores the result in length_file as well as returning it; it is -1 on any exception or when
	 * the server sends no content length.
	 */
	private long getFileLength() {
		try {
			length_file = -1;
			URL url = new URL(remoteUrl);
			HttpURLConnection lengthConnection = (HttpURLConnection) url
					.openConnection();
			length_file = lengthConnection.getContentLength();
		} catch (Exception e) {
			length_file = -1;
			e.printStackTrace();
		}
		return length_file;
	}

	private int sec = 0;
	private int seekpos = 0;

	Handler mHandler;
	boolean isdowning = false;
	boolean iserror = false;

	/**
	 * Every state change of the download and playback chain passes through this handler, so the
	 * steps run one at a time on the handler's thread, even when posted from download threads.
	 */
	public void UIHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// iserror blocks further startdownload calls until initParam clears it.
				case CACHE_VIDEO_ERROR:
					Logi.i("MyVideoView.UIHandler().new Handler() {...}.downloaderror()");
					iserror = true;
					if (callBackPlay != null) {
						callBackPlay.cach_error();
					}
					setStatus(string_error);
					cancelTask();
					break;
				case CACHE_VIDEO_ALL_END:
					if (mThreadPool != null) {
						mThreadPool.shutdownNow();
						mThreadPool = null;
					}
					if (callBackPlay != null)
						callBackPlay.download("下载完成", 100);
					Logi.i("CACHE_VIDEO_ALL_END...");
					break;

				// Resumes 500 ms past the saved position when that position is over 500 ms;
				// otherwise it resumes where the player stands.
				case VIDEO_BACK:
					Logi.i("VIDEO_BACK");
					if (mPositionWhenPaused > 500) {
						mVideoView.seekTo(mPositionWhenPaused + 500);
					}
					mVideoView.start();
					break;
				// cancelHandler also drops the update loop and the auto-hide runnable, so nothing
				// refreshes the controls after the final segment.
				case VIDEO_ALLEND:
					Logi.i("VIDEO_ALLEND");					
					mVideoView.pause();
					setStatus(string_playfinsh);
					cancelTask();
					cancelHandler();
					break;
				// Saves the playback position for later reopens and shows chunk progress, e.g.
				// 524,288 bytes read gives 524,288*100/1,048,576 = 50%. It re-posts itself every
				// second.
				case CACHE_VIDEO_UPDATE:
					if (mVideoView.getCurrentPosition() > 0
							&& mPositionWhenPaused > -1) {
						mPositionWhenPaused = mVideoView.getCurrentPosition();
					}
					long cachePercent = length_readSize * 100 / (LENGH_CACHE) * 1;
					setStatus("加载  " + cachePercent + "%");
					mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
					break;
				
				case VIDEO_BEGIN:
					if (length_file > 0) {
						startdownload(0);
						mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE,
								1000);
					} else {
						setStatus(string_error);
						cancelHandler();
						cancelTask();
						if (callBackPlay != null) {
							callBackPlay.cach_error();
						}
					}
					break;
				// A chunk is fully written: the file is reopened so the player sees the new data,
				// and then the next chunk is requested.
				case CACHE_VIDEO_FINSH: {
					isdowning = false;
					String playTag = "" + mPlay.getTag();
					boolean notPausedByUser = "".equals(playTag);
					Logi.i("CACHE_VIDEO_FINSH 手动暂停:" + notPausedByUser + "===正在播放："
							+ mVideoView.isPlaying() + "==seekpos:" + seekpos
							+ "==complete:" + complete + "mPositionWhenPaused:"
							+ mPositionWhenPaused);

					if (!mVideoView.isPlaying() && notPausedByUser) {
						mVideoView.setVideoPath(localUrl);
						// complete is set by startSeekBarDownload, and since seekpos is then 0
						// this seeks to the start of the segment; otherwise playback resumes at
						// the last saved position.
						if (seekpos > 0 || complete) {
							mVideoView.seekTo(seekpos * length_Duration / 100);
						} else {
							if (mPositionWhenPaused > 1)
								mVideoView.seekTo(mPositionWhenPaused);
						}
						mVideoView.start();
						Logi.i("mVideoView .start");
					}

					Logi.i("endfile  " + endfile);
					// endfile reaches length_file only when the last range was clipped to the end
					// of the file, which means this was the final chunk.
					if (endfile == length_file && endfile > 0) {
						mHandler.sendEmptyMessage(CACHE_VIDEO_ALL_END);
					} else {
						sec++;
						length_readSize = 0;
						startdownload(0);
					}
					break;
				}
				}
			};
		};
	}

	/**
	 * Empty or "null" text hides the status; while playing, the call updates the seek bar and time
	 * instead of showing text.
	 */
	public void setStatus(String text) {
		if (text_status == null) {
			return;
		}
		if (TextUtils.isEmpty(text) || "null".equals(text)) {
			text_status.setVisibility(View.GONE);
		} else if (mVideoView.isPlaying()) {
			text_status.setVisibility(View.GONE);

			int mplay_pos = mVideoView.getCurrentPosition();

			// The overall position assumes every segment is as long as the current one. With 3
			// URLs, length_Duration 60,000, indexPlay 1 and position 30,000, current is 90,000 out
			// of 180,000, giving progress 50 and time 01:30.
			int current = indexPlay*length_Duration + mplay_pos;
			int duration=length_Duration* totalUrl.length  ;

			int progress = (current * 100) / duration;
			if (progress > 1) {
				mSeekBar.setProgress(progress);
			}
			
			Logi.i("mPositionWhenPaused  "+mPositionWhenPaused+"---sec:"+sec+" length_Duration"+length_Duration);
			if(current>0)
			mDurationTime.setText(formatTime(current));
		} else {
			text_status.setVisibility(View.VISIBLE);
			text_status.setText(text);
			// Before any file has been prepared the duration is below 1, so the text stays as
			// given and the pause override below is skipped.
			boolean isnotnormal = mVideoView.getDuration() < 1;	
			
			if (isnotnormal) {
				return;
			}

			String playTag = "" + mPlay.getTag();
			boolean notPausedByUser = "".equals(playTag);
			if (!notPausedByUser) {
				text_status.setText(string_playstop);
			}

		}

	}

	/**
	 * An error stops further chunks; isdowning only produces a log line and does not stop the
	 * call.
	 */
	public void startdownload(long sec) {
		if (iserror) {
			Logi.i("iserror...");
			return;
		}
		if (isdowning) {
			Logi.i("isdowning...");
		}
		startdownloading(sec);
	}

	/**
	 * End byte of the last range of the current chunk, clipped to length_file; checkRead and
	 * CACHE_VIDEO_FINSH compare it with the file length.
	 */
	long endfile = 0;

	int threadCount = 2;

	/**
	 * The field sec is the chunk index and the parameter adds a byte offset. With sec 1 and offset
	 * 0, thread 0 gets bytes 1,048,576 to 1,572,863 and thread 1 gets 1,572,864 to 2,097,152, with
	 * ends clipped to length_file.
	 */
	private void startdownloading(long sec) {
		isdowning = true;
		endfile = 0;
		for (int i = 0; i < threadCount; i++) {
			long threadSectionSize = LENGH_CACHE / threadCount;
			long threadStart = i * threadSectionSize;
			long threadEnd = i == threadCount - 1 ? LENGH_CACHE
					: ((i + 1) * threadSectionSize) - 1;
			threadStart += sec;
			threadEnd += sec;

			long rangeEnd = this.sec * LENGH_CACHE + threadEnd;
			if (rangeEnd >= this.length_file) {
				rangeEnd = this.length_file;
			}
			endfile = rangeEnd;

			DownloadThread task = new DownloadThread(i, this.sec
					* LENGH_CACHE + threadStart, rangeEnd, remoteUrl, localUrl);

			task.setOnCallBack(new DownloadThread.OnCallBack() {

				@Override
				public void download(long count) {
					changeSize(count);
				}

				@Override
				public void downloadfinsh() {
				}

				@Override
				public void downloaderror(Exception e) {
					mHandler.sendEmptyMessage(CACHE_VIDEO_ERROR);
				}
			});
			// Each task is also recorded in listThread so that interrupt can stop it.
			getThreadPool().execute(task);
			listThread.add(task);
		}
	}

	/**
	 * Download tasks of the current segment; interrupt empties it.
	 */
	List<DownloadThread> listThread = new ArrayList<DownloadThread>();
	long length_last_file = 0;

	public void interrupt() {
		try {
			while (listThread.size() > 0) {
				Logi.i("断除所有下载线程。。。listThread.size()" + listThread.size());
				int last = listThread.size() - 1;
				DownloadThread thread = listThread.get(last);
				thread.interrupt();
				listThread.remove(last);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	boolean allCacheEnd = false;
	/**
	 * Bytes counted for the current chunk; it is reset when the chunk finishes and by initParam.
	 */
	long length_readSize = 0;
	long length_file = 0;

	/**
	 * Called from the download threads, hence synchronized. It posts CACHE_VIDEO_FINSH once per
	 * chunk, when the count first reaches the chunk's size: 1 MB + 1 bytes, or what is left of
	 * the file for the final chunk. Later counts are dropped until CACHE_VIDEO_FINSH resets
	 * length_readSize to 0.
	 */
	public synchronized void changeSize(long count) {

		// For a 2,500,000-byte file at chunk 2, size is min(1,048,577, 403,848) = 403,848.
		long size = Math.min(LENGH_CACHE + 1, length_file - sec * LENGH_CACHE);
		if (length_readSize < size) {
			length_readSize += count;
		} else {
			return;
		}

		if (length_readSize >= size) {
			mHandler.sendEmptyMessage(CACHE_VIDEO_FINSH);

			// isnotcheckRead becomes true only when bytes read times the position in ms reaches
			// file length times duration, under integer division.
			long all_playedRead = sec * LENGH_CACHE + length_readSize;
			int currentPosition = mVideoView.getCurrentPosition();
			long current = all_playedRead * currentPosition
					/ (length_file * length_Duration);
			if (current > 0)
				isnotcheckRead = true;
			else {
				isnotcheckRead = false;
			}
		}
	}

	private ExecutorService mThreadPool = null;

	/**
	 * Created lazily with threadCount workers, one per range of a chunk; cancelTask sets it back
	 * to null so the next chunk gets a fresh pool.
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
	 * Shuts the pool down and interrupts the recorded tasks; it shares the instance lock with
	 * changeSize.
	 */
	public synchronized void cancelTask() {
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}		
		interrupt();
	}

	/**
	 * removeCallbacksAndMessages(null) drops every pending message and runnable, including the
	 * update loop and hideRunnable.
	 */
	public void cancelHandler() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void initDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Resets the state and seek bar, suspends the player, then cancels the messages and downloads.
	 */
	public void onDestroy() {
		if (mSeekBar != null) {
			initParam();
			mSeekBar.setProgress(0);
		}

		if (mVideoView != null) {
			mVideoView.suspend();
		}

		cancelHandler();
		cancelTask();
	}

	/**
	 * Recursively deletes the files under path; directories themselves are left in place.
	 */
	public void delDir(String path) {
		try {
			File f = new File(path);
			if (f.exists())
				if (f.isDirectory()) {
					File delFile[] = f.listFiles();
					int i = 0;
					for (i = 0; i < delFile.length; i++) {
						delDir(delFile[i].getAbsolutePath());
					}
				} else {
					f.delete();
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void setCallBackPlay(CallBackPlay callBackPlay) {
		this.callBackPlay = callBackPlay;
	}
	
	String[] totalUrl;
	boolean complete = false;
	/**
	 * 根据用户操作seekbar进行定位加载位置
	 * @param pos
	 */
	public void startSeekBarDownload(int pos) {
		// Position 100 means past the last segment, so playback ends instead of loading.
		if (pos == 100) {
			mHandler.sendEmptyMessage(VIDEO_ALLEND);			
		} else {
			complete = true;
			// Maps the percentage to a segment: with 4 URLs, pos 60 gives 60*4/100 = 2.
			indexPlay =  pos * totalUrl.length / 100;
			// A new file name keeps data from the previous segment out of the new download.
			localUrl = path + "/" + System.currentTimeMillis() + ".mp4";
			// Run after indexPlay changes so that remoteUrl becomes the new segment's URL and the
			// chunk counters start at zero.
			initParam();

			// With length_readSize just reset to 0 this adds nothing; it posts CACHE_VIDEO_FINSH
			// only when length_file, still the previous segment's value, is 0 or less.
			changeSize(0);
			mVideoView.pause();

			int segmentPercent = 100 / totalUrl.length;

			// Offset inside the segment. With 4 URLs and pos 60, segmentPercent is 25 and seekpos is
			// (60-50)*100/25 = 40. Both values are only logged and then reset to 0, so the segment
			// always downloads and plays from its start.
			seekpos = (pos - indexPlay * segmentPercent) * 100 / segmentPercent;
			sec = Integer.parseInt(""	+ (seekpos * length_file) / (100L * LENGH_CACHE));			
			Logi.i("pos" + pos + "第" + indexPlay + "节的百分之"+ seekpos+" sec:"+sec);
			seekpos = 0;
			sec = 0;
			mHandler.sendEmptyMessageDelayed(CACHE_VIDEO_UPDATE, 1000);
			// Each segment has its own length, so it is fetched again before VIDEO_BEGIN restarts
			// the downloads.
			beginFile();
		}

	}

	/**
	 * Resets per-segment download state and points remoteUrl at totalUrl[indexPlay]; it does not
	 * cancel running tasks.
	 */
	public void initParam() {
		endfile = 0;
		sec = 0;
		if (totalUrl != null)
			remoteUrl = totalUrl[indexPlay];
		isdowning = false;
		allCacheEnd = false;
		length_readSize = 0;
		isdowning = false;
		iserror = false;
		seekpos = 0;
		mPositionWhenPaused = 0;
	}

	/**
	 * Pauses playback and cancels all messages and downloads, so the seek bar is not updated while
	 * the user drags it.
	 */
	public void stopSeekBarDownload() {
		allCacheEnd = false;
		isdowning = false;

		mVideoView.pause();
		seekpos = 0;
		cancelHandler();
		cancelTask();
	}

	/**
	 * Hides both bars with leave animations, setting GONE only when each animation ends; showing
	 * them re-arms a single auto-hide after HIDE_TIME.
	 */
	private void showOrHide() {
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
			mBottomView.startAnimation(anim

			);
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
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);

		}
	}

	/**
	 * Dragging pauses everything and releasing jumps to the segment under the thumb; the progress
	 * value is used only when the drag ends.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar bar) {
			Logi.i("触摸end" + bar.getProgress());
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
			startSeekBarDownload(bar.getProgress());

		}

		public void onStartTrackingTouch(SeekBar bar) {
			mHandler.removeCallbacks(hideRunnable);
			stopSeekBarDownload();
			mPlay.setSelected(false);
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (!fromuser)
				return;
			int newposition = (mVideoView.getDuration() * progress) / 100;
		}
	};

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			showOrHide();
		}
	};

	/**
	 * GMT keeps the time zone offset out, so a millisecond count formats as elapsed minutes and
	 * seconds; minutes wrap after an hour, so 3,690,000 ms shows as 01:30.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(new Date(time));
	}
	

	public int getmVideoWidth() {
		return mVideoWidth;
	}

	public int getmVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * Empty listener, so subclasses override only onAnimationEnd.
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

	public interface CallBack {
		void download(String info, long percent);

		void cach_finsh(long mPositionCurrent);

		void cach_error();

	}
	/**
	 * Requires layout params to be set already, which holds once the view is in a layout.
	 */
	public void setVideoScale(int width, int height){
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
	}
	
	/**
	 * When set, the fullscreen button calls this instead of setFullScreen.
	 */
	ClickFull clickFull;
	
	public void setClickFull(ClickFull clickFull){
		this.clickFull = clickFull;
	}

	interface ClickFull{
		public void click(View v);
	}
}
