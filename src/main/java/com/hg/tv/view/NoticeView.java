/*
 * Shows the notice layout, paints the title's parent black when the black theme flag is 1, and
 * then calls setHead.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.View;

import com.hg.tv.manage.CommonUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

public class NoticeView extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_notice);
		if (CommonUtil.getInstance().isBlack==1){
			((View)findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
		setHead();
	}

	/**
	 * Acts like the back key. The View parameter lets it serve as a click handler.
	 */
	public void backView(View v){
		onBackPressed();
	}
}
