/*
 * Shows one news item in a WebView activity, built from the NewInfo passed in the launching
 * intent, with a bottom bar for liking, saving, sharing and commenting and for attaching a picture
 * or video comment. onCreate resolves the page URL, then initView wires the WebView, its
 * JavaScript bridge, the gestures and the page-change callback; initSave fetches the saved state,
 * and a history record is written. The fields aid, uid, issaveing and toastMsg are shared between
 * the UI thread and worker threads that make blocking network calls, and those workers post view
 * changes back with runOnUiThread. When the page reports that another numeric article id has
 * loaded, aid switches to it and the share and save state are refreshed for that article. A media
 * comment needs this order: addpv builds the popup, addp or addv opens a picker, then
 * onActivityResult previews the choice and asks before uploading.
 */
package com.hg.tv.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.tv.common.AddPicOrVideoPopupWindow;
import com.hg.tv.common.CallBack;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.LoadToast;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.ObservableWebView;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.common.SystemBarTintManagerUtil;
import com.hg.tv.common.WebViewUtil;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.ActivityCollector;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.tv.zlive.utils.LogPrinter;
import com.iceteck.silicompressorr.SiliCompressor;
import com.shuwen.analytics.SHWAnalytics;
import com.wta.NewCloudApp.jiuwei66271.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页，展示新闻内容
 * 
 */
public class NewDetailView extends BaseActivity {

