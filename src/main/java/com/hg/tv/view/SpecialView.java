/*
 * Shows the news list of one topic, passed in through show() as a serialized NewInfo. sendData
 * calls NewsCommon.send on a worker thread and stores the page in the resultList and httperror
 * fields. It then signals handler, which replaces or appends listData depending on pagenow.
 * Sharing is set up only when the topic has a title; otherwise the title bar's third child is
 * hidden. backView records a "comeIn" event through SHWAnalytics.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.common.adapter.NewInfoAdapter;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.StringUtil;
import com.shuwen.analytics.SHWAnalytics;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题新闻列表类
 */
public class SpecialView extends BaseActivity {
    AutoListView listView;//自定义的listview
    Handler handler;//消息处理器
    List<NewInfo> listData;//专题新闻列表信息对象
    /**
     * Written by the worker thread and read by the handler once the empty message arrives.
     */
    List<NewInfo> resultList = new ArrayList<NewInfo>();
    NewInfoAdapter infoAdapter;//新闻列表适配器
    Context context;//上下文对象
    boolean httperror = true;
    int pagenow = 1;//当前页码
    NewInfo newInfo, info;
    TextView text_title;
    ShareCommon shareCommon = null;
    NewsCommon newsCommon;

    /**
     * Puts the topic under the "newInfo" extra, which initNew reads back with
     * getSerializableExtra.
     */
    public static void show(Context context, NewInfo newInfo) {
        Intent intent = new Intent(context, SpecialView.class);
        intent.putExtra("newInfo", newInfo);
        context.startActivity(intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_special);
        try {
            // initNew must run first because initData reads newInfo and text_title.
            initNew();
            initData();
            // shareCommon is created only for a titled topic. For an untitled topic it stays null
            // and the title bar's third child is hidden instead.
            if (!TextUtils.isEmpty(newInfo.getTitle())) {
                shareCommon = ShareCommon.getInstance();
                shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE_GID + newInfo.getGid(), mcontext);
                Logi.i("----gid" + newInfo.getGid());
            }else {
                ((RelativeLayout)findViewById(R.id.text_title).getParent()).getChildAt(2).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initNew() {
        context = this;
        newsCommon = new NewsCommon(context);
        listView = (AutoListView) findViewById(R.id.list);
        newInfo = (NewInfo) getIntent().getSerializableExtra("newInfo");

        text_title = (TextView) findViewById(R.id.text_title);
        listData = new ArrayList<NewInfo>();
        if (CommonUtil.getInstance().isBlack == 1) {
            ((View) text_title.getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
        setHead();
    }

    public void initData() {
        // The title is shortened to 15 characters by StringUtil.substring.
        text_title.setText(StringUtil.substring(newInfo.getTitle(), 15));
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The branch is chosen by the current pagenow, not by the page that the
                    // finished request asked for.
                    if (pagenow == 1) {
                        listView.onRefreshComplete();
                        listData.clear();
                        listData.addAll(resultList);
                        if (listData.size() == 0) {
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.onLoadComplete();
                        listData.addAll(resultList);
                    }
                    // A failed request is reported to the list as size -1.
                    if (httperror) {
                        listView.setResultSize(-1);
                    } else {
                        listView.setResultSize(resultList.size());
                    }

                    infoAdapter.notifyDataSetChanged();
                }
            };
        }
        infoAdapter = new NewInfoAdapter();
        infoAdapter.setMlistData(listData);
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
                pagenow++;
                sendData();
            }
        });
        // The listener is given listData once. This still works because refresh clears that same
        // list object instead of replacing it.
        OnItemClickListenerNew itemClickListener = new OnItemClickListenerNew(context);
        itemClickListener.setListData(listData);
        listView.setOnItemClickListener(itemClickListener);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //发送数据处理
    public void sendData() {
        new Thread(new Runnable() {//开启新线程
            @Override
            public void run() {
                try {
                    // Both values are reset before each request, so a failure before send reports
                    // an error with an empty page.
                    httperror = true;
                    resultList.clear();
                    Logi.i("----newinfo.getLayout" + newInfo.getLayout());

                    //没有布局时使用默认布局
                    if (TextUtils.isEmpty(newInfo.getLayout())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageSize", 10);
                        jsonObject.put("size", -1);
                        jsonObject.put("show", 101);
                        jsonObject.put("rid", -1);
                        jsonObject.put("sort", 0);
                        jsonObject.put("showFilters", "");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                        newInfo.setLayout("" + jsonArray);
                    }
                    // Requests the current page. Its error flag and results are read back from
                    // newsCommon.
                    newsCommon.send(-1, newInfo.getGid(), newInfo.getLayout(), pagenow, newInfo.getTypeName(), newInfo.getSf());
                    httperror = newsCommon.getHttpError();
                    // Results are keyed by the topic's gid. When there is no entry, resultList
                    // stays the cleared, empty list.
                    if (newsCommon.getResultMap().get(newInfo.getGid()) != null) {
                        resultList = newsCommon.getResultMap().get(newInfo.getGid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always signals the handler, even after an exception.
                    handler.sendEmptyMessage(0);//进入到消息处理器中执行
                }
            }
        }).start();
    }

    //刷新处理
    public void refresh() {
        // Clears the rows and returns to page 1 before fetching again.
        listData.clear();
        pagenow = 1;
        sendData();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Leaves the screen, then records a "comeIn" event with the user id, the device IP, the
     * article id and its static URL. Sex, profession and age are sent empty.
     */
    public void backView(View view) {
        onBackPressed();
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
        map.put("sex", "");
        map.put("profession", "");
        map.put("age", "");// 用户年龄，整型数字
        map.put("ip", NetUtils.getIP(context));// 用户所在的ip格式应该xxx.xxx.xxx.xxx
        map.put("targetID", newInfo.getAid());
        map.put("url", newInfo.getStaticUrl());
        map.put("organization", "YOUR_ORGANIZATION_ID");// 贵组织id,贵单位的唯一标识
        map.put("applicationID", "YOUR_APPLICATION_ID");// 该应用在贵组织中的id
        SHWAnalytics.recordEvent("comeIn", map, true);
    }

    public void shareView(View view) {
        // Delegates to shareCommon with the id_show view id.
        shareCommon.click(mcontext, R.id.id_show);
    }
}
