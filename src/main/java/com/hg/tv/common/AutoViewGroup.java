/*
 * Turns a JSONArray of words into tag views and places them in wrapping rows. setData rebuilds the
 * children, each with MarginLayoutParams. onMeasure and onLayout then walk the visible children
 * with the same wrap rule, so the rows they size and the rows they place match. Both methods cast
 * each child's params to MarginLayoutParams, which the four layout-param overrides at the end
 * guarantee.
 */
package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONArray;

/**
 * Hot search words shown as tags that fill a row from the left and wrap to the next row when the
 * width runs out. Tapping a tag reports its index to the MarkClickListener, or its text to the
 * ItemClickListener when no MarkClickListener is set.
 */
public class AutoViewGroup extends ViewGroup {

    /**
     * Starts as an empty array, so getJSONArrayData returns an empty array rather than null before
     * the first setData.
     */
    private String[] data = new String[0];
    private ItemClickListener itemClickListener;
    private MarkClickListener markClickListener;

    public AutoViewGroup(Context context) {
        super(context);
    }

    public AutoViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /** The words of the last setData, in tag order. */
    public String[] getJSONArrayData() {
        return data;
    }

    /**
     * Replaces the tags with one per word of the array.
     *
     * Sizes: text in sp; the four paddings (inside a tag) and four margins (around it) in dp.
     */
    public void setData(JSONArray array, Context context, int textSize,
                        int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                        int marginLeft, int marginTop, int marginRight, int marginBottom) {
        removeAllViews();
        // A null array gives zero tags and an empty data array; each entry is read with optString,
        // so non-string values arrive as their string form.
        data = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = array.optString(i);
        }
        for (int i = 0; i < data.length; i++) {
            // The tag's position is captured per iteration for its click handler.
            final int index = i;
            TextView tag = new TextView(context);
            tag.setText(data[i]);
            tag.setSingleLine(true);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tag.setTextColor(0xff333333);
            tag.setBackgroundResource(R.drawable.bg_hot_word);
            tag.setPadding(dp(paddingLeft), dp(paddingTop), dp(paddingRight), dp(paddingBottom));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        markClickListener.clickMark(index);
                    } else if (itemClickListener != null) {
                        // Reads the data field at click time; setData removes the old tags before
                        // it replaces data, so a live tag's index is always within range.
                        itemClickListener.itemClick(data[index]);
                    }
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(marginLeft), dp(marginTop), dp(marginRight), dp(marginBottom));
            addView(tag, params);
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Unspecified width (measure(0, 0)) means no limit: all tags on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No width is counted as used, so each tag is measured against the full width of this
            // group minus its padding and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only when it already holds a tag, so a tag wider than maxWidth gets a
            // row of its own instead of leaving an empty row above it. For example, with maxWidth
            // 300 and tag widths 120, 120 and 100, the third tag gives 340 > 300 and starts row
            // two; the first row's 240 is kept as the widest row so far.
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
        usedHeight += rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps an EXACTLY size and caps the result at an AT_MOST limit.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(usedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates here are relative to this group, so the right limit is the width minus the
        // right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This mirrors the wrap test in onMeasure, where x beyond the left padding plays the
            // role of rowWidth > 0. It uses the width actually given by the parent, so it wraps at
            // the same tags when that equals the measured limit.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // The margins sit outside the child's bounds, so the child is offset by its left and
            // top margin within its slot of width w.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * These overrides make children added from XML, or without params, carry MarginLayoutParams,
     * which the casts in onMeasure and onLayout require.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public interface ItemClickListener {
        void itemClick(String infoStr);
    }

    public interface MarkClickListener {
        void clickMark(int position);
    }
}
