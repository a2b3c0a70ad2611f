/*
 * Shows two paged video lists, one per tab at index 0 and 1, inside a ViewPager that selectTab
 * keeps in step with the two header labels and a sliding indicator line. Each tab has its own
 * AutoListView, adapter and data list, stored at the same index in arrayviews, arrayInfoAdapter
 * and arraylistData, and pagenow tracks that tab's page. Refresh and load-more call sendData,
 * which fetches on a background thread through NewsCommon and posts the result to the main-thread
 * handler. The handler replaces the tab's list for page 1 or appends to it otherwise, then
 * notifies that tab's adapter. Changing pages releases any playing video.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.common.AniPlayerUtil;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.adapter.VideoViewAdapter;
import com.hg.tv.common.adapter.ViewPagerAdapter;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.Info;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabTwoVideoView extends BaseActivity {
    /*0 直播  1 视频 */


    AutoListView listView;
    Context context;
    ViewPagerAdapter viewAdapter;
    ViewPager mviewpager;  //页卡内容
    ArrayList<View> arrayviews;
    ArrayList<Info> listInfo;

    /**
     * Half the indicator parent's width, set once the parent has been laid out; selectTab
     * multiplies it by the tab index to position the line.
     */
    int line_width;
    Handler handler;

    ArrayList<View> listView_view;
    private TextView text_sp,text_live,clickView;
    private View line;
    private RelativeLayout line_p;


    /**
     * These values are also the ViewPager positions and the indices into the per-tab lists and
     * arrays.
     */
    static final int liveSelect=0,videoSelect=1;  //页签选择
    int selectNum=0; //当前Tab

    /**
     * Written by the fetch thread from NewsCommon and read by the handler, which passes -1 as the
     * result size instead of the item count while it is true.
     */
    boolean httperror=true;

    /**
     * Page numbers start at 1: refresh sets the current tab's entry back to 1 and load-more adds
     * one before fetching.
     */
    int[] pagenow={1,1}; //每个Tab的页数

    /**
     * Index i holds tab i's adapter and data list. Each adapter is given the same list object that
     * the handler later clears and fills in place.
     */
    ArrayList<VideoViewAdapter> arrayInfoAdapter = new ArrayList<VideoViewAdapter>();
    List<List<NewInfo>> arraylistData= new ArrayList<List<NewInfo>>();

    public static final String TAG = "TabTwoVideoView";

    /**
     * Indexed by tab; the same id selects that tab's entry from NewsCommon's result map.
     */
    String[] gids = {"4630465677029801984", "4630461278983290880"};
    String[] names={"直播","视频"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tab_two_video);
        context = TabTwoVideoView.this;
        // initView must run first, because initListView ends with refresh, and a later header tap
        // calls selectTab, which moves the pager built there.
        initView();
        initListView();
    }

    private void initView() {

        text_sp = (TextView) findViewById(R.id.video);
        text_live=(TextView)findViewById(R.id.live);

        line=findViewById(R.id.line);

        // The live tab starts selected, matching selectNum 0 and ViewPager item 0.
        text_live.setSelected(true);
        clickView=text_sp;

        line_p=(RelativeLayout)line.getParent();

        getWidth();

    }





    public void initListView(){
        // The handler is created only once, so calling this again keeps the existing instance.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    try {
                        // The message carries the tab (arg1) and page (arg2) its fetch was for,
                        // and that fetch's own results.
                        int selectNum = msg.arg1;
                        List<NewInfo> resultList = (List<NewInfo>) msg.obj;
                        Logi.i("handler-columnSelectIndex-"+selectNum+"pagenow"+msg.arg2+" result:"+resultList.size());
                        AutoListView currentList=(AutoListView)arrayviews.get(selectNum).findViewById(R.id.list_new);

                        // Page 1 ends the pull-to-refresh and replaces the list; any later page,
                        // e.g. 3, ends load-more and appends to the items already shown.
                        if(msg.arg2==1){
                            currentList.onRefreshComplete();
                            arraylistData.get(selectNum).clear();
                            arraylistData.get(selectNum).addAll(resultList);
                        }else{
                            currentList.onLoadComplete();
                            arraylistData.get(selectNum).addAll(resultList);
                        }

                        if(httperror){
                            currentList.setResultSize(-1);
                        }else {
                            currentList.setResultSize(resultList.size());
                        }

                        Logi.i("--"+httperror+" listview。ResultSize"+resultList.size());
                        // The click listener and the adapter are both pointed at the same list, so
                        // a clicked position resolves to the item that is displayed.
                        arrayInfoAdapter.get(selectNum).getOnItemClickListenerNew().setListData(arraylistData.get(selectNum));
                        arrayInfoAdapter.get(selectNum).setMlistData(arraylistData.get(selectNum));

                        arrayInfoAdapter.get(selectNum).notifyDataSetChanged();
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            };
        }


        arrayviews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView;
        // Builds two pages, matching the two entries in gids and names.
        for (int i = 0; i < 2; i++) {
            rootView = inflater.inflate(R.layout.view_listview_item, null);
            listView = (AutoListView) rootView.findViewById(R.id.list_new);//加载列表
            arraylistData.add(new ArrayList<NewInfo>());
            final VideoViewAdapter newInfoAdapter = new VideoViewAdapter(context);
            newInfoAdapter.setNewInfoAdapter(context);
            OnItemClickListenerNew itemClickListener = new OnItemClickListenerNew(context);
            newInfoAdapter.setMlistData(arraylistData.get(i));
            newInfoAdapter.setOnItemClickListenerNew(itemClickListener);
            arrayInfoAdapter.add(newInfoAdapter);
            listView.setAdapter(arrayInfoAdapter.get(i));
            arrayviews.add(rootView);
            listView.setOnChangeListener(new AutoListView.OnChangeListener() {
                @Override
                public void OnChange(int id, ListView mListView) {
                }
            });
            // Both refresh and load act on the current selectNum, not on the loop index i, so they
            // always affect the tab the user is viewing.
            listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            listView.setOnLoadListener(new AutoListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    // The tab's page number is advanced before fetching, and the handler then
                    // appends the results.
                    pagenow[selectNum]=pagenow[selectNum]+1;
                    sendData();
                }
            });

            listView.setOnItemClickListener(itemClickListener);
        }

        viewAdapter = new ViewPagerAdapter(arrayviews);
        mviewpager = (ViewPager) findViewById(R.id.mViewPager);
        mviewpager.setAdapter(viewAdapter);
        mviewpager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both lists alive while the other is shown.
        mviewpager.setOffscreenPageLimit(1);
        mviewpager.setOnPageChangeListener(pageListener);
        // Initial load for tab 0.
        refresh();
    }

    public void refresh() {
        // The old items are removed and the view updated before the fetch, and the page is reset
        // to 1 so the handler treats the reply as a replacement.
        arraylistData.get(selectNum).clear();
        arrayInfoAdapter.get(selectNum).notifyDataSetChanged();
        pagenow[selectNum]=1;
        onDestroyVideoView();
        sendData();
    }

    @SuppressLint("NewApi")
    public void onDestroyVideoView() {
        try {
            VideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            Logi.e(e);
        }
    }


    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);


            onDestroyVideoView();
            // selectTab has already set selectNum to this position, so refresh reloads this page
            // when it holds no more than one item.
            if(arraylistData.get(position).size()==1||arraylistData.get(position).size()==0)refresh();

            // The ani player stays enabled only on page 0.
            if (position != 0) AniPlayerUtil.getInstance().disableAniPlayer();
            else
                AniPlayerUtil.getInstance().enableAniPlayer();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public void sendData() {
        // The tab and its page are taken now; the fetch has its own NewsCommon and result list,
        // and its message hands them to the handler, so a tab switch while it runs moves nothing.
        final int tab = selectNum;
        final int page = pagenow[tab];
        new Thread(new Runnable() {
            public void run() {
                // Starts empty so that, if the fetch throws, the handler still receives a list and
                // can end the refresh or load indicator.
                List<NewInfo> resultList = new ArrayList<NewInfo>();
                try {
                    NewsCommon newsCommon = new NewsCommon(context);
                    newsCommon.sendVideoNews(tab, gids[tab], "", page, names[tab],"");
                    Map<String, List<NewInfo>> resultMap = newsCommon.getResultMap();


                    //循环输出map中内容

                    for (Map.Entry<String, List<NewInfo>> entry : resultMap.entrySet()) {
                        String key = entry.getKey();
                        List<NewInfo> value = entry.getValue();
                        for (int i = 0; i < value.size(); i++) {
                            Log.i(TAG, "run: key:" + key + ", NewInfo：" + value.get(i).toString());
                        }
                    }

                    if(resultMap!=null){
                        resultList = resultMap.get(gids[tab]);
                    }


                    httperror=newsCommon.getHttpError();
                } catch (Exception e) {
                    Logi.e(e);
                } finally {
                    // Sent from finally, so every fetch ends in exactly one handler message, with
                    // the tab in arg1 and the page in arg2.
                    handler.obtainMessage(0, tab, page, resultList).sendToTarget();
                }
            }
        }).start();

    }


    private void getWidth() {
        // Posting defers the work until the parent has been measured, e.g. a 720 px parent gives a
        // 360 px line and puts tab 1's line at x = 360. The tab click listeners are installed here
        // so a tap cannot run before line_width is set.
        line_p.post(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.width = line_p.getWidth()/2;

                line_width=line_p.getWidth()/2;
                line.setLayoutParams(params);
                text_sp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectTab(videoSelect);
                    }
                });
                text_live.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectTab(liveSelect);
                    }
                });


            }
        });
    }


    private void selectTab(int index) {
        // Returns early for the current tab, so the onPageSelected call caused by setCurrentItem
        // below does not repeat the work.
        if(index==selectNum)return;

        if(index==liveSelect){
            text_sp.setSelected(false);
            text_live.setSelected(true);
        }

        if(index==videoSelect){
            text_sp.setSelected(true);
            text_live.setSelected(false);
        }

        selectNum=index;

        line.setX(line_width*index);
        // Setting the item fires onPageSelected, which releases videos and may refresh the new
        // tab.
        mviewpager.setCurrentItem(index);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logi.i("onpause");
        // Any playing video is released whenever the activity leaves the foreground.
        VideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
