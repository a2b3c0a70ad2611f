/*
 * Lists the user's saved news items page by page and lets them be selected and removed. sendData
 * fetches one page on a worker thread and posts it to handler. The handler replaces listData for
 * page 1 or appends later pages, then updates the adapter and the item-click listener. editView
 * switches taps between opening an item and toggling its selection, and deleteView removes the
 * saved items and refreshes. listData is shared by the adapter, the click listener and the select
 * methods, and this class changes it only on the main thread.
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
 * 个人收藏列表类
 */
public class SetSaveView extends BaseActivity {
    AutoListView listView;//自定义的listview
    Handler handler;//消息处理器
    List<NewInfo> listData;//收藏列表信息对象 -从服务器读取的JSON并进行转换
    NewInfoSaveAdapter infoAdapter;//收藏列表适配器
    Context context;//上下文对象
    OnItemClickListenerNew onItemClickListenerNew;

    LinearLayout li_showdel;
    TextView text_edit, noData;
    /**
     * The edit label also acts as the edit-mode flag, because editView compares the shown text
     * against str_edit.
     */
    String str_edit = "编辑", str_finsh = "完成";
    /**
     * Current state of the select-all toggle used by allView.
     */
    boolean clickall = false;
    /**
     * Page number starting at 1. The request sends page - 1.
     */
    int pagenow = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_save);
        // A setup exception is printed and caught, so a failure partway through leaves the screen
        // only partly wired.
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
        if (CommonUtil.getInstance().isBlack == 1) {
            ((View) findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
    }

    public void initData() {
        if (handler == null) {
            // Created once. A Handler built with no Looper is bound to the creating thread, which
            // here is the main thread, so handleMessage can touch views.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The request's own page (arg1), error flag (arg2) and results, as sendData
                    // started it.
                    List<NewInfo> resultList = (List<NewInfo>) msg.obj;
                    // A later page asked for before a refresh went back to page 1 is not shown;
                    // only the list's loading state is released.
                    if (msg.arg1 > pagenow) {
                        listView.onLoadComplete();
                        return;
                    }
                    // Page 1 replaces the whole list and switches between the list and the
                    // empty-state text.
                    if (msg.arg1 == 1) {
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
                    // An error flag of 1 is passed on as size -1. Otherwise the page's own count
                    // is passed, for example 0 for an empty page.
                    if (msg.arg2 == 1) {
                        listView.setResultSize(-1);//网络错误
                    } else {
                        listView.setResultSize(resultList.size());//成功、没有数据
                    }
                    // The click listener gets the current list so that click positions resolve
                    // against the rows on screen.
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
                // Advances the page before fetching. If a refresh resets pagenow to 1 before the
                // reply arrives, the handler's arg1 check drops this page.
                pagenow++;
                sendData();
            }
        });
        onItemClickListenerNew = new OnItemClickListenerNew(context);
        listView.setOnItemClickListener(onItemClickListenerNew);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands NewInfo the user id and the whole list. Its callback may arrive off the main thread,
     * so refresh is posted through runOnUiThread.
     */
    public void deleteView(View view) {
        NewInfo newInfo = new NewInfo(uid, listData, new CallBack() {
            @Override
            public void call(String result) {
                runOnUiThread(new Runnable() { public void run() { refresh(); } });
            }
        });
        newInfo.uncollectNew(context);
    }

    public void allView(View view) {
        infoAdapter.setLastPos(-2);
        ImageView img_deal_radio = (ImageView) findViewById(R.id.img_deal_radio);
        // Sets every item's select value to "" or "true", the same two values the edit-mode tap
        // handler writes.
        if (clickall) {
            clickall = false;
            img_deal_radio.setSelected(false);
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setSelect("");
            }
        } else {
            clickall = true;
            img_deal_radio.setSelected(true);
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setSelect("true");
            }
        }
        infoAdapter.notifyDataSetChanged();
    }

    public void editView(View view) {
        String val_edit = text_edit.getText() + "";
        // Entering edit mode swaps the item-click listener for one that toggles selection. Leaving
        // edit mode restores onItemClickListenerNew.
        if (str_edit.equals(val_edit)) {
            infoAdapter.setEditState(true);
            text_edit.setText(str_finsh);
            li_showdel.setVisibility(View.VISIBLE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Shifts the clicked position down by one before indexing listData, so
                    // position 1 maps to index 0.
                    position = position - 1;
                    try {
                        ImageView img_radio = (ImageView) view.findViewById(R.id.img_radio);
                        // Reads the current selection from the row's radio icon rather than from
                        // the data, then flips it.
                        if (img_radio.isSelected()) {
                            listData.get(position).setSelect("");
                        } else {
                            listData.get(position).setSelect("true");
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

    //发送数据处理
    public void sendData() {
        // Each request has its own page number and page buffer, so overlapping requests do not
        // mix their results.
        final int page = pagenow;
        final List<NewInfo> resultList = new ArrayList<NewInfo>();
        new Thread(new Runnable() {//开启新线程
            @Override
            public void run() {
                boolean httperror = true;
                try {
                    // Server pages start at 0, so pagenow 1 asks for page=0.
                    String url = Constants.HTTP_ONE_LISTSAVE + "page=" + (page - 1) + "&" + "uid=" + uid;
                    String result_save = LoadDataFromServer.doget(url, context);//发送GET请求
                    JSONObject object = new JSONObject(result_save);
                    JSONArray array = new JSONArray(object.getString("list"));
                    // The error flag is cleared once the list array parses. A later failure on one
                    // item still delivers the items parsed before it, with no error flag.
                    httperror = false;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemJson = array.getJSONObject(i);
                        NewInfo info = new NewInfo();
                        info = NewInfo.setBasicAttr(itemJson, info);
                        resultList.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block sends exactly one message per request, even on failure, so
                    // the list's loading state is always released.
                    handler.obtainMessage(0, page, httperror ? 1 : 0, resultList).sendToTarget();//进入到消息处理器中执行
                }
            }
        }).start();
    }

    //刷新处理
    public void refresh() {
        // Clears the rows at once so stale items vanish before the reply. Resetting to page 1
        // makes the handler drop any later page still in flight.
        listData.clear();
        infoAdapter.notifyDataSetChanged();
        pagenow = 1;
        sendData();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    public void backView(View view) {
        onBackPressed();
    }
}
