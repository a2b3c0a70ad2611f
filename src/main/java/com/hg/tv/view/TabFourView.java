/*
 * Runs the profile tab: it shows either a login panel or the stored nickname and avatar, and opens
 * the various sub-screens. Each onResume calls setlogin, which reads LOGIN_USERNAME and
 * LOGIN_HEAD_URL from shareData; while no name is stored it also starts a delayed thread that sets
 * up the WeChat and QQ SDKs. A QQ login result reaches onActivityResult, then BaseUiListener,
 * initOpenidAndToken and updateUserInfo, which stores the profile, binds it through
 * commonUtil.doUserBind and calls setlogin again. The Weibo listener follows the same store, bind
 * and setlogin path. The static allActivitys list lets a double back press close every tracked
 * activity before the process is killed.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.GlideCircleTransform;
import com.hg.tv.common.SlideButtonAuto;
import com.hg.tv.https.GlideApp;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.AccessTokenKeeper;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds itself to allActivitys in onCreate and removes itself in onDestroy, so finishAll can close
 * it along with the other tracked activities.
 */
public class TabFourView extends BaseActivity {
    Context context=this;
    TextView tv;
    File file;


    ImageView img_tabfour_head;
    ImageView img_view_night;
    TextView text_view_night;
    TextView text_ugc;
    LinearLayout li_four_head,li_four_login;
    TextView text_nick;
    RelativeLayout re_ugc,re_315;

