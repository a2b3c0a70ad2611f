/*
 * Provides a header bar view that inflates its layout into itself. Its back image calls the host
 * Activity's onBackPressed, and setHeadText sets the title text.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * 头部控件
 *
 */

public class HeadLinearLayout extends LinearLayout {

	TextView headText;
	/**
	 * The context must be an Activity, because the click handler casts it.
	 */
	public HeadLinearLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_hg_head, this);
		ImageView back=(ImageView)findViewById(R.id.back);
		headText=(TextView)findViewById(R.id.head_text);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).onBackPressed();
			}
		});
	}
	
	public void setHeadText(String text){
		headText.setText(text);
	}

}
