/*
 * Activity that shows the view_userprivacy layout; back takes a View, as layout onClick handlers
 * do, and only closes the activity.
 */
package com.hg.tv.common;

import android.os.Bundle;
import android.view.View;

import com.hg.tv.view.BaseActivity;
import com.wta.NewCloudApp.jiuwei66271.R;

public class View_UserPrivacy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_userprivacy);

    }

    public void back(View v) {
        finish();
    }

}
