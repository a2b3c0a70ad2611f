/*
 * Fetches ad descriptions as JSON and turns the first entry of the "list" array into a NewInfo.
 * http() delivers that item asynchronously through an AdCallBack, while httpFix_Banner blocks the
 * calling thread and returns it. preload() fetches the preload list on a worker thread, then its
 * handler downloads each mp4 entry or hands image addresses to Glide. setVideoViewOpen downloads
 * one video to a local file and starts it in the given VideoView once the download finishes.
 * setBase reads the "android" object through the stored activity, so setActivity has to be called
 * first for that to work.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.DownloadThreadAd;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.hg.tv.view.AppApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The getInstance singleton shares url, context and preloadResponse across every request. http() and
 * httpFix_Banner keep each request's own response, address and callback, so overlapping requests
 * do not read one another's; the preload handler reads the response stored last.
 */
public class AdUtil {
	
	String url;  //广告url
	VideoView videoViewAd;
	Activity activity;
	AppApplication appApplication;
	
	/**
	 * Read once when http() starts, so setAdCallBack must be called before http() for that request
	 * to get a callback.
	 */
	AdCallBack adCallBack;
	/**
	 * Written by the preload worker thread and read by the handler after the message is sent.
	 */
	String preloadResponse;
	Context context;
	
	Handler handler;
	
	static AdUtil adUtil;
	
	public static synchronized AdUtil getInstance(){
		if(adUtil==null){
			adUtil=new AdUtil();
		}
		return adUtil;
	}
	
	public AdUtil(){
		
	}
	
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	 
	/**
	 * 预加载
	 */