    final String STATUS_NIGHT = "夜间";
    final String STATUS_DAY = "白天";
    private SlideButtonAuto slideButtonAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_four);
        // Paired with the remove in onDestroy; without that remove, finished instances would stay
        // in the static list.
        allActivitys.add(this);
        img_tabfour_head = (ImageView) findViewById(R.id.img_tabfour_head);
        img_view_night = (ImageView) findViewById(R.id.img_view_night);
        text_view_night = (TextView) findViewById(R.id.text_view_night);
        text_nick = (TextView) findViewById(R.id.text_nick);
        li_four_head=(LinearLayout) findViewById(R.id.li_four_head);
        li_four_login=(LinearLayout) findViewById(R.id.li_four_login);
        re_ugc=(RelativeLayout)findViewById(R.id.re_ugc);text_ugc=(TextView)findViewById(R.id.text_ugc);

        Logi.i("current result2222 black:"+commonUtil.isBlack+" [0 正常    1 黑白]");
    }

    /**
     * The catch covers a login panel with no children, where getChildAt(0) returns null and
     * setVisibility throws.
     */
    private void hiddenMobile(){
        try {
            li_four_login.getChildAt(0).setVisibility(View.GONE);
        }catch (Exception e){
            Logi.e(e);
        }
    }

    /**
     * Static, so the first sendmail call that has a file creates it and every later instance
     * reuses it.
     */
    static OkHttpClient client ;

    /**
     * Blocks until the response arrives, so it must run off the main thread; Android rejects
     * network calls on the UI thread. It returns the response body text, or "" if any step throws.
     * The body argument only appears in the log line.
     */
    private   String sendmail(String url,  String body, File file) {
        long st = System.currentTimeMillis();
        String result = "";
        try {
            //媒体类型(MediaType)：用来描述网络请求或者响应的消息体的内容属性，便于双方都知道传输内容的类型。multipart代表多媒体类型消息体，formdata代表提交数据
            MultipartBody.Builder mBodyBuilder = new MultipartBody.Builder()  //生成请求消息体的Builder
                            .setType(MultipartBody.FORM); //如果是文件和表单混合使用的，MediaType必须是multipart/form-data.
            // Nothing is sent without a file, so result stays "".
            if(file!=null){
                //创建要上传的图片
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart-formdata"), file);
                // The part is added to the builder, but the request below posts the file's bytes
                // directly as fileBody.
                mBodyBuilder.addFormDataPart("image", file.getName(), fileBody);
                if (client == null){
                    client =  new OkHttpClient();
                }
                Request.Builder req = new Request.Builder().url(url).post(fileBody)
                        .header("Content-Type", "text/html; charset=utf-8")  ;
                Request request = req.build();
                // execute() is synchronous, and string() reads the whole response body into
                // memory.
                result = client.newCall(request).execute().body().string();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Elapsed-time example: st = 1000 and et = 1350 log as "350ms".
        long et = System.currentTimeMillis();
        Logi.i("dopostresult " + (et - st) + "ms >>>" + url + "--body:" + body + " result:" + result);
        return result;
    }


    /**
     * Applies the black-and-white look only when commonUtil.isBlack is 1. It swaps icons to their
     * "_1" variants, darkens the title bar and makes the night-mode row unclickable so the theme
     * cannot be toggled. If any view is missing, the first failing step throws and every later
     * step is skipped.
     */
    public void initBlack(){
        try {
            if(commonUtil.isBlack==1) {
                findViewById(R.id.img_head_logo).setSelected(true);
                ((View)findViewById(R.id.img_head_logo).getParent().getParent()).setBackgroundResource(R.color.new_title_bg_black);
                ((View) text_view_night.getParent().getParent()).setClickable(false);
                ((ImageView) findViewById(R.id.img_tabfor_day)).setImageResource(R.drawable.icon_tabfour_day_1);
                ((ImageView) findViewById(R.id.img_tabfour1)).setSelected(true);
                img_view_night.setImageResource(R.drawable.icon_theme_day_1);
                ((ImageView) findViewById(R.id.img_tabfour3)).setImageResource(R.drawable.icon_save_menu_1);
                ((ImageView) findViewById(R.id.img_my_item1)).setImageResource(R.drawable.icon_my_notice_1);
                ((ImageView) findViewById(R.id.img_my_item2)).setImageResource(R.drawable.icon_my_net_1);
                ((ImageView) findViewById(R.id.img_my_item4)).setImageResource(R.drawable.icon_my_feedback_1);
                ((ImageView) findViewById(R.id.img_my_item5)).setImageResource(R.drawable.icon_my_activity_1);
                ((ImageView) findViewById(R.id.img_my_item6)).setImageResource(R.drawable.icon_ugc_1);
            }
        }catch (Exception e){
            Logi.e(e);
        }
    }


    /**
     * Becomes true once the delayed setup thread has run initweichat_qq_weibo.
     */
    boolean hasinit=false;
    /**
     * Starts a new thread on every call, and setlogin calls it on each resume while logged out.
     * The setup can therefore run several times, and each run replaces api and tencent. An
     * interrupted sleep is ignored and setup still runs.
     */
    private void delayinitweichat_qq_weibo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                }catch (Exception e){}
                TabFourView.this.initweichat_qq_weibo();
                hasinit=true;
            }
        }).start();
    }

    // Set from the setup thread, read on the UI thread.
    volatile IWXAPI api;
    Tencent tencent;
    WeiBoLogin weiboLogin;
    /**
     * Receives any activity result that is neither the channel code nor a QQ code, and only when
     * it is non-null.
     */
    SsoHandler mSsoHandler;

    /**
     * updateUserInfo dereferences tencent, so it must not run before this has completed;
     * loginwechat runs this itself while api is unset.
     */
    private void initweichat_qq_weibo(){
        api= WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX,true);
        // Registration must come before sendReq in loginwechat for WeChat to accept the auth
        // request.
        api.registerApp(Constants.APP_ID_WX);
        tencent=Tencent.createInstance(Constants.APP_ID_QQ, context);
    }
    /**
     * Only shows a short toast; no Weibo login is started from here.
     */
    public void loginweibo(View view){
        Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
    }
    public void loginmobile(View view){
        startActivity(new Intent(context, RegView.class));
    }
    /**
     * Only shows a short toast; QQ login is not started from here.
     */
    public void loginqq(View view){
        Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
    }
    /**
     * getString throws when a key is missing, and the empty catch then leaves the Tencent token
     * unchanged. The token is applied only when all three values are non-empty. A null tencent
     * also ends in the silent catch.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                }

        } catch (final Exception e) {
        }
    }
    /**
     * Handed to Tencent.onActivityResultData in onActivityResult, so QQ login results arrive in
     * BaseUiListener.
     */
    IUiListener loginListener = new BaseUiListener();
    /**
     * onComplete parses the response's string form as JSON; if parsing fails, it logs and skips
     * updateUserInfo. Cancel and error are ignored, so the login panel stays as it was.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
            Log. i("onComplete--tonken ----","AuthorSwitch_SDK:"+response );
            JSONObject jsonObject = new JSONObject(""+response);
            initOpenidAndToken(jsonObject);
            updateUserInfo();
            }catch (JSONException e){
                Logi.p(e);
            }
        }
        @Override
        public void onCancel() {}
        @Override
        public void onError(UiError e) {}
    }
    /**
     * Requests the QQ profile with the token that initOpenidAndToken stored. The callback builds
     * the bind JSON from nickname, gender and avatar, saves the avatar URL and nickname, and calls
     * doUserBind. A missing nickname or gender makes the outer catch skip everything, including
     * setlogin.
     */
    private void updateUserInfo() {

        Tencent mTencent = tencent;
        QQToken qqToken=tencent.getQQToken();
        UserInfo info = new UserInfo(this, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    Logi.i(response+"");
                    String nickname=((JSONObject) response).getString("nickname");
                    String gender=((JSONObject) response).getString("gender");
                    String headUrl="";
                    try{
                        headUrl=((JSONObject) response).getString("figureurl_qq_2");
                        // Falls back to figureurl_2 when the QQ-sized avatar is empty. If either
                        // lookup throws, headUrl stays "".
                        if(headUrl.equals(""))headUrl=((JSONObject) response).getString("figureurl_2");
                    }catch (Exception e){
                        Logi.e(e);
                    }try {
                        // Any gender text without "男" maps to "2"; for example "男" gives "1" and
                        // "女" gives "2".
                        String openid=tencent.getOpenId(),uid=CommonUtil.getInstance().getUid(mcontext,shareData),sex="2";
                        if (gender.contains("男"))
                            sex = "1";
                        JSONObject uidjson = new JSONObject();
                        uidjson.put("uid", uid);
                        uidjson.put("qq", openid);
                        uidjson.put("nick", nickname);
                        uidjson.put("gender", sex);
                        uidjson.put("head", headUrl);
                        // These two values drive setlogin: a non-empty LOGIN_USERNAME switches the
                        // tab to the header view.
                        shareData.putValue(Constants.LOGIN_HEAD_URL, headUrl);
                        shareData.putValue(Constants.LOGIN_USERNAME, nickname);
                        commonUtil.doUserBind(mcontext, uidjson.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Outside the inner try, so the view refreshes even when building the bind
                    // JSON or binding fails.
                    setlogin();
                }catch (Exception e){
                    Logi.p(e);
                }

            }
            @Override
            public void onCancel() {}
            @Override
            public void onError(UiError e) {}
        });

        if(mTencent != null && mTencent.isSessionValid()){
            new IUiListener() {
                @Override
                public void onError(UiError arg0) {}
                @Override
                public void onComplete(final Object msg) {
                    Message message = new Message();
                    message.obj = msg;
                    message.what = 0;
                    JSONObject response =(JSONObject) msg;
                }
                @Override
                public void onCancel() {}
            };
        }
    }
    /**
     * Returns early with a toast when WeChat is not installed. A tap before the delayed setup has
     * run sets the SDKs up here.
     */
    public void loginwechat(View view){
        if(api==null){
            initweichat_qq_weibo();
        }
        if(!api.isWXAppInstalled()){
            Toast.makeText(this, "需要安装微信哦",Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access. state is the current time in milliseconds as
        // text, so successive requests normally carry different values.
        req.scope = "snsapi_userinfo";
        req.state =System.currentTimeMillis()+"";
        Toast.makeText(context,"正在启动微信",Toast.LENGTH_SHORT).show();
        api.sendReq(req);
    }
    /**
     * Opens the avatar chooser only when LOGIN_HEAD_FOR_MOBILE holds a non-empty value; the dialog
     * works on img_tabfour_head.
     */
    public void to_head(View view){
        if(!"".equals(shareData.getValue(Constants.LOGIN_HEAD_FOR_MOBILE))){
            final Dialog choice_dlg = commonUtil.buildChooce(shareData,img_tabfour_head,context,R.style.themeDialog, R.layout.alert_chooce);
            choice_dlg.show();
        }
    }
    /**
     * Same gate as to_head; the edit dialog writes to text_nick.
     */
    public void to_headtext(View view){
        if(!"".equals(shareData.getValue(Constants.LOGIN_HEAD_FOR_MOBILE))){
            final Dialog choice_dlg = commonUtil.editDialog(context,shareData,R.style.themeDialog, R.layout.alert_edit,text_nick);
            choice_dlg.show();
        }
    }
    public void showtoast(View view){
        Toast toast = Toast.makeText(this, "开发中...", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    public void on_tabfour_feedback(View view) {
        //反馈
        startActivity(new Intent(this, FeedBackView.class));
    }

    public void on_tabfour_subscribe(View view) {
        //订阅
        startActivity(new Intent(this, SubscribeActivity.class));

    }

    public void on_tabfour_history(View view) {
        //历史记录
        startActivity(new Intent(this, HistoryView.class));
    }

    public void on_tabfour_activity(View view) {
        //活动模板
        String url= Constants.WEB_USER_FILE + "activity.html";
        startActivity(new Intent(this, Web_View.class).putExtra("url",url));
    }

    public void OffLine(View view) {
        startActivity(new Intent(this, OffLineView.class));
    }

    public void on_tabfour_notice(View view) {
        //我的通知
        startActivity(new Intent(this, NoticeView.class));
    }



    public void set_agreement(View view) {
        //用户协议
        startActivity(new Intent(this, View_UserAgreement.class));
    }
    public void setsave(View view){
        //流量节省
        startActivity(new Intent(this, SetSaveView.class));
    }
    public void setmenu(View view){
        //设置界面
        startActivity(new Intent(this, SetMenuView.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Requires a stored username and a non-empty inherited uid field. It passes a freshly read uid
     * as the "author" extra.
     */
    public void on_tabfour_gotalkview(View v){

        String userName = shareData.getValue(Constants.LOGIN_USERNAME);

        if(!userName.equals("") && !"".equals(uid)){
            Intent intent = new Intent(mcontext, ViewTalkPerson.class).putExtra("author",
                    CommonUtil.getInstance().getUid(this,shareData));
            mcontext.startActivity(intent);
        }else{
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Chooses between the login panel and the header from LOGIN_USERNAME alone. The avatar load
     * runs in both branches, so a logged-out user with a stored URL still gets that image in
     * img_tabfour_head.
     */
    public void setlogin(){
        if(shareData.getValue(Constants.LOGIN_USERNAME).equals("")){
            Logi.i("delayinitweichat_qq_weibo...to");
            // Each call while logged out schedules another SDK setup thread.
            delayinitweichat_qq_weibo();
            li_four_login.setVisibility(View.VISIBLE);
            li_four_head.setVisibility(View.GONE);
        }else{
            Logi.i("no init ");
            li_four_head.setVisibility(View.VISIBLE);
            li_four_login.setVisibility(View.GONE);
            text_nick.setText(shareData.getValue(Constants.LOGIN_USERNAME));
        }
        Logi.i("---LOGIN_HEAD_URL---" + shareData.getValue(Constants.LOGIN_HEAD_URL));
        // Uses the application context, so the load is tied to the app's lifecycle rather than
        // this activity's. The placeholder shows while the image loads, and the image is
        // circle-cropped.
        GlideApp.with(context.getApplicationContext()).load(shareData.getValue(Constants.LOGIN_HEAD_URL)).
                transform(new GlideCircleTransform(context)).placeholder(R.drawable.icon_my_head).into(img_tabfour_head);

    }


    public void set_help(View view) {
        String url= ""+Constants.WEB_USER_HELP;
        startActivity(new Intent(this, Web_View.class).putExtra("url",url));


    }
    /**
     * The cast assumes the application object is an AppApplication.
     */
    private AppApplication getAppCtx() {
        return (AppApplication) getApplication();
    }

    /**
     * Toggles the stored theme between night and day, records FIVE (this tab's tag in
     * MainTabView) as the selected tab and recreates the parent activity. The SDK_INT > 10 check
     * matches recreate() requiring API 11.
     */
    @SuppressLint("NewApi")
    public void setnight() {
        if (Build.VERSION.SDK_INT > 10) {
            if (shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT)) {
                shareData.putValue(Constants.STATUS_THTEME, Constants.STATUS_DAY);
            } else
                shareData.putValue(Constants.STATUS_THTEME, Constants.STATUS_NIGHT);


            // Flag stored alongside the theme change.
            shareData.putValue("firsttheme", "true");
            getAppCtx().setAppData(Constants.SelectedTab, "FIVE");            //用getParent()
            // Recreates the parent activity instead of this one, so the whole tab host is rebuilt
            // with the new theme. Example: a stored night value becomes day before the rebuild.
            getParent().recreate();
        } else {
            Toast toast = Toast.makeText(this, "暂不支持该机型", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 10);
            toast.show();
        }

    }

    /**
     * Needs img_view_night to be bound already; its selected state mirrors whether the night theme
     * is stored.
     */
    private void initnight() {
        if (shareData.getValue(Constants.STATUS_THTEME).
                equals(Constants.STATUS_NIGHT)) {
            setTheme(R.style.AppTheme_night);
            img_view_night.setSelected(true);
        } else {
            setTheme(R.style.AppTheme_day);
            img_view_night.setSelected(false);
        }
    }
    /**
     * Dispatches by request code: the channel code is ignored, the two QQ codes go to the Tencent
     * SDK, and anything else goes to the Weibo SSO handler when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.CHANNELRESULT) {
        } else if (requestCode == 11101 || requestCode == 10102) {
            // QQ login / app bar results
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }else {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this tab, so a login finished in another screen appears without
        // restarting.
        setlogin();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    /**
     * Time of the last "press again" toast. A press more than 1500 ms later shows the toast again.
     * Example: a press at 10000 ms shows the toast, a press at 11200 ms (1200 ms later) exits, and
     * a press at 11600 ms (1600 ms later) shows the toast again.
     */
    long exitTime = 0;
    @Override
    public void onBackPressed() {// 重写手机的返回键
        Logi.i("onBackPressed");
            if (System.currentTimeMillis() - exitTime > 1500) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                backfinsh();
            }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        allActivitys.remove(this);
    }
    /**
     * Static, so it is shared by every instance and survives while the process lives.
     */
    public static LinkedList<Activity> allActivitys = new LinkedList<Activity>();// activity管理器
    /**
     * Finishes every listed activity, then empties the list.
     */
    public static void finishAll(){
        for(Activity ac :allActivitys){
            ac.finish();
        }
        allActivitys.clear();
    }
    /**
     * onComplete parses the OAuth token from the result bundle. Only when the session is valid
     * does it save the token and request the user profile by numeric uid. mListener then stores
     * and binds the profile the same way the QQ path does.
     */
    class WeiBoLogin implements WeiboAuthListener{
        private Oauth2AccessToken mAccessToken;
        private UsersAPI mUsersAPI;
        private AuthInfo mAuthInfo;
        private Context context;

        public WeiBoLogin(Context context){

        this.context=context;
        }

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mUsersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", mAccessToken);
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(context,mAccessToken);
                mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
            }

        }
        @Override
        public void onWeiboException(WeiboException arg0) {
        }
        @Override
        public void onCancel() {
        }
        private RequestListener mListener = new RequestListener() {
            @Override
            public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        Logi.i(response+"");
                        JSONObject userJson=new JSONObject(response);
                        String nickname=userJson.getString("name");
                        String head=userJson.getString("avatar_hd");
                        String sex=userJson.getString("gender");
                        String sexCode="2";
                        // Only "m" maps to "1"; any other Weibo gender value gives "2".
                        if(sex.equals("m")){sexCode="1";}
                        String uid=CommonUtil.getInstance().getUid(context,shareData);
                        String openid=mAccessToken.getUid();
                        JSONObject uidjson=new JSONObject();
                        uidjson.put(   "uid", uid);
                        // Keyed "wb" where the QQ path uses "qq", so the bind request identifies
                        // the provider by its key.
                        uidjson.put(   "wb", openid);
                        uidjson.put(   "head", head);
                        uidjson.put(   "gender", sexCode);
                        uidjson.put(   "nick", nickname);

                        shareData.putValue(Constants.LOGIN_HEAD_URL, head);
                        shareData.putValue(Constants.LOGIN_USERNAME, nickname);
                        commonUtil.doUserBind(mcontext, uidjson.toString());
                        setlogin();
                    }catch (Exception e){
                        Logi.p(e);
                    }

                }
            }
            @Override
            public void onWeiboException(WeiboException e) {}
        };
    }

    private String getResourcesUri(@DrawableRes int id) {
        Resources resources = getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
    }



    public void on_go_order(View view) {
        // Refreshes the inherited uid before the login check, and the check in later methods reads
        // the same field.
        uid=commonUtil.getUid(context,shareData);
        String userName = shareData.getValue(Constants.LOGIN_USERNAME);
        Logi.i("----uid---"+uid);
        if(!userName.equals("") && !"".equals(uid)) {
            startActivity(new Intent(this, View_ApplyOrder.class));
        }else{
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
            }

    }
    /**
     * Uses the inherited uid as it currently stands, without refreshing it first.
     */
    public void on_tabfour_acount(View view) {
//     积分
        String userName = shareData.getValue(Constants.LOGIN_USERNAME);
        if(!userName.equals("") && !"".equals(uid)) {
            startActivity(new Intent(this, ViewAcountDetail.class));
        }else{
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finishes the tracked activities and this one, then kills the process and calls System.exit.
     * Any exception is only printed.
     */
    public void backfinsh(){
        try{
            finishAll();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            System.exit(0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public  void set_aboutus(View view) {
        //关于我们
        startActivity(new Intent(this, View_AboutUs.class));
    }

    /**
     * Blocking HTTPS fetch, so it must not run on the main thread. The cast requires an https URL;
     * a plain http URL throws, is caught and yields null. decodeStream also returns null for data
     * it cannot decode. The connect timeout is 6 seconds.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL imageUrl =new URL(url);
            HttpsURLConnection conn=(HttpsURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

}
