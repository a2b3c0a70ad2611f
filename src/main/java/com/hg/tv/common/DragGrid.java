/*
 * Lets the user reorder channels by dragging. A long press turns the pressed cell into a floating
 * bitmap and hides the original. Each move over another cell makes DragAdapter move the channel
 * there, and release or cancel undoes both. dispatchTouchEvent stores every pointer position in
 * lastX/lastY before anything else sees the event, and the other methods read those fields.
 */
package com.hg.tv.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hg.tv.common.adapter.DragAdapter;

/**
 * Channel grid whose cells can be reordered: a long press lifts a cell, it follows the finger,
 * and each time it passes over another cell the channels are moved there (DragAdapter.exchange).
 * Short taps stay ordinary item clicks.
 */
public class DragGrid extends GridView {

    /** Current position of the lifted cell; -1 when nothing is dragged. */
    private int dragPosition = -1;
    private Bitmap dragBitmap;
    /**
     * This is the grab point inside the cell. A finger at (130, 90) on a cell at left 100, top 60
     * gives (30, 30), so a finger later at (200, 150) draws the picture at (170, 120).
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private int lastX;
    private int lastY;
    private final Paint dragPaint = new Paint();

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed. dragPosition is set only past
                // this check, so every later DragAdapter cast is reached only with such an
                // adapter.
                if (!(getAdapter() instanceof DragAdapter)) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    private void startDrag(View cell, int position) {
        dragPosition = position;
        dragOffsetX = lastX - cell.getLeft();
        dragOffsetY = lastY - cell.getTop();
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        ((DragAdapter) getAdapter()).setHidePosition(position);
        // Keeps a scrolling parent from taking the moves that follow.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag the children get nothing, and the whole gesture goes to onTouchEvent.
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
                int position = pointToPosition(lastX, lastY);
                // A point between cells gives INVALID_POSITION and changes nothing. Dragging from
                // 2 to 5 shifts cells 3 to 5 back by one, and the lifted channel then sits at 5.
                if (position != INVALID_POSITION && position != dragPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, position);
                    dragPosition = position;
                }
                // Redraws so dispatchDraw moves the picture even when no cell changed.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev);
                break;
        }
        // The grid itself neither scrolls nor clicks during a drag.
        return true;
    }

    private void stopDrag(MotionEvent ev) {
        dragPosition = -1;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        ((DragAdapter) getAdapter()).setHidePosition(-1);
        // The grid's own touch state is reset with a cancel, so the release is no click.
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
            canvas.drawBitmap(dragBitmap, lastX - dragOffsetX, lastY - dragOffsetY, dragPaint);
        }
    }
}
