/*
 * Shows one list of video entries loaded from a server address kept in shared data, with an edit
 * mode in which entries can be reordered by dragging. sendData clears resultList and fills it on a
 * background thread, either from the server list or from a saved reordered list. The handler then
 * copies resultList into listData, which the adapter displays. A drag swaps two entries in
 * resultList and saves the whole list as JSON under "VideoChangedList", and later loads use that
 * saved order only when isStoredStrEqualSourceStr finds it still matches the server data.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.AListView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.adapter.VideoInfoAdapter;
import com.hg.tv.manage.Info;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTwoView extends BaseActivity {
    Context context;
    AListView listView;
    Handler handler;
    List<Info> listData;
    TextView editView;
    /**
     * True while edit mode is on; editView copies the state into each entry as "clicked" or
     * "unclicked".
     */
    private boolean isLongClicked;
    LoadProgressbarToast loadProgressbarToast;

    private VideoInfoAdapter videoInfoAdapter;
    /**
     * refresh sets this to 1; the handler replaces listData when it is 1 and appends otherwise.
     */
    int pagenow = 1;

    /**
     * Working list filled by the fetch thread and reordered by drags; the handler copies it into
     * listData. temp_resultList is scratch space used by editView to rebuild it.
     */
    List<Info> resultList = new ArrayList<Info>();
    List<Info> temp_resultList = new ArrayList<Info>();
    Info info;
    /**
     * array_source is the parsed server list and array_store the saved reordered list; both are
     * filled during sendData.
     */
    JSONArray array_source;
    JSONArray array_store;
    int source_lenth, store_lenth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_two);
        // Setup failures are only printed, and the activity stays open.
        try {

            // initNew must run first, because initData uses listView and listData and ends with
            // refresh.
            initNew();
            initData();
            initBlack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initNew() {
        context = mcontext;
        listView = (AListView) findViewById(R.id.list);
        listData = new ArrayList<Info>();
    }

    public void initBlack() {
        try {
            // A value of 1 switches the header areas to black backgrounds; any failure is only
            // logged.
            if (commonUtil.isBlack == 1) {

                findViewById(R.id.img_head_logo).setSelected(true);
                ((View) findViewById(R.id.img_head_logo).getParent().getParent()).setBackgroundResource(R.color.new_title_bg_black);
                ((View) findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }


    public void initData() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The toast dismissed here is the one created by the most recent sendData.
                    loadProgressbarToast.dismiss();
                    if (pagenow == 1) {
                        listView.onRefreshComplete();
                        listData.clear();
                        listData.addAll(resultList);
                    } else {
                        listView.onLoadComplete();
                        listData.addAll(resultList);
                    }
                    // The size passed is the size of the latest result, not of the whole list.
                    listView.setResultSize(resultList.size());
                    videoInfoAdapter.notifyDataSetChanged();
                }
            };
        }


        // The adapter keeps listData itself, so the handler changes that list in place and then
        // notifies the adapter.
        videoInfoAdapter = new VideoInfoAdapter(mcontext, listData);

        listView.setAdapter(videoInfoAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Positions above 0 are shifted down by one, so position 3 opens listData
                    // index 2, and positions 0 and 1 both open the first entry.
                    if (position > 0) position = position - 1;
                    Info info = listData.get(position);
                    // The detail screen receives the entry's gid as "type", along with its title
                    // and image.
                    startActivity(new Intent(TabTwoView.this, VideoDetailView.class).putExtra("type", info.getType()).putExtra("title", info.getTitle()).putExtra("img", info.getImg()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        isLongClicked = false;
        editView();
        //交互回调方法
        listView.setOnChangeVideoList(new AListView.OnChangeVideoList() {
            @Override
            public void onChangeList(int beginPosition, int endPosition) {
                Logi.i("msgPostion:" + beginPosition + ";" + endPosition);
                if (resultList != null && resultList.size() > 0) {
                    Info beginInfo = resultList.get(beginPosition - 1);
                    Info endInfo = resultList.get(endPosition - 1);
                    Logi.i("info_begin:" + beginInfo.getTitle() + "info_end:" + endInfo.getTitle());

                    resultList.set(beginPosition - 1, endInfo);
                    resultList.set(endPosition - 1, beginInfo);

                    Logi.i("resultList0:" + resultList.get(beginPosition - 1).getTitle() + "resultListN:" + resultList.get(endPosition - 1).getTitle());

                    storeResultList(resultList);
                }
                // The handler copies resultList into listData again, so the swapped order appears
                // in the list.
                handler.sendEmptyMessage(0);
            }
        });
        refresh();
    }

    /***
     * 编辑按钮，控制切换列表的状态，是否可以拖拽
     */
    public void editView() {
        editView = (TextView) findViewById(R.id.text_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode marks every entry "unclicked" and entering it marks them
                // "clicked". resultList is then rebuilt in the same order from temp_resultList,
                // and the handler redisplays it.
                if (isLongClicked == true) {
                    editView.setText("编辑");
                    isLongClicked = false;
                    temp_resultList.clear();
                    if (resultList != null && resultList.size() > 0) {
                        for (int i = 0; i < resultList.size(); i++) {
                            Info info = resultList.get(i);
                            info.setLongClicked("unclicked");
                            temp_resultList.add(info);
                        }
                        resultList.clear();
                        for (int i = 0; i < temp_resultList.size(); i++) {
                            Info info = temp_resultList.get(i);
                            resultList.add(info);
                        }
                    }
                } else {
                    editView.setText("完成");
                    isLongClicked = true;
                    temp_resultList.clear();
                    if (resultList != null && resultList.size() > 0) {
                        for (int i = 0; i < resultList.size(); i++) {
                            Info info = resultList.get(i);
                            info.setLongClicked("clicked");
                            temp_resultList.add(info);
                        }
                        resultList.clear();
                        for (int i = 0; i < temp_resultList.size(); i++) {
                            Info info = temp_resultList.get(i);
                            resultList.add(info);
                        }
                    }
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 存储当前list,检测内容修改后的数据，不能去替换更新后的内容
     */
    private void storeResultList(List<Info> list) {
        // Uses the same keys as the server items (name, gid, brief, thumbnails), so sendData can
        // read either array with the same parsing code.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("name", list.get(i).getTitle());
                object.put("gid", list.get(i).getType());
                object.put("brief", list.get(i).getDescription());
                object.put("thumbnails", list.get(i).getImg());
                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = array.toString();
        // The saved string replaces any list stored earlier.
        shareData.putValue("VideoChangedList", str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void sendData() {
        // A new progress toast is shown for each fetch, and the handler dismisses it.
        loadProgressbarToast = new LoadProgressbarToast(context);
        loadProgressbarToast.showProgressBar("加载中...");
        // Cleared on the main thread before the thread starts; the thread only adds to it.
        if (resultList != null) resultList.clear();
        //put 到子线程中
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The request address is itself read from shared data under a key from
                    // Constants.
                    String result = LoadDataFromServer.doget(shareData.getValue(Constants.HTTP_ONE_GET_TMP_CACHE), context);
                    JSONObject jsonObject = null;
                    boolean isEqual_result = false;
                    try {
                        jsonObject = new JSONObject(result);
                        array_source = new JSONArray(jsonObject.getString("list"));
                        String storedList = shareData.getValue("VideoChangedList");
                        // The saved list is compared only when both it and the server response are
                        // non-empty; otherwise the server order is used.
                        if (!TextUtils.isEmpty(storedList) && !TextUtils.isEmpty(result)) {
                            array_store = new JSONArray(storedList);
                            isEqual_result = isStoredStrEqualSourceStr(result, array_store);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logi.i("isEqual_result:" + result);
                    // The saved order wins only when it matched the server data. An entry that
                    // fails to parse is skipped on its own without stopping the loop.
                    if (!TextUtils.isEmpty(shareData.getValue("VideoChangedList")) && isEqual_result) {
                        for (int i = 0; i < array_store.length(); i++) {
                            try {
                                JSONObject item = array_store.getJSONObject(i);
                                info = new Info();
                                String title = item.getString("name");
                                info.setTitle(title);
                                String id = item.getString("gid");
                                info.setType(id);
                                String description = item.getString("brief");
                                info.setDescription(description);
                                String img = item.getString("thumbnails");
                                info.setImg(img);
                                // Loaded entries always start outside edit mode, whichever source
                                // they came from.
                                info.setLongClicked("unclicked");
                                resultList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        for (int i = 0; i < array_source.length(); i++) {
                            try {
                                JSONObject item = array_source.getJSONObject(i);
                                info = new Info();
                                String title = item.getString("name");
                                info.setTitle(title);
                                String id = item.getString("gid");
                                info.setType(id);
                                String description = item.getString("brief");
                                info.setDescription(description);
                                String img = item.getString("thumbnails");
                                info.setImg(img);
                                info.setLongClicked("unclicked");
                                resultList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent from finally, so the progress toast is dismissed and the list updated
                    // even when the request or parsing fails.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /***
     * 比较本地存储的数据和原始数据的大小是否一致，如果一样走修改的数据，否则走原始数据（代表后台更新了数据）
     */
    public boolean isStoredStrEqualSourceStr(String sourceStr, JSONArray array_store) {
        // Returns true only when the saved and server arrays have equal length and every saved
        // title and thumbnail appears somewhere in the raw response text. For example, five saved
        // and five server items, all found, give true; a sixth server item makes the lengths
        // differ and gives false. It reads the array_source field, so it must run after sendData
        // has parsed the server list.
        boolean result = false;
        if (array_source.length() == array_store.length()) {
            result = true;
            for (int i = 0; i < array_store.length(); i++) {
                try {
                    JSONObject item = array_store.getJSONObject(i);
                    info = new Info();
                    String title = item.getString("name");
                    String img = item.getString("thumbnails");
                    if (sourceStr.contains(title) && sourceStr.contains(img)) {
                        result = true;
                    } else {
                        result = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void refresh() {
        // listData is cleared here, but the adapter is not notified until the handler runs after
        // the fetch.
        listData.clear();
        pagenow = 1;
        sendData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logi.e(e);
        }
    }


    // 按2次退出程序
    long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 1500 ms exits: a press 1 s after the first calls backfinsh, while
        // a press after 2 s only shows the toast again.
        if (System.currentTimeMillis() - exitTime > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else

            backfinsh();
    }

    public void backfinsh() {
        try {
            finish();
            // After finish, the process is killed and the VM is exited; an exception from any of
            // these steps is printed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
