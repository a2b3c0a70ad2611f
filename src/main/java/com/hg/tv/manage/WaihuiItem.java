package com.hg.tv.manage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Forex quote, with previous close and the best buy and sell prices.
 */
public class WaihuiItem extends StockItem {

	private Double pclose;
	private Double buyPrice1;
	private Double sellPrice1;

	public Double getPclose() {
		return pclose;
	}

	public Double getBuyPrice1() {
		return buyPrice1;
	}

	public Double getSellPrice1() {
		return sellPrice1;
	}

	/**
	 * Parses the "fx" array: objects with name, code, price, priceChange, percent, pclose,
	 * buyPrice1 and sellPrice1. Numbers may be JSON numbers or numeric text; absent or unreadable
	 * ones stay null.
	 */
	public static List<StockItem> getStocks(JSONArray array) {
		List<StockItem> list = new ArrayList<StockItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			WaihuiItem item = new WaihuiItem();
			item.name = obj.optString("name", "");
			item.code = obj.optString("code", "");
			item.price = getDouble(obj, "price");
			item.priceChange = getDouble(obj, "priceChange");
			item.priceChangePercent = getDouble(obj, "percent");
			item.pclose = getDouble(obj, "pclose");
			item.buyPrice1 = getDouble(obj, "buyPrice1");
			item.sellPrice1 = getDouble(obj, "sellPrice1");
			list.add(item);
		}
		return list;
	}

	private static Double getDouble(JSONObject obj, String key) {
		double value = obj.optDouble(key);
		return Double.isNaN(value) ? null : value;
	}
}
