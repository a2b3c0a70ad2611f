/*
 * Tests Web_View, opened either from the settings help entry or from a direct intent. help() taps
 * set_help on SetMenuView and launches the intent that tap queues. The tests then drive the
 * WebView's chrome and page clients through the Robolectric shadow. They check the shortened
 * title, links kept in the same view, the progress dialog, the retry page on error, and what
 * destroy does for outside and own pages.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.util.Constants;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The plain web page screen (Web_View). */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest extends AppTestBase {

    /** The help page, opened from the settings screen. */
    private static Web_View help() {
        SetMenuView menu = start(SetMenuView.class, new Intent());
        menu.set_help(null);
        return start(Web_View.class, nextStarted(menu));
    }

    @Test
    public void helpPageShowsItsShortTitleAndKeepsLinksInside() {
        Web_View page = help();
        WebView web = page.findViewById(R.id.web);
        assertEquals(Constants.WEB_USER_HELP, shadowOf(web).getLastLoadedUrl());
        // The help URL is loaded, and the server's page behind it contains "如何登录".
        assertTrue(LoadDataFromServer.doget(Constants.WEB_USER_HELP, app()).contains("如何登录"));
        android.app.Dialog progress = page.progressDialog;
        assertTrue(progress.isShowing());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心：常见问题与使用说明");
        // The 14-character title is cut to its first 10: "帮助中心：常见问题与".
        assertEquals("帮助中心：常见问题与", ((TextView) page.findViewById(R.id.web_browser_title)).getText().toString());
        String link = Constants.WEB_USER_FILE + "agree.html";
        // A link under WEB_USER_FILE is handled by the client, returns true, and loads in the same
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The progress dialog stays up until the page-finished callback arrives.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aPageThatFailsShowsTheRetryPage() {
        Web_View page = help();
        WebView web = page.findViewById(R.id.web);
        // Error code -2 loads the retry page with the failed URL as base, a reload link back to
        // it, and the progress dialog closed.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", Constants.WEB_USER_HELP);
        ShadowWebView.LoadDataWithBaseURL error = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(Constants.WEB_USER_HELP, error.baseUrl);
        assertTrue(error.data.contains("href='" + Constants.WEB_USER_HELP + "' >网络失败,点击重连"));
        assertFalse(page.progressDialog.isShowing());
    }

    @Test
    public void outsidePagesAreBlankedAndUncachedOnExitOwnPagesAreKept() {
        ActivityController<Web_View> outside = Robolectric.buildActivity(Web_View.class,
                new Intent().putExtra("url", "http://news.example/a.html")).setup();
        WebView web = outside.get().findViewById(R.id.web);
        // A page outside the app's own addresses is blanked and its cache cleared on destroy.
        outside.destroy();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearCacheCalled());

        ActivityController<Web_View> own = Robolectric.buildActivity(Web_View.class,
                new Intent().putExtra("url", Constants.WEB_USER_HELP)).setup();
        WebView ownWeb = own.get().findViewById(R.id.web);
        // The help page, one of the app's own addresses, keeps its cache on destroy.
        own.destroy();
        assertFalse(shadowOf(ownWeb).wasClearCacheCalled());
    }
}
