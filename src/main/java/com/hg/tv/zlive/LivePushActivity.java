/*
 * An activity that only inflates the live pusher layout and adds no further behavior.
 */
package com.hg.tv.zlive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.wta.NewCloudApp.jiuwei66271.R;

public class LivePushActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_pusher);

    }

}
