/*
 * Plays a switching-image transition inside a RelativeLayout set through setBaseLayout, which must
 * be called before play(). play() starts at most one pass, and the isPlaying flag blocks repeats.
 * Each pass adds a full-size SwitchableImageView on top and animates its switchingPercent to 0.5
 * over aniDuration milliseconds. When it ends, the topmost child is removed if the layout holds
 * more than one.
 */
package com.hg.tv.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AniPlayer {
	private static AniPlayer instance;

	private boolean aniEnable = true;

	/**
	 * play() sets this and the end listener keeps it true, so later play() calls return until
	 * enableAni() resets it.
	 */
	private boolean isPlaying = false;

	private ObjectAnimator animator;
	private RelativeLayout layout;
	private SwitchableImageView.SwitchingStyle switchingStyle = SwitchableImageView.SwitchingStyle.VERTICAL;
	private int aniDuration = 3000;

	private Handler handler = new Handler();

	public interface OnAnimationEndListener {
		void run();
	}

	private OnAnimationEndListener onAnimationEndListener;

	public AniPlayer() {
	}

	public AniPlayer(SwitchableImageView.SwitchingStyle switchingStyle,
			int aniDuration) {
		this.switchingStyle = switchingStyle;
		this.aniDuration = aniDuration;
	}

	public static AniPlayer getInstance() {
		if (instance == null) {
			instance = new AniPlayer();
		}
		return instance;
	}

	public void setSwitchingStyle(
			SwitchableImageView.SwitchingStyle switchingStyle) {
		this.switchingStyle = switchingStyle;
	}

	public void setAniDuration(int time) {
		this.aniDuration = time;
	}

	public void setBaseLayout(RelativeLayout baseRelativeLayout) {
		layout = baseRelativeLayout;
	}

	public void play() {
		if (isPlaying) {
			return;
		}
		isPlaying = true;
		playNext();
	}

	@TargetApi(11)
	public void stop() {
		if (animator != null) {
			// On a running animation Android calls onAnimationCancel and then onAnimationEnd, so
			// after stop() the end handler still removes a view and leaves isPlaying true.
			animator.cancel();
		}
	}

	public void disableAni() {
		aniEnable = false;
		// playNext checks aniEnable only at its start, so a pass already running continues.
		handler.removeCallbacksAndMessages(null);
	}

	public void enableAni() {
		isPlaying = false;
		aniEnable = true;
		handler.removeCallbacksAndMessages(null);
	}

	@TargetApi(11)
	public void playNext() {
		if (!aniEnable) { //如果关闭启动动画，直接退出
			return;
		}
		final SwitchableImageView switchableImageView = new SwitchableImageView(
				layout.getContext());
		switchableImageView.setScaleType(ImageView.ScaleType.FIT_XY);		
		RelativeLayout.LayoutParams layoutParam =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(switchableImageView, layoutParam);
		switchableImageView.setSwitchingStyle(switchingStyle);
		// Given one value, ObjectAnimator takes the start from the property's current value and
		// animates to 0.5.
		animator = ObjectAnimator.ofFloat(switchableImageView,
				"switchingPercent", 0.5f);
		animator.setDuration(aniDuration);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				clearViewsNotOnTop();
				isPlaying = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isPlaying = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	private void clearViewsNotOnTop() {
		int childCount = layout.getChildCount();
		// With at least two children the last-added one is removed, so three children lose index 2
		// and the bottom view always stays.
		if (childCount > 1) {
			layout.removeViewAt(childCount - 1);
		}
	}

	public void setOnAnimationEndListener(
			OnAnimationEndListener onAnimationEndListener) {
		this.onAnimationEndListener = onAnimationEndListener;
	}
}
