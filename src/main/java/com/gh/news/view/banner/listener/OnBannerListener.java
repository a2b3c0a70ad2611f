package com.gh.news.view.banner.listener;

/**
 * Told which picture of the banner was tapped, as an index into the list given to setImages.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
