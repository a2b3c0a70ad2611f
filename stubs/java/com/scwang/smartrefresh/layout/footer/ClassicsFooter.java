package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** Stand-in for SmartRefreshLayout 1.1's classic footer (not the real library): draws nothing. */
public class ClassicsFooter extends View implements RefreshFooter {

    private float drawableSize;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /** Size of the arrow/progress drawable in dp (kept only). */
    public ClassicsFooter setDrawableSize(float size) {
        drawableSize = size;
        return this;
    }
}