	private static final String TAG = "NewDetailView";
	/**
	 * Kept as a field so anonymous listeners and worker threads can pass the activity as a Context
	 * without writing NewDetailView.this.
	 */
	private NewDetailView context = this;
	private ObservableWebView webview;
	private TextView web_browser_title;
	private ProgressBar progressbar;
	private TextView text_web_close;
	private EditText edit;
	private ImageView img_zan_new;
	private ImageView img_save_new;
	private ImageView img_comment_new;
	private WebViewUtil webViewUtil;
	private VideoPlayer videoPlayer;
	AddPicOrVideoPopupWindow addPicOrVideoPopupWindow;
	private ShareCommon shareCommon;
	LoadProgressbarToast loadProgressbarToast;
	private long costtime = 0;
	private NewInfo newInfo;
	/**
	 * Page URL of the item; if it is empty, onCreate leaves the page before any view is set up.
	 */
	private String commandURL = "";
	/**
	 * Id of the article now shown. It starts as the launching item's id and is replaced when the
	 * page loads another numeric article id, so share, save, like and comment calls follow the
	 * page.
	 */
	private String aid = "";
	private String comment = "";
	/**
	 * Written by the comment worker thread. If it is still empty after both requests the comment
	 * succeeded; any text is shown as the failure toast.
	 */
	private String toastMsg = "";
	/**
	 * Raw response listing the user's saved ids; initSave searches it for aid.
	 */
	private String savedList = "";
	private String typename;
	String last = "";
	String videoUrl = "";
	/**
	 * Set to +1 after a pinch that zooms in and to -1 otherwise. It is sent to the page style
	 * script and added to fontType.
	 */
	int changeFont = -1;
	int ab = 0;
	/**
	 * True while a comment request is in flight, so sendcomment ignores further presses until the
	 * UI thread clears it.
	 */
	boolean send = false;
	/**
	 * Font level as text, "1" to "3", stored under STATUS_CURRENT_FONT after every pinch.
	 */
	String fontType = "2";
	String result = "";
	/**
	 * First argument of the page's setPageStyle script; nothing in this class changes it from "0".
	 */
	String nightMode = "0";
	String body = "";
	Bitmap firstPic;
	Handler handler;
	List<InputStream> inputStreamList;
	/**
	 * True when aid was not found in the saved list, so the next save tap adds the article; false
	 * means the next tap removes it.
	 */
	boolean issaveing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start time for the onCreate duration that is logged at the end.
		costtime = System.currentTimeMillis();
		// show() puts this extra; the next line needs newInfo to be non-null.
		newInfo = (NewInfo) getIntent().getSerializableExtra("newInfo");
		commandURL = newInfo.getStaticUrl();
		aid = newInfo.getAid();
		LogPrinter.i(TAG, "----------------------UID" + commonUtil.getUid(this, shareData));
		// With no URL the activity backs out before setContentView, so initView and the other
		// setup never run.
		if ( TextUtils.isEmpty(commandURL) ) {
			onBackPressed();
			return;
		}
		setContentView(R.layout.view_news_detail);
		ActivityCollector.addActivity(this);
		// The URL is rewritten with the user id and stored data before initView hands it to
		// WebViewUtil, so this step must come first.
		commandURL = new NewsCommon().changeImeiurl(commandURL, uid, shareData);
		// The pinch starts from the size the page opens at: the saved one, else "2".
		String savedFont = shareData.getValue(Constants.STATUS_CURRENT_FONT);
		if ( !TextUtils.isEmpty(savedFont) ) fontType = savedFont;
		typename = newInfo.getTypeName();
		initView();
		initSave();
		// 初始化分享
		shareCommon = ShareCommon.getInstance();
		// Share content is fetched for the launching aid; the page callback repeats this for each
		// later article.
		shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE + aid + "&uid=" + uid, context);
		shareCommon.setVideo(false);
		initHistoryDb();
		LogPrinter.i(TAG, "onCreate costtime " + (System.currentTimeMillis() - costtime));
	}

	/**
	 * Run again for every new aid. The GET blocks on a worker thread, and only the icon change and
	 * issaveing update happen on the UI thread.
	 */
	private void initSave() {
		img_save_new = (ImageView) findViewById(R.id.img_save_new);
		img_comment_new = (ImageView) findViewById(R.id.img_comment_new);
		new Thread(new Runnable() {

			@Override
			public void run() {
				//检查收藏
				savedList = LoadDataFromServer
						.doget(Constants.HTTP_ONE_LISTSAVE + "onlyId=1&uid=" + uid, context);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The whole id must match, not a part of a longer saved id.
							if ( Pattern.compile("\\b" + Pattern.quote(aid + "") + "\\b").matcher(savedList).find() ) {
								img_save_new.setBackgroundResource(R.drawable.hg_collect2);
								issaveing = false;
							} else {
								img_save_new.setBackgroundResource(R.drawable.hg_collect1);
								issaveing = true;
							}
						} catch (Exception e) {
							Logi.e(e);
						}
					}
				});
			}
		}).start();

	}

	/**
	 * 写入本地历史记录
	 */
	private void initHistoryDb() {
		try {
			String show = newInfo.getShow();
			String thumbnails = newInfo.getThumbnails();
			String from = newInfo.getFrom();
			String title = newInfo.getTitle();

			// Records the visit with the current time so it shows in local history; a failure is
			// only logged and the page still opens.
			NewInfo.initHistoryDb(mcontext, show, title, aid, thumbnails, from, newInfo.getStaticUrl(),
			                      DateUtil.getCurrentTime(), "", "");

		} catch (Exception e) {
			Logi.e(e);
		}

	}

	public void initView() {

		videoPlayer = (VideoPlayer) findViewById(R.id.videoPlayer);
		// 返回主屏
		text_web_close = (TextView) findViewById(R.id.text_web_close);
		edit = (EditText) findViewById(R.id.edit_user);
		// Finishes every activity held by ActivityCollector, then empties its list.
		text_web_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCollector.finishAll();
				ActivityCollector.activities.clear();
			}
		});

		webview = (ObservableWebView) findViewById(R.id.webview_load);
		// 因为在不同的线程，所以要注意同步问题
		webview.addJavascriptInterface(new JsToJava(), "Android");
		progressbar = (ProgressBar) findViewById(R.id.webview_progressbar);
		web_browser_title = (TextView) findViewById(R.id.text_web_title);
		if ( !TextUtils.isEmpty(typename) ) {
			web_browser_title.setText(typename);
		}
		img_zan_new = (ImageView) findViewById(R.id.img_zan_new);
		// A user rank of "1" means this article was already liked, so the like button opens
		// selected and zan skips the request.
		if ( "1".equals(newInfo.getUserRank()) ) {
			img_zan_new.setSelected(true);
		}
		edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On Enter the keyboard is closed, then sendcomment runs with a null view.
				// Returning true consumes the key so it is not passed on to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if ( imm.isActive() ) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					sendcomment(null);
					return true;
				}
				return false;
			}
		});
		// WebViewUtil loads commandURL and reports page changes through the callback set below,
		// with aid given to it first.
		webViewUtil = new WebViewUtil(webview, progressbar, commandURL, context, uid,
		                              (LinearLayout) findViewById(R.id.li_below), (RelativeLayout) findViewById(R.id.titlebar),
		                              newInfo.geturlShare(), 0);
		webViewUtil.setAid(aid);
		// 页面内容变化的回调
		webViewUtil.setCallBack(new CallBack() {

			@Override
			public void call(String content) {
				try {
					LogPrinter.i(TAG, "----------------回调callback " + content + " last" + aid);
					// The extra-URL marker hides the container that holds the comment button.
					if ( Constants.URLExtra.equals(content) ) {
						img_save_new = (ImageView) findViewById(R.id.img_comment_new);
						((View) img_save_new.getParent()).setVisibility(View.GONE);
					} else if ( content.equals(newInfo.getAid()) ) {
						// Coming back to the launching article only shows the close button.
						text_web_close.setVisibility(View.VISIBLE);
					} else {// 加载了另一篇新闻
						text_web_close.setVisibility(View.VISIBLE);
						// 不是数字的aid会抛出异常
						Long.parseLong(content);
						aid = content;
						shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE + aid + "&uid=" + uid, context);
						initSave();
						// Stops and hides any inline video left from the previous article.
						if ( videoPlayer.getVisibility() == View.VISIBLE ) {
							videoPlayer.setVisibility(View.GONE);
						}
						VideoPlayer.releaseAllVideos();
					}
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		});
		// 手势操作
		webview.setOnBackView(new ObservableWebView.OnBackView() {

			@Override
			public void onView(float distance, float distanceY, float velocityX) {
				// Back swipe example: distance 200, velocityX 1200 and distanceY 40 go back. The
				// same swipe with distanceY 120 counts as vertical and is ignored.
				if ( distance > 150 && velocityX > 1000 && (Math.abs(distanceY) < 100) ) {
					onBackPressed();
				}
			}

			@Override
			public void onScaleEnd(float scale) {
				// html文件样式判别
				String fontName = "";
				if ( scale > 1 ) {
					changeFont = 1;
				} else {
					changeFont = -1;
				}
				// Sends the night mode and the +1/-1 step so the page restyles its own text.
				webview.loadUrl("javascript:setPageStyle" + "('" + nightMode + "','" + changeFont + "');");
				try {
					// Clamps the level to 1–3. From "2" a zoom-in gives 3, so "3"; another zoom-in
					// gives 4, which is still "3"; a zoom-out from "1" gives 0, so "1". The three
					// tests cover every int, so fontName is always set. A non-numeric fontType
					// throws here, is logged, and leaves the stored value unchanged.
					int fontSize = Integer.parseInt(fontType) + changeFont;
					if ( fontSize < 2 ) {
						fontType = "1";
						fontName = "小号字体";
					}
					if ( fontSize == 2 ) {
						fontType = "2";
						fontName = "中号字体";
					}
					if ( fontSize > 2 ) {
						fontType = "3";
						fontName = "大号字体";
					}
					new ShareData(context).putValue(Constants.STATUS_CURRENT_FONT, fontType);
					new LoadToast(context).show(fontName, 1000);
				} catch (Exception e) {
					Logi.e(e);
				}
			}
		});

		// A black theme flag recolours the title bar's parent view.
		if ( commonUtil.isBlack == 1 ) {
			((View) findViewById(R.id.text_web_title).getParent())
					.setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
		setHead();

	}

	@Override
	public void setHead() {
		try {
			// A night theme tints the system bar with the night colour. Any exception here is only
			// logged.
			if ( shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT) ) {
				SystemBarTintManagerUtil.initSystemBar(this, R.color.containerApp_color_night);
			} else {
				SystemBarTintManagerUtil.initSystemBar(this, R.color.containerApp_color);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	public void back(View v) {
		// Removed from ActivityCollector before finishing so a later finishAll does not include
		// it.
		ActivityCollector.removeActivity(context);
		finish();
	}

	public void share(View v) {
		shareCommon.click(mcontext, R.id.id_show);
	}

	public void addpv(View v) {
		// Needs both a stored login name and a uid. Only then is the picker popup built, and
		// onActivityResult depends on that popup.
		if ( shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid) ) {
			Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
		} else {
			addPicOrVideoPopupWindow = new AddPicOrVideoPopupWindow(context);
		}
	}

	public void addp(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 selects the image branch in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void addv(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		// Request code 66 selects the video branch in onActivityResult.
		startActivityForResult(intent, 66);
	}

	/**
	 * 转义后放入javascript的单引号字符串
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: a'b\c becomes a\'b\\c. String.valueOf turns null into the text
		// "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	public void sendcomment(View v) {
		if ( send ) {
			return;
		}
		// The input box is cleared at once, so text rejected below is not kept in the box.
		comment = edit.getText() + "";
		comment = comment.trim();
		edit.setText("");
		// Length is counted after trimming, so 205 characters that include 10 surrounding spaces
		// pass as 195.
		if ( comment.length() > 200 ) {
			Toast.makeText(mcontext, "评论字数过多.. ", Toast.LENGTH_SHORT).show();
			return;
		}
		if ( shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid) ) {
			Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
		} else {
			if ( "".equals(comment) ) {
				Toast.makeText(mcontext, "请输入内容 ", Toast.LENGTH_SHORT).show();
			} else {
				toastMsg = "";
				loadProgressbarToast = new LoadProgressbarToast(context);
				loadProgressbarToast.showProgressBar("发送评论");
				// Set on the UI thread before the worker starts, so a second Enter that arrives
				// early is already ignored.
				send = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Takes the comment text at thread start for the second request's JSON
							// body.
							final String sentComment = comment;
							result = LoadDataFromServer.dopost(Constants.HTTP_ONE_COMMENT_F, comment, context);
							// 请求成功------------------------------------------------------------
							if ( result.contains("20000") ) {
								ArrayMap<String, String> map = new ArrayMap<>();
								map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
								map.put("sex", "");
								map.put("profession", "");
								map.put("age", "");
								map.put("ip", NetUtils.getIP(context));
								map.put("targetID", newInfo.getAid());
								map.put("url", newInfo.getStaticUrl());
								map.put("organization", "zm5116");
								map.put("applicationID", "zm5116-002");
								map.put("targetURL", newInfo.getStaticUrl());
								map.put("comment", comment);
								SHWAnalytics.recordEvent("comment", map, true);

								//第二个请求
								JSONObject commentBody = new JSONObject();
								commentBody.put("uid", uid);
								commentBody.put("aid", aid);
								commentBody.put("status", 0);
								commentBody.put("comment", sentComment);
								result = LoadDataFromServer
										.dopost(Constants.HTTP_ONE_COMMENT, commentBody.toString(), context);
								// The second request succeeds only on a JSON status of "0"; a
								// reply that is not JSON throws and ends in the catch with the
								// failure toast.
								if ( !"0".equals(new JSONObject(result).optString("status")) ) {
									toastMsg = "发表失败";
								}
							} else if ( result.contains("10464") ) {
								toastMsg = "用户评论功能已经被锁定 ";
							} else {
								toastMsg = "内容有些问题哟 ";
							}

						} catch (Exception e) {
							toastMsg = "发表失败";
							Logi.e(e);
						}
						// Runs even after an exception, so the progress toast is always dismissed
						// and send always cleared.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadProgressbarToast.dismiss();
								send = false;
								if ( TextUtils.isEmpty(toastMsg) ) {
									Toast.makeText(mcontext, "发表成功 ", Toast.LENGTH_SHORT).show();
									final String img = shareData.getValue(Constants.LOGIN_HEAD_URL);
									final String name = shareData.getValue(Constants.LOGIN_USERNAME);
									LogPrinter.i(TAG, "javascript:showcomment('" + img + "','" + name + "','" + comment + "','当前时间')");
									// Adds the new comment to the page with the stored avatar and
									// user name. Each value is escaped because it sits inside a
									// single-quoted JavaScript string.
									webview.loadUrl("javascript:showcomment('" + escapeJs(img) + "','" + escapeJs(name) + "','" + escapeJs(comment) +
											                "','当前时间');");
								} else {
									Toast.makeText(mcontext, toastMsg, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}).start();
			}
		}
	}

	public class JsToJava {

		// 添加本地的方法类到来源页面里的类中
		@JavascriptInterface
		public void showMap(String x, String y, String address) {

			toMap(x, y, address);

		}

		@JavascriptInterface
		public void playVideo(String url, String extra) {
			LogPrinter.i(TAG, "playVideo" + url);
			// Stored in the field for the posted Runnable to read. Releasing every player first
			// leaves only this video playing.
			videoUrl = url;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoPlayer.setVisibility(View.VISIBLE);
					try {
						VideoPlayer.releaseAllVideos();
					} catch (Exception e) {
						Logi.e(e);
					}
					String url = videoUrl;
					videoPlayer.setUp(url, "");
					videoPlayer.autoPlay();
				}
			});
		}

		@JavascriptInterface
		public void jsMethod(String url) {

			LogPrinter.i(TAG, "js返回结果:" + url);
		}

		@JavascriptInterface
		public void relatedNews(String arg) {
			try {
				JSONObject json = new JSONObject(arg);
				// Opens the related article the page chose; malformed JSON is printed and ignored.
				NewInfo newInfo = NewInfo.setBasicAttr(json);
				new OnItemClickListenerNew(context).setViewClick(newInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goSubscribe(String id, String thumbnails, String name, String layout) {

			// Opens the subscription list with the values from the page and closes this detail
			// page.
			Intent intent = new Intent(context, ViewOrderList.class);
			intent.putExtra("thumbnails", thumbnails).putExtra("name", name).putExtra("id", id).putExtra("layout",
			                                                                                           layout);
			context.startActivity(intent);
			context.finish();

		}

	}

	public void zan(View v) {

		// The view is selected at once, so further taps do nothing even before the server answers.
		if ( !v.isSelected() ) {
			v.setSelected(true);
			ArrayMap<String, String> map = new ArrayMap<>();
			map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
			map.put("sex", "");
			map.put("profession", "");
			map.put("age", "");
			map.put("ip", NetUtils.getIP(context));
			map.put("targetID", newInfo.getAid());
			map.put("url", newInfo.getStaticUrl());
			map.put("organization", "zm5116");
			map.put("applicationID", "zm5116-002");
			SHWAnalytics.recordEvent("praise", map, true);

			new Thread(new Runnable() {

				@Override
				public void run() {
					// A GET with p=1. If the reply parses as JSON with a status key, userRank
					// becomes "1" in the shared NewInfo; otherwise the exception is printed and
					// the view stays selected.
					String response = LoadDataFromServer.doget(Constants.HTTP_DIANZAN + "?uid=" + uid
							+ "&aid=" + aid + "&p=1", mcontext);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// 读取status，返回格式不对时抛出异常
						jsonObject.getString("status");
						newInfo.setUserRank("1");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}

	}

	public void save(final View v) {
		// Needs both aid and uid. issaveing then picks either the save endpoint or the uncollect
		// endpoint.
		if ( TextUtils.isEmpty(aid) ) {
			Toast.makeText(context, "收藏文章失败", Toast.LENGTH_SHORT).show();
		} else if ( TextUtils.isEmpty(uid) ) {
			Toast.makeText(context, "当前未登陆", Toast.LENGTH_SHORT).show();
		} else {
			loadProgressbarToast = new LoadProgressbarToast(context);
			loadProgressbarToast.showProgressBar("收藏新闻...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						if ( issaveing ) {
							LoadDataFromServer.doget(
									Constants.HTTP_ONE_SAVE + "uid=" + uid + "&" +
											"aid=" + aid, context);
						} else {
							LoadDataFromServer.doget(
									Constants.HTTP_ONE_UNCOLLECT + "?uid=" + uid +
											"&aid=" + aid, context);
						}
					} catch (Exception e) {
						Logi.e(e);
					}
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadProgressbarToast.dismiss();

							// The icon and the flag flip once the worker finishes, whatever the
							// request did, so the next tap calls the other endpoint.
							if ( issaveing ) {
								v.setBackgroundResource(R.drawable.icon_save_new23);
								issaveing = false;
							} else {
								v.setBackgroundResource(R.drawable.icon_save_new2);
								issaveing = true;
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Records a leave event, then tears down the WebView and video players. Any exception is
		// logged and super.onDestroy still runs.
		try {
			ArrayMap<String, String> map = new ArrayMap<>();
			map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
			map.put("sex", "");
			map.put("profession", "");
			map.put("age", "");
			map.put("ip", NetUtils.getIP(context));
			map.put("targetID", newInfo.getAid());
			map.put("url", newInfo.getStaticUrl());
			map.put("organization", "zm5116");
			map.put("applicationID", "zm5116-002");
			SHWAnalytics.recordEvent("leave", map, true);
			webview.stopLoading();
			webview.destroy();
			webview = null;
			try {
				VideoPlayer.releaseAllVideos();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logi.e(e);
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {
			Logi.e(e);
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInput(View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void show(Context ctx, NewInfo newInfo) {

		Intent intent = new Intent(ctx, NewDetailView.class);
		intent.putExtra("newInfo", newInfo);
		// For items whose temporary show marker is the push value, the activity starts in a new
		// task and clears activities above an existing instance; this also lets ctx be a context
		// that is not an activity.
		if ( "JPUSH".equals(newInfo.getTmpShow()) ) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ctx.startActivity(intent);
	}

	public void toMap(String x, String y, String address) {
		// Builds a route-planning page URL with the address and coordinates inserted without
		// encoding, then opens it in a browser.
		String latlon = "http://apis.map.qq.com/tools/routeplan/eword=" + address + "&epointx=" + x + "&epointy=" + y +
				"?referer=myapp&key=YOUR_QQ_MAP_KEY";
		StringUtil.gotoBrowser(context, latlon);
	}




	String comPressPath;
	Uri selectedImage;

	String vLength;

	String vWidth;

	String vHeight;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires that addpv built the popup before addp or addv ran.
		addPicOrVideoPopupWindow.dismiss();
		if ( resultCode == RESULT_OK && requestCode == 1 ) {

			try {
				// Image branch. The stream is opened again for decoding. inSampleSize 2 halves
				// each side for the preview, so a 4000×3000 image decodes at 2000×1500, while the
				// upload sends the original Uri.
				inputStreamList = new ArrayList<InputStream>();
				LogPrinter.i(TAG, "添加图片成功!");
				selectedImage = data.getData();
				InputStream imageStream = getContentResolver().openInputStream(selectedImage);
				inputStreamList.add(imageStream);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;    // 宽高设为原来的二分之一
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage
				                                                                                        ), null, options);
				ImageView iv_temp = new ImageView(context);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
				iv_temp.setLayoutParams(lp);
				iv_temp.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv_temp.setImageBitmap(bitmap);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("上传图片");
				builder.setMessage("是否上传该图片");
				builder.setCancelable(true);
				builder.setView(iv_temp);
				builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							// The upload body has an empty comment, and the picture goes by Uri
							// with type 0; the callback only shows a toast.
							JSONObject dataBody = new JSONObject();
							dataBody.put("uid", uid);
							dataBody.put("aid", aid);
							dataBody.put("status", 0);
							dataBody.put("comment", "");
							LoadDataFromServer
									.upload(Constants.HTTP_ONE_COMMENT, context, dataBody.toString(),
									        selectedImage, "", 0, new StringCallback() {
										        @Override
										        public void onError(Call call, Exception e, int id) {
											        // 请求失败-----------------------------------------
											        Toast.makeText(context, "发送失败，请稍后重试", Toast.LENGTH_LONG)
											             .show();
											        e.printStackTrace();

										        }

										        @Override
										        public void onResponse(String response, int id) {
											        // 请求成功------------------------------------------------------------
											        Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
										        }
									        });
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else if ( resultCode == RESULT_OK && requestCode == 66 ) {
			LogPrinter.i(TAG, "添加视频成功!");
			Uri videoUri = data.getData();
			// Reads the chosen video's file path from the media store; the cursor is closed before
			// compression starts.
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(videoUri, projection, null, null, null);
			cursor.moveToFirst();
			loadProgressbarToast = new LoadProgressbarToast(context);
			loadProgressbarToast.showProgressBar("视频转码中...");

			videoPath1 = cursor.getString(cursor.getColumnIndex(projection[0]));
			cursor.close();
			LogPrinter.i(TAG, "videoPath1" + videoPath1);
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// Compression runs on this worker thread into the external storage root.
						// The returned path feeds the metadata reads and the upload.
						comPressPath = SiliCompressor.with(NewDetailView.this)
						                             .compressVideo(videoPath1, Environment
								                             .getExternalStorageDirectory().getAbsolutePath());
						LogPrinter.i(TAG, "comPressPath" + comPressPath);

						MediaMetadataRetriever retr = new MediaMetadataRetriever();
						retr.setDataSource(comPressPath);
						vHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						vWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						vLength = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						//视频第一帧
						firstPic = retr.getFrameAtTime();
						commonUtil.saveBitmapFile(firstPic);

						final JSONObject dataBody = new JSONObject();
						try {
							dataBody.put("uid", uid);
							dataBody.put("aid", aid);
							dataBody.put("status", 0);
							dataBody.put("comment", "");
							dataBody.put("videoHeight", vHeight);
							dataBody.put("videoWidth", vWidth);
							// Duration is in milliseconds, and integer division drops the fraction
							// before rounding, so 12800 becomes "12".
							dataBody.put("videoLength", Math.round(Integer.parseInt(vLength) / 1000) + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Bitmap bitmap = retr.getFrameAtTime();
						//在上传之前弹个页面，提示是否需要上传
						final ImageView iv_temp = new ImageView(context);
						iv_temp.setImageBitmap(bitmap);
						commonUtil.saveBitmapFile(bitmap);

						// The preview dialog is built on the UI thread once the progress toast is
						// dismissed. Its upload uses type 1 with the compressed file path and no
						// Uri.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadProgressbarToast.dismiss();

								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle("上传视频");
								builder.setMessage("是否上传该视频");
								builder.setCancelable(true);
								builder.setView(iv_temp);
								builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LoadDataFromServer.upload(Constants.HTTP_ONE_COMMENT, context,
										                          dataBody.toString(), null, comPressPath, 1,
										                          new StringCallback() {
											                          @Override
											                          public void onError(Call call, Exception e,
											                                              int id) {
												                          // 请求失败-----------------------------------------
												                          Toast.makeText(context, "发送失败，请稍后重试",
												                                         Toast.LENGTH_LONG).show();
												                          e.printStackTrace();

											                          }

											                          @Override
											                          public void onResponse(String response,
											                                                 int id) {
												                          // 请求成功------------------------------------------------------------
												                          Toast.makeText(context, "发送成功",
												                                         Toast.LENGTH_LONG).show();
											                          }
										                          });

									}
								});
								builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								});
								builder.show();
							}
						});


					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}.start();


		}
	}

	String videoPath1;

}
