/*
 * Shows one channel's page: its image and name from the intent, a follow toggle, follower and
 * article counts, and a paged news list. Order data loads on a worker thread first, then initView
 * wires the views on the UI thread, starts the count fetch and calls initListView, which does the
 * first refresh. Each page is fetched by sendData on a worker thread into resultList and
 * httperror, and the handler then merges it into arraylistData on the UI thread. pagenow is shared
 * between these threads and decides whether a page replaces or extends the list.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.HeadLinearLayout;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.adapter.NewInfoAdapter;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ViewOrderList extends BaseActivity {
	int num = 0;
	List<ChannelItem>items;
	List<ChannelItem> channelItemList = new ArrayList<ChannelItem>();
	CircleImageView img;
	TextView btn;
	String uid,name,gid,layout;
	/**
	 * Counts are kept as numeric strings starting at "0", so the follow button can parse and
	 * adjust them even before the server answers.
	 */
	String getfensi="0",getwenzhang="0";
	TextView tx_name,fensi,wenzhang;
	HeadLinearLayout hl;
	AutoListView listView;
	Typeface typeface;
	/**
	 * Starts true and is overwritten from newsCommon after each fetch; while true the handler
	 * reports a result size of -1 to the list.
	 */
	boolean httperror = true;
	NewInfoAdapter infoAdapter;
	Handler handler;
	/**
	 * One-based page index; the value 1 tells the handler to replace the list rather than append
	 * to it.
	 */
	int pagenow = 1;
	List<NewInfo> arraylistData = new ArrayList<NewInfo>();
	List<NewInfo> resultList = new ArrayList<NewInfo>();
	NewsCommon newsCommon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_list);
		initData();
	}
	/**
	 * The two order loads run off the UI thread, and view setup waits until both have returned.
	 */
	private void initData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				commonUtil.loadOrder(mcontext, shareData, 0);
				commonUtil.loadOrderMine(mcontext, shareData);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						initView();
					}
				});
			}
		}).start();
	}
	private void initView() {
		// Holds the order channels read with "1"; updateBtn checks gid against this list to set
		// the button's initial state.
		channelItemList = ChannelManage.getManage().getOrderChannel(shareData, "1");
		uid = commonUtil.getUid(this, shareData);
		hl=(HeadLinearLayout)findViewById(R.id.hl);
		newsCommon = new NewsCommon(this);
		items = ChannelManage.getManage().getOrderChannel(shareData, "");
		img=(CircleImageView)findViewById(R.id.img);
		tx_name=(TextView)findViewById(R.id.name);
		btn=(TextView)findViewById(R.id.btn);
		listView = (AutoListView)findViewById(R.id.list);
		if(getIntent().getStringExtra("thumbnails")!=null){
			GlideApp.with(getApplicationContext())
            .load(getIntent().getStringExtra("thumbnails"))
            .into(img);
		}
		if(getIntent().getStringExtra("name")!=null){
			tx_name.setText(getIntent().getStringExtra("name"));
			name=getIntent().getStringExtra("name");
			hl.setHeadText(name);
		}
		if(getIntent().getStringExtra("id")!=null){
			gid=getIntent().getStringExtra("id");
		}
		if(getIntent().getStringExtra("layout")!=null){
			layout=getIntent().getStringExtra("layout");
		}
		// Runs after gid has been read from the intent, because it compares against gid.
		updateBtn();
		// The button's selected state is the follow flag. The label and count change at once,
		// before the request is sent; for example, "12" becomes "13" on follow and "11" on
		// unfollow.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isSelected()){
					v.setSelected(false);
					btn.setText("关注");
					getfensi=(Integer.parseInt(getfensi)-1)+"";
					fensi.setText("粉丝数：" + getfensi);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							LoadDataFromServer.doget(Constants.HTTP_ONE_UNORDER + "?gid=" + gid + "&uid=" + uid,ViewOrderList.this);
						}
					}).start();
				}else{
					v.setSelected(true);
					btn.setText("已关注");
					getfensi=(Integer.parseInt(getfensi)+1)+"";
					fensi.setText("粉丝数：" + getfensi);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							LoadDataFromServer.doget(Constants.HTTP_ONE_ORDER + "?gid=" + gid + "&uid=" + uid,ViewOrderList.this);
						}
					}).start();
				}
			}
		});
		initListView();
		fensi=(TextView)findViewById(R.id.fensishu);
		wenzhang=(TextView)findViewById(R.id.wenzhangshu);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Both requests share one try, so any failure leaves both counts at their earlier
				// values, which are still shown.
				try{
					// The answers stay in locals: the fields take only parsed counts, since the follow
					// button does arithmetic on getfensi.
					String fensiResult=LoadDataFromServer.doget(Constants.HTTP_ONE_GETFENSI + "?gid=" + gid ,ViewOrderList.this);
					String wenzhangResult=LoadDataFromServer.doget(Constants.HTTP_ONE_GETWENZHANG + "?gid=" + gid ,ViewOrderList.this);
					JSONObject fensiJson=new JSONObject(fensiResult);
					JSONObject wenzhangJson=new JSONObject(wenzhangResult);
					getfensi=fensiJson.getString("count");
					getwenzhang=wenzhangJson.getString("count");
				}catch(Exception e){
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fensi.setText("粉丝数：" + getfensi);
				wenzhang.setText("文章数：" + getwenzhang);
					}
				});
			}
		}).start();
		
	}
	public void initListView(){
		// The handler is built only once. Handler() binds to the calling thread's looper, and this
		// method runs from initView on the UI thread, so handleMessage runs there.
		if(handler == null){
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						// Page 1 replaces the list contents, and later pages are appended; for
						// example, a second page of 10 items makes 20 rows.
						if(pagenow == 1){
							listView.onRefreshComplete();
							arraylistData.clear();
							arraylistData.addAll(resultList);
						}else{
							listView.onLoadComplete();
							arraylistData.addAll(resultList);
						}

						if(httperror){
							listView.setResultSize(-1);
						}else{
							listView.setResultSize(resultList.size());
						}
						// The click listener and the adapter get the same list, so a clicked
						// position maps to the row that is shown.
						infoAdapter.getOnItemClickListenerNew().setListData(arraylistData);
						infoAdapter.setMlistData(arraylistData);
						infoAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						Logi.e(e);
					}
				};
			};
		}
		// A new adapter is created on every call, and only the handler is reused.
		infoAdapter = new NewInfoAdapter();
		infoAdapter.setNewInfoAdapter(this);
		OnItemClickListenerNew itemClickListener = new OnItemClickListenerNew(this);
		infoAdapter.setMlistData(arraylistData);
		infoAdapter.setOnItemClickListenerNew(itemClickListener);
		listView.setAdapter(infoAdapter);
		listView.setOnChangeListener(new AutoListView.OnChangeListener() {
			@Override
			public void OnChange(int firstVisibleItemId, ListView mlistView) {
			};
		});
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page number is raised before sendData, so the request asks for the next
				// page.
				pagenow = pagenow + 1;
				sendData();
			}
		});
		listView.setOnItemClickListener(itemClickListener);
		refresh();
	}
	/**
	 * Clears the rows and stops any playing video before page 1 is requested again.
	 */
	public void refresh(){
		arraylistData.clear();
		infoAdapter.notifyDataSetChanged();
		pagenow = 1;
		onDestroyVideoView();
		sendData();
	}
	@SuppressLint("NewApi")
	public void onDestroyVideoView() {
		try {
			VideoPlayer.releaseAllVideos();
			infoAdapter.stop();
		} catch (Exception e) {
			Logi.e(e);
		}
	}
	/**
	 * resultList is cleared on the calling thread, then replaced with the map entry keyed by gid.
	 */
	public void sendData(){
		if (resultList != null)
			resultList.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					newsCommon.send(0, gid, layout, pagenow,name,"");
					Map<String, List<NewInfo>>resultMap = newsCommon.getResultMap();
					if(resultMap != null){
						Logi.i("-------result" + resultList);
						resultList = resultMap.get(gid);
					}
					httperror = newsCommon.getHttpError();
				} catch (Exception e) {
					Logi.e(e);
				}finally{
					// In finally, so the handler always ends the refresh or load state, even when
					// the fetch throws.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Marks the button selected when gid matches an order channel's id, stopping at the first
	 * match. If there is no match, the button keeps its layout state.
	 */
	public void updateBtn() {
		if(channelItemList.size()>0){
			for (int i = 0; i < channelItemList.size(); i++) {
					if(gid.equals(channelItemList.get(i).getId())){
						btn.setText("已订阅");
						btn.setSelected(true);
						break;
					}
				}
		}
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
