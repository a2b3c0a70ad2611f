/*
 * Plays a URL in a VideoView that drives playback controls found by id in its parent layout.
 * startPlay stores the context, then runs initView to bind the controls and listeners, then
 * initHls to set the URI, start playback, register the media listeners, create mHandler and start
 * a one-second timer. Each tick sends message 1000 to mHandler, which updates the seek bar, the
 * time label and the status text. The seek, touch and hide code all use mHandler, so it has to be
 * created in initHls first. The controls hide again 5 seconds after they are shown, and onDestroy
 * stops playback and the timer.
 */
package com.hg.tv.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器组件
 */


public class HlsVideoView extends VideoView {

	/**
	 * Status texts shown by setStatus, which appends one to three cycling dots.
	 */
	public static String string_load = "加载中";
	public static String string_error = "加载失败";
	public static String string_playfinsh = "播放完成";
	public static String string_playstop = "播放暂停";

	/**
	 * Set in startPlay; showOrHide and setFullScreen cast it to Activity.
	 */
	Context context;
	private ImageView mPlay;
	private TextView mDurationTime;
	
	/**
	 * Progress is a percentage of the duration, because the tick writes position*100/duration.
	 */
	public SeekBar mSeekBar;

	/**
	 * After initView this always holds this view itself.
	 */
	private VideoView mVideoView;
	private View mTopView;
	private View mBottomView;
	/**
	 * Resolved from getParent when null, so the view must already sit in a parent that contains
	 * every control id.
	 */
	private View parentView;

	private TextView text_status;
	private LinearLayout li_fullvideo;
	
	/**
	 * Filled in onPrepared; the getters replace 0 with 640x360.
	 */
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;



	/**
	 * At most one timer runs: startTimer cancels any previous one, and pause, error and completion
	 * cancel it.
	 */
	Timer mTimer;

