/*
 * Replaces a view's layout params with full-width, wrap-content LinearLayout params carrying the
 * given top margin, for views placed in a LinearLayout.
 */
package com.hg.tv.common;

import android.view.View;
import android.widget.LinearLayout;

public class VideoViewUtil {
	
	
	public static void setmBottomView(int topMargin,View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMargin;
		view.setLayoutParams(lp);
	}
}
