/*
 * Shanghai-Shenzhen tab with its own layout: a header showing three index quotes, plus two linear
 * lists of gainers and losers drawn in place of the base list. Two timers run while the tab is
 * resumed. The base timer fetches getUrl, fills the staging lists through processJson and calls
 * showStockViews on the UI thread. This class's own timer POSTs the three index codes in
 * loadIndividualStocks and posts to its own handler to redraw the header. Tapping any change cell
 * switches every cell of the same price direction between percent and absolute change.
 */
package com.hg.tv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.manage.HushenItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.StringUtil;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票Fragment-沪深tab
 * 
 * 对于展示沪深股票：获取上证指数、深证成指、创业板指的实时数据，
 * 并在最上方显示这三个指数的当前价格和涨跌情况；另外获取涨幅榜和跌幅榜的数据，分别进行展示。
 *
 */
public class StockHuShenFragment extends StockBaseFragment {
	
	/**
	 * Shadows the base class's private field of the same name; only this class's code reads this
	 * one.
	 */
	private Context context;
	/**
	 * Kept apart from the base timer, which the base onPause and onResume still start and stop
	 * through super.
	 */
	private Timer mTimer;
	
	private LinearLayout layout_priceUp;
	private LinearLayout layout_priceDown;
	
	private TextView tv_shangzhi_price;
	private TextView tv_shangzhi_pricechange;
	private TextView tv_shencheng_price;
	private TextView tv_shencheng_pricechange;
	private TextView tv_chuangyeban_price;
	private TextView tv_chuangyeban_pricechange;
	
	private List<HushenItem> priceUpStocks;//涨幅榜
	private List<HushenItem> priceDownStocks;//跌幅榜
	private List<TextView> priceUpTVs;
	private List<TextView> priceDownTVs;
	
	/**
	 * Chooses percent (true) or absolute change for rising rows; it survives list rebuilds because
	 * getStockView reads it.
	 */
	private boolean showPriceUpPercent = true;
	private boolean showPriceDownPercent = true;
	
	/**
	 * Created on the first fetch and filled on the timer thread; showHushenTotalTrend reads it on
	 * the UI thread.
	 */
	private List<HushenItem> individualStocks;//上证、深证、创业板
	private List<HushenItem> tmpPriceUpStocks;//涨幅榜
	private List<HushenItem> tmpPriceDownStocks;//跌幅榜
	
	@Override
	protected String getUrl() {
		return Constants.URL_STOCK_HUSHEN_TOP;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		priceUpStocks = new ArrayList<HushenItem>();
		priceDownStocks = new ArrayList<HushenItem>();
		priceUpTVs = new ArrayList<TextView>();
		priceDownTVs = new ArrayList<TextView>();
		tmpPriceUpStocks = new ArrayList<HushenItem>();
		tmpPriceDownStocks = new ArrayList<HushenItem>();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Skips super.onCreateView, so the base list view and adapter are never created for this
		// tab; the base paths that would touch them, processJson and showStockViews, are
		// overridden here.
		View view = inflater.inflate(R.layout.fragment_stock_hushen, container, false);
		
		context = getActivity();
		
		initUI(view);
		
		return view;
	}
	
	private void initUI(View view) {
		tv_shangzhi_price = (TextView) view.findViewById(R.id.tv_stock_hushen_shangzhi_price);
		tv_shangzhi_pricechange = (TextView) view.findViewById(R.id.tv_stock_hushen_shangzhi_pricechange);
		tv_shencheng_price = (TextView) view.findViewById(R.id.tv_stock_hushen_shengcheng_price);
		tv_shencheng_pricechange = (TextView) view.findViewById(R.id.tv_stock_hushen_shengcheng_pricechange);
		tv_chuangyeban_price = (TextView) view.findViewById(R.id.tv_stock_hushen_chuangyeban_price);
		tv_chuangyeban_pricechange = (TextView) view.findViewById(R.id.tv_stock_hushen_chuangyeban_pricechange);
		
		layout_priceUp = (LinearLayout) view.findViewById(R.id.layout_stock_hushen_priceup);
		layout_priceDown = (LinearLayout) view.findViewById(R.id.layout_stock_hushen_pricedown);
	}
	
	@Override
	protected void processJson(JSONObject obj) {
		if (obj == null) {
			return;
		}
		processJson(obj, "r");
		processJson(obj, "f");
	}
	
