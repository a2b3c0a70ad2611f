package com.hg.tv.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Cover that AniPlayer lays over a panel (the index ticker) just after the panel got its new
 * values. On its first draw it takes a picture of the panel and then shows that picture sliding
 * in over a plain background, so the new values appear to roll into place.
 *
 * switchingPercent (animated by ObjectAnimator) runs from 0 to 1: 0 = picture just outside the
 * bottom (VERTICAL) or right (HORIZONTAL) edge, 0.5 = picture exactly over the panel, 1 = picture
 * gone past the top or left edge.
 */
public class SwitchableImageView extends ImageView {

    public enum SwitchingStyle {
        VERTICAL, HORIZONTAL
    }

    private SwitchingStyle switchingStyle = SwitchingStyle.VERTICAL;
    private float switchingPercent = 0f;
    private boolean capturing = false;
    private Bitmap snapshot;

    public SwitchableImageView(Context context) {
        super(context);
    }

    public void setSwitchingStyle(SwitchingStyle switchingStyle) {
        this.switchingStyle = switchingStyle;
        invalidate();
    }

    public float getSwitchingPercent() {
        return switchingPercent;
    }

    public void setSwitchingPercent(float switchingPercent) {
        this.switchingPercent = switchingPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (capturing) {
            // The panel is being drawn into the picture: this cover must not appear in it.
            return;
        }
        if (snapshot == null) {
            takeSnapshot();
        }
        drawBackground(canvas);
        if (snapshot == null) {
            return;
        }
        float offset = (1 - 2 * switchingPercent);
        canvas.save();
        if (switchingStyle == SwitchingStyle.HORIZONTAL) {
            canvas.translate(offset * getWidth(), 0);
        } else {
            canvas.translate(0, offset * getHeight());
        }
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(snapshot, 0, 0, null);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        View parent = (View) getParent();
        Drawable bg = parent == null ? null : parent.getBackground();
        if (bg != null) {
            // The panel's own background is borrowed for a moment, so its bounds are put back.
            Rect old = bg.copyBounds();
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.draw(canvas);
            bg.setBounds(old);
        } else {
            canvas.drawColor(Color.WHITE);
        }
    }

    private void takeSnapshot() {
        View parent = (View) getParent();
        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        capturing = true;
        try {
            Canvas c = new Canvas(bitmap);
            // The cover fills the panel, so panel coordinates and cover coordinates are the same
            // apart from the cover's own position.
            c.translate(-getLeft(), -getTop());
            parent.draw(c);
        } finally {
            capturing = false;
        }
        snapshot = bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
    }
}
