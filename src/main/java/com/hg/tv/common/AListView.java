package com.hg.tv.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * AutoListView (pull to refresh, load more) whose rows can also be dragged: a long press lifts
 * the row, it follows the finger, and letting go over another row reports both positions to
 * OnChangeVideoList. The list itself does not reorder anything; the listener swaps its data.
 */
public class AListView extends AutoListView {

    private OnChangeVideoList onChangeVideoList;

    /** List position of the lifted row; -1 when nothing is dragged. */
    private int dragPosition = -1;
    private Bitmap dragBitmap;
    /** Where the finger holds the lifted row, measured from the row's top. */
    private int dragOffsetY;
    private int lastX;
    private int lastY;
    private final Paint dragPaint = new Paint();

    public AListView(Context context) {
        super(context);
        init();
    }

    public AListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        dragPaint.setAlpha(180);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (onChangeVideoList == null || !isDataPosition(position)) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setOnChangeVideoList(OnChangeVideoList onChangeVideoList) {
        this.onChangeVideoList = onChangeVideoList;
    }

    /** Header (pull-to-refresh) and footer (load more) rows are neither dragged nor drop targets. */
    private boolean isDataPosition(int position) {
        return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
    }

    private void startDrag(View row, int position) {
        dragPosition = position;
        dragOffsetY = lastY - row.getTop();
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        // A scrolling parent must not take the gesture while the row is held.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragPosition != -1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Near the top or bottom edge the list scrolls, so far rows can be reached.
                int edge = getHeight() / 8;
                if (lastY < edge) {
                    smoothScrollBy(-edge / 2, 0);
                } else if (lastY > getHeight() - edge) {
                    smoothScrollBy(edge / 2, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int dropPosition = pointToPosition(lastX, lastY);
                int from = dragPosition;
                stopDrag(ev);
                if (dropPosition != INVALID_POSITION && dropPosition != from && isDataPosition(dropPosition)) {
                    onChangeVideoList.onChangeList(from, dropPosition);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev);
                break;
        }
        return true;
    }

    private void stopDrag(MotionEvent ev) {
        dragPosition = -1;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        // The list's own touch handling (and the pull-to-refresh state) is reset with a cancel.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, 0, lastY - dragOffsetY, dragPaint);
        }
    }

    public interface OnChangeVideoList {
        /**
         * @param beginPosition list position of the dragged row (the first data row is 1, after
         *                      the pull-to-refresh header)
         * @param endPosition   list position of the row it was dropped on
         */
        void onChangeList(int beginPosition, int endPosition);
    }
}
