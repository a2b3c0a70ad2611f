/*
 * Share sheet popup with four share rows and a cancel row. The four share rows are forwarded to
 * the caller's listener, which decides what happens and whether to dismiss. Cancel dismisses the
 * popup itself, and so does a touch released above pop_layout. Unlike SettingPopupWindow, the
 * constructor does not show the window, so the caller must call showAtLocation.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * 分享界面PopupWindow
 */
public class SharePopupWindow extends PopupWindow {

    private RelativeLayout re_share_1, re_share_2, re_share_3,re_share_4,re_share_cancel;
	private View mMenuView;

	/**
	 * The layout must contain all five ids; a missing one leaves a null field, and setting its
	 * listener throws.
	 */
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);

		re_share_1 = (RelativeLayout) mMenuView.findViewById(R.id.re_share_1);
		re_share_2 = (RelativeLayout) mMenuView.findViewById(R.id.re_share_2);
		re_share_3 = (RelativeLayout) mMenuView.findViewById(R.id.re_share_3);
		re_share_4 = (RelativeLayout) mMenuView.findViewById(R.id.re_share_4);
		re_share_cancel = (RelativeLayout) mMenuView.findViewById(R.id.re_share_cancel);

		// 设置按钮监听
		re_share_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// These rows do not dismiss on their own. The caller's listener must call dismiss if the
		// sheet should close.
		re_share_1.setOnClickListener(itemsOnClick);
		re_share_2.setOnClickListener(itemsOnClick);
		re_share_3.setOnClickListener(itemsOnClick);
		re_share_4.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Both values use mMenuView's coordinates. With pop_layout at top 500, releasing
				// at y = 120 closes the sheet, and releasing at y = 600 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed, whether or not it dismisses.
				return true;
			}
		});

	}
}
