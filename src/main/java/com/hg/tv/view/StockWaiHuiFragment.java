/*
 * Foreign-exchange tab. getUrl returns the fixed list endpoint, and processJson hands the
 * response's fx array to WaihuiItem.getStocks, whose result becomes tmpStocks. The remaining
 * overrides only call through to the superclass.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hg.tv.manage.WaihuiItem;
import com.hg.tv.util.Constants;

import org.json.JSONObject;

/**
 * 商品、外汇、期货、债券
 * 
 */
public class StockWaiHuiFragment extends StockBaseFragment {

	@Override
	protected String getUrl() {
		return Constants.URL_STOCK_WAIHUI_LIST;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processJson(JSONObject jb) {
		if(jb==null){
			return;
		}
		// The old entries are cleared before parsing, so if the fx array is missing or getStocks
		// throws, tmpStocks stays empty and the stack trace is printed.
		tmpStocks.clear();
		try {
			tmpStocks = WaihuiItem.getStocks(jb.getJSONArray("fx"));
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		return "外汇";
	}


}
