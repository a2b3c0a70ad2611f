/*
 * Lists the user's subscribed items with pull-to-refresh, paged loading, and an edit mode for
 * selecting and unsubscribing items. Each fetch runs sendData on a worker thread, which fills
 * resultList and then messages the handler. On the main thread, the handler either replaces
 * listData for page 1 or appends to it for later pages, then notifies the adapter. listData is
 * shared by the adapter, the click listener and the selection methods. initNew must run before
 * initData because initData uses the views and listData that initNew creates.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.CallBack;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.adapter.NewInfoSaveAdapter;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精选订阅
 *
 */
public class SubscribeActivity extends BaseActivity {
    NewInfoSaveAdapter infoAdapter;
    AutoListView listView;
    TextView noData;
    Context context;

    List<NewInfo> listData;
    List<NewInfo> resultList = new ArrayList<NewInfo>();
    OnItemClickListenerNew onItemClickListenerNew;

    /**
     * Set to true at the start of each request and cleared only after the response parses as JSON
     * with a list array, so any failure reports a result size of -1 to the list view.
     */
    boolean httperror = true;
    Handler handler;
    NewInfo info;

    /**
     * One-based page counter: 1 means a refresh that replaces the list. The request sends pagenow
     * - 1, so page 1 goes out as page=0.
     */
    int pagenow = 1;

    TextView text_edit;
    LinearLayout li_showdel;
    String str_edit = "编辑";
    String str_finsh = "完成";

    boolean clickall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_subscribe);
        // Any exception during setup is printed rather than rethrown, so the activity still opens.
        try {
            initNew();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initNew() {
        context = mcontext;
        listView = (AutoListView) findViewById(R.id.list);
        text_edit = (TextView) findViewById(R.id.text_edit);
        text_edit.setText(str_edit);
        li_showdel = (LinearLayout) findViewById(R.id.li_showdel);
        noData = (TextView) findViewById(R.id.noData);
        listData = new ArrayList<NewInfo>();
        //黑色主题 更改title 背景色
        if (CommonUtil.getInstance().isBlack == 1) {
            View parent = (View) findViewById(R.id.text_title).getParent();
            parent.setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
    }

    public void initData() {

        // The handler is created once, on the thread running onCreate, so its messages are handled
        // there; this lets the worker thread hand results to the UI.
        if (handler == null) {
            handler = new Handler() {

                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // On a refresh the list is replaced, and the no-data text is shown when
                    // nothing came back; on later pages the results are appended.
                    if (pagenow == 1) {
                        listView.onRefreshComplete();
                        listData.clear();
                        listData.addAll(resultList);

                        if (listData.size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }

                    } else {
                        listView.onLoadComplete();
                        listData.addAll(resultList);
                    }

                    if (httperror) {
                        listView.setResultSize(-1);
                    } else {
                        listView.setResultSize(resultList.size());
                    }

                    //监听数据并重新设置adapter
                    onItemClickListenerNew.setListData(listData);
                    infoAdapter.notifyDataSetChanged();
                }
            };
        }

        infoAdapter = new NewInfoSaveAdapter(listData);
        infoAdapter.setNewInfoAdapter(context);
        listView.setAdapter(infoAdapter);

        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listView.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Loading more advances the page before fetching, so the handler appends because
                // pagenow is above 1.
                pagenow++;
                sendData();
            }
        });

        onItemClickListenerNew = new OnItemClickListenerNew(context);
        listView.setOnItemClickListener(onItemClickListenerNew);
        // The first fetch starts only here, after the adapter and click listener exist, because
        // the handler uses both.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void deleteView(View v) {
        // NewInfo receives the user id, the whole listData and a callback. After unsubscribeNew
        // finishes, the callback posts refresh with runOnUiThread because refresh touches the
        // adapter.
        NewInfo subscribed = new NewInfo(uid, listData, new CallBack() {

            @Override
            public void call(String result) {
                runOnUiThread(new Runnable() { public void run() { refresh(); } });
            }
        });
        subscribed.unsubscribeNew(context);
    }

    public void allView(View v) {
        infoAdapter.setLastPos(-2);
        ImageView imageView = (ImageView) findViewById(R.id.img_deal_radio);

        // Toggles select-all: each item's select flag becomes "true" or an empty string, the same
        // values that single taps in edit mode set.
        if (clickall) {
            clickall = false;
            imageView.setSelected(false);
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setSelect("");
            }
        } else {
            clickall = true;
            imageView.setSelected(true);
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setSelect("true");
            }
        }

        infoAdapter.notifyDataSetChanged();
    }

    public void editView(View v) {
        // The label's current text doubles as the edit-mode state: if it reads the edit label,
        // edit mode starts; otherwise it ends.
        String str = text_edit.getText() + "";

        if (str_edit.equals(str)) {
            infoAdapter.setEditState(true);
            text_edit.setText(str_finsh);
            li_showdel.setVisibility(View.VISIBLE);
            // In edit mode, taps toggle the tapped item's select flag instead of opening it; the
            // normal click listener is restored when editing ends.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击事件加载adapter之后才能用
                    int index = position - 1;
                    // The item index is position - 1, so position 1 maps to listData index 0. An
                    // out-of-range position or a row without the radio image is caught and logged.
                    try {

                        ImageView img = (ImageView) view.findViewById(R.id.img_radio);
                        if (img.isSelected()) {
                            listData.get(index).setSelect("");
                        } else {
                            listData.get(index).setSelect("true");
                        }
                        infoAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            });
        } else {
            infoAdapter.setEditState(false);
            text_edit.setText(str_edit);
            li_showdel.setVisibility(View.GONE);
            listView.setOnItemClickListener(onItemClickListenerNew);
        }
        infoAdapter.notifyDataSetChanged();
    }


    public void sendData() {
        // The error flag and the shared resultList are reset before the thread starts, so each
        // response is collected into an empty result list.
        httperror = true;
        resultList.clear();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = LoadDataFromServer.doget(Constants.HTTP_ONE_SUBSCRIBED + "?page=" + (pagenow - 1)
                            + "&uid=" + uid, context);

                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArry = new JSONArray(json.getString("list"));
                    httperror = false;

                    for (int i = 0; i < jsonArry.length(); i++) {
                        JSONObject itemJson = jsonArry.getJSONObject(i);
                        info = new NewInfo();
                        NewInfo.setBasicAttr(itemJson, info);
                        resultList.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The message is sent in finally so the handler always runs, ending the
                    // refresh or load-more indicator even when the request or parsing fails.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    public void refresh() {
        // Clearing and notifying first empties the visible list right away. Resetting pagenow to 1
        // makes the handler replace the list rather than append to it.
        listData.clear();
        infoAdapter.notifyDataSetChanged();
        pagenow = 1;
        sendData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void backView(android.view.View v) {
        onBackPressed();
    }
}