	public void preload(AppApplication app){
		appApplication=app;
		// The no-argument Handler binds to the calling thread's Looper, so preload() must run on a
		// thread that has one, such as the main thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					JSONObject jo = new JSONObject(preloadResponse);
					// This is a substring test on the whole serialized object, so "list" anywhere
					// passes; a missing "list" key then throws in getString and is only logged.
					if (!("" + jo).contains("list")) {
						Logi.i("当前无广告"+" preload" + url);
						return;
					} else {
						JSONArray array = new JSONArray(jo.getString("list"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							
							
							parsePre(item);
						}
					 }
				}catch(Exception e){
					Logi.e(e);
				}
			}
		};
		
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				String preloadUrl = Constants.HTTP_ONE_AD_PRELOAD;
				preloadResponse = LoadDataFromServer.doget(preloadUrl,appApplication);
				// The message is sent only after preloadResponse is assigned, so the handler
				// parses this fetch's body.
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
		
	}
	public void http(final Context context,final String url){
		this.url=url;
		this.context=context;
		final AdCallBack adCallBack = this.adCallBack;
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = LoadDataFromServer.doget(url,context);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							parse(response, url, adCallBack);
						} catch (Exception e) {
							Logi.e(e);
						}
						
					}
				});
			}
		});
		thread.start();
	}

	public NewInfo httpFix_Banner(String url,Context context) {
		NewInfo ni = null;
		try {
			String response = LoadDataFromServer.doget(url,context);
			JSONObject jo = new JSONObject(response);
			// A response without the text "type" anywhere yields null; any parse error is logged
			// and also yields null.
			if (!("" + jo).contains("type")) {
				Logi.i("当前无广告" + this.url);
				return null;
			} else {
				JSONArray array = new JSONArray(jo.getString("list"));
				//取第一个
				JSONObject changeObject = array.getJSONObject(0);
				ni = setBase(changeObject);
				// The server's show value is saved in select and show is forced to 99;
				// AdClickListener copies select back before dispatching.
				ni.setSelect(""+ni.getShow());
				Logi.i("show设置为99");
				ni.setShow(99+"");
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		return ni;
	}

	/**
	 * 设置ni参数
	 * @param jo
	 * @return
	 * @throws Exception
	 */
	public NewInfo setBase(JSONObject jo) throws Exception{
		NewInfo ni=new NewInfo();
		String redirect = getJSONObjectString(jo, "redirect");
		String type = getJSONObjectString(jo, "type");
		String duration = getJSONObjectString(jo, "duration");
		String url = getJSONObjectString(jo, "url");
		String vol = getJSONObjectString(jo, "volume");
		// An empty volume defaults to "0" so parseInt succeeds; a non-numeric volume still throws
		// to the caller.
		vol = TextUtils.isEmpty(vol) ? "0" : vol;
		
		if (jo.has("android")) {
			// When an "android" object is present, the url CommonUtil.checkScreen picks from it
			// replaces the plain "url" field.
			url = CommonUtil.getInstance().checkScreen(activity, new JSONObject(jo.getString("android")));
		}
		ni.setAdRedirect(redirect);
		ni.setAdVolume(Integer.parseInt(vol));
		ni.setAdType(type);
		ni.setAdDuration(duration);
		ni.setAdImg(url);
		// Basic item attributes are applied after the ad fields and return the object used from
		// here on.
		ni=NewInfo.setBasicAttr(jo, ni);
		return ni;
	}
	
	private void parsePre(JSONObject jo) throws Exception {
		final String type = jo.getString("type");
		String url = "";
		
		try {
			// If the item's text contains "android", the "1080x1920" entry is used; any failure
			// leaves url empty and is logged.
			url = ("" + jo).contains("android") ? new JSONObject(jo.getString("android")).getString("1080x1920") : jo.getString("url");
		} catch (Exception e) {
			Logi.e(e);
		}
		Logi.i("parsePre"+url);
		
		if ("mp4".equals(type)) {
			
				
			// The local path comes from StringUtil.getFilePath, the same mapping setVideoViewOpen
			// uses for its target file.
			String fn=StringUtil.getFilePath(url);
			DownloadThreadAd downloadThread= new DownloadThreadAd(url, fn);
			
			downloadThread.setOnCallBack(new DownloadThreadAd.OnCallBack() {
				
				@Override
				public void downloaderror(Exception simpleMessage) {
					Logi.e("downloaderror");
				}
				
				@Override
				public void downloadfinsh(long filesize) {
					Logi.i("parsePre downloadfinsh");
				}
			});
			downloadThread.start();
		} else {
			Glide.with(appApplication).load(url);
		}
		
	}
	

	private void parse(String response, String url, AdCallBack adCallBack) {
		try {
			JSONObject jo = new JSONObject(response);
			JSONArray array = new JSONArray(jo.getString("list"));
			JSONObject changeObject = array.getJSONObject(0);
			NewInfo ni =setBase(changeObject);
			// A null callback throws here and lands in the catch, where the null check stops
			// callfailure being called.
			adCallBack.callsucess(ni);
			
		} catch (Exception e) {
			// A missing "list", an empty array or a bad field all end here and report the
			// request's own url to callfailure.
			Logi.i("广告失败..parse..");
			if(adCallBack!=null){
				adCallBack.callfailure(url);
			}
		} 
	}
	String videoFilePath="";
	public void setVideoViewOpen(Context mContext,String videoUrl, VideoView videoView) {
		this.context=mContext;
		this.videoViewAd = videoView;
		videoFilePath=StringUtil.getFilePath(videoUrl);
		DownloadThreadAd downloadThread= new DownloadThreadAd(videoUrl, videoFilePath);
		downloadThread.setOnCallBack(new DownloadThreadAd.OnCallBack() {
			@Override
			public void downloadfinsh(long filesize) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logi.i("downloadfinsh"+videoFilePath);
						videoViewAd.requestFocus();
						videoViewAd.setVideoPath(videoFilePath); // 选择视频文件
						videoViewAd.start();
						videoViewAd.setVisibility(View.VISIBLE);
					}
				});
				
				
			}
			@Override
			public void downloaderror(Exception simpleMessage) {
				
			}
		});
		downloadThread.start();
	}

	public void setAdCallBack(AdCallBack adCallBack){
		this.adCallBack=adCallBack;
	}
	public interface AdCallBack {
		public abstract void callfailure(String url);
		public abstract void callsucess(NewInfo ni);
	}

	public String getJSONObjectString(JSONObject jo, String key) {
		// Missing keys give an empty string rather than throwing, so setBase treats absent fields
		// as "".
		return jo.optString(key, "");
	}
}
