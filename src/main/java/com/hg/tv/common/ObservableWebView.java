/*
 * A WebView that reports drag offsets with horizontal velocity, and the final pinch scale, to an
 * OnBackView listener, while still passing every touch to the WebView's own handling. Each event
 * goes first to the scale detector, then to onTouchEvent_, which tracks the drag from the down
 * point. stopEventMove and reEventMove gate only the drag reports.
 */
package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.webkit.WebView;

import com.hg.tv.util.Logi;

public class ObservableWebView extends WebView {
	private int startX;
	private int startY;
	private OnBackView mOnBackView;
	/**
	 * While false, drag reports are suppressed, but pinch results are still delivered.
	 */
	private boolean moveStatus = true;
	ScaleGestureDetector mScaleGestureDetector;
	private VelocityTracker vt;

	public interface OnBackView {
		public void onView(float x, float y, float velocityX);
		public void onScaleEnd(float scale);
	}

	public ObservableWebView(Context context) {
		super(context);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		return onTouchEvent_(event);
	}

	public void stopEventMove() {
		moveStatus = false;
	}

	public void reEventMove() {
		moveStatus = true;
	}

	public boolean onTouchEvent_(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			startX = (int) event.getX();
			startY = (int) event.getY();
			// A tracker left from an earlier gesture is recycled before a fresh one is obtained.
			if (vt != null) vt.recycle();
			vt = VelocityTracker.obtain();
			vt.addMovement(event);
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			// Offsets are measured from the down point, not the previous move: a down at x=100 and
			// a move to x=160 report x=60.
			float x = event.getX() - startX;
			float y = event.getY() - startY;

			if (vt == null) vt = VelocityTracker.obtain();
			vt.addMovement(event);
			// A unit of 1000 gives the velocity in pixels per second.
			vt.computeCurrentVelocity(1000);
			float velocityX = vt.getXVelocity();
			if (mOnBackView != null && moveStatus) {
				mOnBackView.onView(x, y, velocityX);
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (vt != null) {
				vt.recycle();
				vt = null;
			}
			break;

		default:
			break;
		}

		// The event is always passed on, so the WebView still scrolls and handles taps whatever
		// the listener does.
		return super.onTouchEvent(event);
	}

	public OnBackView getOnBackView() {
		return mOnBackView;
	}

	public void setOnBackView(OnBackView mOnBackView) {
		this.mOnBackView = mOnBackView;
	}

	boolean onScaleBegin = true;

	/**
	 * 作用：缩放手势监听的类
	 * 
	 */
	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		/**
		 * 作用：缩放过程中回调，不消费本次缩放
		 * 
		 * @return boolean 始终返回false
		 * 
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Returning false keeps the detector from advancing its previous span. The factor read
			// at the end therefore compares the final span with the starting one: fingers moving
			// from 200 to 300 pixels apart give about 1.5.
			return false;
		}

		/**
		 * 作用：缩放开始时回调。
		 * 
		 * @return boolean 返回true以继续接收缩放事件
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			return true;
		}

		/**
		 * 作用：当手势结束时。
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			float scale = detector.getScaleFactor();
			Logi.i(scale + " detector.getCurrentSpan()" + detector.getCurrentSpan());
			if (mOnBackView != null) {
				mOnBackView.onScaleEnd(scale);
			} else {
				Logi.i("mOnBackView " + mOnBackView);
			}

		}
	}

}
