package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

/**
 * Total of one gift kind received ("giftCount" entries: name, count).
 */
public class GiftCount {
	String name;
	String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Fills the given object in place and returns it. Absent keys become "".
	 */
	public static GiftCount setBasicAttr(JSONObject jsonObject, GiftCount mGiftCount) {
		try {
			mGiftCount.setName(GiftCount.containString(jsonObject, "name"));
			mGiftCount.setCount(GiftCount.containString(jsonObject, "count"));
		} catch (Exception e) {
			Logi.e(e);
		}
		return mGiftCount;
	}

	public static String containString(JSONObject jsonObject, String key) throws Exception {
		return jsonObject.optString(key, "");
	}
}
