package com.hg.tv.view.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.hg.tv.common.HeadLinearLayout;
import com.wta.NewCloudApp.jiuwei66271.R;

// 订阅号管理活动
public class SubscribeActivity extends AppCompatActivity {
    public static final String TAG = "SubscribeActivity";
    // 标题栏
    private HeadLinearLayout headerView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain both the hl header and fl_subscribe_container, which are used
        // below.
        setContentView(R.layout.view_add_order_d);

        initView();
    }

    private void initView() {
        headerView = (HeadLinearLayout)findViewById(R.id.hl);
        headerView.setHeadText("订阅号");
        addSubscribeListView();
    }

    /**
     * Adds a new SubscribeFragment to fl_subscribe_container, unless the framework has already
     * restored one there after a recreation. The fragment loads and shows the subscription grid
     * by itself.
     */
    private void addSubscribeListView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_subscribe_container) != null) {
            return;
        }

        final SubscribeFragment subscribeFragment = new SubscribeFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_subscribe_container, subscribeFragment);
        transaction.commit();

    }
}
