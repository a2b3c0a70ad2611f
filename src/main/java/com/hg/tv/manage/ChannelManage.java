/*
 * Builds lists of ChannelItem from JSON strings cached in ShareData under fixed or date-suffixed
 * keys, through one shared instance. getOrderChannel parses the stored full and selected lists
 * itself and merges them by channel name. The other getters read a cached array and hand it to
 * jsonChannelItem, which can filter entries on their select value. Parse failures are caught in
 * each path and end in an empty list.
 */
package com.hg.tv.manage;

import android.database.SQLException;
import android.text.TextUtils;

import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道管理类
 */
public class ChannelManage {

	/**
	 * Lazily created by getManage and then reused. It holds no state of its own beyond the
	 * instance.
	 */
	public static ChannelManage channelManage;

	public static String status_NEW_defaultChannels = "status_NEW_defaultChannels";
	public static String status_Video_defaultChannels = "status_Video_defaultChannels";// 视频
	public static String defaultVideoChannels = "[{'id':1,'order':1,'select':1,'name':'直播'}]";

	private ChannelManage() throws SQLException {
	}

	/**
	 * 单例模式实例化进行该类的缓存数据的管理
	 * 
	 * @return ChannelManage manage
	 * @throws SQLException
	 */
	public static ChannelManage getManage() throws SQLException {
		// Created on the first call; later calls return the same object.
		if (channelManage == null)
			channelManage = new ChannelManage();
		return channelManage;
	}