	private void processJson(JSONObject obj, String key) {
		// Any key other than "r" selects the losers list.
		List<HushenItem> list = key.equals("r") ? tmpPriceUpStocks : tmpPriceDownStocks;
		
		// Cleared before parsing, so a missing array or a bad element leaves the list empty, or
		// holding only the elements read before the failure.
		list.clear();
		try {
			JSONArray array = obj.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String code = jsonObject.getString("k");
				String name = jsonObject.getString("a");
				// A blank name falls back to the code, e.g. {"k":"abc","a":""} shows "abc" as the
				// name.
				if (StringUtil.isBlankString(name)) {
					name = code;
				}
				double price = jsonObject.getDouble("n");
				double change = jsonObject.getDouble("p");
				list.add(new HushenItem(name, code, price, change));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void showStockViews() {
		priceUpStocks.clear();
		priceUpStocks.addAll(tmpPriceUpStocks);
		priceDownStocks.clear();
		priceDownStocks.addAll(tmpPriceDownStocks);
		// getStockView adds a cell for every row again, so the old cells are dropped first to keep
		// the toggle lists matching what is on screen.
		priceUpTVs.clear();
		priceDownTVs.clear();
		
		layout_priceUp.removeAllViews();
		for (HushenItem stock : priceUpStocks) {
			layout_priceUp.addView(getStockView(stock));
		}
		layout_priceDown.removeAllViews();
		for (HushenItem stock : priceDownStocks) {
			layout_priceDown.addView(getStockView(stock));
		}
	}
	
	private View getStockView(final HushenItem stock) {
		View view = LayoutInflater.from(context).inflate(R.layout.stock_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_stock_item_name);
		TextView tv_code = (TextView) view.findViewById(R.id.tv_stock_item_code);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_stock_item_price);
		TextView tv_pricechange = (TextView) view.findViewById(R.id.tv_stock_item_pricechange);
		
		tv_name.setText(stock.getName());
		tv_code.setText(stock.getCode());
		tv_price.setText(stock.getPriceStr());
		boolean isPriceUp = stock.isPriceUp();
		String pricechange = "";
		if (isPriceUp) {
			pricechange = showPriceUpPercent ? stock.getPriceChangePercentStr() : stock.getPriceChangeStr();
		} else {
			pricechange = showPriceDownPercent ? stock.getPriceChangePercentStr() : stock.getPriceChangeStr();
		}
		tv_pricechange.setText(pricechange);
		tv_pricechange.setBackgroundResource(isPriceUp ? R.drawable.stock_item_pricechange_bg_red : R.drawable.stock_item_pricechange_bg_green);
		// The tag carries the item so the click listener can redraw this cell without looking the
		// item up.
		tv_pricechange.setTag(stock);
		tv_pricechange.setOnClickListener(new PriceChangeTVClickListener());
		
		// Cells are grouped by the item's own direction, not by the list the row sits in, so a row
		// that is not rising inside the gainers list toggles together with the losers.
		if (isPriceUp) {
			priceUpTVs.add(tv_pricechange);
		} else {
			priceDownTVs.add(tv_pricechange);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HushenDetail.show(context, stock);
			}
		});
		
