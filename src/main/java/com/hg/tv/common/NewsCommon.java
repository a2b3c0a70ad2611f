/*
 * Builds the item lists a news screen shows by fetching JSON from the server and turning each
 * entry into NewInfo or TalkInfo objects. send reads an array of layout blocks and, by each
 * block's "show" code, hands it to sendCommon, send106 or sendData, or adds a separator item.
 * sendVideoNews and the talk methods call sendVideosCommon or sendTalkCommon directly. Each entry
 * method clears its result map and stores the finished list under the gid, which callers read
 * through the getters once the call returns. httperror, the maps and the info and talkInfo scratch
 * fields are instance state that every call overwrites.
 */
package com.hg.tv.common;

import android.content.Context;
import android.text.TextUtils;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.Info;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.manage.TalkInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.ShareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCommon {
	String fontType = "2";
	/**
	 * Set true when a load starts. sendCommon, sendVideosCommon, sendTalkCommon, sendData and the
	 * list branch of send106 set it false once a response's "list" array has parsed, so it stays
	 * true when the fetch or that parse throws.
	 */
	public boolean httperror;
	String result = "";
	Context context;
	String nightMode = "0";
	Map<String, List<NewInfo>> resultMap = new HashMap<String, List<NewInfo>>();
	Map<String, List<Info>> resultMap2 = new HashMap<String, List<Info>>();
	Map<String, List<TalkInfo>> resultMap3 = new HashMap<String, List<TalkInfo>>();
	boolean startLoad = true;
	NewInfo info;
	TalkInfo talkInfo;

	public NewsCommon(Context context) {
		this.context = context;
	}

	public NewsCommon() {
		super();
	}

	/**
	 * Appends uid, fontType, nightMode and cv to a url containing Constants.HTTP_NAME, each only
	 * when its key is absent. A "?" is added first if the url has none, so with default settings
	 * ".../list" becomes ".../list?&uid=<imei>&fontType=2&nightMode=0&cv=1.1". Any exception is
	 * logged and the url built up to that point is returned.
	 */
	public String changeImeiurl(String url, String imei, ShareData data) {
		try {
			if (url.contains(Constants.HTTP_NAME)) {
				if (!url.contains("uid=")) {
					if (!url.contains("?")) {
						url = url + "?";
					}
					url = url + "&uid=" + imei;
				}

				if (!url.contains("fontType=")) {
					if (!url.contains("?")) {
						url = url + "?";
					}
					// An unset font setting falls back to "2".
					fontType = data.getValue(Constants.STATUS_CURRENT_FONT);
					if (TextUtils.isEmpty(fontType)) {
						fontType = "2";
					}
					url = url + "&fontType=" + fontType;
				}

				if (!url.contains("nightMode=")) {
					if (!url.contains("?")) {
						url = url + "?";
					}
					// Reset on each call so an earlier value cannot carry over; only the night
					// theme gives "1".
					nightMode = "0";
					if (data.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT)) {
						nightMode = "1";
					}
					url = url + "&nightMode=" + nightMode;
				}

				if (!url.contains("cv=")) {
					if (!url.contains("?")) {
						url = url + "?";
					}
					url = url + "&cv=1.1";
				}
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		return url;
	}

	public boolean getHttpError() {
		return httperror;
	}

	public Map<String, List<NewInfo>> getResultMap() {
		return resultMap;
	}

	public Map<String, List<Info>> getResultMap2() {
		return resultMap2;
	}

	public Map<String, List<TalkInfo>> getResultMap3() {
		return resultMap3;
	}

	/**
	 * Loads one page of video items for gid into resultMap, with a fixed page size of 10 and an
	 * empty sf.
	 */
	public void sendVideoNews(int category, String gid, String result, int page, String showType, String sf) throws Exception {
		resultMap.clear();
		List<NewInfo> infoList = new ArrayList<NewInfo>();
		httperror = true;
		Logi.i("_________check101___");

		sendVideosCommon(infoList, gid, page, "10", category, "", showType);
		resultMap.put(gid, infoList);
	}

	/**
	 * Loads one page of follow-up posts for gid into resultMap3. If the fetch throws, the
	 * exception propagates and nothing is stored under gid.
	 */
	public void sendTalkNews(int category, String gid, String result, int page, String showType, String sf) throws Exception {
		resultMap3.clear();
		List<TalkInfo> infoList = new ArrayList<TalkInfo>();
		httperror = true;
		Logi.i("_________check101___");
		sendTalkCommon(infoList, gid, page, "10", category, "", showType);
		resultMap3.put(gid, infoList);
	}

	public void sendTalkNewsPerson(int category, String gid, String result, int page, String showType, String sf) throws Exception {
		resultMap3.clear();
		List<TalkInfo> infoList = new ArrayList<TalkInfo>();
		httperror = true;
		Logi.i("_________check101___");
		sendTalkCommon(infoList, gid, page, "10", category, "", showType);
		resultMap3.put(gid, infoList);
	}

	/**
	 * Parses result as an array of layout blocks and builds the list for gid. On the first page
	 * (page 1 or less), every block adds its items in order. A block that throws is logged and
	 * skipped. The list is stored after each block, so an empty array leaves no entry for gid.
	 */
	public void send(int category, String gid, String result, int page, String originShowType, String sf)
			throws Exception {
		resultMap.clear();
		List<NewInfo> infoList = new ArrayList<NewInfo>();
		httperror = true;
		JSONArray array = new JSONArray(result);
		String rid = "";
		String show = "";
		JSONObject object = null;
		String showFilters = "";
		// Starts as the caller's value. Any non-101/106/109 block with a non-empty name replaces
		// it, and the new value stays for the blocks that follow.
		String showType = originShowType;
		for (int i = 0; i < array.length(); i++) {
			try {
				object = array.getJSONObject(i);
				rid = object.getString("rid") + "";
				show = object.getString("show");

				// For category -1, a block with empty showFilters gets the caller's sf, and the
				// later reads of showFilters pass that value on.
				if (category == -1) {
					showFilters = object.getString("showFilters");
					if (TextUtils.isEmpty(showFilters)) {
						object.put("showFilters", sf);
					}
				}
				Logi.i("show>>" + show + ">>" + showType);
				// A rid of "-1" means the block uses the requested gid.
				if ("-1".equals(object.getString("rid"))) {
					rid = gid;
				}

				if (page <= 1) {
					if ("101".equals(show)) {
						Logi.i("------------show101");
						sendCommon(infoList, rid, page, object.getString("size"), category, object.getString("showFilters"), showType, object);
					} else {
						if ("106".equals(show)) {
							send106(infoList, rid, showType);

						} else if ("109".equals(show)) {

							// Adds a separator with show "199" only when earlier blocks have
							// already added items, so the list never opens with one.
							if (infoList.size() > 0) {
								info = new NewInfo();
								info.setOrderTime("0");
								info.setShow("199");
								infoList.add(info);
							}
						} else {
							Logi.i("---show" + show);
							if (!TextUtils.isEmpty(object.getString("name"))) {
								showType = object.getString("name");
							}
							sendData(infoList, rid, object.getString("size"), object.getString("pageSize"), object.getString("showFilters"), showType, show);
						}
					}
				} else {
					// Later pages page only the 101 block of open size, with its own rid and
					// filters; the blocks before it are skipped. With no such block, the result is
					// an empty list and no error.
					if (check101(result)) {
						// Wraps the current block in a one-element array so check101 tests this
						// block alone.
						if (!check101("[" + object + "]")) {
							continue;
						}
						Logi.i("_________check101___");
						showFilters = object.getString("showFilters");
						sendCommon(infoList, rid, page, "-1", category, showFilters, showType, object);
						resultMap.put(gid, infoList);
						return;
					} else {
						httperror = false;
						infoList = new ArrayList<NewInfo>();
						resultMap.put(gid, infoList);
						return;
					}
				}
			} catch (Exception e) {
				Logi.e(e);
			}
			resultMap.put(gid, infoList);
		}
	}

	/**
	 * Returns true as soon as a block with show "101" has an empty or "-1" size. Unparsable input,
	 * or a missing "show" (or a missing "size" on a 101 block) before such a block is reached, is
	 * logged and yields false.
	 */
	public boolean check101(String result) {
		boolean check101 = false;
		try {
			JSONArray array = new JSONArray(result);
			JSONObject object;
			String show = "";
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				show = object.getString("show");

				if (show.equals("101")) {
					if (TextUtils.isEmpty(object.getString("size")) || "-1".equals(object.getString("size"))) {
						check101 = true;
						return check101;
					}
				}
			}

		} catch (Exception e) {
			Logi.e(e);
		}

		return check101;
	}

	// talkcommon 安卓端跟帖数据获取
	public void sendTalkCommon(List<TalkInfo> infoList, String gid, int page, String requestedSize, int category, String sf, String showType) throws Exception {
		// Fetches one page of follow-up posts for gid, sending the uid. An empty or "-1" size
		// requests 10 entries.
		String size = requestedSize;
		if (TextUtils.isEmpty(size) || "-1".equals(size)) {
			size = "10";
		}
		// The server page index is zero-based, so page 1 is sent as page=0. A failed fetch, or a
		// failed read of "list", propagates with httperror still true.
		String result1 = LoadDataFromServer.doget(Constants.HTTP_ONE_GET + "?version=1.1&gid=" + gid + "&page=" + (page - 1) + "&pageSize=" + size + "&sf="
				+ sf + "&as=11&uid=" + CommonUtil.getInstance().getUid(context, new ShareData(context)), context);
		JSONObject object1 = new JSONObject(result1);

		JSONObject object;
		JSONArray array = new JSONArray(object1.getString("list"));
		httperror = false;
		for (int i = 0; i < array.length(); i++) {
			// An entry that fails to parse is logged and skipped; the rest of the page is still
			// added.
			try {
				object = array.getJSONObject(i);
				talkInfo = new TalkInfo();
				talkInfo = TalkInfo.setBasicAttr(object, talkInfo);
				talkInfo.setGid(gid);
				infoList.add(talkInfo);
			} catch (Exception e) {
				Logi.e(e);
			}
		}
	}

	// videoscommon安卓端视频数据获取
	public void sendVideosCommon(List<NewInfo> infoList, String gid, int page, String requestedSize, int category, String sf, String showType) throws Exception {
		// Fetches one page for gid and adds one NewInfo per entry, each typed with showType. On
		// page 1, with a nonzero category and a requested size of "-1", the fixed-top banner for
		// gid, when one is returned, goes right after the first entry.
		String size = requestedSize;
		if (TextUtils.isEmpty(size) || "-1".equals(size)) {
			size = "10";
		}
		String result1 = LoadDataFromServer.doget(Constants.HTTP_ONE_GET + "?version=1.1&gid=" + gid + "&page=" + (page - 1)
				+ "&pageSize=" + size + "&sf=" + sf ,
				context);
		JSONObject object1 = new JSONObject(result1);

		JSONObject object;
		JSONArray array = new JSONArray(object1.getString("list"));
		httperror = false;
		for (int i = 0; i < array.length(); i++) {
			try {
				object = array.getJSONObject(i);
				
				info = new NewInfo();
				info = NewInfo.setBasicAttr(object, info);
				// SpecialView items keep the gid they were built with instead of the requested
				// one.
				if (!"SpecialView".equals(info.getTmpShow())) {
					info.setGid(gid);
				}
				info.setTypeName(showType);
				infoList.add(info);
				if (page == 1) {
					if (category != 0) {
						if (i == 0) {
							if ("-1".equals(requestedSize)) {
								NewInfo adInfo = AdUtil.getInstance()
										.httpFix_Banner(Constants.HTTP_ONE_AD_FIXTOP + "?gid=" + gid, context);
								if (adInfo != null) {
									infoList.add(adInfo);
								}
							}

						}
					}

				}
			} catch (Exception e) {
				Logi.e(e);
			}
		}
	}

	// common 安卓端独有数据获取
	public void sendCommon(List<NewInfo> infoList, String gid, int page, String requestedSize, int category, String sf,
						   String showType, JSONObject object)
			throws Exception {
		// A real size marks a fixed-count block: the block object becomes a header item with show
		// "1002", and that size is requested. An empty or "-1" size requests 10 with no header.
		// Page 1 of such an open block also gets the fixed-top banner: before all entries when
		// category is 0, and after the first entry otherwise, so category 3 gives entry0, banner,
		// entry1.
		String size = requestedSize;
		if (!TextUtils.isEmpty(size) && !"-1".equals(size)) {

			info = new NewInfo();
			info = NewInfo.setBasicAttr(object, info);
			info.setGid(gid);
			info.setShow("1002");
			info.setTypeName(NewInfo.containString(object, "name"));
			infoList.add(info);
		} else {
			size = "10";
		}
		String result1 = LoadDataFromServer.doget(Constants.HTTP_ONE_GET + "?version=1.1&gid=" + gid + "&uid=" + CommonUtil.getInstance()
				.getUid(context, new ShareData(context)) + "&page=" + (page - 1) + "&pageSize=" + size + "&sf=" + sf,
				context);
		JSONObject object1 = new JSONObject(result1);

		JSONObject jsonObject;
		JSONArray array = new JSONArray(object1.getString("list"));
		httperror = false;
		if (page == 1) {
			if (category == 0) {
				if ("-1".equals(requestedSize)) {
					NewInfo adInfo = AdUtil.getInstance()
							.httpFix_Banner(Constants.HTTP_ONE_AD_FIXTOP + "?gid=" + gid, context);
					if (adInfo != null) {
						infoList.add(adInfo);
					}
				}
			}
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				jsonObject = array.getJSONObject(i);
				info = new NewInfo();

				info = NewInfo.setBasicAttr(jsonObject, info);
				if (!"SpecialView".equals(info.getTmpShow())) {
					info.setGid(gid);
				}
				info.setTypeName(showType);
				infoList.add(info);
				if (page == 1) {
					if (category != 0) {
						if (i == 0) {
							if ("-1".equals(requestedSize)) {
								NewInfo adInfo = AdUtil.getInstance()
										.httpFix_Banner(Constants.HTTP_ONE_AD_FIXTOP + "?gid=" + gid, context);
								if (adInfo != null) {
									infoList.add(adInfo);
								}
							}

						}
					}

				}
			} catch (Exception e) {
				Logi.e(e);
			}
		}
	}

	// 专题和视频数据获取
	public void sendData(List<NewInfo> infoList, String rid, String requestedSize, String pageSize, String sf, String name,
						 String show) {
		// Fetches the first page of a block's child items and wraps them in one container NewInfo
		// holding the list, rid, sf, layout, pageSize and the count actually used. Any failure is
		// logged and adds nothing, including an empty or non-numeric size, which makes parseInt
		// throw.
		try {
			String size = requestedSize;
			if ("-1".equals(size)) {
				size = "10";
			}
			String result1 = LoadDataFromServer.doget(Constants.HTTP_ONE_GET + "?gid=" + rid + "&uid=" + CommonUtil.getInstance()
					.getUid(context, new ShareData(context)) + "&version=1.1&page=0&isParent=1&pageSize=" + size + "&sf="
					+ sf, context);
			JSONObject object1 = new JSONObject(result1);

			JSONObject object = null;
			JSONArray array = new JSONArray(object1.getString("list"));
			httperror = false;
			// Caps the count at the entries returned: a size of 10 with 4 entries reads 4 and
			// records size "4".
			if (array.length() < Integer.parseInt(size)) {
				size = array.length() + "";
			}
			List<NewInfo> items = new ArrayList<NewInfo>();
			for (int i = 0; i < Integer.parseInt(size); i++) {
				object = array.getJSONObject(i);
				info = new NewInfo();
				info = NewInfo.setBasicAttr(object, info);
				info.setTypeName(name);
				items.add(info);
			}
			info = new NewInfo();
			info.setList(items);
			info.setGid(rid);
			info.setSf(sf);
			String layout = NewInfo.containString(object1, "layout");
			if (!TextUtils.isEmpty(layout)) {
				info.setLayout(layout);
			}
			info.setTypeName(name);
			info.setShow(show);
			info.setPageSize(pageSize);
			info.setSize(size);

			infoList.add(info);
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * Adds one show-106 item for rid. A rid starting with "4" is fetched as a list, and its first
	 * entry becomes a SpecialView item carrying the response's thumbnails. Any other rid is
	 * fetched as a single article. An empty list or a failed fetch is logged and adds nothing.
	 */
	public void send106(List<NewInfo> infoList, String rid, String name) {
		try {
			if (rid.startsWith("4")) {
				String url = Constants.HTTP_ONE_GET + "?gid=" + rid + "&isParent=1&version=1.1&page=0";
				Logi.i("-----tmpurl" + url);
				String result1 = LoadDataFromServer.doget(url, context);
				JSONObject object1 = new JSONObject(result1);
				JSONArray array = new JSONArray(object1.getString("list"));
				httperror = false;
				JSONObject object = array.getJSONObject(0);
				info = new NewInfo();
				info = NewInfo.setBasicAttr(object, info);
				info.setGid(rid);
				info.setShow("106");
				info.setTypeName(name);
				info.setTmpShow("SpecialView");
				info.setThumbnails(object1.getString("thumbnails"));
				infoList.add(info);
			} else {
				// This branch leaves httperror unchanged.
				String result1 = LoadDataFromServer.doget(Constants.HTTP_ONE_GET_LOAD + rid, context);
				JSONObject object1 = new JSONObject(result1);
				object1 = new JSONObject(object1.getString("article"));
				info = new NewInfo();
				info = NewInfo.setBasicAttr(object1, info);
				info.setTypeName(name);
				info.setShow("106");
				infoList.add(info);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}
}
