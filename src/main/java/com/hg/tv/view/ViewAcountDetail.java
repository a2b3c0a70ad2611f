/*
 * Shows a user's header (nickname, balance, avatar) above a three-page ViewPager of charge records
 * and two kinds of GiftInfo records, which come from one endpoint with status 1 or 2. onCreate
 * binds the views, loads the header on a background thread, then builds the pages and loads tab 0.
 * Each load runs refresh or load-more, then sendData: a worker thread parses one page into that
 * tab's buffer and posts a message. The main-thread handler then copies the buffer into the tab's
 * list and updates its adapter. Header taps and swipes both change the page, and every page change
 * goes through onPageSelected, which moves the highlight and reloads that tab from page 1. The
 * worker threads and the main thread share the buffers and the httperror flag.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.adapter.ChargeInfoAdapter;
import com.hg.tv.common.adapter.GiftAdapter;
import com.hg.tv.common.adapter.ViewPagerAdapter;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.manage.ChargeInfo;
import com.hg.tv.manage.GiftCount;
import com.hg.tv.manage.GiftInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAcountDetail extends BaseActivity {
    Context context = this;
    AutoListView listView;

    TextView selecteTx;
    /**
     * Index of the tab shown and loaded next. Each fetch takes it when it starts and its message
     * carries it, so a response lands in the list of the tab that asked.
     */
    private int columnSelectIndex = 0;
    /**
     * One-based page counter shared by all three tabs: refresh sets it to 1, and each load-more
     * adds one before fetching the tab that is shown.
     */
    int pagenow = 1;
    CircleImageView img;
    TextView name;
    TextView money;
    TextView chongzhi;
    TextView dashang;
    TextView liwu;
    ViewPager viewPager;
    LinearLayout gift;
    TextView xianhua;
    TextView xiangwen;
    TextView gongzi;
    TextView xingxing;
    TextView dangao;
    TextView zuanshi;
    TextView paoche;
    TextView huiji;

    /**
     * Lists the adapters show, one per page; they are only changed by refresh and by the handler,
     * both on the main thread.
     */
    List<ChargeInfo> chargeInfoArrayList = new ArrayList<>();
    List<GiftCount> chargeInfoGift = new ArrayList<>();

    /**
     * Display lists for page 1 and page 2, bound to giftAdapter1 and giftAdapter2.
     */
    List<GiftInfo> giftInfoList = new ArrayList<>();
    List<GiftInfo> giftInfoList2 = new ArrayList<>();

    ChargeInfoAdapter infoAdapter;
    GiftAdapter giftAdapter1;
    GiftAdapter giftAdapter2;
    Handler handler;

    ViewPagerAdapter listAdapter;
    ArrayList<View> arrayviews;

    /**
     * Per-tab buffers the worker fills with one parsed page; sendData empties the tab's buffer
     * before the worker starts, and the handler copies it out afterwards.
     */
    List<ChargeInfo> resultList = new ArrayList<>();
    // 解析json 后的 set list
    List<GiftInfo> resultList2 = new ArrayList<>();
    List<GiftInfo> resultList3 = new ArrayList<>();
    /**
     * Gift totals from the last gift-tab response, read by showGifts.
     */
    List<GiftCount> resultList4 = new ArrayList<>();

    String userResult;
    /**
     * Starts true and is set false once any response parses; while it is true the handler passes
     * -1 as the result size.
     */
    boolean httperror = true;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.acount_detail);
        // initView must run first, because initHead and initListView use the views it binds.
        initView();
        initHead();
        initListView();
    }

    private void initView() {
        img = (CircleImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        money = (TextView) findViewById(R.id.money);

        chongzhi = (TextView) findViewById(R.id.chongzhi);
        selecteTx = chongzhi;
        chongzhi.setSelected(true);
        dashang = (TextView) findViewById(R.id.dashang);
        liwu = (TextView) findViewById(R.id.liwu);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        gift = (LinearLayout) findViewById(R.id.gift);
        xianhua = (TextView) findViewById(R.id.xianhua);
        xiangwen = (TextView) findViewById(R.id.xiangwen);
        gongzi = (TextView) findViewById(R.id.gongzi);
        xingxing = (TextView) findViewById(R.id.xingxing);
        dangao = (TextView) findViewById(R.id.dangao);
        zuanshi = (TextView) findViewById(R.id.zuanshi);
        paoche = (TextView) findViewById(R.id.paoche);
        huiji = (TextView) findViewById(R.id.huiji);
    }

    private void initHead() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread, and the parsing is posted back to the
                // UI thread because it sets views.
                userResult = LoadDataFromServer.doget(Constants.HTTP_USER + "?uid=" + commonUtil
                        .getUid(context, shareData), context);
                runOnUiThread(new Runnable() { // UI Thread
                    @Override
                    public void run() {
                        JSONObject json_user = null;
                        try {
                            // Expects a user object holding nick, balances and head; a
                            // JSONException leaves the header as laid out.
                            json_user = new JSONObject(userResult);
                            JSONObject json_user2 = json_user.getJSONObject("user");
                            name.setText(json_user2.getString("nick"));
                            // The label and the balance get separate font colors, and
                            // Html.fromHtml turns the markup into styled text.
                            String monney = "<font color=\"#363636\">" + "珍珠：" + "</font>"
                                    + "<font color=\"#FF4300\">" + json_user2.getString
                                    ("balances") + "</font>";
                            money.setText(Html.fromHtml(monney));
                            GlideApp.with(context.getApplicationContext())
                                    .load(json_user2.getString("head"))
                                    .placeholder(R.drawable.icon_img_load)
                                    .into(img);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    public void initListView() {
        if (handler == null) {
            // The handler is created only once and bound to the thread that creates it (the main
            // thread in onCreate), so it can touch the lists. The message carries the tab (arg1)
            // and page (arg2) of its fetch. It finds the list view through arrayviews.get with
            // that tab, which only works while page order matches the tab index.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // Reads the tab from the message, which shadows the field, so a tab switch
                        // after the fetch started does not send these results to another list.
                        int columnSelectIndex = msg.arg1;
                        AutoListView tabList = (AutoListView) arrayviews.get(columnSelectIndex)
                                .findViewById(R.id.list_new);
                        Logi.i("-------当前的column" + columnSelectIndex);
                        // Page 1 replaces the list contents and later pages append; for example,
                        // page 2 with 10 items grows a 10-item list to 20.
                        if (msg.arg2 == 1) {// 当页数为1的时候
                            tabList.onRefreshComplete();
                            if (columnSelectIndex == 0) {
                                chargeInfoArrayList.clear();
                                chargeInfoArrayList.addAll(resultList);
                            } else if (columnSelectIndex == 1) {
                                giftInfoList.clear();
                                giftInfoList.addAll(resultList2);
                            } else {
                                giftInfoList2.clear();
                                giftInfoList2.addAll(resultList3);
                            }
                        } else {// 当页数大于1
                            tabList.onLoadComplete();
                            if (columnSelectIndex == 0) {
                                chargeInfoArrayList.addAll(resultList);
                            } else if (columnSelectIndex == 1) {
                                giftInfoList.addAll(resultList2);
                            } else {
                                giftInfoList2.addAll(resultList3);
                            }
                        }

                        // 设置resultSize判断是否还有下一页
                        if (httperror) {// 当发生网络异常的时候resultSize 为-1
                            tabList.setResultSize(-1);
                        } else {// 判断是否有下一页的标志位为返回的resultList
                            // For example, an empty page gives a size of 0, and a full page gives
                            // its item count.
                            if (columnSelectIndex == 0) {
                                tabList.setResultSize(resultList.size());
                            } else if (columnSelectIndex == 1) {
                                tabList.setResultSize(resultList2.size());
                            } else {
                                tabList.setResultSize(resultList3.size());
                            }
                        }
                        // The adapter gets the same list reference again and then redraws.
                        if (columnSelectIndex == 0) {
                            infoAdapter.setMlistData(chargeInfoArrayList);
                            infoAdapter.notifyDataSetChanged();
                        } else if (columnSelectIndex == 1) {
                            giftAdapter1.setMlistData(giftInfoList);
                            giftAdapter1.notifyDataSetChanged();
                        } else {
                            giftAdapter2.setMlistData(giftInfoList2);
                            giftAdapter2.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any failure here is only logged, so the list and its loading state stay
                        // as they were.
                        Logi.e(e);
                    }
                }
            };
        }

        // Page i is built for tab i, so the page index, columnSelectIndex and the handler's
        // arrayviews lookup all match.
        arrayviews = new ArrayList<>();
        LayoutInflater inflaters = LayoutInflater.from(context);
        for (int i = 0; i < 3; i++) {
            View page = inflaters.inflate(R.layout.view_listview_item, null);
            // After the loop this field refers to page 2's list. The listeners below act on the
            // current tab, not on the page they were set on.
            listView = (AutoListView) page.findViewById(R.id.list_new);
            if (i == 0) {
                infoAdapter = new ChargeInfoAdapter(context);
                infoAdapter.setMlistData(chargeInfoArrayList);
                listView.setAdapter(infoAdapter);
            } else if (i == 1) {
                giftAdapter1 = new GiftAdapter(context);
                giftAdapter1.setMlistData(giftInfoList);
                listView.setAdapter(giftAdapter1);

            } else {
                giftAdapter2 = new GiftAdapter(context);
                giftAdapter2.setMlistData(giftInfoList2);
                listView.setAdapter(giftAdapter2);
            }

            arrayviews.add(page);

            // Left empty, so list changes trigger nothing here.
            listView.setOnChangeListener(new AutoListView.OnChangeListener() {
                @Override
                public void OnChange(int position, ListView listView2) {
                }
            });
            listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
                @Override
                public void onRefresh() { // 执行下拉刷新的时候的回调
                    refresh();
                }
            });

            listView.setOnLoadListener(new AutoListView.OnLoadListener() {
                @Override
                public void onLoad() { // 执行拉加载的时候的回调
                    // Load-more goes to the next page of whichever tab is currently selected.
                    pagenow = pagenow + 1;
                    sendData();
                }
            });
        }
        // Keeps one page on each side of the current one alive, so with three pages all of them
        // can stay inflated while the middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        // 首次加载初始化
        listAdapter = new ViewPagerAdapter(arrayviews);
        viewPager.setAdapter(listAdapter);
        // The first load is tab 0, page 1, because columnSelectIndex starts at 0.
        viewPager.setOnPageChangeListener(pageListener);
        refresh();
    }

    /**
     * Empties the current tab's displayed list, tells its adapter, and reloads from the first page.
     */
    public void refresh() {
        if (columnSelectIndex == 0) {
            chargeInfoArrayList.clear();
            infoAdapter.notifyDataSetChanged();
        } else if (columnSelectIndex == 1) {
            giftInfoList.clear();
            giftAdapter1.notifyDataSetChanged();
        } else {
            giftInfoList2.clear();
            giftAdapter2.notifyDataSetChanged();
        }
        // Resetting to 1 makes the handler replace the list instead of appending to it.
        pagenow = 1;
        sendData();
    }

    /**
     * Fetches one page for the current tab on a worker thread. The buffer is cleared here, on the
     * calling thread, before the worker starts adding to it. The tab and page are taken now, so
     * a tab change while the fetch runs does not redirect it.
     */
    public void sendData() {
        final int column = columnSelectIndex;
        final int page = pagenow;
        // Tabs 0 and 1 hide the totals panel right away, on the calling thread; tab 2 leaves it as
        // it is until its worker shows it.
        if (columnSelectIndex == 0) {
            if (resultList != null) resultList.clear();
            hideGifts();
        } else if (columnSelectIndex == 1) {
            if (resultList2 != null) resultList2.clear();
            hideGifts();
        } else {
            if (resultList3 != null) resultList3.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //充值
                    if (column == 0) {
                        // Server pages start at 0, so pagenow 1 requests page=0 and pagenow 3
                        // requests page=2.
                        String url = Constants.HTTP_CHARGE_DETAIL +
                                "?uid=" + uid +
                                "&page=" + (page - 1);
                        String json_charges = LoadDataFromServer.doget(url, context);
                        JSONObject response = new JSONObject();
                        try {
                            response = new JSONObject(json_charges);
                            // The list value is read as text and parsed again, so it may arrive
                            // either as an array or as a string that holds one.
                            JSONArray charges_array = new JSONArray(response.getString("list"));
                            for (int i = 0; i < charges_array.length(); i++) {
                                JSONObject json_charge = charges_array.getJSONObject(i);
                                ChargeInfo chargeInfo = new ChargeInfo();
                                chargeInfo = ChargeInfo.setBasicAttr(json_charge, chargeInfo);
                                resultList.add(chargeInfo);
                            }
                            // Set only after the whole page parsed; a parse error midway keeps the
                            // items added so far and leaves the flag as it was.
                            httperror = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //打赏
                    else if (column == 1) {
                        // Same endpoint as the gift tab, and status 1 or 2 picks which records
                        // come back.
                        String url = Constants.HTTP_DASHANG +
                                "?uid=" + uid +
                                "&page=" + (page - 1) +
                                "&status=1";
                        String json_dashang = LoadDataFromServer.doget(url, context);
                        JSONObject response = new JSONObject();
                        try {
                            response = new JSONObject(json_dashang);
                            JSONArray charges_array = new JSONArray(response.getString("list"));
                            for (int i = 0; i < charges_array.length(); i++) {
                                JSONObject json_charge = charges_array.getJSONObject(i);
                                GiftInfo giftInfo = new GiftInfo();
                                giftInfo = GiftInfo.setBasicAttr(json_charge, giftInfo);
                                resultList2.add(giftInfo);
                            }
                            httperror = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    //礼物
                    else {
                        String url = Constants.HTTP_DASHANG +
                                "?uid=" + uid +
                                "&page=" + (page - 1) +
                                "&status=2";
                        String json_giftInfo = LoadDataFromServer.doget(url, context);
                        JSONObject response = new JSONObject();
                        try {
                            response = new JSONObject(json_giftInfo);
                            JSONArray charges_array = new JSONArray(response.getString("list"));
                            // The totals arrive in the same response as the page; if this field is
                            // missing, the JSONException skips the whole page.
                            JSONArray gift_count = new JSONArray(response.getString("giftCount"));

                            for (int i = 0; i < charges_array.length(); i++) {
                                JSONObject json_charge = charges_array.getJSONObject(i);
                                GiftInfo giftInfo = new GiftInfo();
                                giftInfo = GiftInfo.setBasicAttr(json_charge, giftInfo);
                                resultList3.add(giftInfo);
                            }

                            // The totals are replaced on every gift-tab fetch, including load-more
                            // pages.
                            if (resultList4 != null)
                                resultList4.clear();
                            for (int i = 0; i < gift_count.length(); i++) {
                                JSONObject json_charge = gift_count.getJSONObject(i);
                                GiftCount giftCount = new GiftCount();
                                giftCount = GiftCount.setBasicAttr(json_charge, giftCount);
                                resultList4.add(giftCount);
                            }
                            httperror = false;
                            // The totals panel is only shown for the first page while the gift
                            // tab is still shown, and on the UI thread because it changes views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (page == 1 && columnSelectIndex == 2) {
                                        showGifts();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Other failures, such as network errors from doget, are logged here and the
                    // message below is still sent.
                    Logi.e(e);
                } finally {
                    // Runs in every case, so the list's refresh or load indicator always
                    // completes; arg1 carries the tab and arg2 the page.
                    handler.obtainMessage(0, column, page).sendToTarget();
                }
            }
        }).start();
    }

    public void getdetail(View view) {
        // Looks the clicked view up again by its id, which yields the same header TextView.
        TextView v = (TextView) findViewById(view.getId());
        // Tapping the tab that is already highlighted does nothing and does not reload.
        if (selecteTx == v) return;
        int index = 0;
        // An id other than the three tabs leaves index at 0 and the field unchanged.
        switch (view.getId()) {
            case R.id.chongzhi:
                index = 0;
                columnSelectIndex = 0;
                break;
            case R.id.dashang:
                index = 1;
                columnSelectIndex = 1;
                break;
            case R.id.liwu:
                index = 2;
                columnSelectIndex = 2;
                break;
        }
        // A page change fires onPageSelected, which deselects the old tab, sets the field and
        // reloads; if the page was already current, only the highlight below changes.
        this.viewPager.setCurrentItem(index);

        v.setSelected(true);
        selecteTx = v;
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Both header taps and swipes end up here.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            Logi.i("执行onPageSelected");
            // Setting the page that is already selected.
            viewPager.setCurrentItem(position);
            selectTab(position);
            // Every page change clears the new tab's list and reloads it from page 1.
            refresh();
        }
    };

    /**
     * Makes the panel visible and writes each known total into its label; names that match no
     * label are skipped, and labels absent from the response keep their previous text.
     */
    private void showGifts() {
        Logi.i("--------showgift");
        gift.setVisibility(View.VISIBLE);

        String numgift;
        for (int i = 0; i < resultList4.size(); i++) {
            // For example, a count of 5 shows as the multiply sign in dark grey followed by 5 in
            // the second color.
            numgift = "<font color=\"#363636\">" + "×" + "</font>"
                    + "<font color=\"#FF4300\">" + resultList4.get(i).getCount() + "</font>";
            // Matches the name exactly; any name not listed falls through without effect.
            switch (resultList4.get(i).getName()) {
                case "鲜花":
                    xianhua.setText(Html.fromHtml(numgift));
                    break;
                case "香吻":
                    xiangwen.setText(Html.fromHtml(numgift));
                    break;
                case "公仔":
                    gongzi.setText(Html.fromHtml(numgift));
                    break;
                case "星星":
                    xingxing.setText(Html.fromHtml(numgift));
                    break;
                case "蛋糕":
                    dangao.setText(Html.fromHtml(numgift));
                    break;
                case "钻石":
                    zuanshi.setText(Html.fromHtml(numgift));
                    break;
                case "跑车":
                    paoche.setText(Html.fromHtml(numgift));
                    break;
                case "灰机":
                    huiji.setText(Html.fromHtml(numgift));
                    break;
            }
        }
    }

    private void hideGifts() {
        // GONE rather than INVISIBLE, so the panel takes no space above the list.
        gift.setVisibility(View.GONE);
    }

    /**
     * Moves the highlight from the old tab to the new one; a position outside 0 to 2 only sets the
     * index.
     */
    private void selectTab(int tab_postion) {

        columnSelectIndex = tab_postion;
        switch (tab_postion) {
            case 0:
                selecteTx.setSelected(false);
                chongzhi.setSelected(true);
                selecteTx = chongzhi;
                break;
            case 1:
                selecteTx.setSelected(false);
                dashang.setSelected(true);
                selecteTx = dashang;
                break;
            case 2:
                selecteTx.setSelected(false);
                liwu.setSelected(true);
                selecteTx = liwu;
                break;
        }
    }

}
