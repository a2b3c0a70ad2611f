/*
 * Extends HorizontalScrollView to keep an Activity, a screen width and up to three layout views
 * that callers supply after construction through one of two setters. The three constructors only
 * pass their arguments to the superclass.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private Activity activity;
    private int mScreenWitdh = 0;
    private View ll_more;
    private View rl_column;
    private View ll_content;
    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParam(Activity activity, int mScreenWitdh, View ll_content,
                         View ll_more, View rl_column) {
        this.activity = activity;
        this.mScreenWitdh = mScreenWitdh;
        this.ll_content = ll_content;
        this.ll_more = ll_more;
        this.rl_column = rl_column;

    }

    /**
     * Sets only the activity, width and content view, so ll_more and rl_column keep whatever an
     * earlier setParam stored (null by default).
     */
    public void setParam2(Activity activity, int mScreenWitdh, View ll_content) {
        this.activity = activity;
        this.mScreenWitdh = mScreenWitdh;
        this.ll_content = ll_content;

    }


}
