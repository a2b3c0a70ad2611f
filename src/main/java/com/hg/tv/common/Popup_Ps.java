/*
 * A bottom popup menu that shows itself from its constructor: it inflates the layout, wires the
 * two entries, styles the window and calls showAtLocation on the activity's decor view. The
 * context must be an Activity whose window can already show a popup. The heimingdan row opens
 * BlackOrderManager and then dismisses; quxiao only dismisses.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hg.tv.view.BlackOrderManager;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * 选项弹出框
 * 
 */
public class Popup_Ps extends PopupWindow {
	private TextView quxiao;
	private LinearLayout heimingdan;
	private View mMenuView;

	public Popup_Ps(final Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.popupwindow_personsetting, null);
		heimingdan = (LinearLayout) mMenuView.findViewById(R.id.heimingdan);
		quxiao = (TextView) mMenuView.findViewById(R.id.quxiao);

		heimingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BlackOrderManager.class);
				context.startActivity(intent);
				dismiss();
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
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

		// A release above the top of R.id.llll, in the dimmed area, dismisses the popup. Every
		// touch is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				int height = mMenuView.findViewById(R.id.llll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// 显示窗口
		this.showAtLocation(((Activity) context).getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

}
