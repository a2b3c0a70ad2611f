/*
 * Hosts the news list in a NewsView and runs a version check when the activity is created. Each
 * resume reloads order data on a background thread and then refreshes the NewsView adapter on the
 * UI thread. The animation player is enabled only while the first column is selected. Pausing
 * disables the player and tears down the video view, and a double back press kills the process.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hg.tv.common.AniPlayerUtil;
import com.hg.tv.common.NewsView;
import com.hg.tv.common.UpdateDialog;
import com.hg.tv.util.Logi;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;

public class TabOneView extends BaseActivity {
    Context context;
    NewsView newsView;
    UpdateDialog updateDialog;
    public static final String TAG = "TabOneView";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        context = this;
        setContentView(R.layout.view_one);


        // initNew must come first because later callbacks use newsView. If initNew throws,
        // checkVersion is skipped and the exception is only printed.
        try {
            initNew();
            commonUtil.checkVersion(context,true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        newsView.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logi.i("-------------newsview------onResume");
        // Loads both order lists in sequence off the UI thread, then posts updateOrderAdapter back
        // to the UI thread, since adapter updates touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                commonUtil.loadOrder(mcontext,shareData,0);
                commonUtil. loadOrderMine(mcontext,shareData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogPrinter.i(TAG, "runOnUiThread ... updateOrderAdapter() ");
                        newsView.updateOrderAdapter();
                    }
                });
            }
        }).start();


        // Column index 0 is the only case that turns the animation player back on.
        if (newsView.getSelectedColumnIndex() == 0) {
            AniPlayerUtil.getInstance().enableAniPlayer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the enable in onResume, so the player is off whenever the tab is not in the
        // foreground.
        AniPlayerUtil.getInstance().disableAniPlayer();
        newsView.onDestroyVideoView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initNew() {
        newsView = (NewsView) findViewById(R.id.new_view);
        newsView.setContext(context);
        newsView.setTag("");
        newsView.init(newsView);
    }

    long exitTime = 0;
    @Override
    public void onBackPressed() {// 重写手机的返回键
        // Same 1500 ms double-press rule as the profile tab. Example: presses 1000 ms apart exit,
        // and presses 2000 ms apart show the toast again.
        if (System.currentTimeMillis() - exitTime > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            backfinsh();
        }
    }

    /**
     * Unlike the profile tab, this does not call finishAll before killing the process.
     */
    public void backfinsh() {
        try {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            System.exit(0);
        } catch (Exception e) {
            Logi.e(e);
        }
    }
}
