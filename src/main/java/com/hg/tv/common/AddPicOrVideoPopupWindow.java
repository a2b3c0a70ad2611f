/*
 * A bottom sheet inflated from add_pic_video that shows itself from the constructor at the bottom
 * centre of the activity's window. It fills the width, wraps its content's height, takes focus and
 * slides in with AnimBottom over an opaque white background. Releasing a touch above the addpv
 * child's top edge dismisses it.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.wta.NewCloudApp.jiuwei66271.R;

public class AddPicOrVideoPopupWindow extends PopupWindow{
	  private View mMenuView;
	 @SuppressWarnings("deprecation")
	  public AddPicOrVideoPopupWindow(Activity cx) {
	  super(cx);
	  //获得LayoutInflater对象
	  LayoutInflater inflater = (LayoutInflater) cx
	  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  //把布局文件转换成View
	  mMenuView = inflater.inflate(R.layout.add_pic_video, null);

	  this.setContentView(mMenuView);
	  //设置弹出框大小
	  this.setWidth(LayoutParams.MATCH_PARENT);
	  this.setHeight(LayoutParams.WRAP_CONTENT);
	  // Focusable lets the popup receive key events such as back.
	  this.setFocusable(true);
	  
	  this.setAnimationStyle(R.style.AnimBottom);

	  ColorDrawable dw = new ColorDrawable(0xffffffff);
	  this.setBackgroundDrawable(dw);

	  mMenuView.setOnTouchListener(new View.OnTouchListener() {  //这里处理单击空白的逻辑
	  @Override
	  public boolean onTouch(View v, MotionEvent event) {
	   
	   // The addpv child's top edge marks where the dim area ends; a release above it, for example
	   // at y 120 with the top at 300, dismisses.
	   int height = mMenuView.findViewById(R.id.addpv).getTop();
	   int y = (int) event.getY();
	   if (event.getAction() == MotionEvent.ACTION_UP) {
	    if (y < height) {
	     dismiss();
	    }
	   }
	   // Every touch on the menu view is consumed, including those below the addpv edge.
	   return true;
	  }

	 });
	  
	//显示窗口，设置窗口焦点
	    showAtLocation(cx.getWindow().getDecorView(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	 }
}
