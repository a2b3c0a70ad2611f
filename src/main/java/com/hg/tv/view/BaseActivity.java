/*
 * Common base for the app's screens. On creation it loads the shared-preference wrapper, the
 * stored login user id and the CommonUtil singleton into fields that subclasses read, and applies
 * the theme. It also gives subclasses an empty setHead hook to override.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

public class BaseActivity extends FragmentActivity {
    Context mcontext;
    CommonUtil commonUtil;
    ShareData shareData;
    String uid = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logi.i("base..onCreate");
        mcontext = this;
        // shareData is created once per activity instance, and subclasses use it after
        // super.onCreate returns.
        if (shareData == null) {
            shareData = new ShareData(mcontext);
        }
        uid = shareData.getValue(Constants.LOGIN_USERID);

        if (shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT)) {
            this.setTheme(R.style.AppTheme_day);
        } else {
            this.setTheme(R.style.AppTheme_day);
        }
        commonUtil = CommonUtil.getInstance();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        try {
            // Exceptions raised while restoring saved view state are logged instead of crashing
            // the screen.
            super.onRestoreInstanceState(savedInstanceState);

        } catch (Exception e) {
            Logi.e(e);
        }
    }


    /**
     * No-op by default; FeedBackView overrides it, while ChannelView and GuzhiDetail call this
     * empty version.
     */
    public void setHead() {

    }

}
