/*
 * Futures-index tab that refills the base list with a fixed set of eleven index futures on every
 * timer tick, ignoring whatever JSON the base fetch returned, and supplies its tab label through
 * getTitle.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hg.tv.manage.StockItem;

import org.json.JSONObject;

/**
 * 股指期货
 * 
 * 全球各国的股指期货，来源是人工录入的。
 *
 */
public class StockGuZhiQiHuoFragment extends StockBaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void processJson(JSONObject obj) {
		// Clearing first makes each five-second tick replace the rows instead of appending another
		// eleven; the values are the same every time, so the shown list does not change.
		tmpStocks.clear();
		
		// These are plain StockItem instances, so the base class's row click opens no detail page
		// for them.
		tmpStocks.add(new StockItem("富时中国A50指数", 9255.00, 105.00, 1.15));
		tmpStocks.add(new StockItem("恒生指数期货", 20094.00, 331.00, 1.67));
		tmpStocks.add(new StockItem("标普500指数期货", 2073.75, 7.75, 0.38));
		tmpStocks.add(new StockItem("纳斯达克100指数期货", 4429.00, 2.25, 0.05));
		tmpStocks.add(new StockItem("道琼斯指数期货", 17673.00, -1.00, -0.01));
		tmpStocks.add(new StockItem("欧洲50指数期货", 2824.66, 0.00, 0.00));
		tmpStocks.add(new StockItem("英国100指数期货", 6001.00, -349.00, -5.50));
		tmpStocks.add(new StockItem("法国40指数期货", 4573.00, 82.00, 1.83));
		tmpStocks.add(new StockItem("意大利40指数期货", 16351.90, 0.00, 0.00));
		tmpStocks.add(new StockItem("西班牙40指数期货", 8199.90, 0.00, 0.00));
		tmpStocks.add(new StockItem("瑞士30指数期货", 8762.00, -152.00, -1.71));
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
    public String getTitle() {
		return "股指期货";
	}
}
