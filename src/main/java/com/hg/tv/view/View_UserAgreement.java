/*
 * Shows the user agreement layout, and the back button's handler closes the screen to return to
 * the previous one.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.wta.NewCloudApp.jiuwei66271.R;

public class View_UserAgreement extends BaseActivity{
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_useragreement);
	}
	public void back(View view){
		finish();
	}
}
