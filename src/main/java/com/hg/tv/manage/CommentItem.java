/*
 * Holds one comment, with its time and text plus the author's head and nick taken from a nested
 * "user" object, filled from JSON by the static setBasicAttr.
 */
package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

public class CommentItem {
	String lasTime;
	String head;
	String nick;
	String content;

	public String getLasTime() {
		return lasTime;
	}

	public void setLasTime(String lasTime) {
		this.lasTime = lasTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * Fields are set in order. If "user" is missing, getJSONObject throws after lasTime is set, so
	 * head, nick and content keep their earlier values, and the error is only logged.
	 */
	public static CommentItem setBasicAttr(JSONObject jsonObject, CommentItem mc) {
		try {
			
			mc.setLasTime(CommentItem.containString(jsonObject, "lasTime"));// 时间
			mc.setHead(CommentItem.containString(jsonObject.getJSONObject("user"), "head"));
			mc.setNick(CommentItem.containString(jsonObject.getJSONObject("user"), "nick"));
			mc.setContent(CommentItem.containString(jsonObject, "content"));
		} catch (Exception e) {
			Logi.e(e);
		}
		return mc;
	}

	public static String containString(JSONObject jsonObject, String key) throws Exception {
		return jsonObject.optString(key, "");
	}
}
