/*
 * Acts as the Weibo SDK's auth listener for single sign-on. The constructor builds AuthInfo from
 * an app key, redirect URL and scope list, and stores a new SsoHandler in a static field,
 * replacing any earlier one. When authorization completes, the token parsed from the callback
 * Bundle is saved through AccessTokenKeeper and used to request the user's profile via UsersAPI.
 * The asynchronous reply goes to mListener, which shows the response and selected fields in
 * toasts. Cancellation and SDK exceptions are ignored.
 */
package com.hg.tv.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class WeiBoLogin implements WeiboAuthListener{
    // 认证信息
    private AuthInfo mAuthInfo;
    // 授权认证所需的helper类
    public static SsoHandler mSsoHandler;
    // 用来保存的Token
    private Oauth2AccessToken mAccessToken;
    // 用于获取用户的API
    private UsersAPI mUsersAPI;
    private Context context;
    /**
     * The context must be an Activity because it is cast when the SsoHandler is built.
     */
    public WeiBoLogin(Context context) {
        this.context = context;
        // 创建认证信息对象
        mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 创建SSO对象
        mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
    }

    // SSO授权后的回调函数
    @Override
    public void onComplete(Bundle values) {
        Toast.makeText(context, "onComplete!!", Toast.LENGTH_SHORT).show();
        // 从Bundle数据中解析Token
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        // An invalid session saves nothing and only shows the fail toast.
        if (mAccessToken.isSessionValid()) {
            // 保存Token
            AccessTokenKeeper.writeAccessToken(context, mAccessToken);
            Toast.makeText(context, "success!!", Toast.LENGTH_SHORT).show();
            //uid是用户在微博的唯一标识
            long uid = Long.parseLong(mAccessToken.getUid());
            //通过用户的Token获取用户信息
            mUsersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", mAccessToken);
            // Sends the profile request; the reply arrives later in mListener.
            mUsersAPI.show(uid, mListener);
        } else {
            // 当您注册的应用程序签名不正确时，就会收到Code，请确保签名正确
            Toast.makeText(context, "fail" ,Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onCancel() {
    }
    @Override
    public void onWeiboException(WeiboException e) {
    }
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    Toast.makeText(context, "result " + response,Toast.LENGTH_LONG).show();
                    JSONObject jsonObjects = new JSONObject(response);
                    // A missing screen_name, name or profile_image_url makes getString throw
                    // JSONException, which the catch prints, so the second toast is skipped.
                    String userName = jsonObjects.getString("screen_name")+"\t 2 "+ jsonObjects.getString("name");
                    String iconUrl = jsonObjects.getString("profile_image_url");
                    Toast.makeText(context, "result " + userName+"------------"+iconUrl ,Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onWeiboException(WeiboException exception) {
        }
    };
}
