/*
 * Opens the right screen for a tapped news-list item. onItemClick maps the tapped row to a NewInfo
 * and throttles clicks. setViewClick then appends user parameters to the item's staticUrl,
 * fetching a token on a background thread for the token modes. gotoView records an analytics event
 * and picks the destination from the item's fields. The item passed in is changed in place,
 * because setStaticUrl is called on it before navigation.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.tv.view.NewDetailView;
import com.hg.tv.view.SpecialView;
import com.hg.tv.view.ViewVideoWeb;
import com.shuwen.analytics.SHWAnalytics;

import java.util.List;

import org.json.JSONObject;

public class OnItemClickListenerNew implements AdapterView.OnItemClickListener {
	public static final int DELAY = 1000;
	List<NewInfo> listData;
	View clickedView;
	Context context;
	String tmp;
	String tmpuid;
	NewInfo _newInfo;
	/**
	 * This is static, so every instance of this listener shares one throttle window.
	 */
	private static long lastClickTime;

	public OnItemClickListenerNew(Context context) {
		this.context = context;
	}

	/**
	 * This must be set before the first click. Otherwise listData.get throws, and the catch in
	 * onItemClick only logs the error.
	 */
	public void setListData(List<NewInfo> listData) {
		this.listData = listData;
	}

	/**
	 * clickedView is handed to AdClickListener for ad items, and onItemClick overwrites it on
	 * every click.
	 */
	public void setV(View v) {
		this.clickedView = v;
	}

	/**
	 * 上报点击事件统计并跳转到对应页面
	 */
	private void gotoView(NewInfo info) {
		try {
			String aid = info.getAid() + "";
			String url = info.getStaticUrl() + "";
			String isVideo = info.getIsVideo() + "";
			String show = info.getShow();
			String param = info.getParam();
			String myurl = info.getStaticUrl();

			ShareData shareData = new ShareData(context);
			// The "comeIn" event is recorded before any routing, so it is sent even for sysexp "2"
			// items that open nothing.
			ArrayMap<String, String> shumenmap = new ArrayMap<String, String>();
			shumenmap.put("userid", shareData.getValue(Constants.LOGIN_USERID));
			shumenmap.put("sex", "");
			shumenmap.put("profession", "");
			shumenmap.put("age", "");
			shumenmap.put("ip", NetUtils.getIP(context));
			shumenmap.put("targetID", info.getAid());
			shumenmap.put("url", info.getStaticUrl());
			shumenmap.put("organization", "YOUR_ORGANIZATION");
			shumenmap.put("applicationID", "YOUR_APPLICATION_ID");
			SHWAnalytics.recordEvent("comeIn", shumenmap, true);

			// The checks run in a fixed order: sysexp first, then show "99", then tmpShow, then
			// the video test. An item with sysexp "1" and show "99" therefore opens the browser,
			// not the ad.
			if ("2".equals(info.getSysexp())) {
				// 不显示
			} else if ("1".equals(info.getSysexp())) {
				StringUtil.gotoBrowser(context, info.getStaticUrl());
			} else if ("99".equals(show)) {
				AdClickListener adClickListener = new AdClickListener(context, info, null);
				adClickListener.setV(clickedView);
				adClickListener.click();
			} else if ("SpecialView".equals(info.getTmpShow())) {
				Logi.i("---去专题");
				SpecialView.show(context, info);
			} else {
				// isVideo is built with string concatenation, so a null value becomes "null" and
				// fails this test. Such an item becomes a video only if show is "4" or "5".
				if ("1".equals(isVideo) || "4".equals(show) || "5".equals(show)) {
					Logi.i("urlShare" + info.geturlShare());
					String hls = "" + info.getVideoHls();
					context.startActivity(new Intent(context, ViewVideoWeb.class).putExtra("gid", info.getGid()).putExtra("title", info.getTitle()).putExtra("timeToLive", info.getTimeToLive()).putExtra("author", info.getFrom()).putExtra("imgurl", info.getThumbnails()).putExtra("hls", hls).putExtra("url", url).putExtra("typename", info.getTypeName()).putExtra("aid", aid).putExtra("show", show).putExtra("urlvideo", info.getVideoUrls()).putExtra("userRank", info.getUserRank()).putExtra("urlShare", info.geturlShare()).putExtra("staticUrl", info.getStaticUrl()));
				} else {
					Logi.i("去新闻详情");
					// 其他都是新闻
					NewDetailView.show(context, info);
				}
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * 根据param为staticUrl追加用户参数后跳转
	 */
	public void setViewClick(final NewInfo newInfo) {
		try {
			// The item, uid and answer are kept per click (final locals), so a second click before
			// the first answer comes neither opens the second item twice nor swaps their tokens.
			final NewInfo _newInfo = newInfo;
			String param = newInfo.getParam();
			String staticUrl = newInfo.getStaticUrl();
			Logi.i("param" + param);
			// For example, with param "uid", an assumed URL a.html and uid 42 would give a.html
			// with hgvd_uid=42 added by StringUtil.addUrl, and navigation then happens at once on
			// the calling thread.
			if ("none".equals(param) || TextUtils.isEmpty(param) || "uid".equals(param)) {
				newInfo.setStaticUrl(StringUtil.addUrl(staticUrl, "hgvd_uid", CommonUtil.getInstance().getUid(context, new ShareData(context))));
				gotoView(newInfo);
			} else if ("uidtoken".equals(param)) {
				// The uid is read on the calling thread before the network call starts, so the
				// request and the final URL use the same value.
				final String uid = CommonUtil.getInstance().getUid(context, new ShareData(context));
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The request runs off the UI thread. Its result is posted back through
						// runOnUiThread, which needs context to be an Activity; a different
						// Context type would make the cast fail inside the worker thread.
						final String response = LoadDataFromServer.doget(Constants.HTTP_USER_TOKEN + uid + "&aid=" + _newInfo.getAid(), context);
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									String token = "";
									JSONObject jsonObject = new JSONObject(response);
									token = jsonObject.getString("token");
									String staticUrl = _newInfo.getStaticUrl();
									// Everything from the first "?" on is dropped, so any query
									// the item already had is replaced by the three hgvd_
									// parameters.
									if (staticUrl.contains("?")) {
										Logi.i("" + staticUrl.indexOf("?"));
										staticUrl = staticUrl.substring(0, staticUrl.indexOf("?"));
									}
									Logi.i("经过substring的staticUrl" + staticUrl);
									staticUrl = StringUtil.addUrl(staticUrl, "hgvd_uid", uid);
									staticUrl = StringUtil.addUrl(staticUrl, "hgvd_token", token);
									staticUrl = StringUtil.addUrl(staticUrl, "hgvd_aid", _newInfo.getAid());
									_newInfo.setStaticUrl(staticUrl);
									gotoView(_newInfo);
								} catch (Exception e) {
									Logi.e(e);
								}
							}
						});
					}
				}).start();

			} else if ("uidrsatoken".equals(param)) {
				final String uid = CommonUtil.getInstance().getUid(context, new ShareData(context));
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This is the same token request as the "uidtoken" branch. Only the uid
						// put into the URL differs.
						final String response = LoadDataFromServer.doget(Constants.HTTP_USER_TOKEN + uid + "&aid=" + _newInfo.getAid(), context);
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									String token = "";
									String uide = uid;
									JSONObject jsonObject = new JSONObject(response);
									token = jsonObject.getString("token");
									// The uid in the URL is the response's "uide", not the local uid. If
									// "token" or "uide" is missing, getString throws and nothing
									// opens.
									uide = jsonObject.getString("uide");

									String staticUrl = _newInfo.getStaticUrl();
									if (staticUrl.contains("?")) {
										staticUrl = staticUrl.substring(0, staticUrl.indexOf("?"));
									}
									staticUrl = StringUtil.addUrl(staticUrl, "hgvd_uid", uide);
									staticUrl = StringUtil.addUrl(staticUrl, "hgvd_token", token);
									staticUrl = StringUtil.addUrl(staticUrl, "hgvd_aid", _newInfo.getAid());
									_newInfo.setStaticUrl(staticUrl);
									gotoView(_newInfo);
								} catch (Exception e) {
									Logi.e(e);
								}
							}
						});
					}
				}).start();
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * This returns true only when more than 1000 ms have passed since the last accepted click, and
	 * only accepted clicks reset the timer. For example, after an accept at 5000, a click at 6000
	 * is rejected (elapsed 1000) and one at 6001 is accepted.
	 */
	public static boolean isNotFastClick() {
		long time = System.currentTimeMillis();
		long elapsed = time - lastClickTime;
		if (elapsed > DELAY) {
			lastClickTime = time;
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted down by one for every row above 0, so positions 0 and 1 both
		// read item 0, and position 3 reads item 2.
		if (position > 0)
			position--;
		try {
			clickedView = view;
			if (isNotFastClick()) {
				NewInfo newInfo = listData.get(position);
				if("107".equals(newInfo.getShow())){
					// show为107的条目不响应点击
				}else{
					// If param is not one of the handled values, setViewClick does nothing and no
					// screen opens.
					setViewClick(newInfo);
				}
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}
}
