/*
 * Routes a click or touch on an ad to the matching screen, then tidies up the screen that showed
 * it. click() branches on the ad's aid. A real aid opens ViewVideoWeb (select "4" or "5") or hands
 * the item to OnItemClickListenerNew. Otherwise the redirect address opens in Web_View with the
 * user's uid attached. Every route that opens a screen first cancels the timer and sets
 * StartView.adClick. Afterwards, mp4 ads hide or finish views according to the host activity's
 * simple class name, and a StartView host gets setStart(0).
 */
package com.hg.tv.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.hg.tv.view.StartView;
import com.hg.tv.view.ViewVideoWeb;
import com.hg.tv.view.Web_View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;

public class AdClickListener implements View.OnClickListener,View.OnTouchListener{
	Context context;
	NewInfo newInfo;
	View clickedView;
	Timer timer;
	public AdClickListener(Context context,String url){
		this.context=context;
	}
	public AdClickListener(Context context,NewInfo newInfo,Timer timer){
		this.context=context;
		this.newInfo=newInfo;
		this.timer=timer;
	}
	public void setV(View view){
		this.clickedView=view;
	}
	@Override
	public void onClick(View v) {
		// The view is stored before click() because the mp4 branch hides it or walks up from it.
		this.clickedView=v;
		click();
	}
	@SuppressLint("NewApi")
	public void click(){
		try {
			Logi.i("AdClickListener"+newInfo.getAid());
			// An aid of "-1" or an empty aid means the ad has no in-app target, so the else branch
			// falls back to the redirect address.
			if(!"-1".equals(newInfo.getAid()) && !TextUtils.isEmpty(newInfo.getAid())){
				Logi.i("执行2");
				Logi.i(">>>>>>>>>>>>>>>>>>>>>>>>>>"+newInfo.getSelect());
				if("4".equals(newInfo.getSelect())||"5".equals(newInfo.getSelect())){
					cancelTimer();
					
					StartView.adClick=true;
					Intent i=new Intent(context, ViewVideoWeb.class);
					context.startActivity(i);
					return;
				}else{
					cancelTimer();
					StartView.adClick=true;
					// httpFix_Banner moves the item's original show value into select and forces
					// show to 99, so copying select back restores the value OnItemClickListenerNew
					// dispatches on.
					newInfo.setShow(newInfo.getSelect());
					new OnItemClickListenerNew(context).setViewClick(newInfo);
					
				}
			}else{
				Logi.i("执行1");
				// An empty redirect returns before the cleanup below, so the timer keeps running
				// and StartView.setStart is not called.
				if(TextUtils.isEmpty(newInfo.getAdRedirect())){
					Logi.e("空地址");
					return;
				}else{
					// The uid is appended as "?uid=" plus the value CommonUtil returns for this
					// context.
					String center_url=newInfo.getAdRedirect()+"?uid="+CommonUtil.getInstance().getUid(context, new ShareData(context));
					
					cancelTimer();
					
					StartView.adClick=true;
					Intent i=new Intent(context, Web_View.class).putExtra("url", center_url);
					context.startActivity(i);
					
				}
			}
			if("mp4".equals(newInfo.getAdType())){
				// A context that is not an Activity throws ClassCastException here, which the
				// catch below only logs.
				Activity activity = (Activity) context;
				String name = activity.getClass().getSimpleName();				
				Logi.i("AdClickListener"+name);
				if("StartView".equals(name)){
					clickedView.setVisibility(View.GONE);
				}
				if("NewDetailView".equals(name)){
				}
				if("TabOneView".equals(name)){
				}
				if("ViewVideoWeb".equals(name)){
					activity.finish();
				}
				
				if("VideoDetailView".equals(name)){
					// In VideoDetailView the ad view is hidden and the third child of its
					// grandparent FrameLayout is shown in its place.
					clickedView.setVisibility(View.GONE);					
					((FrameLayout) clickedView.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}
				
				
			}
			String name = ((Activity) context).getClass().getSimpleName();
			Logi.i("AdClickListener"+name);
			if("StartView".equals(name)){
				((StartView)context).setStart(0);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}
	/**
	 * A timer is only set through the three-argument constructor, so the null check covers
	 * listeners built with a url; a cancelled java.util.Timer cannot be scheduled again.
	 */
	private void cancelTimer(){
		Logi.i("-------timer1");
		if(timer!=null){
			timer.cancel();
			Logi.i("-------timer2");
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.clickedView=v;
		click();
		// Returning false leaves the touch unconsumed, so the view's own handling still runs after
		// click().
		return false;
	}
	/**
	 * Copies the file in 1444-byte chunks; a missing source does nothing, and IO errors are only
	 * printed.
	 */
	public static void copyFile(String oldPath, String newPath) { 
		   try { 
		       int byteread = 0; 
		       File oldfile = new File(oldPath); 
		       
		       if (oldfile.exists()) { //文件存在时 
		           InputStream inStream = new FileInputStream(oldPath); //读入原文件 
		           FileOutputStream fs = new FileOutputStream(newPath); 
		           byte[] buffer = new byte[1444]; 
		           while ( (byteread = inStream.read(buffer)) != -1) { 
		               fs.write(buffer, 0, byteread); 
		           } 
		           inStream.close(); 
		           fs.close(); 
		       } 
		   } 
		   catch (Exception e) { 
		       e.printStackTrace(); 
		   } 
	} 
}
