/*
 * A grid view that measures its height with an AT_MOST limit of Integer.MAX_VALUE >> 2, so it
 * grows to hold every row instead of scrolling.
 */
package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OtherGridView extends GridView {
	public OtherGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);
    }  
	@Override  
	   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	     // The shift keeps the size clear of the two top bits, where MeasureSpec stores its mode.
	     int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE  >> 2,MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	     }  
}
