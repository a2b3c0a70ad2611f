package com.gh.news.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.news.view.banner.listener.OnBannerListener;
import com.gh.news.view.banner.loader.ImageLoader;
import com.gh.news.view.banner.view.BannerViewPager;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotating pictures with a title strip. The views are made here in code: a BannerViewPager
 * (R.id.bannerViewPager) and, over the lower edge of the pictures, a LinearLayout (R.id.titleView)
 * holding the current title and one dot per picture. Set it up with the fluent setters, then
 * start(); the pictures then move on by themselves every delayTime ms and stop while touched.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** The title and the dots in a strip over the pictures; any other style shows the pictures alone. */
    public static final int STYLE_TITLE_DOTS = 4;

    /**
     * With more than one picture the pager holds the list this many times over and starts in the
     * middle, so moving on is always a step forward.
     */
    private static final int LOOPS = 500;

    private BannerViewPager viewPager;
    private LinearLayout titleView;
    private TextView titleText;
    private LinearLayout dots;

    private int bannerStyle = STYLE_TITLE_DOTS;
    private int delayTime = 3000;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnBannerListener listener;
    private ImageLoader imageLoader;
    private boolean started = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= getPageCount()) {
                viewPager.setCurrentItem(getFirstPage(), false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        viewPager.setId(R.id.bannerViewPager);
        addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new LinearLayout(context);
        titleView.setId(R.id.titleView);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(dp(10), dp(6), dp(10), dp(6));

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleView.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER_VERTICAL);
        titleView.addView(dots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Each entry is handed as it is to the ImageLoader.
     */
    public Banner setImages(List<?> images) {
        this.images = images == null ? new ArrayList<>() : images;
        return this;
    }

    /**
     * Index-aligned with the images; a picture without a title shows an empty strip.
     */
    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Builds the pages and dots from what was set and starts moving on. Calling it again rebuilds
     * everything from the current lists.
     */
    public Banner start() {
        handler.removeCallbacks(advance);
        titleView.setVisibility(bannerStyle == STYLE_TITLE_DOTS ? View.VISIBLE : View.GONE);
        initDots();
        viewPager.removeOnPageChangeListener(this);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(this);
        if (images.size() > 0) {
            viewPager.setCurrentItem(getFirstPage(), false);
            showPage(0);
        }
        started = true;
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        handler.removeCallbacks(advance);
        // A single picture has nowhere to move.
        if (started && images.size() > 1 && delayTime > 0) {
            handler.postDelayed(advance, delayTime);
        }
    }

    private int getPageCount() {
        return images.size() > 1 ? images.size() * LOOPS : images.size();
    }

    private int getFirstPage() {
        return images.size() > 1 ? images.size() * (LOOPS / 2) : 0;
    }

    private void initDots() {
        dots.removeAllViews();
        // One picture needs no dots.
        if (images.size() < 2) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
    }

    /**
     * Shows the title of the picture at index position and marks its dot.
     */
    private void showPage(int position) {
        titleText.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable drawable = (GradientDrawable) dots.getChildAt(i).getBackground();
            drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (images.size() > 0) {
            showPage(position % images.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the current picture until it is lifted.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(advance);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing moves while the banner is off screen, and the handler keeps no reference to it.
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The strip sits on the lower edge of the pictures, even when the banner is taller than
        // the pager (LayoutView102 leaves a gap below it).
        int stripBottom = viewPager.getBottom();
        titleView.layout(titleView.getLeft(), stripBottom - titleView.getMeasuredHeight(),
                titleView.getRight(), stripBottom);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % images.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(index), imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(index);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
