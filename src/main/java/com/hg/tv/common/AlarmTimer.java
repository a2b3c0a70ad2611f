/*
 * Schedules broadcasts through AlarmManager. The repeating alarm uses request code 0, so repeated
 * calls with the same action replace one another. The one-shot per-item alarm puts the item's
 * fields into string extras and uses the aid's last five digits as request code. cancelAlarmTimer
 * rebuilds an intent with the same action and request code, and extras do not affect PendingIntent
 * matching, so it finds the alarm setAlarmTimer made.
 */
package com.hg.tv.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;

public class AlarmTimer {
	public static void setRepeatingAlarmTimer(Context context,long delayTime,long interval,String action,int type_AlarmManager){
		Intent intent=new Intent();
		intent.setAction(action);
		PendingIntent sender = PendingIntent.getBroadcast(context,0,intent, 0);
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// delayTime is passed straight through as the first trigger time, read by AlarmManager
		// according to type_AlarmManager.
		am.setRepeating(type_AlarmManager, delayTime,interval, sender);
		
	}
	public static void setAlarmTimer(Context context,String action,
			int type_AlarmManager,long delayTime,NewInfo ni){
		Intent intent=new Intent();
		intent.setAction(action);
		// String concatenation turns a null field into the text "null" rather than leaving the
		// extra out.
		intent.putExtra("aid",""+ni.getAid());
		intent.putExtra("author",""+ni.getFrom());
		intent.putExtra("title",""+ni.getTitle());
		intent.putExtra("timeToLive",""+ni.getTimeToLive());
		intent.putExtra("aid",""+ni.getAid());
		intent.putExtra("url",""+ni.getStaticUrl());
		intent.putExtra("imgurl",""+ni.getThumbnails());
		intent.putExtra("hls",""+ni.getVideoHls());
		int requestCode=changeAid(ni.getAid());
		PendingIntent sender = PendingIntent.getBroadcast(context,requestCode,intent, 0);
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// delayTime is in seconds, so 60 triggers at now plus 60000 ms of wall-clock time.
		long triggerAtTime =System.currentTimeMillis()+delayTime*1000L;//以毫秒为单位
		am.set(type_AlarmManager, triggerAtTime, sender);
		
		Logi.i("setAlarmTimer finsh>>:"+triggerAtTime);
		
	}
	public static void cancelAlarmTimer(Context context,String action,NewInfo ni){
		Intent intent=new Intent();
		intent.setAction(action);
		int requestCode=changeAid(ni.getAid());
		PendingIntent sender = PendingIntent.getBroadcast(context,requestCode,intent, 0);
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		am.cancel(sender);
	}
	/**
	 * Takes the last five characters as a number, so "1234567" gives 34567. A shorter, null or
	 * non-numeric aid gives 0, and aids sharing their last five digits share a request code.
	 */
	public static int changeAid(String aid){
		
		int result=0;
		try {
			String lastFive=aid.substring(aid.length()-5, aid.length());
			result=Integer.parseInt(lastFive);
		} catch (Exception e) {
			Logi.e(e);
		}
		return result;
	}
}
