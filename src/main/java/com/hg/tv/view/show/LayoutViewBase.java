/*
 * Base FrameLayout for show layouts: its constructor records the context, the Layout and the
 * screen size, then calls createRootView, initViewBeforeInitData and initData in that order. These
 * calls run inside the base constructor, before a subclass's own field initializers and
 * constructor body, so subclass overrides still see those fields unset. refresh reruns initData
 * with the stored Layout.
 */
package com.hg.tv.view.show;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.hg.tv.bean.Layout;

public abstract class LayoutViewBase extends FrameLayout {

    Context context;
    Layout layout;
    DisplayMetrics dm;
    /**
     * Screen width and height in pixels from DisplayMetrics, not the view's measured size.
     */
    int width = 0;
    int height = 0;

    View rootView;

    public LayoutViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @NonNull Layout layout) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.layout = layout;
        dm = context.getResources().getDisplayMetrics();
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;

        rootView = createRootView();
        initViewBeforeInitData();
        initData(layout);
    }

    public LayoutViewBase(@NonNull Context context, @NonNull Layout layout) {
        this(context, null, layout);
    }

    public LayoutViewBase(@NonNull Context context, @Nullable AttributeSet attrs, @NonNull Layout layout) {
        this(context, attrs, 0, layout);
    }

    public abstract View createRootView();

    /**
     * view extends自己时候覆盖此方法实现，此方法会在
     * 使用addView等添加到activity前时候调用
     */
    public void initViewBeforeInitData() {
    }

    /**
     * view extends自己时候覆盖此方法实现，此方法会在
     * 使用addView等添加到activity前时候调用
     */
    public  abstract void initData(Layout layout) ;

    /**
     * 刷新view依据的是当前layout
     */
    public void refresh() {
        this.initData(layout);
    }

    /**
     * 获取gid
     */
    public long getGid () {
        // Returns -1 when there is no Layout. Otherwise the rid is converted with Long.valueOf,
        // with layout.getGid() used instead when the rid is -1.
        if (null == layout) {
            return -1;
        }
        long gid = Long.valueOf(layout.getRid());

        // rid 无效时使用 layout 的 gid
        if (gid == -1 || (String.valueOf(gid)).equals("-1")) {
            gid = layout.getGid();
        }
        return gid;
    }
}
