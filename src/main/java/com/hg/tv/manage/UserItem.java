package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import org.json.JSONObject;

/**
 * A user in the blacklist ("list" entries: uid, nick, head).
 */
public class UserItem {
	String uid;
	String nick;
	String head;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * Fills the given object in place and returns it. Absent keys become "".
	 */
	public static UserItem setBasicAttr(JSONObject jsonObject, UserItem mUserItem) {
		try {
			mUserItem.setUid(UserItem.containString(jsonObject, "uid"));
			mUserItem.setNick(UserItem.containString(jsonObject, "nick"));
			mUserItem.setHead(UserItem.containString(jsonObject, "head"));
		} catch (Exception e) {
			Logi.e(e);
		}
		return mUserItem;
	}

	public static String containString(JSONObject jsonObject, String key) throws Exception {
		return jsonObject.optString(key, "");
	}
}
