package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AutoListView under the name the video detail screen uses. ABListView.OnRefreshListener and
 * ABListView.OnLoadListener are AutoListView's own nested interfaces, inherited as member types.
 */
public class ABListView extends AutoListView {

    public ABListView(Context context) {
        super(context);
    }

    public ABListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