		return view;
	}
	
	private class PriceChangeTVClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Flips only the flag for the tapped row's direction, then redraws every cell in that
			// group; e.g. with showPriceUpPercent true, tapping a rising row switches all rising
			// cells to absolute change.
			HushenItem stock = (HushenItem) view.getTag();
			if (stock.isPriceUp()) {
				showPriceUpPercent = !showPriceUpPercent;
				for (TextView tv_pricechange : priceUpTVs) {
					HushenItem priceUpItem = (HushenItem) tv_pricechange.getTag();
					tv_pricechange.setText(showPriceUpPercent ? priceUpItem.getPriceChangePercentStr() : priceUpItem.getPriceChangeStr());
				}
			} else {
				showPriceDownPercent = !showPriceDownPercent;
				for (TextView tv_pricechange : priceDownTVs) {
					HushenItem priceDownItem = (HushenItem) tv_pricechange.getTag();
					tv_pricechange.setText(showPriceDownPercent ? priceDownItem.getPriceChangePercentStr() : priceDownItem.getPriceChangeStr());
				}
			}
		}
		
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
    
    /**
     * Runs alongside the base timer started by super.onResume; both start at once and tick every 5
     * seconds.
     */
    private void startTimer() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
        	@Override
        	public void run() {
        		loadIndividualStocks();
        	}
        };
        mTimer.schedule(task, 0, 5*1000);//每5秒获取一次指数数据
    }
    
    private void cancelTimer() {
    	if (mTimer != null) {
    		mTimer.cancel();
    	}
    }
    
    private void loadIndividualStocks() {
    	// Reused across ticks and cleared each time, so a failed fetch leaves it empty instead of
    	// holding the previous tick's quotes.
    	if (individualStocks == null) {
    		individualStocks = new ArrayList<HushenItem>();
    	} else {
    		individualStocks.clear();
    	}
		//股票编码如下：上证指数、深证指数、创业板
		try {
			JSONObject obj = new JSONObject();
			String codes = Constants.CODE_SHANGZHENG +"," + Constants.CODE_SHENGZHENG +"," + Constants.CODE_CHUANGYEBAN;
			obj.put("codes", codes);
			String result = LoadDataFromServer.dopost(Constants.URL_STOCK_INDIVIDUAL, obj+"", context);
			JSONObject json = new JSONObject(result);
			JSONArray array = json.getJSONArray("stock");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HushenItem item = HushenItem.getIndividualStocksFromJson(object);
				individualStocks.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			// Posted even on failure, so the header falls back to "-": a reply without a "stock"
			// array leaves the list empty, and getItemByCode then returns null for all three
			// indices.
			mHandler.sendEmptyMessage(0);
		}
    }
    
    private void showHushenTotalTrend() {
		HushenItem shangzhiItem = getItemByCode(individualStocks, Constants.CODE_SHANGZHENG);
		setPriceTV(tv_shangzhi_price, shangzhiItem);
		setPriceChangeTV(tv_shangzhi_pricechange, shangzhiItem);
		
		HushenItem shengchengItem = getItemByCode(individualStocks, Constants.CODE_SHENGZHENG);
		setPriceTV(tv_shencheng_price, shengchengItem);
		setPriceChangeTV(tv_shencheng_pricechange, shengchengItem);
		
		HushenItem chuangyebanItem = getItemByCode(individualStocks, Constants.CODE_CHUANGYEBAN);
		setPriceTV(tv_chuangyeban_price, chuangyebanItem);
		setPriceChangeTV(tv_chuangyeban_pricechange, chuangyebanItem);
	}
	
	private void setPriceTV(TextView tv, HushenItem item) {
		// A missing item or price shows "-", keeps the previous text color and removes the
		// right-hand arrow.
		if (item == null || item.getPrice() == null) {
			tv.setText("-");
		} else {
			tv.setText(item.getPriceStr());
		}
		if (item != null && item.getPrice() != null) {
			tv.setTextColor(tv.getResources().getColor(item.isPriceUp() ? R.color.red : R.color.green));
		}
		// Right-hand compound drawable: the up arrow when isPriceUp, otherwise the down arrow, and
		// 0 (none) when there is no item or price.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, item == null || item.getPrice() == null 
				? 0 : item.isPriceUp()? R.drawable.stock_up : R.drawable.stock_down, 0);
	}
	
	private void setPriceChangeTV(TextView tv, HushenItem item) {
		if (item == null || item.getPriceChange() == null) {
			tv.setText("-");
		} else {
			// Absolute change and percent, separated by two spaces.
			tv.setText(item.getPriceChangeStr() + "  " + item.getPriceChangePercentStr1());
		}
	}
	
	/**
	 * Returns the first item whose code equals the given one, or null when the list is null, empty
	 * or has no match.
	 */
	private HushenItem getItemByCode(List<HushenItem> list, String code) {
		if (list == null || list.isEmpty()) {
			return null;
		}
    	for (HushenItem item : list) {
    		if (item.getCode().equals(code)) {
    			return item;
    		}
    	}
    	return null;
    }
    
    /**
     * Handles only message 0, which this class's timer sends to redraw the header; the base class
     * posts its own message 0 to its own handler for the lists.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		if (msg.what == 0) {
    			showHushenTotalTrend();
    		}
    	};
    };
    
    @Override
    public String getTitle() {
		return "沪深";
	}
}
