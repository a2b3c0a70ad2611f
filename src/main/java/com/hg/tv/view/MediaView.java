/*
 * Builds a channel tab strip and a pager of list pages, then keeps them in step: a tab click sets
 * the pager, and each page change runs selectTab, moves the underline and reloads a page whose
 * list has at most one row. columnSelectIndex is the state they all share, since sendData, item
 * clicks and drag swaps all act on that index. A drag swap saves the whole page's rows under one
 * preference key. A later load for any channel then shows that saved order instead of the
 * server's, when it has the same length and all its names and thumbnails still appear in the
 * response.
 */
package com.hg.tv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.AListView;
import com.hg.tv.common.AniPlayerUtil;
import com.hg.tv.common.ColumnHorizontalScrollView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.adapter.VideoInfoAdapter;
import com.hg.tv.common.adapter.ViewPagerAdapter;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.Info;
import com.hg.tv.util.Constants;
import com.hg.tv.util.L;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one tab per channel (up to five across the screen, more scroll) above a ViewPager with
 * one list page per channel. Each page is filled by paged requests on a background thread, and the
 * results reach the UI through the handler.
 */
public class MediaView extends BaseActivity {
    List<ChannelItem> channelItemList = new ArrayList<>();//栏目数据
    private ViewPager mViewPager;//用于放置界面切换

    /**
     * Index of the selected tab and page. Only selectTab changes it, and sendData, item clicks and
     * drag swaps read it, so it must be set before refresh is called.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    LinearLayout mRadioGroup_content;
    ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Base tab width: the screen width split among at most five tabs. initTabColumn sets it, and
     * selectTab also uses it to size image tabs.
     */
    private int mItemWidth = 0;
    Context context = null;

    /**
     * Title bar height in whole pixels, used by selectTab to size image tabs.
     */
    int new_title_height = 0;

    BottomLine bottomLine = new BottomLine();//底部管理类
    /**
     * Distance the underline moves per whole page of scroll. BottomLine.init sets it to the first
     * tab's width, and setPosition sets it to the selected tab's width.
     */
    int cItemWidth;
    ImageView bottom_line;

    /**
     * One-based page to fetch, and the request sends pagenow - 1. A value of 1 makes the handler
     * replace a page's rows; any other value makes it append.
     */
    int pagenow = 1;
    /**
     * One row list per channel, in page order. The handler clears and fills these lists and hands
     * each one to its adapter.
     */
    List<List<Info>> arraylistData = new ArrayList<List<Info>>();
    /**
     * Holds only the last list view built. The handler looks pages up in arrayviews instead.
     */
    AListView listView;
    ArrayList<VideoInfoAdapter> arrayInfoAdapter = new ArrayList<VideoInfoAdapter>();
    Handler handler;
    ArrayList<View> arrayviews;
    ViewPagerAdapter listAdapter;
    int source_lenth, store_lenth;

    Typeface typeface;
    private boolean isLongClicked;

