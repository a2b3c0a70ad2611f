/*
 * Sizes views as equal tiles with a fixed aspect ratio across the screen width, and loads the
 * first URL of a comma-separated list into an ImageView through Glide.
 */
package com.hg.tv.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.zlive.utils.LogPrinter;

public class ViewUtils {
	public static final String TAG = "ViewUtils";

	public static void setView169(String tag, Context context, View view, int length, int images) {
		setViewScale(tag, context, view, length, images, 16, 9);
	}

	/**
	 * Each tile is (screen width − length dp in px) / images wide and that width times height /
	 * width high, both by integer division; e.g. 1080 px, length 30 at density 2 and two images
	 * give 510 wide and 4590 / 16 = 286 high at 16:9.
	 */
	public static void setViewScale(String tag, Context context, View view, int length, int images, int width, int height) {
		int screenWidth = DisplayUtils.getScreenWidth(context);
		int reduce = DisplayUtils.dp2px(context, length);
		int imageWidth = (screenWidth - reduce) / images;
		int imageHeight = imageWidth * height / width;
        LogPrinter.w(TAG + "_" + tag, "imageWidth=" + imageWidth + ", imageHeight=" + imageHeight);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        view.setLayoutParams(layoutParams);
    }

	public static void setImageViewPic(Context context, ImageView imageView, String url, @DrawableRes int defResId) {
		url = url == null ? "" : url;
		if (url.contains(",")) {
			String[] pics = url.split(",");
			url = pics[0];
		}

        // defResId is shown while loading, for a null model and when the load fails.
        RequestOptions options = new RequestOptions().placeholder(defResId).fallback(defResId).error(defResId);
		Glide.with(context).load(url).apply(options).into(imageView);
	}
}
