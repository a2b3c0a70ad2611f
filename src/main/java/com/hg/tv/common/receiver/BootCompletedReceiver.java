/*
 * Initializes the JPush SDK whenever this receiver gets a broadcast, and logs any failure instead
 * of letting it propagate.
 */
package com.hg.tv.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.hg.tv.util.Logi;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logi.i("BootCompletedReceiver JPushInterface....jx");
		try {
			JPushInterface.init(context);
		} catch (Exception e) {
			Logi.e(e);
		}
	}

}