    /**
     * Replaced on every sendData, so the handler dismisses only the most recent progress toast.
     */
    LoadProgressbarToast loadProgressbarToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_media);
        context = this;
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // getDimension gives a float in pixels, and adding 0.5 before the cast rounds to the
        // nearest pixel, so 47.6 becomes 48.
        new_title_height = (int) (getResources().getDimension(R.dimen.new_title_height) + 0.5);
        Logi.i("new_title_height：" + new_title_height + "	--mItemWidth" + mItemWidth);

        initView();// 实例化控件
        setChangelView();// 设置顶部栏目及listView
    }

    /**
     * When the black theme flag is 1, marks the logo selected and paints the bar two levels above
     * it black. Any failure is only logged.
     */
    public void initBlack() {
        try {
            if (CommonUtil.getInstance().isBlack == 1) {
                findViewById(R.id.img_head_logo).setSelected(true);
                ((View) findViewById(R.id.img_head_logo).getParent().getParent()).setBackgroundResource(R.color.new_title_bg_black);
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    /** 实例化控件 */
    private void initView() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.viewPager_news);
        // Same theme check as initBlack, here painting the tab strip's parent black.
        if (CommonUtil.getInstance().isBlack==1){
            ((View)mColumnHorizontalScrollView.getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
        }
    }

    /**
     * The order matters. Tabs and pages both read channelItemList, so it must be loaded first, and
     * the tab step sets the bottom line width before any page scroll moves it. Without channels
     * (today's channel list not saved yet) no tab or page is built.
     */
    public void setChangelView() {
        initColumnData();
        if (channelItemList.isEmpty()) return;
        initTabColumn();
        initListView();
    }
    /**
     * 初始化Column栏目数据
     */
    private void initColumnData() {
        channelItemList = ChannelManage.getManage().getMediaChannel(shareData, "1");
    }

    private void initTabColumn() {
        // Clearing first lets the strip be rebuilt without stale tabs, so each child index equals
        // its channel index.
        mRadioGroup_content.removeAllViews();
        int count = channelItemList.size();
        mColumnHorizontalScrollView.setParam2((Activity) context, mScreenWidth, mRadioGroup_content);
        // At most five tabs share the screen width, the others are scrolled to; setChangelView comes
        // here only with channels.
        if (count >= 5) {
            count = 5;
        }
        // With a 1080 px screen and 6 channels, count is capped at 5 and each base tab is 216 px.
        // With 2 channels each is 540 px, and the two fill the screen.
        mItemWidth = (mScreenWidth) / count;

        for (int i = 0; i < channelItemList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Names over three characters widen by a third of the base width per extra character,
            // multiplied before the integer division. A five-character name at 216 px gets 216 +
            // 216 * 2 / 3 = 360 px.
            if (channelItemList.get(i).getName().length() > 3) {
                params = new LinearLayout.LayoutParams(mItemWidth + (mItemWidth * (channelItemList.get(i).getName().length() - 3) / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Above seven characters the width is recomputed with a seventh per extra character.
            if (channelItemList.get(i).getName().length() > 7) {
                // For a nine-character name at 216 px, the rule above gives 648 px, but this one
                // replaces it with 216 + 432 / 7 = 277 px.
                params = new LinearLayout.LayoutParams(mItemWidth + (mItemWidth * (channelItemList.get(i).getName().length() - 7) / 7), LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // The 1 px side margins leave a 2 px gap between neighbouring tabs.
            params.leftMargin = 1;
            params.rightMargin = 1;
            TextView columnTextView = new TextView(context);
            columnTextView.setText(channelItemList.get(i).getName());
            columnTextView.setSingleLine();
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setTextSize(15);
            columnTextView.setPadding(1, 0, 1, 0);
            // The tag holds the channel id. The click listener matches tabs by view identity, not
            // by this tag.
            columnTextView.setTag(channelItemList.get(i).getId());
            columnTextView.setTextColor(getResources().getColorStateList(R.drawable.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex starts enlarged and selected, which is tab 0 on
            // the first build.
            if (columnSelectIndex == i) {
                columnTextView.setTextSize(17);
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the clicked tab selected and moves the pager to its index. The
                    // pager's page listener then updates columnSelectIndex, the underline and the
                    // data.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });

            // Inserting at i keeps child index equal to page index, which the click listener,
            // selectTab and BottomLine all rely on.
            mRadioGroup_content.addView(columnTextView, i, params);
            if (i == 0) {
                // The underline starts with the first tab's width, whatever index is selected.
                bottomLine.init(params.width);
            }

        }

    }

    public void initListView() {
        // Created once, on the UI thread during onCreate, so handleMessage runs on that thread.
        // sendData's worker threads only post to it.
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The request's own channel index and results, as sendData started it.
                    int columnSelectIndex = msg.arg1;
                    List<Info> resultList = (List<Info>) msg.obj;
                    try {
                        Logi.i("handler-columnSelectIndex-" + columnSelectIndex + "pagenow" + pagenow + " result:" + resultList.size());
                        loadProgressbarToast.dismiss();
                        // Looks the page up by the request's own index, so a reply for a page the
                        // user has left still lands in that page's list.
                        AListView currentListView = (AListView) arrayviews.get(columnSelectIndex).findViewById(R.id.list);

                        // With pagenow 1 the page's rows are replaced and the list's refresh state
                        // ends. Otherwise the rows are appended and its load state ends.
                        if (pagenow == 1) {
                            currentListView.onRefreshComplete();
                            arraylistData.get(columnSelectIndex).clear();
                            arraylistData.get(columnSelectIndex).addAll(resultList);
                        } else {
                            currentListView.onLoadComplete();
                            arraylistData.get(columnSelectIndex).addAll(resultList);
                        }

                        // Tells the list view how many rows this reply brought, which is 0 when
                        // the request failed.
                        currentListView.setResultSize(resultList.size());
                        Logi.i("-------当前的" + columnSelectIndex);
                        // Hands the page's list back to its adapter and redraws the page with the
                        // new rows.
                        arrayInfoAdapter.get(columnSelectIndex).setAlistData(arraylistData.get(columnSelectIndex));
                        arrayInfoAdapter.get(columnSelectIndex).notifyDataSetChanged();
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }

            };
        }

        // Builds one page view, one data list and one adapter per channel, one for each tab.
        // Index i in arrayviews, arraylistData and arrayInfoAdapter matches the page position.
        int length = channelItemList.size();
        arrayviews = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int i = 0; i < length; i++) {
            View contentView = mInflater.inflate(R.layout.ablistview, null);
            listView = (AListView) contentView.findViewById(R.id.list);
            arraylistData.add(new ArrayList<Info>());
            final VideoInfoAdapter videoInfoAdapter = new VideoInfoAdapter(context, arraylistData.get(i));
            arrayInfoAdapter.add(videoInfoAdapter);
            listView.setAdapter(arrayInfoAdapter.get(i));

            arrayviews.add(contentView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    try {
                        // Position 0 is kept and every other position drops by one, so positions 0
                        // and 1 both open item 0 of the selected page.
                        if (arg2 > 0) {
                            arg2 = arg2 - 1;
                        }
                        // Reads from the selected page's rows through columnSelectIndex. An
                        // out-of-range position throws, and the exception is only printed.
                        Info info = arraylistData.get(columnSelectIndex).get(arg2);
                        // The detail screen gets the row's type (the server's gid), its title and
                        // its image.
                        startActivity(new Intent(MediaView.this, VideoDetailView.class)
                                .putExtra("type", info.getType())
                                .putExtra("title", info.getTitle())
                                .putExtra("img", info.getImg())
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Positions arrive 1-based. The two entries are swapped in the dragged page's rows, the
            // new order is saved under "VideoChangedList", and its adapter redraws. For example, 2
            // and 5 swap indices 1 and 4.
            listView.setOnChangeVideoList(new AListView.OnChangeVideoList() {
                @Override
                public void onChangeList(int msgPostion, int msgPostionN) {
                    Logi.i("msgPostion:" + msgPostion + ";" + msgPostionN);
                    List<Info> resultList = arraylistData.get(columnSelectIndex);
                    if (resultList != null && resultList.size() > 0) {
                        Info info_begin = resultList.get(msgPostion - 1);
                        Info info_end = resultList.get(msgPostionN - 1);
                        Logi.i("info_begin:" + info_begin.getTitle() + "info_end:" + info_end.getTitle());
                        resultList.set(msgPostion - 1, info_end);
                        resultList.set(msgPostionN - 1, info_begin);
                        Logi.i("resultList0:" + resultList.get(msgPostion - 1).getTitle() + "resultListN:" + resultList.get(msgPostionN - 1).getTitle());
                        // The whole reordered page is saved, replacing any order saved before,
                        // whatever channel it came from.
                        storeResultList(resultList);
                    }
                    // Runs even when the page has no rows, so the list redraws after every drag.
                    arrayInfoAdapter.get(columnSelectIndex).notifyDataSetChanged();
                }
            });
        }
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        listAdapter = new ViewPagerAdapter(arrayviews);
        mViewPager.setAdapter(listAdapter);

        mViewPager.setOnPageChangeListener(pageListener);
        // Loads the first batch for page 0, since columnSelectIndex is still 0 at this point.
        refresh();
    }


    private int lastValue = -1;

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // state滑动中的状态 有三种状态
//    0：什么都没做。
//    1：开始滑动。
//    2：滑动结束
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // 在滑动中,持续被调用
//    position - 当前页面，及你点击滑动的页面
//    positionOffset - 当前页面偏移的百分比
//    positionOffsetPixels - 当前页面偏移的像素位置
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The underline follows the finger: at position 0 with offset 0.5, it sits half of
            // cItemWidth to the right of tab 0.
            bottomLine.move(positionOffset, position);
            lastValue = positionOffsetPixels;
        }

        // 页面跳转完后调用
        @Override
        public void onPageSelected(int arg0) {
            mViewPager.setCurrentItem(arg0);
            // selectTab must run before the refresh below, because it sets the columnSelectIndex
            // that refresh clears and sendData requests.
            selectTab(arg0);
            // Snaps the underline to the new tab and adopts that tab's width.
            bottomLine.setPosition(arg0);

            // A page with no rows, or only one, is reloaded from page 1. A page with more rows
            // keeps them.
            if (arraylistData.get(arg0).size() == 1 || arraylistData.get(arg0).size() == 0) {
                refresh();
            }
            // The animation player is enabled only while the first page is shown.
            if (arg0 != 0) {
                AniPlayerUtil.getInstance().disableAniPlayer();
            } else {
                AniPlayerUtil.getInstance().enableAniPlayer();
            }
        }
    };

    /**
     * Empties the selected page's rows at once, resets to page 1 and starts a request whose reply
     * refills them.
     */
    public void refresh() {
        arraylistData.get(columnSelectIndex).clear();
        pagenow = 1;
        sendData();
    }

    /**
     * 当栏目项发生变化时候调用
     **/
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the selected tab: left 648, width 216 and a 1080 px screen give 648 + 108 -
            // 540 = 216.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }

        // Marks only the chosen tab selected. Text sizes change only when the chosen channel has
        // no thumbnail: 17 for it and 15 for the others.
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                try {
                    if (TextUtils.isEmpty(channelItemList.get(tab_postion).getThumbnails())) {
                        ((TextView) checkView).setTextSize(17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ischeck = false;
                try {
                    if (TextUtils.isEmpty(channelItemList.get(tab_postion).getThumbnails())) {
                        try {
                            ((TextView) checkView).setTextSize(15);
                            ((TextView) checkView).setGravity(Gravity.CENTER);
                        } catch (Exception e) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new_title_height - mItemWidth/7, new_title_height - mItemWidth/7);
                            params.setMargins(params.width / 2, 0, params.width / 2, 0);
                            ((ImageView) checkView).setLayoutParams(params);
                        }
                    } else {
                        try {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new_title_height - mItemWidth/7, new_title_height - mItemWidth/7);
                            params.setMargins(params.width / 2, 0, params.width / 2, 0);
                            ((ImageView) checkView).setLayoutParams(params);
                        } catch (Exception e) {
                            ((TextView) checkView).setTextSize(15);
                            ((TextView) checkView).setGravity(Gravity.CENTER);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            checkView.setSelected(ischeck);
        }
    }

    /*底部线条样式*/
    class BottomLine {
        /* 初始化 */
        public void init(int cItemWidth) {
            // Stores the width on the activity, where move reads it, and sizes the underline view
            // to match.
            MediaView.this.cItemWidth = cItemWidth;
            MediaView.this.bottom_line = (ImageView) MediaView.this.findViewById(R.id.bottom_line);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();
            lp.width = cItemWidth;
            bottom_line.setLayoutParams(lp);
            L.setBackgroundShapeColor(bottom_line, R.color.app_color, -10000);
        }

        /* 页面滚动的时候 */
        public void move(float offset, int position) {
            // Adds cItemWidth times the offset to the tab's x, so one stored width sets the slide
            // distance between every pair of tabs.
            bottom_line.setX(mRadioGroup_content.getChildAt(position).getX() + (int) (cItemWidth * offset));
        }

        /*页面选中的时候*/
        public void setPosition(int position) {
            bottom_line.setX(mRadioGroup_content.getChildAt(position).getX());

            RelativeLayout.LayoutParams lpLine = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();
            LinearLayout.LayoutParams lpTopic = (LinearLayout.LayoutParams) mRadioGroup_content.getChildAt(position).getLayoutParams();
            // The line takes the measured width of the selected tab, and that width becomes the
            // step for the next move.
            lpLine.width = mRadioGroup_content.getChildAt(position).getWidth();
            bottom_line.setLayoutParams(lpLine);
            cItemWidth = mRadioGroup_content.getChildAt(position).getWidth();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each request keeps the channel index it started for and its own result list, and hands both
     * to the handler. The page parameter is zero-based (pagenow - 1) with 10 items per page.
     */
    public void sendData() {

        loadProgressbarToast = new LoadProgressbarToast(context);
        loadProgressbarToast.showProgressBar("加载中...");
        // The column index is copied before the thread starts, so the reply goes to the page that
        // asked, even if the selection changes meanwhile.
        final int column = columnSelectIndex;
        final List<Info> resultList = new ArrayList<Info>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray array_source = new JSONArray(), array_store = null;
                try {
                    String url = Constants.HTTP_ONE_GET_GROUP + "?gid=" + channelItemList.get(column).getId() + "&page=" + (pagenow - 1) + "&pageSize=10";
                    String result = LoadDataFromServer.doget(url, context);
                    // Stays false unless the response and a saved order were both present and
                    // compared equal.
                    boolean storedMatches = false;
                    try {
                        JSONObject jobj = new JSONObject(result);
                        array_source = new JSONArray(jobj.getString("list"));
                        String value = shareData.getValue("VideoChangedList");
                        // With no saved order, array_store stays null. The branch choice below
                        // never reads it in that case.
                        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(result)) {
                            array_store = new JSONArray(value);
                            storedMatches = isStoredStrEqualSourceStr(result, array_source, array_store);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logi.i("isEqual_result:" + result);
                    // The server's rows are used when no order is saved or the saved one fails the
                    // comparison. Otherwise the saved order is shown.
                    if (TextUtils.isEmpty(shareData.getValue("VideoChangedList")) || !storedMatches) {
                        // If the response failed to parse, array_source is still empty and no
                        // item is added. The finally always posts the message, so the progress
                        // toast is always dismissed.
                        for (int i = 0; i < array_source.length(); i++) {
                            try {
                                JSONObject object_s = array_source.getJSONObject(i);
                                Info info = new Info();
                                // name, gid, brief and thumbnails map to title, type, description
                                // and image, the same keys storeResultList writes.
                                info.setTitle(object_s.getString("name"));
                                info.setType(object_s.getString("gid"));
                                info.setDescription(object_s.getString("brief"));
                                info.setImg(object_s.getString("thumbnails"));

                                resultList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached only when the comparison returned true, which needs array_store
                        // to have been parsed.
                        for (int i = 0; i < array_store.length(); i++) {
                            try {
                                JSONObject object_s = array_store.getJSONObject(i);
                                Info info = new Info();
                                info.setTitle(object_s.getString("name"));
                                info.setType(object_s.getString("gid"));
                                info.setDescription(object_s.getString("brief"));
                                info.setImg(object_s.getString("thumbnails"));
                                resultList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.obtainMessage(0, column, 0, resultList).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Returns true only when both arrays have the same length and every saved item's name and
     * thumbnails appear somewhere in the raw response text, so two empty arrays count as equal. A
     * saved item that lacks either key throws, is printed and skipped, and does not make the
     * result false.
     */
    public boolean isStoredStrEqualSourceStr(String result, JSONArray array_source, JSONArray array_store) {
        boolean flag = array_source.length() == array_store.length();
        if (flag) {
            for (int i = 0; i < array_store.length(); i++) {
                try {
                    JSONObject item = array_store.getJSONObject(i);
                    String title = item.getString("name");
                    String img = item.getString("thumbnails");
                    // contains is a plain substring test on the whole response, so a name found
                    // inside a longer name also passes.
                    if (!result.contains(title) || !result.contains(img)) {
                        flag = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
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

    long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A first press, or one more than 1.5 s after the last, only shows a hint and restarts the
        // timer. A second press within 1.5 s exits.
        if (System.currentTimeMillis() - exitTime > 1500L) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            backfinsh();
        }
    }

    /**
     * Finishes the activity and then ends the whole process. Any failure along the way is only
     * printed.
     */
    public void backfinsh() {
        try {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeResultList(List<Info> resultList) {
        // Writes the same four keys that sendData reads back, so a saved order rebuilds the same
        // rows. A JSON failure ends the loop early, and the items written so far are still saved.
        JSONArray array_temp = new JSONArray();
        try {
            for (int i = 0; i < resultList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", resultList.get(i).getTitle());
                jsonObject.put("gid", resultList.get(i).getType());
                jsonObject.put("brief", resultList.get(i).getDescription());
                jsonObject.put("thumbnails", resultList.get(i).getImg());
                array_temp.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareData.putValue("VideoChangedList", array_temp.toString());

    }
}
