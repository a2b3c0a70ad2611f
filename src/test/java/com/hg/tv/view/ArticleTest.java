/*
 * Exercises the article screen, NewDetailView, as reached by tapping a list item through
 * OnItemClickListenerNew, against the test server. It covers: the page URL with user id and font
 * size, the comment bar, pinch to change the font, swipe back, the page's JavaScript bridge,
 * likes, favourites, text, image and video comments, sharing to WeChat and QQ, and the long-press
 * image menu. signIn writes the ShareData keys the app reads, and open fetches the item's JSON and
 * routes it like a list tap. Network work is asynchronous, so most checks poll with waitFor.
 * NATIVE graphics mode makes bitmaps hold real pixels, which QR encoding and decoding and PNG
 * compression need.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hg.tv.AppTestBase;
import com.hg.tv.common.CustomDialog;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.ObservableWebView;
import com.hg.tv.common.WebViewUtil;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.ActivityCollector;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The article screen (NewDetailView) opened from a list item, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest extends AppTestBase {
    /**
     * AID is the article most tests open; OTHER is a second article used as the related or next
     * one.
     */
    static final String AID = "5000000000000000001";
    static final String OTHER = "5000000000000000003";
    /** 椰林听雨: no favourites; 路人甲: may not comment. */
    static final String READER = "6155514050936634002";
    static final String LOCKED = "6155514050936634005";

    @Before
    public void freshScreens() {
        // ActivityCollector keeps screens in a static list, and the WeChat and QQ classes record
        // what was sent in static lists. All are cleared so nothing carries over from an earlier
        // test.
        ActivityCollector.activities.clear();
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
    }

    /** Signs in a user of the server's store as the app records a sign-in. */
    static void signIn(String uid) {
        // Copies the user's id, nick and head URL from the store into the ShareData keys the app
        // reads as a sign-in.
        StandInStore.User u = server.store().user(uid);
        ShareData data = new ShareData(app());
        data.putValue(Constants.LOGIN_USERID, uid);
        data.putValue(Constants.LOGIN_USERNAME, u.nick);
        data.putValue(Constants.LOGIN_HEAD_URL, u.head);
    }

    /** A list item as the server lists it. */
    static JSONObject item(String aid) throws Exception {
        // Fetches the one-article endpoint for aid and returns its "article" object, the shape
        // NewInfo.setBasicAttr reads.
        return new JSONObject(LoadDataFromServer.doget(Constants.HTTP_ONE_GET_LOAD + aid, app())).getJSONObject("article");
    }

    /** Taps the item aid in a list (the app's item router); returns the screen it opens. */
    static NewDetailView open(String aid) throws Exception {
        // A bare activity is the router's context, so nextStarted(list) yields the intent it
        // started for the article screen.
        Activity list = Robolectric.setupActivity(Activity.class);
        new OnItemClickListenerNew(list).setViewClick(NewInfo.setBasicAttr(item(aid)));
        return start(NewDetailView.class, nextStarted(list));
    }

    static ObservableWebView web(Activity a) {
        return a.findViewById(R.id.webview_load);
    }

    static String lastUrl(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int backgroundRes(View v) {
        // Reads which drawable resource the view's background was created from; the favourite
        // tests use it to tell the saved and unsaved states apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void comment(NewDetailView d, String text) {
        ((EditText) d.findViewById(R.id.edit_user)).setText(text);
        // sendcomment reads the text from edit_user and ignores its view argument, so null is
        // passed.
        d.sendcomment(null);
    }

    @Test
    public void readsTheArticlePageWithCommentBarHistoryAndPinchFont() throws Exception {
        signIn(READER);
        NewDetailView d = open(AID);
        ObservableWebView web = web(d);
        String url = lastUrl(web);
        // With no saved size the URL carries the signed-in uid and fontType=2.
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/aid/" + AID + "?hgvd_uid=" + READER + "&fontType=2"));
        // Fetching that URL returns a page containing the article's title, so it is the article's
        // own page.
        assertTrue(LoadDataFromServer.doget(url, app()).contains(server.store().article(AID).title));
        // Finishing a page of the app's own server shows the comment bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, d.findViewById(R.id.li_below).getVisibility());
        // Opening the article recorded it in the local history read by NewInfo.queryInfo.
        assertEquals(AID, NewInfo.queryInfo(app()).get(0).getAid());

        // A scale above 1 steps the size up from 2 to 3. The page is told through setPageStyle,
        // the new size is saved, and a short note naming it closes by itself.
        web.getOnBackView().onScaleEnd(1.5f);
        assertEquals("javascript:setPageStyle('0','1');", lastUrl(web));
        assertEquals("3", new ShareData(app()).getValue(Constants.STATUS_CURRENT_FONT));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("大号字体", texts(note.getWindow().getDecorView()));
        waitFor("font note closes", () -> !note.isShowing());

        // reopened at the saved size, a pinch-in goes one size down from it
        NewDetailView again = open(AID);
        assertTrue(lastUrl(web(again)).contains("&fontType=3"));
        // A scale below 1 steps down one size from the saved 3 to 2.
        web(again).getOnBackView().onScaleEnd(0.5f);
        assertEquals("2", new ShareData(app()).getValue(Constants.STATUS_CURRENT_FONT));
        android.app.Dialog note2 = ShadowDialog.getLatestDialog();
        waitFor("font note closes", () -> !note2.isShowing());
    }

    @Test
    public void swipeRightGoesBack() throws Exception {
        NewDetailView d = open(AID);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            // Five touch events 20 ms apart move x from 50 to 250 at a fixed y: a 200 px rightward
            // swipe within 80 ms, which finishes the screen.
            web(d).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50 + i * 50, 200, 0));
        }
        assertTrue(d.isFinishing());
    }

    @Test
    public void failedAndOutsidePagesHideTheCommentBarOrShowTheRetryPage() throws Exception {
        NewDetailView d = open(AID);
        ObservableWebView web = web(d);
        String url = lastUrl(web);
        // A page from another host finishing hides the comment bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/a.html");
        assertEquals(View.GONE, d.findViewById(R.id.li_below).getVisibility());

        // A load error on the article URL replaces the content with a retry page. It is loaded
        // with the failed URL as its base and holds a link back to that URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", url);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(url, page.baseUrl);
        assertTrue(page.data.contains("网络失败,点击重连"));
        assertTrue(page.data.contains("href='" + url + "'"));
    }

    /** Calls the page's bridge as a page does: on another thread than the screen's. */
    static void fromPage(Runnable call) throws InterruptedException {
        // The thread is joined, so the bridge call has returned before the test goes on. Any
        // screen work it posts still needs waitFor or nextStarted.
        Thread t = new Thread(call);
        t.start();
        t.join();
    }

    @Test
    public void pageBridgeOpensRelatedNewsAccountMapAndVideo() throws Exception {
        NewDetailView d = open(AID);
        // The bridge object is registered on the web view under the name "Android".
        NewDetailView.JsToJava js = (NewDetailView.JsToJava) shadowOf(web(d)).getJavascriptInterface("Android");

        String related = item(OTHER).toString();
        // relatedNews takes an item's JSON and opens that article.
        fromPage(() -> js.relatedNews(related));
        assertEquals(OTHER, ((NewInfo) nextStarted(d).getSerializableExtra("newInfo")).getAid());

        fromPage(() -> js.showMap("110.35", "20.02", "海口"));
        // showMap builds a map URI holding the place name and the two coordinates.
        assertTrue(nextStarted(d).getDataString().contains("eword=海口&epointx=110.35&epointy=20.02"));

        fromPage(() -> js.playVideo(server.baseUrl() + "/media/hls/5000000000000000006.m3u8", ""));
        // playVideo shows the inline player, which happens asynchronously, so the test waits for
        // it.
        waitFor("inline player", () -> d.findViewById(R.id.videoPlayer).getVisibility() == View.VISIBLE);

        // goSubscribe opens the account page for the given id and finishes the article screen.
        fromPage(() -> js.goSubscribe("4630320000000000001", "", "海南发布", ""));
        Intent account = nextStarted(d);
        assertEquals(ViewOrderList.class.getName(), account.getComponent().getClassName());
        assertEquals("4630320000000000001", account.getStringExtra("id"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void likeCountsOnce() throws Exception {
        signIn(READER);
        NewDetailView d = open(AID);
        int before = server.store().article(AID).plus;
        View zan = d.findViewById(R.id.img_zan_new);
        // The first tap sends the like. The second tap leaves the button selected and does not add
        // a second like, so plus rises by exactly one.
        d.zan(zan);
        waitFor("like", () -> server.store().user(READER).likes.contains(AID));
        d.zan(zan);
        assertTrue(zan.isSelected());
        assertEquals(before + 1, server.store().article(AID).plus);
    }

    @Test
    public void favouriteIsSavedShownOnOpenAndRemoved() throws Exception {
        signIn(READER);
        NewDetailView d = open(AID);
        // Saving sends the favourite, and the store lists it for the reader.
        d.save(d.findViewById(R.id.img_save_new));
        waitFor("saved", () -> !server.store().saved(READER).isEmpty());
        assertEquals(AID, server.store().saved(READER).get(0).aid);

        NewDetailView again = open(AID);
        View save = again.findViewById(R.id.img_save_new);
        // A newly opened screen asks the server for the saved state and shows hg_collect2. Tapping
        // again removes the favourite and shows icon_save_new2.
        waitFor("saved state", () -> backgroundRes(save) == R.drawable.hg_collect2);
        again.save(save);
        waitFor("removed", () -> backgroundRes(save) == R.drawable.icon_save_new2);
        assertTrue(server.store().saved(READER).isEmpty());
    }

    @Test
    public void favouriteNeedsAUser() throws Exception {
        NewDetailView d = open(AID);
        d.save(d.findViewById(R.id.img_save_new));
        // Without a signed-in user the tap only toasts; nothing is sent.
        assertEquals("当前未登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentIsKeptWithTheArticleAndShownOnThePage() throws Exception {
        signIn(READER);
        NewDetailView d = open(AID);
        comment(d, "写得好");
        // The app's toast texts end with a space, and the wait compares them exactly.
        waitToast("发表成功 ");
        assertEquals("写得好", server.store().comments(AID).get(0).content);
        StandInStore.User u = server.store().user(READER);
        // After a kept comment, the page is told to show it with the user's head, nick, the text
        // and a fixed time label.
        assertEquals("javascript:showcomment('" + u.head + "','" + u.nick + "','写得好','当前时间');", lastUrl(web(d)));
    }

    @Test
    public void commentIsCheckedBeforeSending() throws Exception {
        NewDetailView d = open(AID);
        comment(d, "写得好");
        // The sign-in check comes first, and the screen opened before signIn still sees no user.
        assertEquals("当前未登陆 ", ShadowToast.getTextOfLatestToast());

        signIn(READER);
        d = open(AID);
        // Text that is only spaces counts as empty.
        comment(d, "   ");
        assertEquals("请输入内容 ", ShadowToast.getTextOfLatestToast());
        // A 201-character comment is refused, so the limit is at most 200 characters.
        comment(d, new String(new char[201]).replace('\0', '好'));
        assertEquals("评论字数过多.. ", ShadowToast.getTextOfLatestToast());
        // The store still holds one comment for the article, so none of the three refused attempts
        // added one.
        assertEquals(1, server.store().comments(AID).size());
    }

    @Test
    public void refusedTextAndLockedUserAreNotKept() throws Exception {
        signIn(READER);
        NewDetailView d = open(AID);
        comment(d, "这是诈骗");
        // The server refuses this text, and its refusal comes back as a toast.
        waitToast("内容有些问题哟 ");

        signIn(LOCKED);
        // The locked user has the article saved. Waiting for the saved icon shows that the screen
        // has finished loading its state before the comment is sent.
        server.store().save(LOCKED, AID, true);
        NewDetailView locked = open(AID);
        waitFor("screen state", () -> backgroundRes(locked.findViewById(R.id.img_save_new)) == R.drawable.hg_collect2);
        comment(locked, "写得好");
        waitToast("用户评论功能已经被锁定 ");
        assertEquals(1, server.store().comments(AID).size());
    }

    /** A picked file behind a content URI, as the gallery hands it back. */
    static Uri picked(String name, byte[] bytes, Context ctx) throws IOException {
        // Writes the bytes to external storage, then makes the content URI resolve to that file in
        // two ways: a cursor query yields its path, and opening an input stream reads it.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        Uri uri = Uri.parse("content://gallery/" + name);
        // The cursor always reports a first row, gives index 0 for any column name and returns the
        // file path for any string read; close does nothing.
        shadowOf(ctx.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return f.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so FileNotFoundException is
                // wrapped.
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Picks uri with the picker the screen started and says yes to the upload. */
    static void pickAndUpload(Activity screen, Uri uri, String question) {
        // Answers the picker the screen started with the given URI, waits for the confirm dialog
        // titled question, presses its positive button and waits for the sent toast.
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(question, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("发送成功");
    }

    /** What the stand-in media reader reports for the compressed copy, whatever second it is made in. */
    static void videoMetadata() {
        File dir = Environment.getExternalStorageDirectory();
        long now = System.currentTimeMillis();
        // The compressed copy is named VIDEO_ plus a timestamp to the second, and the exact second
        // is not known in advance. Metadata is therefore registered for each of the next ten
        // seconds: width 640, height 360, 12000 ms and one 64x36 frame.
        for (long t = now; t < now + 10000; t += 1000) {
            String path = new File(dir, "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(t)) + ".mp4").getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
            ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void imageAndVideoCommentsAreUploaded() throws Exception {
        signIn(READER);
        NewDetailView d = open(AID);
        // addpv opens the popup for picking a picture or a video, and addp chooses the picture.
        d.addpv(null);
        assertNotNull(shadowOf(app()).getLatestPopupWindow());
        d.addp(null);
        pickAndUpload(d, picked("pic.png", png(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)), d), "上传图片");
        // The newest comment gets a non-empty image field once the upload has been kept.
        waitFor("image comment", () -> server.store().comments(AID).get(0).image.length() > 0);

        videoMetadata();
        d.addpv(null);
        d.addv(null);
        pickAndUpload(d, picked("clip.mp4", "stand-in video".getBytes(), d), "上传视频");
        waitFor("video comment", () -> server.store().comments(AID).get(0).video.length() > 0);
        StandInStore.Comment c = server.store().comments(AID).get(0);
        assertEquals("640", c.videoWidth);
        // The reported 12000 ms duration reaches the server as "12", in seconds.
        assertEquals("12", c.videoLength);
        // A frame of the video is written as videopic.jpg in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "videopic.jpg").length() > 0);
    }

    @Test
    public void imageCommentNeedsASignIn() throws Exception {
        NewDetailView d = open(AID);
        d.addpv(null);
        // The popup is only offered to a signed-in user; otherwise the screen toasts.
        assertEquals("当前未登陆 ", ShadowToast.getTextOfLatestToast());
    }

    static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // Registers the package so the app's check for an installed client finds it.
        shadowOf(app().getPackageManager()).installPackage(p);
    }

    static void shareTo(Activity screen, int row) {
        waitFor("share sheet", () -> shadowOf(app()).getLatestPopupWindow() != null);
        // Clicks the share-sheet row with the given view id inside the latest popup window.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    @Test
    public void sharesTheServersShareInfoToWeChatAndQq() throws Exception {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        NewDetailView d = open(AID);
        StandInStore.Article a = server.store().article(AID);
        // The share info loads asynchronously. Its arrival shows as a log entry under the
        // ShareCommon tag, so sharing waits for it.
        waitFor("share info", () -> !ShadowLog.getLogsForTag("ShareCommon").isEmpty());
        d.share(null);
        shareTo(d, R.id.re_share_3);
        waitFor("wechat", () -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // Row re_share_3 sends to WeChat with scene 1, titled with the article title and linking
        // the page URL without query parameters.
        assertEquals(1, req.scene);
        assertEquals(a.title, req.message.title);
        assertEquals(server.baseUrl() + "/page/aid/" + AID, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        d.share(null);
        shareTo(d, R.id.re_share_4);
        // Row re_share_4 shares to QQ with the article's brief as the summary, and the screen
        // stays open.
        assertEquals(a.brief, Tencent.SHARED.get(0).getString("summary"));
        assertFalse(d.isFinishing());
    }

    @Test
    public void shareSaysWhenWeChatOrQqIsMissing() throws Exception {
        NewDetailView d = open(AID);
        d.share(null);
        // Without the packages installed, the WeChat and QQ rows only toast and nothing is sent.
        shareTo(d, R.id.re_share_2);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        d.share(null);
        shareTo(d, R.id.re_share_4);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.SENT.isEmpty());
    }

    /** A QR code picture of text, as a page's data: image. */
    static String qrImage(String text) throws Exception {
        // Encodes text as a 240x240 QR matrix with a UTF-8 hint so Chinese text survives, paints
        // it black on white and returns it as a base64 PNG data URI.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return "data:image/png;base64," + Base64.encodeToString(png(b), Base64.NO_WRAP);
    }

    /** Long-presses an image of the page; returns the image menu once it shows. */
    static ListView longPress(NewDetailView d, String image) {
        ObservableWebView web = web(d);
        // Makes the web view report an image hit at the given URL, then fires its long-click
        // listener as a real long press would.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        waitFor("image menu", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
    }

    static void choose(ListView menu, int row) {
        // Clicks the row, passing row both as its position and as its id.
        menu.performItemClick(null, row, row);
    }

    @Test
    public void longPressSavesAnImageOrSaysItHasNoQrCode() throws Exception {
        NewDetailView d = open(AID);
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // Saving writes into the Download folder, which must exist; exactly one file appears
        // there.
        downloads.mkdirs();
        ListView menu = longPress(d, server.baseUrl() + "/static/img/news01.png");
        assertEquals("保存到相册", menu.getAdapter().getItem(0));
        choose(menu, 0);
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.listFiles().length);

        // Row 1 of a fresh menu looks for a QR code. On an image without one, it toasts.
        choose(longPress(d, server.baseUrl() + "/static/img/news03.png"), 1);
        assertEquals("此图片中不包含二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressReadsQrCodesLinksOpenInTheAppTextIsCopied() throws Exception {
        NewDetailView d = open(AID);
        String link = server.baseUrl() + "/page/aid/" + OTHER;
        ListView menu = longPress(d, qrImage(link));
        // After row 1 decodes the code, the same menu is refilled: row 0 now holds the decoded
        // text, and row 1 acts on it.
        choose(menu, 1);
        assertEquals(link, menu.getAdapter().getItem(0));
        choose(menu, 1);
        // A link is opened in the app. With no user signed in, the article's staticUrl gets an
        // empty hgvd_uid parameter.
        assertEquals(link + "?hgvd_uid=", ((NewInfo) nextStarted(d).getSerializableExtra("newInfo")).getStaticUrl());

        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        menu = longPress(d, qrImage("海口欢迎你"));
        choose(menu, 1);
        // For decoded text that is not a link, row 0 of the refilled menu saves the image and row
        // 1 copies the text to the clipboard.
        choose(menu, 0);
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        menu = longPress(d, qrImage("海口欢迎你"));
        choose(menu, 1);
        choose(menu, 1);
        assertEquals("已复制...", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("海口欢迎你", clip.getText().toString());
    }

    /** From a saved article the page moves on to an unsaved one; saving then saves that one. */
    @Test
    public void favouriteOfTheNextArticleInThePageIsSaved() throws Exception {
        signIn(READER);
        // The store marks AID as saved for the reader, so the screen opens in the saved state.
        server.store().save(READER, AID, true);
        NewDetailView d = open(AID);
        View save = d.findViewById(R.id.img_save_new);
        waitFor("saved state", () -> backgroundRes(save) == R.drawable.hg_collect2);
        WebViewUtil.commandView pages = (WebViewUtil.commandView) shadowOf(web(d)).getWebViewClient();
        // Setting the client's private tmp to OTHER and calling shouldOverrideUrlLoading makes the
        // screen act as if the page moved on to OTHER. It then re-reads the saved state and shows
        // hg_collect1.
        ReflectionHelpers.setField(pages, "tmp", OTHER);
        pages.shouldOverrideUrlLoading();
        waitFor("next article", () -> backgroundRes(save) == R.drawable.hg_collect1);
        d.save(save);
        // Saving now saves OTHER rather than AID, and the icon turns to icon_save_new23.
        waitFor("answer", () -> backgroundRes(save) != R.drawable.hg_collect1);
        assertEquals(R.drawable.icon_save_new23, backgroundRes(save));
        assertEquals(OTHER, server.store().saved(READER).get(0).aid);
    }

    /** A comment the server does not keep (a linked page with no article id) is not shown as sent. */
    @Test
    public void commentTheServerRefusesIsNotShownAsSent() throws Exception {
        signIn(READER);
        NewInfo link = new NewInfo();
        // The NewInfo has only a staticUrl and no aid. The server refuses the comment, so the
        // screen toasts a failure and never calls showcomment.
        link.setStaticUrl(server.baseUrl() + "/page/aid/" + OTHER);
        NewDetailView d = start(NewDetailView.class, new Intent(app(), NewDetailView.class).putExtra("newInfo", link));
        comment(d, "写得好");
        waitToast("发表失败");
        assertFalse(lastUrl(web(d)).startsWith("javascript:showcomment"));
    }
}
