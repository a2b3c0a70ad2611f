/*
 * Loads the URL from the "url" extra in a WebView whose title bar shows the page title. onCreate
 * configures the settings, starts the load and opens a cancelable loading dialog, which
 * commandChrome and commandView later dismiss. commandView also keeps every followed link inside
 * this view. A load error swaps in a local page linking back to the URL, and an SSL error cancels
 * the load. The activity adds itself to TabFourView.allActivitys when created.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

public class Web_View extends BaseActivity {
	WebView webview;
	ProgressDialog progressDialog;
	String commandURL;
	long costtime = 0;
	TextView web_browser_title;
	String TAG = "WebViewActivity";
	String content;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabFourView.allActivitys.add(this);
		costtime = System.currentTimeMillis();
		commandURL = getIntent().getStringExtra("url");
		
		setContentView(R.layout.web_view);
		// When isBlack is 1, the title text's parent bar is painted black.
		if (commonUtil.isBlack == 1) {
			((View) findViewById(R.id.web_browser_title).getParent())
					.setBackgroundResource(com.luck.picture.lib.R.color.black);
		}
		setHead();
		webview = (WebView) findViewById(R.id.web);
		web_browser_title = (TextView) findViewById(R.id.web_browser_title);
		webview.setWebViewClient(new commandView());
		webview.setWebChromeClient(new commandChrome());
		WebSettings webSettings = webview.getSettings();
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				webSettings.setMixedContentMode(WebSettings.
				MIXED_CONTENT_COMPATIBILITY_MODE);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		
		
		webSettings.setAppCacheEnabled(true);//开启缓存
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false); // 是否显示缩放按钮，默认false
		webSettings.setSupportZoom(false); // 是否可以缩放，默认true
		webSettings.setUseWideViewPort(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDomStorageEnabled(true);//开启DomStorage缓存
		webSettings.setAllowFileAccess(true); //允许WebView使用File协议
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// File URLs may still be opened, but scripts in them cannot read other files or
			// cross-origin content.
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			CookieManager cookieManager = CookieManager.getInstance();
			// Third-party cookies are accepted on newer systems, where this call exists.
			cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Media may start playing without a tap.
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		// In the night theme, the WebView background becomes transparent (colour 0), so whatever
		// is behind it shows through.
		if (shareData.getValue(Constants.STATUS_THTEME).equals(
				Constants.STATUS_NIGHT)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webview.setBackgroundColor(0);
			}
		}
		
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				webSettings.setMixedContentMode(WebSettings.
				MIXED_CONTENT_COMPATIBILITY_MODE);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		
		Logi.i("webview url:" + commandURL);
		// The dialog that follows is indeterminate and cancelable, and it is shown right after the
		// load starts.
		webview.loadUrl(commandURL);
		// WebView加载web资源
		
		progressDialog = ProgressDialog.show(this, "", "正在努力加载中 ...", true,
				true);
	}

	class commandChrome extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The dialog closes once progress passes 80, before the page fully finishes;
			// onPageFinished and onReceivedError also dismiss it.
			if (newProgress > 80) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Titles over 10 characters are cut; for example, a 15-character title shows its first
			// 10.
			if (title.length() > 10) {
				web_browser_title.setText(title.substring(0, 10));
			} else {
				web_browser_title.setText(title);
			}

		}

	}

	@Override
	protected void onDestroy() {
		try {
			// The page is replaced with about:blank and the cache cleared only when the URL lacks
			// Constants.HTTP_NAME. Each step has its own try, so a failure does not skip the later
			// steps or super.onDestroy.
			if (!commandURL.contains(Constants.HTTP_NAME)) {
				Logi.i("onDestroy");
				webview.loadUrl("about:blank");
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		try {
			this.webview.stopLoading();
		} catch (Exception e) {
			Logi.e(e);
		}
		try {
			if (!commandURL.contains(Constants.HTTP_NAME)) {
				webview.clearCache(true);
			}
		} catch (Exception e) {
			Logi.e(e);
		}
		super.onDestroy();
	}

	public class commandView extends WebViewClient {
		// 将新网页用原来的WebView显示
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads here rather than in another app; returning true tells the WebView
			// the load was handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressDialog.dismiss();
			
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The error page's link points back to commandURL, so tapping it retries. htmlEncode
			// escapes quotes and angle brackets so the URL cannot break out of the href attribute.
			// The page is loaded with commandURL as both the base and the history URL.
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressDialog.dismiss();
			// 加载内置错误网页
			String errorHtml = "<html>"
					+ "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>"
					+ "<meta name='viewport' content='width=640, user-scalable=no, target-densitydpi=device-dpi'>"
					+ "\t<meta charset='UTF-8'>"
					+ "<head></head><body "
					+ " style='text-align: center;'>"
					+ "<div style='    font-size: 1.2em;    margin-top: 7em;    text-align: center;'> <a style='text-decoration: none;color:#ededed' href='"
					+ TextUtils.htmlEncode(commandURL)
					+ "' >"
					+ "网络失败,点击重连...."
					+ "\t\t"
					+ "</div></body></html>";
			webview.loadDataWithBaseURL(commandURL, errorHtml, "text/html",
					"utf-8", commandURL);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书无效时不加载
		}

	}

	public void back(View view) {
		onBackPressed();
	}
}
