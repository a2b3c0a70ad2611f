/*
 * Shows a list of NewInfo items as an auto-scrolling image banner with titles, and opens the
 * tapped item through OnItemClickListenerNew. initData sizes the banner in initView, then
 * setViewData filters the items, builds each image URL with addParam and starts the banner.
 * imgUrls, titles and shownInfos share one index, so a click position maps straight back to the
 * NewInfo on that page.
 */
package com.hg.tv.view.show;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gh.news.view.banner.Banner;
import com.gh.news.view.banner.listener.OnBannerListener;
import com.gh.news.view.banner.loader.ImageLoader;
import com.gh.news.view.banner.view.BannerViewPager;
import com.hg.tv.bean.Layout;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.DisplayUtils;
import com.hg.tv.util.L;
import com.hg.tv.util.ViewUtils;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动图片显示
 */
public class LayoutView102 extends LayoutViewBase {
    public static final String TAG = "LayoutView102";

    private Banner banner;

    private List<NewInfo> newInfoList;
    private List<String> imgUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    // The items shown, index-aligned with imgUrls and titles.
    private List<NewInfo> shownInfos = new ArrayList<>();


    /**
     * The base constructor already calls initData, but newInfoList is still null at that point, so
     * nothing is built there. The explicit initData call after the assignment is the one that
     * fills the banner.
     */
    public LayoutView102(Context context, List<NewInfo> newInfoList) {
        super(context, null);
        this.newInfoList = newInfoList;
        initData(null);
    }

    @Override
    public View createRootView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is inflated into this FrameLayout and the call returns
        // this view, so rootView lookups search the inflated children.
        return inflater.inflate(R.layout.layout_show_102, this, true);
    }

    /**
     * Only stores the list; the banner is rebuilt the next time initData runs, for example through
     * refresh().
     */
    public void updateData(List<NewInfo> newInfoList) {
        this.newInfoList = newInfoList;

    }

    @Override
    public void initData(Layout layout) {
        if (null != newInfoList) {
            initView();
            setViewData(newInfoList);
        }
    }

    public void initView() {
        banner = rootView.findViewById(R.id.banner_layout_show_102);
        BannerViewPager bannerViewPager = banner.findViewById(R.id.bannerViewPager);
        LinearLayout titleView = banner.findViewById(R.id.titleView);
        ViewUtils.setView169(TAG, context, bannerViewPager, 0, 1);
        // 2dp 为空白间隔
        int height = bannerViewPager.getLayoutParams().height + DisplayUtils.dp2px(context, 2.0F);
        // The banner's height is the pager's height, read after setView169 has run, plus 2 dp. For
        // example, a 400 px pager where 2 dp converts to 6 px gives a 406 px banner.
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);
    }

    /**
     * Items without a thumbnail or a title are skipped. imgUrls, titles and shownInfos are emptied
     * first and then always appended together, so the three lists stay the same length and
     * index-aligned.
     */
    private void setViewData(final List<NewInfo> newsInfoList) {
        imgUrls.clear();
        titles.clear();
        shownInfos.clear();
        for (final NewInfo newInfo : newsInfoList) {
            String url = newInfo.getThumbnails();
            String title = newInfo.getTitle();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                url = addParam(newInfo);
                LogPrinter.i(TAG, "banner url=" + url);
                imgUrls.add(url);
                titles.add(title);
                shownInfos.add(newInfo);

            }
        }
        LogPrinter.v(TAG, "imgUrls.size=" + imgUrls.size() + ", titles.size=" + titles.size());
        if (imgUrls.size() > 0) {
            // Pages switch every 3000 ms, and the image loader receives each entry of imgUrls as
            // its path, which is why displayImage casts it to String.
            banner.setBannerStyle(Banner.STYLE_TITLE_DOTS)
                    .setDelayTime(3000)
                    .setImages(imgUrls)
                    .setBannerTitles(titles)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            OnItemClickListenerNew listener = new OnItemClickListenerNew(context);
                            // The position indexes shownInfos, which lines up with the pages even
                            // when items were skipped. For example, with A (no thumbnail), B and
                            // C, position 1 opens C.
                            listener.setViewClick(shownInfos.get(position));
                        }
                    })
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            //采用Glide 框架加载图片
                            Glide.with(context).load((String) path).into(imageView);
                        }
                    }).start();
        } else {
            // No item passed the filter, so the banner is hidden instead of started with no pages.
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * The caller has already checked that the thumbnail is non-empty; isVideo is appended as true
     * or false from hasVideo.
     */
    private String addParam(NewInfo newsInfo) {
        String url = newsInfo.getThumbnails();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("isAd=0");
        stringBuilder.append("&isVideo=").append(hasVideo(newsInfo));
        stringBuilder.append("&isLive=0");
        stringBuilder.append("&black=").append(L.getBlack());

        // 增加参数
        if (url.contains("?")) {
            // A URL ending in ? gets the parameters directly, one with a query gets & first, and
            // one without a query gets ?. For example, a.jpg?w=1 becomes
            // a.jpg?w=1&isAd=0&isVideo=false&isLive=0&black= followed by L.getBlack().
            if (url.endsWith("?")) {
                url = url + stringBuilder.toString();
            } else {
                url = url + "&" + stringBuilder.toString();
            }
        } else {
            url = url + "?" + stringBuilder;
        }
        return url;
    }

    private boolean hasVideo(NewInfo info) {
        return !TextUtils.isEmpty(getVideoUrl(info));
    }

    /**
     * 获取视频的url，优先使用HLS
     *
     * @return 视频url
     */
    public static String getVideoUrl(NewInfo info) {
        String videoUrl;
        String hls = info.getVideoHls();
        String urls = info.getVideoUrls();
        String url = info.getVideoUrl();

        // Returns the empty string, never null, when all three fields are empty; the urls field is
        // tried before the single url field.
        if (!TextUtils.isEmpty(hls)) {
            videoUrl = hls;
        } else if (!TextUtils.isEmpty(urls)) {
            videoUrl = urls;
        } else if (!TextUtils.isEmpty(url)) {
            videoUrl = url;
        } else {
            videoUrl = "";
        }
        return videoUrl;
    }
}
