/*
 * Shows a self-refreshing list of quotes. onCreateView binds an AutoListView to a StockAdapter
 * over the stocks list, and onResume starts a Timer that calls loadDatas at once and then every
 * five seconds. loadDatas fetches from getUrl on the timer thread and hands the parsed JSON to
 * processJson, which subclasses override to fill staging data. It then posts message 0 to
 * mHandler, whose showStockViews copies that staging data into what is shown. onPause cancels the
 * timer.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hg.tv.common.AutoListView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.adapter.StockAdapter;
import com.hg.tv.manage.GuzhiItem;
import com.hg.tv.manage.StockItem;
import com.hg.tv.manage.WaihuiItem;
import com.hg.tv.util.Constants;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 基础股票Fragment，定义了股票数据的基本展示方式。
 *
 */
public class StockBaseFragment extends Fragment{
	
	private Context context;
	private AutoListView lv_content;
	private StockAdapter adapter;
	
	private List<StockItem> stocks;
	/**
	 * Staging list that processJson fills on the timer thread and showStockViews copies into
	 * stocks; it is created in onCreateView.
	 */
	protected List<StockItem> tmpStocks;
	
	/**
	 * A new Timer is made on every startTimer, because a cancelled Timer cannot schedule again.
	 */
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stock_base, container, false);
		
		context = getActivity();
		
		stocks = new ArrayList<StockItem>();
		tmpStocks = new ArrayList<StockItem>();
		
		lv_content = (AutoListView) view.findViewById(R.id.lv_fragment_stock_base);
		// The adapter holds the stocks list itself, so showStockViews refreshes rows by changing
		// that list in place rather than replacing it.
		adapter = new StockAdapter(context, stocks);
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(onItemClickListener);
		lv_content.setLoadEnable(false);
		lv_content.setRefreshEnable(false);
		
		// Posts message 2 so the list runs its load-complete handling, with setResultSize(1), once
		// after setup.
		mHandler.sendEmptyMessage(2);
		
		return view;
	}
	
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mHandler.sendEmptyMessage(1);
			cancelTimer();
			startTimer();
		}
	};
	
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		@Override
		public void onLoad() {
			mHandler.sendEmptyMessage(2);
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			StockItem item = (StockItem) parent.getItemAtPosition(position);
			if (item instanceof GuzhiItem) {
				GuzhiItem guzhiItem = (GuzhiItem) item;
				GuzhiDetail.show(context, guzhiItem);
			} else if (item instanceof WaihuiItem) {
				WaihuiItem waihuiItem = (WaihuiItem) item;
				WaihuiDetail.show(context, waihuiItem);
			}
		}
	};
	
	/**
	 * Built with the no-argument constructor, so it delivers on the Looper of the thread that
	 * constructs the fragment; the timer thread posts here so that list and adapter changes happen
	 * on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://显示股票展示界面
				showStockViews();
				break;
			case 1://刷新数据
				lv_content.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case 2://加載更多數據
				lv_content.onLoadComplete();
				lv_content.setResultSize(1);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	protected void showStockViews() {
		stocks.clear();
		stocks.addAll(tmpStocks);
		
		adapter.notifyDataSetChanged();
	}
	
	private void loadDatas() {
		JSONObject obj = null;
		try {
			String url = getUrl();
			String result = "";
			// A subclass can keep its own context and skip this class's onCreateView, leaving this
			// field unset, so it falls back to the hosting activity.
			if (context == null) {
				context = getActivity();
			}
			// A URL that names the individual-quote endpoint and contains "@" is split: the text
			// between the first and second "@" is POSTed as codes, e.g. "<endpoint>@a,b" sends
			// {"codes":"a,b"}. Any other URL is fetched with GET.
			if (url.contains(Constants.URL_STOCK_INDIVIDUAL) && url.contains("@")) {
				String codes = url.split("@")[1];
				obj = new JSONObject();
				obj.put("codes", codes);
				result = LoadDataFromServer.dopost(Constants.URL_STOCK_INDIVIDUAL, obj + "", context);
			} else {
				result = LoadDataFromServer.doget(getUrl(), context);
			}
			obj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after a failure. obj is null when the GET path failed, but it still holds
			// the outgoing {"codes":...} body when the POST path failed after building it, so
			// overrides must cope with both cases.
			processJson(obj);
			mHandler.sendEmptyMessage(0);
		}
	}
	
	protected void processJson(JSONObject obj) {
		//供子类重写
	}

	/**
	 * 网络数据地址
	 */
	protected String getUrl() {
		return "";
	}

	/**
	 * 模块标题
	 */
	protected String getTitle() {
		return "";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }
    
    private void startTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
        	@Override
        	public void run() {
        		loadDatas();
        	}
        };
        // The first run starts immediately, then repeats every 5000 ms on the Timer's own thread.
        timer.schedule(task, 0, 5*1000);//每5秒获取一次接口的新数据
    }
    
    private void cancelTimer() {
    	if (timer != null) {
    		timer.cancel();
    	}
    }
}
