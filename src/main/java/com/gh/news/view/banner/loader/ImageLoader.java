package com.gh.news.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one entry of the banner's image list into the page's ImageView. The banner does no loading
 * of its own, so the caller picks the library (LayoutView102 uses Glide).
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
