package com.hg.tv.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hg.tv.util.StringUtil;
import com.hg.tv.util.ViewUtils;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * Lays its children out in rows from left to right and starts a new row when the next child does
 * not fit. Children are 5dp apart in both directions. addImages fills it with the pictures of a
 * talk post, three to a row.
 */
public class WarpLinearLayout extends ViewGroup {

    /** Pictures made by addImages per row. */
    private static final int IMAGE_COLUMNS = 3;

    private int space;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = StringUtil.dip2px(context, 5);
    }

    /**
     * Adds one square picture per address in images, a comma-separated list of URLs (empty
     * entries are skipped). The pictures load with icon_img_load as placeholder.
     */
    public void addImages(Context context, String images) {
        if (TextUtils.isEmpty(images)) {
            return;
        }
        for (String url : images.split(",")) {
            url = url.trim();
            if (url.length() == 0) {
                continue;
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new ImageLayoutParams());
            ViewUtils.setImageViewPic(context, imageView, url, R.drawable.icon_img_load);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Without a width limit everything goes in one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        if (widthMode != MeasureSpec.UNSPECIFIED) {
            int cell = Math.max(0, (maxLineWidth - space * (IMAGE_COLUMNS - 1)) / IMAGE_COLUMNS);
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = getChildAt(i).getLayoutParams();
                if (lp instanceof ImageLayoutParams) {
                    lp.width = cell;
                    lp.height = cell;
                }
            }
        }

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + space + w > maxLineWidth) {
                usedHeight += lineHeight + space;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? space : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        usedHeight += lineHeight;

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Marks the pictures made by addImages: their size follows the width this layout gets.
     */
    private static class ImageLayoutParams extends LayoutParams {
        ImageLayoutParams() {
            super(0, 0);
        }
    }
}
