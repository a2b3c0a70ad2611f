/*
 * Holds one charge record as string fields and fills them from a JSON object. Each field is read
 * with optString and an empty-string fallback, so an absent key leaves that field as "" rather
 * than failing the parse.
 */
package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

public class ChargeInfo {
	String cost;
	String amount;
	String balances;
	String lastTime;
	String stype;
	String type;

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalances() {
		return balances;
	}

	public void setBalances(String balances) {
		this.balances = balances;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Fills and returns the instance passed in rather than creating one. If mChargeInfo is null,
	 * the first setter throws inside the try; the error is logged and null comes back. If
	 * jsonObject is null, the instance is returned with its fields unchanged.
	 */
	public static ChargeInfo setBasicAttr(JSONObject jsonObject, ChargeInfo mChargeInfo) {
		try {
			mChargeInfo.setCost(ChargeInfo.containString(jsonObject, "cost"));
			mChargeInfo.setAmount(ChargeInfo.containString(jsonObject, "amount"));
			mChargeInfo.setBalances(ChargeInfo.containString(jsonObject, "balances"));
			mChargeInfo.setLastTime(ChargeInfo.containString(jsonObject, "lastTime"));// 时间
			mChargeInfo.setStype(ChargeInfo.containString(jsonObject, "stype"));
			mChargeInfo.setType(ChargeInfo.containString(jsonObject, "type"));
		} catch (Exception e) {
			Logi.e(e);
		}
		return mChargeInfo;
	}

	/**
	 * optString turns non-string values into their text, so a number 12.5 comes back as "12.5". A
	 * key that is absent yields "".
	 */
	public static String containString(JSONObject jsonObject, String key) throws Exception {
		return jsonObject.optString(key, "");
	}

}
