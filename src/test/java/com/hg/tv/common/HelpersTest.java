/*
 * Calls app helpers directly against the server provided by the base class and checks what each
 * one produces. Each test sets up data through server.store(), calls one helper, then checks its
 * return value, the intent it started, a toast, or stored preferences. Asynchronous helpers are
 * awaited with waitFor until a condition holds. Started activities are read back with nextStarted
 * or the activity's shadow. CommonUtil, AdUtil and ShareCommon are reached through getInstance, so
 * state set on them, such as setContext or the ad callback, is shared by every later caller of
 * that instance.
 */
package com.hg.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StockNamesLoader;
import com.hg.tv.util.StringUtil;
import com.hg.tv.util.UserUtils;
import com.hg.tv.util.WeiBoLogin;
import com.hg.tv.view.NewDetailView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Public helpers that other code can call and no screen test reaches. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void splashAdIsTheCurrentOpenAdElseTheDefaultOne() {
        // Picks the splash image in two steps. While an open-slot ad is current, loadAd returns
        // that ad's image.
        CommonUtil util = CommonUtil.getInstance();
        assertEquals(server.baseUrl() + "/static/img/ad_open.png", util.loadAd(app()));
        // Moving every open ad's end time one millisecond into the past leaves none current.
        // loadAd must then fall back to the same default address that loadDefault returns.
        for (StandInStore.Ad ad : server.store().ads("open", null)) {
            ad.end = System.currentTimeMillis() - 1;
        }
        assertEquals(server.baseUrl() + "/static/img/splash_default.png", util.loadAd(app()));
        assertEquals(server.baseUrl() + "/static/img/splash_default.png", util.loadDefault(app()));
    }

    @Test
    public void greyModeFollowsTheServer() {
        CommonUtil util = CommonUtil.getInstance();
        // The grey flag is read from the server on each loadBlack call, and isBlack holds the last
        // value fetched. Setting it back to 0 checks that the flag clears and does not stay set
        // after the first load.
        server.store().app().black = 1;
        util.loadBlack(app());
        assertEquals(1, util.isBlack);
        server.store().app().black = 0;
        util.loadBlack(app());
        assertEquals(0, util.isBlack);
    }

    /** A page WebView as the detail screens set it up, with the share bar and comment bar. */
    private static WebViewUtil page(Activity a) {
        // The share bar gets one child LinearLayout. The page address is an article page, and the
        // empty strings and the 0 fill the remaining constructor arguments.
        RelativeLayout shareBar = new RelativeLayout(a);
        shareBar.addView(new LinearLayout(a));
        return new WebViewUtil(new ObservableWebView(a), null, server.baseUrl() + "/page/aid/5000000000000000001",
                a, "", new LinearLayout(a), shareBar, "", 0);
    }

    @Test
    public void sharedLinkOfAListedArticleOpensThatArticleOtherLinksOpenAsPages() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        // commandView is an inner class, so it is created through the WebViewUtil instance. tmpurl
        // is the address that toOutWeb acts on.
        WebViewUtil.commandView client = page(a).new commandView();
        String aid = "5000000000000000004";
        // A shared link to an article the server lists must open that article. The started intent
        // carries a NewInfo with the same aid and a static URL that includes hgvd_uid.
        client.tmpurl = server.baseUrl() + "/page/aid/" + aid + "?from=share";
        client.toOutWeb();
        waitFor("article", () -> shadowOf(a).peekNextStartedActivity() != null);
        NewInfo opened = (NewInfo) nextStarted(a).getSerializableExtra("newInfo");
        assertEquals(aid, opened.getAid());
        assertTrue(opened.getStaticUrl().contains("hgvd_uid"));
        // Opening the link also leaves the share-link list stored under getSHARE_LINK. It must
        // hold one entry per article in the store.
        JSONArray links = new JSONArray(new ShareData(a).getValue("getSHARE_LINK"));
        assertEquals(server.store().all().size(), links.length());

        // An address that is not an article page opens NewDetailView. The NewInfo carries the
        // address as its static URL and has no aid.
        client.tmpurl = server.baseUrl() + "/static/web/user/agree.html";
        client.toOutWeb();
        waitFor("page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(NewDetailView.class.getName(), next.getComponent().getClassName());
        opened = (NewInfo) next.getSerializableExtra("newInfo");
        assertEquals(client.tmpurl, opened.getStaticUrl());
        assertNull(opened.getAid());
    }

    @Test
    public void stockNamesComeFromTheServer() {
        // loadNames fills the code-to-name table from the server. A code the table lacks gives
        // null, not an empty name.
        StockNamesLoader.loadNames(app());
        assertEquals("贵州茅台", StockNamesLoader.getName("600519"));
        assertNull(StockNamesLoader.getName("999999"));
    }

    @Test
    public void userIsSignedInOnlyWithNameAndUid() {
        // With nothing stored the user counts as logged out. Once the name and the uid are stored,
        // isLogout turns false and getUid returns the stored uid.
        assertTrue(UserUtils.isLogout(app()));
        StandInStore.User user = server.store().users().get(0);
        ShareData data = new ShareData(app());
        data.putValue(Constants.LOGIN_USERNAME, user.nick);
        data.putValue(Constants.LOGIN_USERID, user.uid);
        assertFalse(UserUtils.isLogout(app()));
        assertEquals(user.uid, UserUtils.getUid(app()));
    }

    @Test
    public void linksOpenInAnInstalledBrowser() {
        String url = server.baseUrl() + "/static/web/user/help.html";
        // Robolectric resolves no activity for a view intent unless one is registered, so a
        // browser entry is added for this exact URL.
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = new ActivityInfo();
        chrome.activityInfo.packageName = "com.android.chrome";
        chrome.activityInfo.name = "com.google.android.apps.chrome.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), chrome);

        // gotoBrowser must report true and aim the intent at the registered package.
        // gotodefaultBrowser is called with an Activity, and only the opened address is checked.
        assertTrue(StringUtil.gotoBrowser(app(), url));
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(url, open.getDataString());
        assertEquals("com.android.chrome", open.getPackage());

        Activity a = Robolectric.setupActivity(Activity.class);
        StringUtil.gotodefaultBrowser(a, url);
        assertEquals(url, nextStarted(a).getDataString());
    }

    @Test
    public void downloadedFileIsKeptUnderItsUrlAndOpensForInstall() throws Exception {
        // getFilePath maps the URL to a file in an hgdownload directory. Two bytes are written so
        // that openFile has an existing file to hand over.
        String path = StringUtil.getFilePath(server.baseUrl() + "/static/app/hgtv-1.1.apk");
        File apk = new File(path);
        assertEquals("hgdownload", apk.getParentFile().getName());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K'});
        }
        Activity a = Robolectric.setupActivity(Activity.class);
        StringUtil.openFile(apk, a);
        // The install intent must carry the APK MIME type and a content URI under the app's
        // file-provider authority, with a path ending in the file name.
        Intent install = nextStarted(a);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.wta.NewCloudApp.jiuwei66271.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
    }

    @Test
    public void stockNamesThatFailedToDownloadAreFetchedNextTime() throws Exception {
        // Deleting the cached names file forces a download. With the server down the lookup stays
        // null. Once the server is back, a second loadNames must fetch again instead of keeping
        // the failed result.
        new File(StockNamesLoader.mRootFilePath, StockNamesLoader.stockName).delete();
        serverDown();
        StockNamesLoader.loadNames(app());
        assertNull(StockNamesLoader.getName("600519"));
        serverBackUp();
        StockNamesLoader.loadNames(app());
        assertEquals("贵州茅台", StockNamesLoader.getName("600519"));
    }

    @Test
    @Config(qualifiers = "de")
    public void twoDecimalRoundingWhereACommaSeparatesDecimals() {
        // Under the de locale a formatted decimal is written with a comma. float2 must still
        // return exactly 3.14f, since the delta is 0.
        assertEquals(3.14f, StringUtil.float2(3.14159f), 0f);
    }

    @Test
    public void weiboSignInAsksForTheUserOnceTheTokenIsValid() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The token bundle carries uid, access_token and expires_in as strings. After onComplete,
        // the latest toast must show the success text.
        Bundle token = new Bundle();
        token.putString("uid", "1234567890");
        token.putString("access_token", "token");
        token.putString("expires_in", "3600");
        new WeiBoLogin(a).onComplete(token);
        assertEquals("success!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sourceIsColouredByDayOrNight() throws Exception {
        TextView source = new TextView(app());
        // setAuthor colours the source by its last argument. false must give 0xFFD81E06 and true
        // must give 0xFFCCCCCC, whatever the source text.
        CommonUtil.getInstance().setAuthor(source, "央视财经", false);
        assertEquals(0xFFD81E06, source.getCurrentTextColor());
        CommonUtil.getInstance().setAuthor(source, "海南日报", true);
        assertEquals(0xFFCCCCCC, source.getCurrentTextColor());
    }

    /**
     * Wraps one article in a block NewInfo whose list holds only that article, the shape
     * setClickSlidingNewView is given.
     */
    private static NewInfo slide(String aid) {
        NewInfo item = new NewInfo();
        item.setAid(aid);
        item.setStaticUrl(server.baseUrl() + "/page/aid/" + aid);
        NewInfo block = new NewInfo();
        block.setList(Arrays.asList(item));
        return block;
    }

    @Test
    public void eachSlidingViewOpensItsOwnItems() {
        Activity a = Robolectric.setupActivity(Activity.class);
        CommonUtil util = CommonUtil.getInstance();
        // setContext supplies the activity that starts the article. Two views are bound one after
        // the other. Clicking item 0 of the first view must open its own article (…0004), not the
        // one bound last (…0003).
        util.setContext(a);
        SlidingNewView first = new SlidingNewView(a);
        util.setClickSlidingNewView(first, slide("5000000000000000004"));
        util.setClickSlidingNewView(new SlidingNewView(a), slide("5000000000000000003"));
        first.onClickInterface.click(0, first);
        assertEquals("5000000000000000004", ((NewInfo) nextStarted(a).getSerializableExtra("newInfo")).getAid());
    }

    @Test
    public void talkPostWithoutPicturesIsSentWithItsText() {
        String uid = server.store().users().get(0).uid;
        // An empty picture list is passed. The post must still reach the store, with its text as
        // the brief.
        LoadDataFromServer.doSSL_talkPublish("4630340000000000001", uid, "今天没有图片", new ArrayList<InputStream>());
        assertTrue(server.store().postsBy(uid).stream().anyMatch(p -> "今天没有图片".equals(p.brief)));
    }

    @Test
    public void pictureAddressWithoutAFileIsNoFile() {
        // A media content URI that has no file behind it in this environment must give null rather
        // than a File.
        assertNull(LoadDataFromServer.uriToFile(Uri.parse("content://media/external/images/media/7"), app()));
    }

    @Test
    public void shareInfoWithoutANameTakesItsTitle() throws Exception {
        // The served JSON has a title but no name field apart from username. It is stored as a
        // media file so that initShare fetches it by URL.
        String answer = "{\"status\":\"0\",\"username\":\"老王\",\"title\":\"海口湾灯光秀周末上演\",\"brief\":\"灯光秀\","
                + "\"thumbnails\":\"" + server.baseUrl() + "/static/img/news17.png\","
                + "\"staticUrl\":\"" + server.baseUrl() + "/page/aid/5000000000000000017\"}";
        String url = server.baseUrl() + server.store().putMedia("share.json", "application/json",
                answer.getBytes(StandardCharsets.UTF_8));
        Activity a = Robolectric.setupActivity(Activity.class);
        ShareCommon.getInstance().initShare(url, a);
        // title is a private field, so it is read by reflection. The wait lasts until the
        // asynchronous fetch has set it to the JSON title.
        Field title = ShareCommon.class.getDeclaredField("title");
        title.setAccessible(true);
        waitFor("share info", () -> {
            try {
                return "海口湾灯光秀周末上演".equals(title.get(ShareCommon.getInstance()));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Records each answer as the slot name plus the image address, or the slot name, failed and
     * the URL. This shows which request ended in which callback.
     */
    private static AdUtil.AdCallBack shownAs(String slot, List<String> shown) {
        return new AdUtil.AdCallBack() {
            public void callfailure(String url) {
                shown.add(slot + " failed " + url);
            }

            public void callsucess(NewInfo ni) {
                shown.add(slot + " " + ni.getAdImg());
            }
        };
    }

    @Test
    public void adsAskedForByTwoScreensAtOnceEachGoToTheirOwnScreen() {
        Activity video = Robolectric.setupActivity(Activity.class);
        Activity paused = Robolectric.setupActivity(Activity.class);
        List<String> shown = new ArrayList<>();
        AdUtil ads = AdUtil.getInstance();
        // The callback is set on the shared AdUtil just before each request. The second callback
        // is set before the first answer has arrived, so each answer must still reach the callback
        // set for its own request. Comparing as sets ignores which answer arrives first.
        ads.setAdCallBack(shownAs("prevideo", shown));
        ads.http(video, Constants.HTTP_ONE_AD_PREVIDEO + "?gid=4630310000000000001");
        ads.setAdCallBack(shownAs("pause", shown));
        ads.http(paused, Constants.HTTP_ONE_AD_PAUSE + "?gid=4630310000000000001");
        waitFor("both ads", () -> shown.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("prevideo " + server.baseUrl() + "/static/img/ad_prevideo.png",
                "pause " + server.baseUrl() + "/static/img/ad_pause.png")), new HashSet<>(shown));
    }
}
