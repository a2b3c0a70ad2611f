package com.hg.tv.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.tv.manage.CommonUtil;

/**
 * Grey ("black") mode for views and text. The mode is CommonUtil's isBlack (1 = grey). Each
 * method takes the mode value it acts in: 1 acts in grey mode, a value the mode never takes
 * (e.g. -10000) never does.
 */
public class L {

    private static final int[][] STATES = {{android.R.attr.state_selected}, {}};

    /** The grey mode flag (1 grey, 0 normal). */
    public static int getBlack() {
        return CommonUtil.getInstance().isBlack;
    }

    private static boolean isBlack(int black) {
        return getBlack() == black;
    }

    /** Shows resId, drawn in greys in grey mode. */
    public static void loadDrawableResource(int resId, ImageView imageView, int black) {
        imageView.setImageResource(resId);
        if (isBlack(black)) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /** In grey mode the text turns white when selected and grey otherwise. */
    public static void setTextBlackColor(TextView textView, int black) {
        if (isBlack(black)) {
            textView.setTextColor(new ColorStateList(STATES, new int[]{Color.WHITE, Color.GRAY}));
        }
    }

    /** In grey mode the shape background turns grey. */
    public static void setBackgroundShapeColor(ImageView view, int black) {
        if (isBlack(black)) {
            setShapeColor(view, Color.GRAY);
        }
    }

    /** The shape background gets colorRes, or grey in grey mode. */
    public static void setBackgroundShapeColor(ImageView view, int colorRes, int black) {
        setShapeColor(view, isBlack(black) ? Color.GRAY : view.getResources().getColor(colorRes));
    }

    /** In grey mode the image becomes resId (the grey variant). */
    public static void setImageResource(ImageView imageView, int resId, int black) {
        if (isBlack(black)) {
            imageView.setImageResource(resId);
        }
    }

    /** In grey mode the view is shown unselected. */
    public static void setViewUnselectBlack(ImageView view, int black) {
        if (isBlack(black)) {
            view.setSelected(false);
        }
    }

    private static void setShapeColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
