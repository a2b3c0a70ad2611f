/*
 * Bond tab built on StockBaseFragment. processJson ignores the response, even null, and each time
 * fills tmpStocks with eleven fixed ten-year government bond entries, while the lifecycle
 * overrides only call through. The class does not override getUrl, so the request URL is whatever
 * the superclass returns.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hg.tv.manage.StockItem;

import org.json.JSONObject;

/**
 * 商品、外汇、期货、债券
 * 
 */
public class StockZhaiQuanFragment extends StockBaseFragment {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void processJson(JSONObject jb) {
		// Clearing first makes each call replace the list rather than grow it by another eleven
		// entries.
		tmpStocks.clear();
		tmpStocks.add(new StockItem("法国10年期国债", 0.4070, -0.0170, -4.01));
		tmpStocks.add(new StockItem("意大利10年期国债", 1.4710, 0.0320, 2.22));
		tmpStocks.add(new StockItem("俄罗斯10年期国债", 8.7600, 0.0200, 0.23));
		tmpStocks.add(new StockItem("印度10年期国债", 7.5060, -0.0130, -0.17));
		tmpStocks.add(new StockItem("南非10年期国债", 9.1650, -0.0350, -0.38));
		tmpStocks.add(new StockItem("加拿大10年期国债", 1.1070, -0.0050, -0.45));
		tmpStocks.add(new StockItem("奥地利10年期国债", 0.3950, -0.0010, -0.25));
		tmpStocks.add(new StockItem("阿根廷10年期国债", 4.7200, 0.2200, 4.45));
		tmpStocks.add(new StockItem("韩国10年期国债", 1.6000, -0.0220, -1.36));
		tmpStocks.add(new StockItem("印尼10年期国债", 7.5970, -0.0250, -0.33));
		tmpStocks.add(new StockItem("中国10年期国债", 2.9660, -0.0480, -1.59));
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public String getTitle() {
		return "债券";
	}

}
