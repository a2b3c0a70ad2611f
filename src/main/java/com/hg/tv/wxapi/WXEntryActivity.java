/*
 * Finishes the WeChat login flow: the auth response delivered to this activity carries a code,
 * which a background thread exchanges for an access token and then a user profile over HTTPS. The
 * profile's nickname and avatar URL are saved in ShareData, and a bind request built from the
 * profile is handed to CommonUtil. onCreate and onNewIntent both route into handleIntent, and
 * initWEICHAT must run before it because the worker thread reads shareData. The activity always
 * finishes, and sets the CHANNELRESULT result only when a nickname was parsed.
 */
package com.hg.tv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.hg.tv.view.TabFourView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WXEntryActivity extends Activity {

    private IWXAPI api;
    /**
     * Authorization code from the latest successful response, read by the worker thread.
     */
    String code = "";
    /**
     * Raw profile JSON from sendWeichat, or "" when the exchange failed.
     */
    String result = "";
    ShareData shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: shareData has to exist before handleIntent starts the worker that uses
        // it.
        initWEICHAT();
        handleIntent(getIntent());
    }

    //需要登录的时候初始化微信
    public void initWEICHAT() {
        shareData = new ShareData(this);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A response delivered to an already running instance goes through the same handling.
        handleIntent(intent);
    }


    /**
     * 处理Intent（初始化微信完成之后执行）
     */
    private void handleIntent(Intent intent) {
        try {
            // Missing or malformed extras throw here and land in the outer catch, which finishes
            // the activity.
            SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
            // Only errCode 0 counts as success; any other code, such as a cancelled login, closes
            // the activity with no result.
            if (resp.errCode == 0) {
                code = resp.token;
                // The HTTP calls run off the main thread, where Android would refuse network
                // access.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        result = sendWeichat(code);
                        Logi.i("-----返回的result");
                        String nickname = "";
                        try {
                            Logi.i("--" + result);
                            // An empty result makes this constructor throw, so nickname stays ""
                            // and the else branch below finishes without a result.
                            JSONObject object = new JSONObject(result);
                            nickname = object.getString("nickname");
                            String weixin = object.getString("openid");
                            String gender = object.getString("sex");
                            String iconurl = object.getString("headimgurl");
                            // The bind payload pairs the app's own uid with the profile's openid,
                            // nickname, sex and avatar URL.
                            String uid = CommonUtil.getInstance().getUid(WXEntryActivity.this, shareData);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", uid);
                            jsonObject.put("wx", weixin);
                            jsonObject.put("nick", nickname);
                            jsonObject.put("gender", gender);
                            jsonObject.put("head", iconurl);
                            shareData.putValue(Constants.LOGIN_HEAD_URL, iconurl);
                            shareData.putValue(Constants.LOGIN_USERNAME, nickname);
                            //向服务器同步数据
                            CommonUtil.getInstance().doUserBind(WXEntryActivity.this, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // nickname is assigned before openid, sex and headimgurl are read, so a
                        // profile missing one of those still takes this branch.
                        if (!"".equals(nickname)) {
                            // setResult and finish are posted to the UI thread rather than called
                            // from the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logi.i("-----返回的TabFourActivity");
                                    Intent intent = new Intent(getApplicationContext(), TabFourView.class);
                                    setResult(Constants.CHANNELRESULT, intent);
                                    finish();
                                }
                            });
                        } else {
                            finish();
                        }
                    }
                }).start();
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Two chained GETs: the code is exchanged for access_token and openid, and those two values
     * then fetch the profile. Any exception, including a missing JSON key, yields "".
     */
    private String sendWeichat(String code) {
        try {

            String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constants.APP_ID_WX + "&secret="
                    + Constants.APP_KEY_WX + "&code=" + code + "&grant_type=authorization_code";
            String tokenResult = sendGetHttp(tokenUrl);
            JSONObject obj = new JSONObject(tokenResult);
            String token = obj.getString("access_token");
            String openid = obj.getString("openid");
            String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
            // 拉取用户信息
            return sendGetHttp(userInfoUrl);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return "";
        }
    }

    /**
     * 发送Get请求
     */
    public static String sendGetHttp(String url) throws Exception {
        URL urlobj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();
        conn.connect();

        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        while ((line = reader.readLine()) != null) {
            buffer.append(line);
        }
        return "" + buffer.toString();
    }
}
