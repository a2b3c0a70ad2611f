/*
 * Routes JPush broadcasts by action, mostly by logging them. A custom message's extra JSON is
 * saved in ShareData under a key built from a fixed prefix and the message id. When a notification
 * with the same message id is opened, that JSON is read back and routed to ViewVideoWeb or to the
 * item click handler, and the saved entry is then removed. The open handling therefore depends on
 * the custom message for that id having arrived first.
 */
package com.hg.tv.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.hg.tv.view.ViewVideoWeb;
import com.hg.tv.zlive.utils.LogPrinter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    ShareData shareData;
    /**
     * Prefix for ShareData keys. The full key is this prefix followed by the JPush message id,
     * built the same way in the store, read and remove steps.
     */
    String JPUSH_MESSAGE_EXTRA_MSG_ID="JPUSH_MESSAGE_EXTRA_MSG_ID";
    @Override
    public void onReceive(Context context, Intent intent) {
        shareData=new ShareData(context);
        Bundle bundle = intent.getExtras();
        LogPrinter.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(intent.getExtras()));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogPrinter.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogPrinter.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MSG_ID") + extras+"--"+bundle.getString("cn.jpush.android.MESSAGE"));
            // Stores the raw extras so the later open event can find them. A second message with
            // the same id overwrites the entry.
            shareData.putValue(JPUSH_MESSAGE_EXTRA_MSG_ID+bundle.getString("cn.jpush.android.MSG_ID"),extras);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogPrinter.i(TAG, "[MyReceiver] 接收到推送下来的通知");
            LogPrinter.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            try {
                LogPrinter.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                String ext=shareData.getValue(JPUSH_MESSAGE_EXTRA_MSG_ID+bundle.getString("cn.jpush.android.MSG_ID"));
                LogPrinter.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED  ext: " +ext);
                // If nothing was saved for this id, or the text is not valid JSON, parsing fails
                // and the catch below logs the exception.
                JSONObject json=new JSONObject(ext);
                // The isVideo key is found by a plain text search on the raw JSON. For example,
                // {"isVideo":"1"} opens the video screen, while {"isVideo":"0"} or JSON without
                // the key takes the web path.
                if(ext.contains("isVideo")) {
                    if ("1".equals(json.getString("isVideo"))) {
                        to_videoweb(context, json, JPUSH_MESSAGE_EXTRA_MSG_ID+bundle.getString("cn.jpush.android.MSG_ID"));
                    } else {
                        to_web(context, json, JPUSH_MESSAGE_EXTRA_MSG_ID+bundle.getString("cn.jpush.android.MSG_ID"));
                    }
                }else {
                    to_web(context, json, JPUSH_MESSAGE_EXTRA_MSG_ID+bundle.getString("cn.jpush.android.MSG_ID"));
                }
            }catch (Exception e){Logi.e(e);}

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogPrinter.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogPrinter.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogPrinter.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads aid, staticUrl and videoHls. A missing key throws JSONException to the caller's catch
     * and leaves the saved entry in place. A staticUrl that contains Constants.HTTP_NAME but no
     * "/4" gets a fixed path segment appended. NEW_TASK is needed because a receiver context is
     * not an activity, and CLEAR_TOP closes activities above an existing ViewVideoWeb in the task.
     */
    public void to_videoweb(Context context, JSONObject json,String key) throws Exception {
        String aid = json.getString("aid");
        String staticUrl = json.getString("staticUrl");
        if (staticUrl.contains(Constants.HTTP_NAME) && !staticUrl.contains("/4")) {
            staticUrl = staticUrl + "/4616194016101269504";
        }
        String videoHls = json.getString("videoHls");
        Intent intent = new Intent(context, ViewVideoWeb.class);
        intent.putExtra("aid", aid);
        intent.putExtra("url", staticUrl);
        intent.putExtra("hls", videoHls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        shareData.removeValue(key);
    }

    /**
     * Builds a NewInfo from the JSON, tags it with the JPUSH show value and hands it to
     * OnItemClickListenerNew as if the item were tapped. The saved entry is removed only if this
     * succeeds.
     */
    public void to_web(Context context, JSONObject json,String key) throws Exception {
        NewInfo new_info = NewInfo.setBasicAttr(json, new NewInfo());
        new_info.setTmpShow("JPUSH");
        new OnItemClickListenerNew(context).setViewClick(new_info);
        shareData.removeValue(key);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a log string of all extras. The notification id is read as an int, the connection
        // flag as a boolean and other keys as strings, while the EXTRA JSON is expanded into one
        // line per field. An empty EXTRA is skipped with a log line, and invalid EXTRA JSON logs
        // an error and adds nothing.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
