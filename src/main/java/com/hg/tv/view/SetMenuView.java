/*
 * Runs the settings screen and stores each choice in shareData: push notices, auto-play, font size
 * and login state. onCreate fills in the version text, sets both slide switches from their stored
 * values, hides the logout row when no user name is stored, and picks the font icon. Each public
 * method that takes a View runs one action. Stored values are only read back while the screen is
 * being built, so reduction restarts the activity to show the restored defaults.
 */
package com.hg.tv.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.hg.tv.common.SlideButtonAuto;
import com.hg.tv.common.SlideButtonView;
import com.hg.tv.common.UpdateDialog;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.File;

/**
 * 设置菜单页
 */

public class SetMenuView extends BaseActivity {
    TextView text_setmenu_version;//显示软件当前版本
    RelativeLayout re_set_exit;//退出登录父布局，未登录时隐藏

    SlideButtonView slideButtonView;//右侧滑块按钮
    SlideButtonAuto slideButtonAuto;//右侧滑块按钮

    ProgressDialog progressDialog;
    UpdateDialog updateDialog;//软件更新提醒框
    boolean isupdate = false;
    String downloadurl = "";
    boolean result = false;
    ImageView img_fontsize;
    /**
     * Current font level, 1, 2 or 3. It starts at 2, which matches the default branch in initFont.
     */
    int imgflag = 2;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setmenu);

        // Adds this activity to the static list kept by TabFourView.
        TabFourView.allActivitys.add(this);
        text_setmenu_version = (TextView) findViewById(R.id.text_setmenu_version);
        String currversion = StringUtil.getVersionName(mcontext);
        text_setmenu_version.setText(currversion);
        initSlideButton();
        re_set_exit = (RelativeLayout) findViewById(R.id.re_set_exit);
        //如果未登录则不显示退出登录button
        if ("".equals(shareData.getValue(Constants.LOGIN_USERNAME))) {
            re_set_exit.setVisibility(View.GONE);
        }
        // When CommonUtil's isBlack flag is 1, the title's parent layout is painted black.
        if (CommonUtil.getInstance().isBlack == 1) {
            ((View) findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
        initFont();
    }

    /**
     * Maps the stored font value to an icon and to imgflag. Only "1" and "3" are matched. Any
     * other value, including the "" written by reduction, shows the size-2 icon and leaves imgflag
     * at its initial 2.
     */
    public void initFont() {
        img_fontsize = (ImageView) findViewById(R.id.img_fontsize);
        if ("1".equals(shareData.getValue(Constants.STATUS_CURRENT_FONT))) {
            img_fontsize.setBackgroundResource(R.drawable.icon_fontsize1);
            imgflag = 1;
        } else if ("3".equals(shareData.getValue(Constants.STATUS_CURRENT_FONT))) {
            img_fontsize.setBackgroundResource(R.drawable.icon_fontsize3);
            imgflag = 3;
        } else {
            img_fontsize.setBackgroundResource(R.drawable.icon_fontsize2);
        }
    }

    /**
     * Cycles the font level 1→2→3→1 and stores the new level. For example, a stored "3" gives
     * imgflag 3, and one tap sets the size-1 icon and stores "1". Only the tapped view is changed,
     * so imgflag must already match its icon, as initFont ensures.
     */
    public void changeFont(View v) {
        ImageView img = (ImageView) v;
        if (imgflag == 1) {
            img.setBackgroundResource(R.drawable.icon_fontsize2);
            imgflag = 2;
        } else if (imgflag == 2) {
            img.setBackgroundResource(R.drawable.icon_fontsize3);
            imgflag = 3;
        } else {
            img.setBackgroundResource(R.drawable.icon_fontsize1);
            imgflag = 1;
        }
        shareData.putValue(Constants.STATUS_CURRENT_FONT, "" + imgflag);
    }

    /**
     * Restores defaults: an empty notice lock reads as ON in initSlideButton, an empty font value
     * gives level 2, and an empty auto lock means auto-play is on. Only the auto-play switch is
     * flipped in place. The notice switch and the font icon show their defaults after the restart
     * below.
     */
    public void reduction(View v) {//还原各个设置状态
        //---------------推送通知
        shareData.putValue(Constants.SET_NOTICE_LOCK, "");
        JPushInterface.resumePush(mcontext);
        //---------------字体大小
        shareData.putValue(Constants.STATUS_CURRENT_FONT, "");//转换字体大小选择状态
        //---------------自动播放
        shareData.putValue(Constants.SET_AUTO_LOCK, "");
        slideButtonAuto.setSwitchState(true);
        Toast toast = Toast.makeText(SetMenuView.this, "已还原设置...", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
        // Waits 1200 ms off the UI thread so the toast can be seen. It then finishes and restarts
        // with the same Intent on the UI thread, so onCreate reads the reset values again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1200);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void clearFile(View v) {//清除文件
        try {
            // A throwaway WebView is used only to clear the WebView cache, form data and history.
            // A failure is logged and does not stop the log and Glide steps.
            WebView mWebView = new WebView(mcontext);
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
        } catch (Exception e) {
            Logi.e(e);
        }
        try {
            //------------------------日志删除
            File logfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MFLog");
            logfile.deleteOnExit();

            //---------------------缓存删除
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(SetMenuView.this).clearDiskCache();
                }
            }).start();
        } catch (Exception e) {
            Logi.e(e);
        }
        Toast toast = Toast.makeText(SetMenuView.this, "缓存清理成功.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    public void set_help(View v) {//使用帮助
        String url = "" + Constants.WEB_USER_HELP;
        // Opens the help page in Web_View and passes the address under the "url" extra.
        startActivity(new Intent(this, Web_View.class).putExtra("url", url));
    }


    public void set_version(View v) {//版本更新
        // Delegates the version check to commonUtil.
        commonUtil.checkVersion(SetMenuView.this, false);
    }

    public void set_start(View v) {//启动画面进入
        Intent intent = new Intent(SetMenuView.this, StartView.class);
        // Passes this class's simple name under Constants.URLExtra. onActivityResult only calls
        // super, so StartView's result is not acted on here.
        intent.putExtra(Constants.URLExtra, SetMenuView.class.getSimpleName());
        startActivityForResult(intent, Constants.CHANNELREQUEST);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void set_exit(View v) {//退出登录
        // Clears the three stored login values. The empty user name is what onCreate checks to
        // hide the logout row next time.
        shareData.putValue(Constants.LOGIN_USERNAME, "");
        shareData.putValue(Constants.LOGIN_HEAD_FOR_MOBILE, "");
        shareData.putValue(Constants.LOGIN_HEAD_URL, "");
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void showtoast(View v) {
        Toast toast = Toast.makeText(SetMenuView.this, "开发中...", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    /**
     * Plays the slide animation as the screen is left.
     */
    public void backView(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logi.i("SetMenuView onDestroy");
    }

    private void initSlideButton() {
        slideButtonView = (SlideButtonView) findViewById(R.id.set_myslipswitch);
        slideButtonView.setImageResource(R.drawable.bg_switch_on, R.drawable.bg_switch_off, R.drawable.switch_thumb);
        // Shows OFF only when a non-empty value other than "true" is stored, which in practice is
        // the listener's "false". An empty value or "true" both show ON, so notices default to on.
        if (!"".equals(shareData.getValue(Constants.SET_NOTICE_LOCK)) && !"true".equals(shareData.getValue(Constants.SET_NOTICE_LOCK))) {
            slideButtonView.setSwitchState(false);//通知已关闭，则显示为“OFF”
        } else {
            slideButtonView.setSwitchState(true);//通知已开启，则显示为“ON”
        }
        // Keeps the stored value and the JPush service in step: ON stores "true" and resumes push,
        // OFF stores "false" and stops it.
        slideButtonView.setOnSwitchListener(new SlideButtonView.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) {
                    shareData.putValue(Constants.SET_NOTICE_LOCK, "true");
                    Toast toast = Toast.makeText(SetMenuView.this, "推送通知开启", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();

                    JPushInterface.resumePush(mcontext);
                } else {
                    shareData.putValue(Constants.SET_NOTICE_LOCK, "false");
                    Toast toast = Toast.makeText(SetMenuView.this, "推送通知关闭", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();

                    JPushInterface.stopPush(mcontext);
                }
            }
        });

        //--------------------------自动播放
        slideButtonAuto = (SlideButtonAuto) findViewById(R.id.set_myslipsauto);
        slideButtonAuto.setImageResource(R.drawable.bg_switch_on, R.drawable.bg_switch_off, R.drawable.switch_thumb);
        // For auto-play, "" means ON and any other value means OFF. The listener stores "" or
        // "false" to match, which is why reduction's "" turns auto-play on.
        if ("".equals(shareData.getValue(Constants.SET_AUTO_LOCK))) {
            slideButtonAuto.setSwitchState(true);//自动播放已开启，则显示为“ON”
        } else {
            slideButtonAuto.setSwitchState(false);//自动播放已关闭，则显示为“OFF”
        }
        slideButtonAuto.setOnSwitchListener(new SlideButtonAuto.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) {
                    shareData.putValue(Constants.SET_AUTO_LOCK, "");
                    Toast toast = Toast.makeText(SetMenuView.this, "自动播放开启", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();
                } else {
                    shareData.putValue(Constants.SET_AUTO_LOCK, "false");
                    Toast toast = Toast.makeText(SetMenuView.this, "自动播放关闭", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Logs any exception thrown while restoring saved view state instead of letting it end the
        // activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logi.e(e);
        }
    }
}
