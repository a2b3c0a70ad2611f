/*
 * Shows one author's profile screen: a header with nickname, avatar and follow and fan counts from
 * the server, above a list that pages through that author's posts. onCreate reads the author id
 * and subscribe flag from the intent, then finds views, sets up the list, applies black title
 * styling and loads the header, in that order. Posts are fetched one page at a time on new threads
 * and handed back through a main-thread Handler, which replaces the list for page 1 and appends
 * later pages. The follow button sends a subscribe or unsubscribe request for the logged-in user
 * and flips its own state when the call returns.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.Popup_Ps;
import com.hg.tv.common.adapter.TalkAdapter;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.manage.TalkInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTalkPerson extends BaseActivity {
    Handler handler;
    Context context;
    AutoListView listView;
    TextView editView, setting, guanzhufensi;
    List<TalkInfo> listData;
    NewsCommon newsCommon;
    CircleImageView personinfo_img;
    TextView personinfo_name, personinfo_focus;
    String uid;
    private TalkAdapter talkAdapter;
    /**
     * Page last asked for, counted from 1; refresh resets it to 1 and each load-more adds one
     * before fetching.
     */
    int pagenow = 1;
    /**
     * author is the id of the profile shown, left empty when the intent has no author extra, and
     * is sent as the uid parameter of every post, user and count request.
     */
    String author = "", userResult;
    /**
     * Written by the header threads and read in their runOnUiThread callbacks.
     */
    String guanzhushu, fensishu, followResult, fansResult;


    /**
     * Must run before initData and initHead, which use listView, listData and the header views
     * found here.
     */
    public void initNew() {
        // uid is the logged-in user: initHead compares it with author, and guanzhu sends it as the
        // follower.
        uid = commonUtil.getUid(context, shareData);
        context = this;
        newsCommon = new NewsCommon(context);
        listView = (AutoListView) findViewById(R.id.list);
        listData = new ArrayList<TalkInfo>();

        personinfo_img = (CircleImageView) findViewById(R.id.personinfo_img);
        personinfo_name = (TextView) findViewById(R.id.personinfo_name);

        guanzhufensi = (TextView) findViewById(R.id.guanzhufensi);

        personinfo_focus = (TextView) findViewById(R.id.personinfo_focus);
        setting = (TextView) findViewById(R.id.setting);
    }

    /**
     * Starts true and is set false once some page's JSON parses fully; while it is true the
     * handler reports a result size of -1.
     */
    boolean httperror = true;
    /**
     * Only the exact string "true" shows the follow button as already followed.
     */
    String sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_talk_person);

        if (getIntent().getStringExtra("author") != null) {
            author = getIntent().getStringExtra("author");
        }
        sub = getIntent().getStringExtra("userSubscribe");
        sub = getIntent().getStringExtra("userSubscribe");
        // An exception in any setup step is printed, and the later steps are skipped.
        try {
            initNew();
            initData();
            initBlack();
            initHead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When commonUtil.isBlack is 1, marks the logo selected and paints the title bar's ancestor
     * views black; a failure such as a missing view is only logged.
     */
    public void initBlack() {
        try {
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
        // Built once with the no-argument constructor, so it runs on the thread calling onCreate,
        // the main thread, where the list views may be changed.
        if (handler == null) {
            handler = (new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // The message carries the page it answers (arg1) and that fetch's own
                        // items.
                        List<TalkInfo> resultList = (List<TalkInfo>) msg.obj;
                        // arg1 is the page number: page 1 replaces the list and later pages
                        // append. Example: after pages 1 and 2 of ten items each, listData holds
                        // 20; a refresh brings it back to ten.
                        if (msg.arg1 == 1) {
                            listView.onRefreshComplete();
                            listData.clear();
                            listData.addAll(resultList);
                        } else {
                            listView.onLoadComplete();
                            listData.addAll(resultList);
                        }
                        // After the first parsed page, the size is this page's item count, which
                        // is zero for an empty or failed page.
                        if (httperror) {
                            listView.setResultSize(-1);
                        } else {
                            listView.setResultSize(resultList.size());
                        }
                        Logi.i("--" + httperror + " listview。ResultSize" + resultList.size());
                        talkAdapter.setMlistData(listData);
                        talkAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            });
        }
        // The adapter must exist before the refresh() call below, because refresh calls
        // notifyDataSetChanged on it.
        talkAdapter = new TalkAdapter(mcontext);
        talkAdapter.setMlistData(listData);
        talkAdapter.setFocusBtn(0);
        talkAdapter.disableClick(1);
        listView.setAdapter(talkAdapter);
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page number goes up before fetching, so the message carries an arg1 above 1
                // and the handler appends.
                pagenow++;
                sendData();
            }
        });
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void sendData() {
        // Each fetch fills its own list for the page asked here, so the handler only adds this
        // page's items and a refresh while a load runs mixes no pages.
        final int page = pagenow;
        final List<TalkInfo> resultList = new ArrayList<TalkInfo>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // the server counts pages from 0
                    String response = LoadDataFromServer.doget(Constants.HTTP_ONE_GET_PERSON + "?uid=" + author + "&page=" + (page - 1), context);
                    JSONObject json;
                    try {
                        json = new JSONObject();
                        json = new JSONObject(response);
                        // The reply must have a "list" field holding a JSON array; each element
                        // becomes a TalkInfo filled by TalkInfo.setBasicAttr.
                        JSONArray list = new JSONArray(json.getString("list"));
                        for (int i = 0; i < list.length(); i++) {
                            json = list.getJSONObject(i);
                            TalkInfo info = new TalkInfo();
                            info = TalkInfo.setBasicAttr(json, info);
                            resultList.add(info);
                        }
                        // Reached only when the whole array parses; a JSONException partway leaves
                        // the earlier items in resultList and httperror unchanged.
                        httperror = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Logi.e(e);
                } finally {
                    // Sent in finally, so every fetch, even a failed one, reaches the handler with
                    // its page number and whatever items it parsed.
                    handler.obtainMessage(0, page, 0, resultList).sendToTarget();
                }
            }
        }).start();
    }


    /**
     * Empties the list at once so the old posts disappear before page 1 arrives, then restarts
     * paging from 1.
     */
    public void refresh() {
        listData.clear();
        talkAdapter.notifyDataSetChanged();
        pagenow = 1;
        sendData();
    }

    private void initHead() {
        // On the user's own profile the follow button is hidden and the settings entry shown;
        // otherwise the button starts from the intent's subscribe flag.
        if (author.equals(uid)) {
            personinfo_focus.setVisibility(View.GONE);
            setting.setVisibility(View.VISIBLE);
        } else {
            setting.setVisibility(View.GONE);
            if ("true".equals(sub)) {
                personinfo_focus.setSelected(true);
                personinfo_focus.setText("已关注");
            } else {
                personinfo_focus.setSelected(false);
                personinfo_focus.setText("关注");
            }
        }

        //获取昵称/头像
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs off the main thread; parsing and view updates happen in
                // runOnUiThread, which reads the userResult written just before.
                userResult = LoadDataFromServer.doget(Constants.HTTP_USER + "?uid=" + author, context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject user;
                        try {
                            // Expects a "user" object with "nick" and "head"; Glide loads the head
                            // value into the round avatar with a placeholder, and a JSON error
                            // leaves the header unchanged.
                            user = (new JSONObject(userResult)).getJSONObject("user");
                            personinfo_name.setText(user.getString("nick"));
                            GlideApp.with(context.getApplicationContext()).load(user.getString("head")).placeholder(R.drawable.icon_img_load).into(personinfo_img);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();


        //获取关注数和粉丝数
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both counts use the same endpoint, one after the other on this thread: the reply
                // with an empty beSubed is shown as the follow count, and the one with beSubed=1
                // as the fan count.
                followResult = LoadDataFromServer.doget(Constants.HTTP_FENSISHU + "?uid=" + author + "&beSubed=", context);
                fansResult = LoadDataFromServer.doget(Constants.HTTP_FENSISHU + "?uid=" + author + "&beSubed=1", context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject followJson;
                        try {
                            followJson = new JSONObject(followResult);
                            JSONObject fansjson = new JSONObject(fansResult);
                            guanzhushu = followJson.getString("count");
                            fensishu = fansjson.getString("count");
                            // Example: counts 12 and 30 show as "12  关注  30  粉丝  ".
                            guanzhufensi.setText(guanzhushu + "  关注  " + fensishu + "  粉丝  ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Errors while restoring saved view state are logged, and the activity keeps running.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logi.e(e);
        }
    }


    /**
     * Click handler for the follow button; it acts only when a login name is stored and uid is not
     * empty, and otherwise shows a not-logged-in toast.
     */
    public void guanzhu(View v) {
        if (!shareData.getValue(Constants.LOGIN_USERNAME).equals("") && !"".equals(uid)) {
            TextView textView = (TextView) findViewById(v.getId());
            // The selected state means followed: a selected button sends unsubscribe and an
            // unselected one sends subscribe, each with uid as the follower and author as relate.
            if (textView.isSelected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDataFromServer.doget(Constants.HTTP_BASE_A + "/server/user/user/unsubscribe" + "?uid=" + uid + "&relate=" + author, mcontext);
                        // The reply is not read; once the request returns, the button's state, its
                        // text and a toast change on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setSelected(false);
                                Toast.makeText(context, "取消关注成功！", Toast.LENGTH_SHORT).show();
                                textView.setText("关注");
                            }
                        });
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDataFromServer.doget(Constants.HTTP_BASE_A + "/server/user/user/subscribe" + "?uid=" + uid + "&relate=" + author, mcontext);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setSelected(true);
                                Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                                textView.setText("已关注");
                            }
                        });
                    }
                }).start();
            }
        } else {
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
        }
    }


    public void back(View v) {
        finish();
    }

    public void setting(View v) {
        Logi.i("弹出窗口");
        new Popup_Ps(context);

    }

}
