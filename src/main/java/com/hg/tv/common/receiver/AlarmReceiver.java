/*
 * Handles alarm broadcasts. The repeating action is only logged. The one-shot action turns the
 * alarm's extras into a reminder notification that opens ViewVideoWeb with those extras. Any
 * exception, including one from an intent without an action, is caught and logged.
 */
package com.hg.tv.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hg.tv.common.AlarmTimer;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.view.ViewVideoWeb;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * 1,根据接收的intent的action来判断
 */
public class AlarmReceiver extends BroadcastReceiver {
	private NotificationManager nm = null;
	/**
	 * Serves as both the notification id and the PendingIntent request code. It is replaced for
	 * each alarm by the value AlarmTimer.changeAid returns for the aid extra.
	 */
	int notificationId=3;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
		// 接收NotificationManager
		this.nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (intent.getAction().equals(Constants.TIMER_ACTION_REPEATING)) {// 周期闹钟
			Logi.i("alarm_receiver周期闹钟");
		} else if (intent.getAction().equals(Constants.TIMER_ACTION)) {// 定时闹钟
			notificationId=AlarmTimer.changeAid(intent.getStringExtra("aid"));
			Logi.i("alarm_receiver定时闹钟"+intent.getStringExtra("aid")+">>>"+notificationId);
			Intent videoIntent=new Intent(context, ViewVideoWeb.class).putExtra("title",intent.getStringExtra("title")).
					putExtra("author",intent.getStringExtra("author")).putExtra("imgurl",intent.getStringExtra("imgurl")).
					putExtra("hls",intent.getStringExtra("hls")).putExtra("url",intent.getStringExtra("url")).
					putExtra("timeToLive",intent.getStringExtra("timeToLive")).putExtra("aid",intent.getStringExtra("aid")).
					putExtra("show","4").putExtra("urlvideo","");
			 // Using notificationId as the request code keeps pending intents apart per aid.
			 // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
			 // id.
			 PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, videoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.hg_logo)
					.setTicker("预约提醒").setContentTitle("预约提醒").setContentText(""+intent.getStringExtra("title")).
					setContentIntent(pendingIntent).getNotification();
			// Auto-cancel removes the notification once it is tapped.
			n.flags |= Notification.FLAG_AUTO_CANCEL;// 点击消除
			this.nm.notify(notificationId, n);

		}
		}catch (Exception e){Logi.e(e);}
	}
}
