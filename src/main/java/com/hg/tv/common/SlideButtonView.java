/*
 * Draws a two-state switch and turns touches into state changes. setImageResource supplies the
 * pictures and resizes the view, and onDraw places the thumb from switchOn or, while a drag runs,
 * from dragX. onTouchEvent decides the new state on release. dragX doubles as the drag flag, and
 * -1 makes onDraw follow switchOn.
 */
package com.hg.tv.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn from three pictures: the "on" track, the "off" track and the thumb. A tap
 * flips it; dragging the thumb and letting go sets it by which half the thumb ends in. Only a
 * change made by the user reaches the OnSwitchListener.
 */
public class SlideButtonView extends View {

    private Drawable onBg;
    private Drawable offBg;
    private Drawable thumb;

    private boolean switchOn = false;
    private OnSwitchListener onSwitchListener;

    /** Thumb centre while the finger holds it; -1 when not dragging. */
    private float dragX = -1;
    private float downX;
    private boolean moved;

    public SlideButtonView(Context context) {
        super(context);
    }

    public SlideButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageResource(int onBgId, int offBgId, int thumbId) {
        onBg = ContextCompat.getDrawable(getContext(), onBgId);
        offBg = ContextCompat.getDrawable(getContext(), offBgId);
        thumb = ContextCompat.getDrawable(getContext(), thumbId);
        requestLayout();
        invalidate();
    }

    /**
     * Sets the state without calling the listener; only onTouchEvent reports changes.
     */
    public void setSwitchState(boolean switchOn) {
        this.switchOn = switchOn;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (50 * density);
        int h = (int) (30 * density);
        // Without an on track of known size the switch asks for 50 by 30 dp, which is 100 by 60 px
        // at density 2.
        if (onBg != null && onBg.getIntrinsicWidth() > 0 && onBg.getIntrinsicHeight() > 0) {
            w = onBg.getIntrinsicWidth();
            h = onBg.getIntrinsicHeight();
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // At rest the thumb centre is the matching edge, 0 or the full width, and the clamp below
        // pulls it inside.
        float thumbCenter = dragX >= 0 ? dragX : (switchOn ? w : 0);
        boolean showOn = dragX >= 0 ? dragX >= w / 2f : switchOn;
        Drawable bg = showOn ? onBg : offBg;
        if (bg != null) {
            bg.setBounds(0, 0, w, h);
            bg.draw(canvas);
        }
        if (thumb != null) {
            // The thumb keeps its own size up to the view's, and a thumb without one is drawn as a
            // square of the view's height.
            int tw = thumb.getIntrinsicWidth() > 0 ? Math.min(thumb.getIntrinsicWidth(), w) : h;
            int th = thumb.getIntrinsicHeight() > 0 ? Math.min(thumb.getIntrinsicHeight(), h) : h;
            int left = (int) (thumbCenter - tw / 2f);
            // Keeps the thumb flush inside the track. With w 100, tw 40 and the switch on, left is
            // 100 - 20 = 80, clamped to 60, so the thumb spans 60 to 100.
            left = Math.max(0, Math.min(left, w - tw));
            int top = (h - th) / 2;
            thumb.setBounds(left, top, left + tw, top + th);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move only becomes a drag past a tenth of the width, which is 10 px on a 100 px
                // switch. After that every move counts, even back toward the start.
                if (moved || Math.abs(event.getX() - downX) > getWidth() / 10f) {
                    moved = true;
                    dragX = Math.max(0, Math.min(event.getX(), getWidth()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // After a drag, the half the thumb ends in decides, so the state can stay the
                // same. A tap always flips it.
                boolean newState = moved ? dragX >= getWidth() / 2f : !switchOn;
                dragX = -1;
                if (newState != switchOn) {
                    switchOn = newState;
                    if (onSwitchListener != null) {
                        onSwitchListener.onSwitched(switchOn);
                    }
                }
                invalidate();
                return true;
            // A cancelled gesture drops the drag and keeps the old state, with no listener call.
            case MotionEvent.ACTION_CANCEL:
                dragX = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }
}
