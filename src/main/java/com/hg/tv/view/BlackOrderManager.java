/*
 * Shows a paged list of users fetched from the server, with pull-to-refresh and load-more on an
 * AutoListView. sendData requests the current page on a worker thread, parses the JSON list into
 * resultList, and always posts message 0 to a main-thread Handler. That handler replaces the shown
 * rows for page 1 or appends them for later pages, then reports the row count to the list. refresh
 * resets to page 1, and load-more increments pagenow before sending.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.adapter.HeiMingDanAdapter;
import com.hg.tv.manage.UserItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackOrderManager extends BaseActivity {
    Context context;
    HeiMingDanAdapter adapter;
    Handler handler;
    AutoListView listView;
    LoadProgressbarToast loadProgressbarToast;
    String url;

    public BlackOrderManager() {
        context = this;
    }

    /**
     * 1-based page counter; the request sends pagenow - 1, so page 1 asks the server for page 0.
     */
    int pagenow = 1;
    /**
     * resultList holds only the latest response and is filled on the worker thread; listData holds
     * the accumulated rows that the adapter shows.
     */
    List<UserItem> resultList = new ArrayList<UserItem>();
    List<UserItem> listData = new ArrayList<UserItem>();
    UserItem userItem;
    /**
     * Starts true and is cleared only when a response parses, so until then the list receives -1
     * instead of a row count.
     */
    boolean httperror = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_heimingdan_guanli);
        listView = (AutoListView) findViewById(R.id.list);
        initView();
    }

    private void initView() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // For page 1 the shown rows are replaced; for other pages the new rows are
                        // appended, so after two loads of 10 rows listData holds 20.
                        if (pagenow == 1) {
                            listView.onRefreshComplete();
                            listData.clear();
                            listData.addAll(resultList);
                        } else {
                            listView.onLoadComplete();
                            listData.addAll(resultList);
                        }
                        if (httperror) {
                            listView.setResultSize(-1);
                        } else {
                            listView.setResultSize(resultList.size());
                        }
                        adapter.setMlistData(listData);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            };
        }

        // The adapter is created before refresh() is called below, so the handler never sees a
        // null adapter when the first response arrives.
        adapter = new HeiMingDanAdapter(mcontext);
        adapter.setMlistData(listData);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                pagenow++;
                sendData();
            }
        });

        refresh();

    }

    /**
     * listData is cleared at once, but the adapter is only notified when the handler runs.
     */
    public void refresh() {
        listData.clear();
        pagenow = 1;
        sendData();
    }

    public void back(View view) {
        onBackPressed();
    }


    public void sendData() {
        // Cleared on the calling thread before the worker starts, so each message carries only
        // this request's rows.
        if (resultList != null)
            resultList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, pagenow 3 sends page=2&pageSize=10, together with the stored
                    // user id and beSubed=2.
                    url = Constants.HTTP_YONGHULIEBIAO + "?uid=" + commonUtil.getUid(context, shareData) + "&beSubed=2&page=" + (pagenow - 1) + "&pageSize=" + 10;
                    String resultStr = LoadDataFromServer.doget(url, context);
                    JSONObject dataJson = new JSONObject();
                    try {
                        dataJson = new JSONObject(resultStr);
                        // The response must be an object whose "list" value parses as a JSON
                        // array; UserItem.setBasicAttr turns each element into a UserItem.
                        JSONArray ja = new JSONArray(dataJson.getString("list"));
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject json = ja.getJSONObject(i);
                            userItem = new UserItem();
                            userItem = UserItem.setBasicAttr(json, userItem);
                            resultList.add(userItem);
                        }
                        httperror = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Logi.e(e);
                } finally {
                    // Sent in finally, so the list's refreshing or loading state ends even when
                    // the request or the parsing fails.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
}
