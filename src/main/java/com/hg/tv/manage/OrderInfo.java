/*
 * Holds one official-account application read from a JSON object. setBasicAttr copies nine string
 * keys into an instance the caller already made, reading each through containString, so a missing
 * key becomes "" rather than null.
 */
package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

/**
 * Official-account application; status "1" approved, "2" rejected.
 */
public class OrderInfo {
	String status;
	String rejectReason;
	String mobile;
	String orgName;
	String contactMan;
	String IDCard;
	String officialName;
	String description;
	String email;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getContactMan() {
		return contactMan;
	}

	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getOfficialName() {
		return officialName;
	}

	public void setOfficialName(String officialName) {
		this.officialName = officialName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Fills the given object in place and returns it. Absent keys become "".
	 */
	public static OrderInfo setBasicAttr(JSONObject jsonObject, OrderInfo mOrderInfo) {
		try {
			// Keys are matched exactly as written, case included, so a server key other than
			// "IDCard" would leave that field "".
			mOrderInfo.setStatus(OrderInfo.containString(jsonObject, "status"));
			mOrderInfo.setRejectReason(OrderInfo.containString(jsonObject, "rejectReason"));
			mOrderInfo.setMobile(OrderInfo.containString(jsonObject, "mobile"));
			mOrderInfo.setOrgName(OrderInfo.containString(jsonObject, "orgName"));
			mOrderInfo.setContactMan(OrderInfo.containString(jsonObject, "contactMan"));
			mOrderInfo.setIDCard(OrderInfo.containString(jsonObject, "IDCard"));
			mOrderInfo.setOfficialName(OrderInfo.containString(jsonObject, "officialName"));
			mOrderInfo.setDescription(OrderInfo.containString(jsonObject, "description"));
			mOrderInfo.setEmail(OrderInfo.containString(jsonObject, "email"));
		} catch (Exception e) {
			// The catch only logs, so any fields set before a failure keep their values and the
			// partly filled object is still returned.
			Logi.e(e);
		}
		// The caller's own instance comes back, so a call such as setBasicAttr(json, new
		// OrderInfo()) can fill and return in one expression.
		return mOrderInfo;
	}

	/**
	 * The throws clause is why setBasicAttr wraps its calls in try; optString returns the ""
	 * fallback for an absent key instead of throwing.
	 */
	public static String containString(JSONObject jsonObject, String key) throws Exception {
		return jsonObject.optString(key, "");
	}
}
