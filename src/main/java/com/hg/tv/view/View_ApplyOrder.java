/*
 * Order entry screen with three option views, of which the first is marked selected at start. Each
 * onOrder handler opens View_OrderPersonApply with the type extra "1", "2" or "3".
 */
package com.hg.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wta.NewCloudApp.jiuwei66271.R;

public class View_ApplyOrder extends BaseActivity {
	
	LinearLayout od1, od2, od3;
	LinearLayout selectedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_orderenter);
		initView();
	}

	private void initView() {
		od1 = (LinearLayout) findViewById(R.id.order1);
		od2 = (LinearLayout) findViewById(R.id.order2);
		od3 = (LinearLayout) findViewById(R.id.order3);
		od1.setSelected(true);
		selectedView = od1;
	}
	
	/**
	 * Calls finish to close this screen directly rather than going through onBackPressed.
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * Only starts the next screen; clicks change neither selectedView nor any view's selected
	 * state.
	 */
	public void onOrder1(View v) {
		Intent intent = new Intent(this, View_OrderPersonApply.class).putExtra("type", "1");
		startActivity(intent);
	}

	public void onOrder2(View v) {
		Intent intent = new Intent(this, View_OrderPersonApply.class).putExtra("type", "2");
		startActivity(intent);
	}

	public void onOrder3(View v) {
		Intent intent = new Intent(this, View_OrderPersonApply.class).putExtra("type", "3");
		startActivity(intent);
	}
}
