/*
 * Lets the user choose which channels to show by tapping items in a grid of all channels, and
 * hosts a subscription fragment below the grid. initData loads the selected channels, the
 * unselected ones and the full list from shared preferences through ChannelManage. Each tap flips
 * an item's select flag and moves it between the two sub-lists. On leaving, if the adapter reports
 * a change, the selected channels and the full flagged list are written back and the caller
 * receives CHANNELRESULT; otherwise back behaves normally.
 */
package com.hg.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hg.tv.common.DragGrid;
import com.hg.tv.common.adapter.DragAdapter;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.view.subscribe.SubscribeFragment;
import com.hg.tv.zlive.utils.LogPrinter;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelView extends BaseActivity implements AdapterView.OnItemClickListener {
    public static String TAG = "ChannelView";

    private DragGrid userGridView;
    private DragAdapter userAdapter;

    private List<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
    private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private List<ChannelItem> allList = new ArrayList<ChannelItem>();

    private boolean isMove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_channel);
        initView();
    }

    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);

        // When isBlack is 1, the title bar's parent view is painted black.
        if (commonUtil.isBlack == 1) {
            View view = (View) findViewById(R.id.text_web_title).getParent();
            view.setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
        initData();

        addSubscribeListView();
    }

    private void addSubscribeListView() {
        // Added once in onCreate with add(), not replace, into the subscription container.
        SubscribeFragment subscribeFragment = new SubscribeFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_cm_subscribe_container, subscribeFragment);
        transaction.commit();
    }

    private void initData() {
        // The arguments "1" and "0" pick the selected and unselected channels; the grid shows
        // allList and uses userChannelList to mark which items start selected.
        userChannelList = ChannelManage.getManage().getNewChannel(shareData, "1");
        otherChannelList = ChannelManage.getManage().getNewChannel(shareData, "0");
        allList = ChannelManage.getManage().getAllChannel(shareData);
        LogPrinter.i(TAG, "userchannelist" + userChannelList.size());
        userAdapter = new DragAdapter(this, allList);
        userAdapter.setSelectList(userChannelList);
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Taps are ignored while isMove is true.
        if (isMove) {
            LogPrinter.i(TAG, "moving");
            return;
        }
        switch (parent.getId()) {
            case R.id.userGridView:
                final TextView textView = (TextView) view.findViewById(R.id.text_item);
                // The item's selected state decides the direction. A selected item is deselected,
                // flagged 0 and moved to otherChannelList; an unselected item is flagged 1 and
                // moved to userChannelList. List removal matches by equals, and listChanged marks
                // the adapter so that onBackPressed saves.
                if (textView.isSelected()) {
                    textView.setSelected(false);
                    allList.get(position).setSelect(0);
                    otherChannelList.add(allList.get(position));
                    userChannelList.remove(allList.get(position));
                    userAdapter.listChanged();
                } else {
                    textView.setSelected(true);
                    allList.get(position).setSelect(1);
                    otherChannelList.remove(allList.get(position));
                    userChannelList.add(allList.get(position));
                    userAdapter.listChanged();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Writes only the selected channels, in allList order, as a JSON array string: with allList A,
     * B, C and B, C selected, the array holds B then C. Membership is tested with contains, so it
     * depends on ChannelItem equality. If a put fails, the entries built so far are still saved.
     */
    private void saveChannel(String key) {
        LogPrinter.i(TAG, "保存时的userchannelist" + userChannelList.size());
        JSONArray ja = new JSONArray();
        try {
            for (int i = 0; i < allList.size(); i++) {
                if (userChannelList.contains(allList.get(i))) {
                    ChannelItem item = allList.get(i);
                    JSONObject json = new JSONObject();
                    json.put("id", item.getId());
                    json.put("name", item.getName());
                    json.put("order", item.getOrder());
                    json.put("thumbnails", item.getThumbnails());
                    json.put("layout", item.getLayout());
                    json.put("select", item.getSelect());
                    ja.put(json);
                }
            }
            LogPrinter.i(TAG, "saving..." + ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareData.putValue(key, ja + "");
    }

    /**
     * Writes every channel with its select flag, so this stored copy also keeps the unselected
     * channels.
     */
    private void saveChannel2(String key) {
        JSONArray ja = new JSONArray();
        try {
            for (int i = 0; i < allList.size(); i++) {
                ChannelItem item = allList.get(i);
                JSONObject json = new JSONObject();
                json.put("id", item.getId());
                json.put("name", item.getName());
                json.put("order", item.getOrder());
                json.put("thumbnails", item.getThumbnails());
                json.put("layout", item.getLayout());
                json.put("select", item.getSelect());
                ja.put(json);
            }
            LogPrinter.i(TAG, "saving..." + ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareData.putValue(key, ja + "");
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        saveOrder2SP();
        // Saving happens only if a tap changed the selection. The second key is
        // HTTP_ONE_GET_RESULT followed by DateUtil.DateBeforeNow(0), and finish() takes the place
        // of the default back handling.
        if (userAdapter.isListChanged()) {
            saveChannel(ChannelManage.status_NEW_defaultChannels);
            saveChannel2(Constants.HTTP_ONE_GET_RESULT + DateUtil.DateBeforeNow(0));
            Intent intent = new Intent(getApplicationContext(), TabOneView.class);
            setResult(Constants.CHANNELRESULT, intent); // 通知频道已经被改动了
            finish();
        } else {
            super.onBackPressed();
        }
        // The slide animation is applied on both paths.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void saveOrder2SP() {
    }
}