	/**
	 * 得到频道
	 * 
	 * @param shareData
	 * @param isHome
	 * @return
	 */
	public List<ChannelItem> getOrderChannel(ShareData shareData, String isHome) {
		// newTvList collects the full ordered list and newTvListSelect the user's selected list.
		// Which of them is returned depends on isHome.
		List<ChannelItem> newTvList = new ArrayList<ChannelItem>();
		List<ChannelItem> newTvListSelect = new ArrayList<ChannelItem>();
		String json = shareData.getValue(Constants.HTTP_ORDER);
		String json2 = shareData.getValue(Constants.HTTP_ORDER_SELECT);
		
		Logi.i("----------json2"+json2);
		List<ChannelItem> emptyChannels = new ArrayList<ChannelItem>();
		try {
			int index;
			// This is parsed before the branch. A malformed selected list therefore sends every
			// call to the catch, even when only the full list is wanted; none stored yet is empty.
			JSONArray jsonArray2 = new JSONArray(TextUtils.isEmpty(json2) ? "[]" : json2);
			for (index = 0; index < jsonArray2.length(); ++index) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.setId(jsonArray2.getJSONObject(index).getString("id"));
				channelItem.setName(jsonArray2.getJSONObject(index).getString("name"));
				channelItem.setThumbnails(jsonArray2.getJSONObject(index).getString("thumbnails"));
				channelItem.setBrief(jsonArray2.getJSONObject(index).getString("brief"));
				channelItem.setLayout(jsonArray2.getJSONObject(index).getString("layout"));
				// Neither stored-list loop reads "order", so order stays null on every item this
				// method returns.
				channelItem.setSelect(Integer.parseInt(jsonArray2.getJSONObject(index).getString("select")));
				newTvListSelect.add(channelItem);
			}

			// With no isHome and a non-empty full list, every full-list entry is returned, and any
			// entry whose name is also in the selected list gets select 1. Example: full list
			// A(select 0), B(select 0) with selected list [B] gives A 0, B 1.
			if ((TextUtils.isEmpty(isHome) || "".equals(isHome)) && !json.equals("") && !"[]".equals(json)) {

				index = 0;
				JSONArray jsonArray = new JSONArray(shareData.getValue(Constants.HTTP_ORDER));
				for (index = 0; index < jsonArray.length(); ++index) {
					ChannelItem channelItem = new ChannelItem();
					channelItem.setId(jsonArray.getJSONObject(index).getString("id"));
					channelItem.setName(jsonArray.getJSONObject(index).getString("name"));
					channelItem.setLayout(jsonArray.getJSONObject(index).getString("layout"));
					channelItem.setThumbnails(jsonArray.getJSONObject(index).getString("thumbnails"));
					channelItem.setBrief(jsonArray.getJSONObject(index).getString("brief"));
					channelItem.setSelect(Integer.parseInt(jsonArray.getJSONObject(index).getString("select")));
					if (newTvListSelect.contains(channelItem)) {
						channelItem.setSelect(1);
					}
					// 我的频道列表
					newTvList.add(channelItem);
				}
				return newTvList;
			} else if (!"1".equals(isHome) || json2.equals("") || "[]".equals(json2) || json2 == null) {
				// emptyChannels is never filled, so this returns an empty list.
				return emptyChannels;
			}

			// Only isHome "1" with a non-empty selected list gets here, returning the selected
			// entries in their stored order.
			return newTvListSelect;
		} catch (Exception jsone) {
			jsone.printStackTrace();
			return new ArrayList<ChannelItem>();
		}
	}

	/**
	 * 得到最近更新频道（全部）
	 * 
	 * @param shareData
	 * @param select
	 * @return
	 */
	public List<ChannelItem> getNewChannel(ShareData shareData, String select) {
		String json = null;
		String json2 = shareData.getValue(status_NEW_defaultChannels);
		// When nothing is stored under the new-channels key, it falls back to the all-channels
		// cache keyed by HTTP_ONE_GET_RESULT plus DateUtil.DateBeforeNow(0), the same key
		// getAllChannel reads.
		if (json2.equals("") || "[]".equals(json2) || json2 == null) {
			// 默认频道
			json2 = shareData.getValue(Constants.HTTP_ONE_GET_RESULT + DateUtil.DateBeforeNow(0));
		}
		json = json2;
		List<ChannelItem> channels = null;
		try {
			// The select argument is passed through, so a non-empty value keeps only entries with
			// that select number.
			channels = jsonChannelItem(json, select);
		} catch (Exception jsone) {
			jsone.printStackTrace();
			return new ArrayList<ChannelItem>();
		}
		return channels;
	}

	/**
	 * 获得直播栏目
	 * 
	 * @param shareData
	 * @param select
	 * @return
	 */
	public List<ChannelItem> getTalkChannel(ShareData shareData, String select) {
		String json = shareData.getValue(Constants.HTTP_TALK + DateUtil.DateBeforeNow(0));
		Logi.i("------------json"+json);
		List<ChannelItem> channels = null;
		try {
			// The select parameter is ignored here; "" disables filtering, so every cached talk
			// entry is returned.
			channels = jsonChannelItem(json, "");
		} catch (Exception jsone) {
			jsone.printStackTrace();
			return new ArrayList<ChannelItem>();
		}
		return channels;
	}

	/**
	 * 获得媒体栏目
	 * 
	 * @param shareData
	 * @param select
	 * @return
	 */
	public List<ChannelItem> getMediaChannel(ShareData shareData, String select) {
		String json = shareData.getValue(Constants.HTTP_TV + DateUtil.DateBeforeNow(0));
		Logi.i("---------json"+json);
		List<ChannelItem> channels = null;
		try {
			// As with the talk list, select is ignored and no filtering is applied.
			channels = jsonChannelItem(json, "");
		} catch (Exception jsone) {
			jsone.printStackTrace();
			return new ArrayList<ChannelItem>();
		}
		return channels;
	}

	/**
	 * 得到所有频道（全部）
	 * 
	 * @param shareData
	 * @return
	 */
	public List<ChannelItem> getAllChannel(ShareData shareData) {
		String json = shareData.getValue(Constants.HTTP_ONE_GET_RESULT + DateUtil.DateBeforeNow(0));
		List<ChannelItem> channels = null;
		try {
			channels = jsonChannelItem(json, "");
		} catch (Exception jsone) {
			jsone.printStackTrace();
			return new ArrayList<ChannelItem>();
		}
		return channels;
	}


	/**
	 * 把json转换成list<ChannelItem>
	 * 
	 * @param json
	 * @param select
	 *            非空时只保留select等于该值的频道
	 * @return
	 */
	public List<ChannelItem> jsonChannelItem(String json, String select) {
		// A null or empty json string returns this empty list without parsing.
		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		if (TextUtils.isEmpty(json))
			return channels;
		try {
			JSONArray jsonArray;
	
			int i = 0;
			jsonArray = new JSONArray(json);
			for (i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Filtering happens only when select is non-empty. The entry's integer select is
				// turned into text before comparing, so select "1" keeps {"select":1} and skips
				// {"select":0}.
				if(select!=null && !"".equals(select)){
					if (("" + jsonObject.getInt("select")).equals(select)) {
						ChannelItem mChannelItem = new ChannelItem(jsonObject.getString("id"),
								jsonObject.getString("name"), Integer.valueOf(jsonObject.getInt("order")),
								Integer.valueOf(jsonObject.getInt("select")),
								StringUtil.getJsonValue(jsonObject, "thumbnails"), StringUtil.getJsonValue(jsonObject, "layout"));
						channels.add(mChannelItem);
					}
					// Non-matching entries are skipped. id, name, order and select are required
					// keys, while thumbnails and layout go through StringUtil.getJsonValue.
					continue;
				}else{
					ChannelItem mChannelItem = new ChannelItem(jsonObject.getString("id"),
							jsonObject.getString("name"), Integer.valueOf(jsonObject.getInt("order")),
							Integer.valueOf(jsonObject.getInt("select")),
							StringUtil.getJsonValue(jsonObject, "thumbnails"), StringUtil.getJsonValue(jsonObject, "layout"));
					channels.add(mChannelItem);
				}
			}
		} catch (Exception e) {
			// An error stops the loop but keeps the items already added. If the third entry lacks
			// "id", the first two are returned.
			Logi.e(e);
		}
		return channels;
	}

}