	private String errorurl = "";
	/**
	 * Stays false until onPrepared, so fullscreen clicks do nothing before the video is ready.
	 */
	boolean canfull = false;
	/**
	 * Created in initHls and bound to the calling thread's looper; timer ticks are posted through
	 * it.
	 */
	Handler mHandler;
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			// A duration under 2 ms counts as nothing to seek, so the bar is reset to 0 and a
			// toast is shown.
			if (HlsVideoView.this.mVideoView.getDuration() < 2) {
				Toast toast = Toast.makeText(HlsVideoView.this.context,
						"当前不需要拖动", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 10);
				toast.show();
				seekBar.setProgress(0);
			} else {
				Logi.i("触摸end"+seekBar.getProgress());
				// After a drag, playback resumes, ticking restarts and the controls hide again
				// after 5 s.
				HlsVideoView.this.mHandler.postDelayed(HlsVideoView.this.hideRunnable, 5000L);
				HlsVideoView.this.mVideoView.start();
				startTimer();
				mPlay.setSelected(true);
				
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (HlsVideoView.this.mVideoView.getDuration() >= 2) {
				// Cancels the pending hide so the controls stay visible while the bar is dragged.
				HlsVideoView.this.mHandler.removeCallbacks(hideRunnable);
				mPlay.setSelected(false);
			}
		}

		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Only user drags seek; the tick's own setProgress calls have fromUser false and do
			// not seek.
			if (fromUser) {
				if (mVideoView.getDuration() < 2)
					return;
				HlsVideoView.this.mVideoView.pause();
				// Percent to milliseconds: progress 25 of a 200000 ms video gives position 50000.
				int position = progress * HlsVideoView.this.mVideoView.getDuration()
						/ 100;
				HlsVideoView.this.mVideoView.seekTo(position);
			}
		}
	};
	
	/**
	 * While the controls are visible, showOrHide hides them, so this runnable serves as the
	 * auto-hide.
	 */
	private Runnable hideRunnable = new Runnable() {
		public void run() {
			HlsVideoView.this.showOrHide();
		}
	};

	public HlsVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HlsVideoView(Context context) {
		super(context);
	}

	public HlsVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	String[] totalUrl;
	CallBack callBack;
	public void setErrorurl(String errorurl) {
		this.errorurl = errorurl;
	}

	/**
	 * Any setup exception, such as a missing control id, shows the error status instead of
	 * propagating.
	 */
	public void startPlay(Context context, String url){
		try {
			this.context = context;
			initView();
			initHls(url);
		} catch (Exception e) {
			setStatus(HlsVideoView.string_error);
			e.printStackTrace();
		}
	}


	public void initHls(final String url) throws Exception {
		// Reset so fullscreen stays blocked until the new source is prepared.
		canfull = false;
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.requestFocus();
		mVideoView.start();
		mPlay.setSelected(true);
		
		
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Keeps the player and its video size for the size getters.
				mediaPlayer = mp;
				mVideoWidth = mediaPlayer.getVideoWidth();
				mVideoHeight = mediaPlayer.getVideoHeight();
				setCanfull(true);
			
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logi.e("error....");
				// Stops ticking; otherwise the next tick would replace the error text with the
				// loading status.
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				
				HlsVideoView.this.setStatus(HlsVideoView.string_error);
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own and does not call the completion listener.
			return true;
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Pausing makes isPlaying false, so setStatus actually shows the finished text.
				HlsVideoView.this.mVideoView.pause();
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				HlsVideoView.this.setStatus(string_playfinsh);
			}
		});
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Tick: position 30000 of 120000 gives 25. The bar moves only while playing and
				// the value is above 0.
				case 1000:
					try {
						mVideoView.getBufferPercentage();
						int i = 0;
						i = mVideoView.getDuration();
						// Skips the division when the duration is 0.
						if (i != 0) {
							i = mVideoView.getCurrentPosition() * 100
									/ mVideoView.getDuration();
						}
						if ((i > 0) && (mVideoView.isPlaying())) {
							mSeekBar.setProgress(i);
						}
						if (mVideoView.isPlaying() && (i != 0)) {
							mDurationTime
									.setText(formatTime(mVideoView.getCurrentPosition()));
						}
						// Called every tick: setStatus hides the label while playing and shows
						// loading with cycling dots while stalled.
						HlsVideoView.this.setStatus(string_load);
					} catch (Exception e) {
						Logi.e(e);
					}
					return;
				}

			}
		};
		
		startTimer();
	}
	
	/**
	 * Cancels any running timer first; the first tick fires at once, then one every 1000 ms, each
	 * sent through mHandler.
	 */
	private void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				HlsVideoView.this.mHandler.sendEmptyMessage(1000);
			}
		};
		mTimer.schedule(task, 0L, 1000L);
	}
	
	
	/**
	 * Every looked-up id must exist in the parent, or a later call fails with a
	 * NullPointerException that startPlay catches.
	 */
	public void initView() {
		mVideoView = this;
		if (parentView == null)
			parentView = (View) getParent();
		mDurationTime = ((TextView) parentView.findViewById(R.id.total_time));
		mPlay = ((ImageView) parentView.findViewById(R.id.play_btn));
		// The tag is "" while playing and "stop" after the user pauses.
		mPlay.setTag("");
		mSeekBar = ((SeekBar) this.parentView.findViewById(R.id.seekbar));
		mSeekBar.setOnSeekBarChangeListener(this.mSeekBarChangeListener);
		mTopView = parentView.findViewById(R.id.top_layout);
		text_status = ((TextView) parentView.findViewById(R.id.text_status));
		setStatus(string_load);
		li_fullvideo = ((LinearLayout) parentView.findViewById(R.id.li_fullvideo));
		this.mBottomView = this.parentView.findViewById(R.id.bottom_layout);
		mVideoView.requestFocus();
		// Each ACTION_UP toggles the controls; returning true consumes all touches on the video.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					HlsVideoView.this.showOrHide();
				
				return true;
			}
		});
		
		// Pausing cancels the timer so the paused status is not overwritten, and reports that
		// status to callBack. Resuming clears the status, notifies callBack with "" and restarts
		// the timer.
		mPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					mPlay.setSelected(false);
					mPlay.setTag("stop");
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					setStatus(HlsVideoView.string_playstop);
					if(callBack!=null){
						callBack.call(string_playstop);
					}
				} else {
					mPlay.setSelected(true);
					mPlay.setTag("");
					setStatus("");
					if(callBack!=null){
						callBack.call("");
					}
					mVideoView.start();
					startTimer();

				}
			}
		});
		
		li_fullvideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until onPrepared has set canfull.
				if(canfull)
				setFullScreen();
			}
		});
	}




	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void setCanfull(boolean canfull) {
		this.canfull = canfull;
	}

	/**
	 * Visible controls slide out and are set GONE when their animations end. Hidden ones are set
	 * VISIBLE, slide in, and get a single auto-hide 5 s later.
	 */
	private void showOrHide() {
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			try {
				// In landscape on one specific Build.MODEL, hiding is skipped and the controls
				// stay visible. A failed cast is logged, and hiding continues.
				Activity activity = ((Activity) this.context);
				String model = Build.MODEL;
				if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						&& (model.equals("BTV-DL09"))) {
					Logi.i("activity.getRequestedOrientation()==ActivityInfo");
					return;
				}
			} catch (Exception e) {
				Logi.e(e);
			}
			Animation topAnimation = AnimationUtils.loadAnimation(
					this.context, R.anim.option_leave_from_top);
			topAnimation
					.setAnimationListener(new HlsVideoView.AnimationImp() {
						public void onAnimationEnd(Animation animation) {
							super.onAnimationEnd(animation);
							HlsVideoView.this.mTopView.setVisibility(View.GONE);
						}
					});
			this.mTopView.startAnimation(topAnimation);

			this.mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(
					this.context, R.anim.option_leave_from_bottom);
			bottomAnimation
					.setAnimationListener(new HlsVideoView.AnimationImp() {
						public void onAnimationEnd(Animation animation) {
							super.onAnimationEnd(animation);
							HlsVideoView.this.mBottomView
									.setVisibility(View.GONE);
						}
					});
			this.mBottomView.startAnimation(bottomAnimation);

		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(
					this.context, R.anim.option_entry_from_top);
			this.mTopView.startAnimation(topAnimation);

			this.mBottomView.setVisibility(View.VISIBLE);
			this.mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(
					this.context, R.anim.option_entry_from_bottom);
			this.mBottomView.startAnimation(bottomAnimation);

			// Removing before posting keeps only one pending hide when the controls are toggled
			// quickly.
			this.mHandler.removeCallbacks(this.hideRunnable);
			this.mHandler.postDelayed(this.hideRunnable, 5000L);
		}
         
	}
	
	
	
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long millis) {
		// Formats a millisecond position as minutes:seconds of a Date in GMT, so the zone adds
		// no minutes; no hour part is shown.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}
	/**
	 * Cycles 1, 2, 3: at 3 it is set to 0 and then incremented back to 1.
	 */
	int dotCount = 1;

	/**
	 * Does nothing before initView has set text_status, and "" hides the label. Otherwise the text
	 * shows only while not playing: dotCount 1, 2 and 3 append ".", ".." and "...".
	 */
	public void setStatus(String message){
		if(text_status == null){
			return;
		}
		if(message.equals("")){
			text_status.setVisibility(View.GONE);
		}else{
	    	if(!mVideoView.isPlaying()){
	    		text_status.setVisibility(View.VISIBLE);
	            if(dotCount==1){
	                message  = message + ".";
	            }
	            if(dotCount==2){
	                message  = message + "..";
	            }
	            if(dotCount==3){
	                message  =message + "...";
	                dotCount=0;
	            }
	            text_status.setText(message);
	            dotCount++;
	    	}else{
	    		text_status.setVisibility(View.GONE);
	    	}
		}
    }

	public TextView getText_status() {
		return text_status;
	}

	/**
	 * Clears the status, resets the bar, stops and suspends playback, and cancels the timer.
	 */
	public void onDestroy(){

		setStatus("");
		
		if(mSeekBar!=null){
			mSeekBar.setProgress(0);
		}
		//暂停播放器并释放资源
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if(mVideoView!=null){
			 mVideoView.suspend();
			 Logi.i("mVideoView suspend");
		}

		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
	
	}

	/**
	 * Returns 360 when no size is known yet and stores that default in the field.
	 */
	public int getmVideoHeight() {
		if(mVideoHeight == 0)
			mVideoHeight = 360;
		return mVideoHeight;
	}

	public int getmVideoWidth() {
		if(mVideoWidth == 0)
			mVideoWidth = 640;
		return mVideoWidth;
	}

	android.media.MediaPlayer mediaPlayer;
	

	

	/**
	 * Decides from the current configuration orientation: landscape switches to portrait and
	 * clears FLAG_FULLSCREEN, anything else switches to landscape and sets it.
	 */
	public void setFullScreen(){
		
        Activity activity = (Activity) context;  
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
   
            // 显示状态栏  
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullScreen(false,activity);
        } else {  
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen(true,activity);
        }  
	}
	
	/**
	 * Sizes the view by rewriting its own layout params with the given pixel values.
	 */
	public void setVideoScale(int width, int height) {  
	    android.view.ViewGroup.LayoutParams lp = getLayoutParams();  
	    lp.height = height;  
	    lp.width = width;  
	    setLayoutParams(lp);  
	}  
	/**
	 * visible sets FLAG_FORCE_NOT_FULLSCREEN and false clears it by mask; FLAG_LAYOUT_NO_LIMITS is
	 * cleared either way.
	 */
	private void setStatusBarVisibility(boolean visible, Activity activity) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
	    if (visible){
	      params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
	    } else {
	      params.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
	    }
		
		activity.getWindow().setAttributes(params);
		activity.getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
  
	/**
	 * Only the FLAG_FULLSCREEN bit changes, so other window flags are kept; errors are logged.
	 */
	private void setFullScreen(boolean fullScreen, Activity activity) {  
		try {
			  WindowManager.LayoutParams params = activity.getWindow().getAttributes();  
		        
		        if (fullScreen) {  
		            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		        } else {
		        	params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		        }  
		   
		   
		        activity.getWindow().setAttributes(params);  
		        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);     
		} catch (Exception e) {
			Logi.e(e);
		}
	}  

	/**
	 * A no-op listener, so the anonymous listeners in showOrHide override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {
		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

}
