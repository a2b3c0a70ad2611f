/*
 * Every field stays a string as read; setBasicAttr copies the keys nick, name, count, amount and
 * lastTime into the instance passed in and returns that same instance, so a caller can create and
 * fill one in a single expression.
 */
package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

/**
 * One tip or gift record, with every field kept as the string read from JSON.
 */
public class GiftInfo {
	String nick;
	String name;
	String count;
	String amount;
	String lastTime;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * Fills the given object in place and returns it. Absent keys become "".
	 */
	public static GiftInfo setBasicAttr(JSONObject jsonObject, GiftInfo mGiftInfo) {
		try {
			mGiftInfo.setNick(GiftInfo.containString(jsonObject, "nick"));
			mGiftInfo.setName(GiftInfo.containString(jsonObject, "name"));
			mGiftInfo.setCount(GiftInfo.containString(jsonObject, "count"));
			mGiftInfo.setAmount(GiftInfo.containString(jsonObject, "amount"));
			mGiftInfo.setLastTime(GiftInfo.containString(jsonObject, "lastTime"));
		} catch (Exception e) {
			Logi.e(e);
		}
		return mGiftInfo;
	}

	public static String containString(JSONObject jsonObject, String key) throws Exception {
		// optString turns a non-string value into its text, so a JSON count of 3 is stored as "3"
		// and an amount of 12.5 as "12.5".
		return jsonObject.optString(key, "");
	}
}
