/*
 * Drives widget classes outside any screen: three video players that download in segments, a
 * sliding news header, grids, a web view, a Glide transform, a banner layout and message dialogs.
 * Videos are served from the test server. Each player sits in inPlayerBox, which supplies the
 * control views it looks up by id. playFor advances the main looper in 100 ms steps so the
 * players' timers fire. playing checks both the player state and the leading bytes of the file it
 * plays. Each player test ends with onDestroy.
 */
package com.hg.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.hg.tv.AppTestBase;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.view.show.LayoutView102;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** The widgets no screen of the app uses, each as a caller would use it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTestBase {
    /**
     * The segment size the tests assume is 1 MiB (1048576 bytes). SEGMENT + 200000 bytes needs two
     * segments, while 200000 bytes fits in one.
     */
    private static final int SEGMENT = 1024 * 1024;

    /** Waits while the app's delayed messages (the players' timers) come due. */
    private static void playFor(String what, BooleanSupplier cond) {
        // Before each check, main-looper tasks due within the next 100 ms of virtual time are run,
        // so delayed messages fire without real sleeping.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** A video file on the stand-in server; returns its address. */
    private static String video(byte[] bytes) {
        // putMedia returns the path the bytes are served at, and that path is appended to the base
        // URL.
        return server.baseUrl() + server.store().putMedia("part.mp4", "video/mp4", bytes);
    }

    private static byte[] bytes(int size, long seed) {
        // A fixed seed makes the contents repeatable, and different seeds give different contents.
        // A player showing another part's bytes therefore fails the comparison.
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    /** The player in a box with the controls it looks up in its parent. */
    private static <T extends VideoView> T inPlayerBox(Activity a, T player) {
        FrameLayout box = new FrameLayout(a);
        box.addView(player);
        // controls and ids are paired by index, so both arrays must keep the same order and the
        // same length of eight.
        View[] controls = {new TextView(a), new ImageView(a), new ImageView(a), new SeekBar(a), new LinearLayout(a),
                new TextView(a), new LinearLayout(a), new LinearLayout(a)};
        int[] ids = {R.id.total_time, R.id.play_btn, R.id.play_btn_full, R.id.seekbar, R.id.top_layout,
                R.id.text_status, R.id.li_fullvideo, R.id.bottom_layout};
        for (int i = 0; i < ids.length; i++) {
            controls[i].setId(ids[i]);
            box.addView(controls[i]);
        }
        a.setContentView(box);
        // The shadow has no real media, so the duration is fixed at 60000 ms. The time labels show
        // this as 01:00.
        shadowOf(player).setDuration(60000);
        return player;
    }

    /** Whether the player is playing a local file that begins with the first n bytes of part. */
    private static boolean playing(VideoView v, byte[] part, int n) {
        ShadowVideoView s = shadowOf(v);
        // Only a started player with a path counts. A missing or unreadable file makes the read
        // throw and the result false. So does a file shorter than n bytes, where readFully throws
        // at end of file.
        if (s.getCurrentVideoState() != ShadowVideoView.START || s.getVideoPath() == null) {
            return false;
        }
        try (RandomAccessFile f = new RandomAccessFile(s.getVideoPath(), "r")) {
            byte[] head = new byte[n];
            f.readFully(head);
            // Compares only the first n bytes. With n = SEGMENT the first segment is enough, and
            // with n = the file length the whole file must be present.
            return Arrays.equals(head, Arrays.copyOf(part, n));
        } catch (Exception e) {
            return false;
        }
    }

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.text_status)).getText().toString();
    }

    /**
     * A callback that ignores every event, given to OneVideoView through setCallBackPlay.
     */
    private static final CallBackPlay NO_CALLBACK = new CallBackPlay() {
        public void onPrepared(long position, int index) {
        }

        public void download(String url, long err) {
        }

        public void cach_error() {
        }

        public void cach_finsh(long pos) {
        }
    };

    @Test
    public void oneVideoViewPlaysTheFileOnceItsFirstSegmentIsDownloaded() {
        byte[] file = bytes(SEGMENT + 200000, 1);
        Activity a = Robolectric.setupActivity(Activity.class);
        OneVideoView player = inPlayerBox(a, new OneVideoView(a));
        player.setCallBackPlay(NO_CALLBACK);
        player.startPlay(a, video(file));
        // The first wait passes once the first 1048576 bytes are on disk. The second needs all
        // 1248576 bytes in the same file.
        playFor("first segment playing", () -> playing(player, file, SEGMENT));
        playFor("whole file", () -> playing(player, file, file.length));
        player.onDestroy();
    }

    @Test
    public void mulVideoViewPlaysItsPartsInOrder() {
        byte[] first = bytes(SEGMENT + 100000, 2);
        byte[] second = bytes(SEGMENT + 100000, 3);
        Activity a = Robolectric.setupActivity(Activity.class);
        MulVideoView player = inPlayerBox(a, new MulVideoView(a));
        // The parts are given as one comma-separated address list.
        player.startPlay(a, video(first) + "," + video(second));
        playFor("first part", () -> playing(player, first, SEGMENT));

        // Calling the completion listener by hand stands for the end of a part. After the first
        // part the player must play the second. After the second it must pause and show the
        // completion status.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        playFor("second part", () -> playing(player, second, SEGMENT));

        shadowOf(player).getOnCompletionListener().onCompletion(null);
        playFor("end", () -> shadowOf(player).getCurrentVideoState() == ShadowVideoView.PAUSE);
        assertEquals("播放完成", status(a));
        player.onDestroy();
    }

    @Test
    public void myVideoViewPlaysOneFileUntilItEnds() {
        byte[] file = bytes(SEGMENT + 100000, 4);
        Activity a = Robolectric.setupActivity(Activity.class);
        MyVideoView player = inPlayerBox(a, new MyVideoView(a));
        player.startPlay(a, video(file));
        playFor("playing", () -> playing(player, file, SEGMENT));

        // Ending the only file pauses the player and sets the same completion status as
        // MulVideoView.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        playFor("end", () -> shadowOf(player).getCurrentVideoState() == ShadowVideoView.PAUSE);
        assertEquals("播放完成", status(a));
        player.onDestroy();
    }

    private static NewInfo article(String aid) {
        NewInfo ni = new NewInfo();
        ni.setAid(aid);
        ni.setTitle(server.store().article(aid).title);
        ni.setStaticUrl(server.baseUrl() + "/page/aid/" + aid);
        ni.setThumbnails(server.baseUrl() + "/static/img/news01.png");
        return ni;
    }

    private static void touch(View v, int action, float x) {
        // Sends one touch event at x, with y fixed at 100. The down time and event time are both
        // now.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    @Test
    public void slidingNewsHeaderSwipesToTheNextItemAndOpensTheTappedOne() {
        Activity a = Robolectric.setupActivity(Activity.class);
        LinearLayout page = new LinearLayout(a);
        SlidingNewView header = newsHeader(a, page, 0);
        a.setContentView(page);
        ViewGroup items = (ViewGroup) header.getChildAt(0);
        ViewGroup titles = (ViewGroup) header.getChildAt(1);
        playFor("layout", () -> header.getWidth() > 0);
        // stopSchedule halts the automatic switching so that only the swipe moves the items. It is
        // repeated after each gesture so the item position stays set by the test alone.
        header.stopSchedule();

        View first = items.getChildAt(0);
        // Dragging left from x 200 to x 50 (150 px) moves to the next item. The first item's left
        // margin must then equal minus the header width, and the second title becomes the visible
        // one.
        touch(first, MotionEvent.ACTION_DOWN, 200);
        touch(first, MotionEvent.ACTION_MOVE, 50);
        touch(first, MotionEvent.ACTION_UP, 50);
        header.stopSchedule();
        playFor("second item", () -> ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin == -header.getWidth());
        assertEquals(View.VISIBLE, titles.getChildAt(1).getVisibility());
        assertEquals(View.GONE, titles.getChildAt(0).getVisibility());

        // A down and an up at the same x is a tap. On the second item it must open that item's
        // article.
        touch(items.getChildAt(1), MotionEvent.ACTION_DOWN, 100);
        touch(items.getChildAt(1), MotionEvent.ACTION_UP, 100);
        header.stopSchedule();
        NewInfo opened = (NewInfo) nextStarted(a).getSerializableExtra("newInfo");
        assertEquals("5000000000000000002", opened.getAid());
    }

    @Test
    public void gridsInAScrollingPageShowAllTheirRows() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Each grid is measured with an unbounded height, as inside a scroll view. Six 50 px cells
        // in two columns make three rows, so the measured height must be 150.
        for (GridView grid : new GridView[] {new CompanyGridView(a, null), new OtherGridView(a, null)}) {
            grid.setNumColumns(2);
            grid.setAdapter(new ArrayAdapter<String>(a, 0, Arrays.asList("1", "2", "3", "4", "5", "6")) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View cell = new View(a);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                    return cell;
                }
            });
            grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(3 * 50, grid.getMeasuredHeight());
        }
    }

    @Test
    public void zpWebViewHandsFileChoosingToItsCallback() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ZpWebView web = new ZpWebView(a);
        List<Object> asked = new ArrayList<>();
        web.setOpenFileChooserCallBack(new ZpWebChromeClient.OpenFileChooserCallBack() {
            public void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType) {
                asked.add(acceptType);
            }

            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                asked.add(filePathCallback);
            }
        });
        // The web chrome client is read from the shadow and cast to ZpWebChromeClient. This fails
        // if the view installed a different client.
        ZpWebChromeClient chrome = (ZpWebChromeClient) shadowOf((WebView) web).getWebChromeClient();
        ValueCallback<Uri[]> files = value -> { };
        assertTrue(chrome.onShowFileChooser(web, files, null));
        chrome.openFileChooser(value -> { }, "image/*", "camera");
        assertEquals(Arrays.asList(files, "image/*"), asked);
        // The web view's settings must also turn off the cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
    }

    @Test
    public void videoCoverTransformDrawsThePlayMarkOnACopy() {
        // A solid 400 by 200 image is transformed. The result must be a different bitmap of the
        // same width, keep the corner pixel, and differ from the fill in at least one pixel where
        // the mark is drawn. A null input must give null.
        Bitmap cover = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xff336699);
        Bitmap marked = new GlideWaterGrayTransform(app()).transform(new BitmapPoolAdapter(), cover);
        assertNotSame(cover, marked);
        assertEquals(400, marked.getWidth());
        assertEquals(0xff336699, marked.getPixel(0, 0));
        int changed = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                changed += marked.getPixel(x, y) != 0xff336699 ? 1 : 0;
            }
        }
        assertTrue(changed > 0);
        assertNull(new GlideWaterGrayTransform(app()).transform(new BitmapPoolAdapter(), null));
    }

    @Test
    public void bannerBlockShowsItsItemsAndOpensTheTappedOne() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The third item has an empty thumbnail. The first item's title must appear among the
        // texts, and tapping the shown page opens the first article.
        NewInfo noPicture = article("5000000000000000003");
        noPicture.setThumbnails("");
        List<NewInfo> items = Arrays.asList(article("5000000000000000001"), article("5000000000000000002"), noPicture);
        LayoutView102 banner = new LayoutView102(a, items);
        a.setContentView(banner);
        playFor("banner laid out", () -> banner.getHeight() > 0);
        assertTrue(texts(banner).contains(items.get(0).getTitle()));

        ViewPager pager = banner.findViewById(R.id.bannerViewPager);
        View page = null;
        // The shown page is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        NewInfo opened = (NewInfo) nextStarted(a).getSerializableExtra("newInfo");
        assertEquals("5000000000000000001", opened.getAid());
    }

    /** The files this process holds open (Linux). */
    private static List<String> openFiles() {
        List<String> open = new ArrayList<>();
        // Each entry in /proc/self/fd is a link to what that descriptor refers to. A descriptor
        // closed between listing and reading throws and is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (Exception e) {
                // closed meanwhile
            }
        }
        return open;
    }

    @Test
    public void downloadedSegmentsLeaveTheVideoFileClosed() throws Exception {
        byte[] file = bytes(SEGMENT + 200000, 5);
        Activity a = Robolectric.setupActivity(Activity.class);
        OneVideoView player = inPlayerBox(a, new OneVideoView(a));
        player.setCallBackPlay(NO_CALLBACK);
        player.startPlay(a, video(file));
        playFor("whole file", () -> playing(player, file, file.length));
        // The canonical path is compared because the descriptor links give resolved paths. After
        // the full download the player's file must leave the open descriptors.
        String path = new File(shadowOf(player).getVideoPath()).getCanonicalPath();
        waitFor("file closed", () -> !openFiles().contains(path));
        player.onDestroy();
    }

    @Test
    public void bannerSkipsAnItemWithoutPictureAndARefreshShowsEachItemOnce() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The list starts with the item that has no picture, and refresh runs before the banner is
        // shown.
        NewInfo noPicture = article("5000000000000000003");
        noPicture.setThumbnails("");
        List<NewInfo> items = Arrays.asList(noPicture, article("5000000000000000001"), article("5000000000000000002"));
        LayoutView102 banner = new LayoutView102(a, items);
        banner.refresh();
        a.setContentView(banner);
        playFor("banner laid out", () -> banner.getHeight() > 0);
        ViewPager pager = banner.findViewById(R.id.bannerViewPager);
        ViewGroup dots = (ViewGroup) ((ViewGroup) banner.findViewById(R.id.titleView)).getChildAt(1);
        // Two dots show that the item without a picture is left out and that the refresh added no
        // item twice. The shown page must then be the first article that has a picture.
        assertEquals(2, dots.getChildCount());

        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        assertEquals("5000000000000000001", ((NewInfo) nextStarted(a).getSerializableExtra("newInfo")).getAid());
    }

    @Test
    public void messageDialogsShowTheirTextWithoutTheSpinner() {
        Activity a = Robolectric.setupActivity(Activity.class);
        LoadToast note = new LoadToast(a);
        // show must make the given text the only text in the dialog.
        note.show("已复制");
        assertTrue(note.isShowing());
        assertEquals("已复制", texts(note.getWindow().getDecorView()));

        LoadProgressbarToast done = new LoadProgressbarToast(a);
        // On LoadProgressbarToast, both show and showText after showProgressBar must leave the
        // progress bar hidden.
        done.showProgressBar();
        done.show("上传完成");
        assertEquals("上传完成", texts(done.getWindow().getDecorView()));
        assertEquals(View.GONE, done.findViewById(R.id.progressBar).getVisibility());

        LoadProgressbarToast saved = new LoadProgressbarToast(a);
        saved.showProgressBar();
        saved.showText("已保存", 100);
        assertEquals("已保存", texts(saved.getWindow().getDecorView()));
        assertEquals(View.GONE, saved.findViewById(R.id.progressBar).getVisibility());
        // The dialog given a delay by showText must close by itself as the looper advances.
        playFor("closed", () -> !saved.isShowing());
    }

    private static String time(Activity a) {
        return ((TextView) a.findViewById(R.id.total_time)).getText().toString();
    }

    @Test
    public void playersPlayAFileShorterThanOneSegmentAndShowItsTimeInAnyZone() {
        // Switches the default zone to one with a half-hour offset and restores it in finally. A
        // duration formatted as a clock time would then be off by 30 minutes. 60000 ms must read
        // 01:00, and a seek to 65000 ms must read 01:05.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 200000 bytes is below one SEGMENT, so the whole file arrives as one segment.
            byte[] file = bytes(200000, 5);
            Activity a = Robolectric.setupActivity(Activity.class);
            OneVideoView one = inPlayerBox(a, new OneVideoView(a));
            one.setCallBackPlay(NO_CALLBACK);
            one.startPlay(a, video(file));
            playFor("OneVideoView playing", () -> playing(one, file, file.length));
            // OneVideoView's time label is checked after its prepared listener is called by hand.
            // The other two players are seeked, and the test waits for the label to update.
            shadowOf(one).getOnPreparedListener().onPrepared(null);
            assertEquals("01:00", time(a));
            one.onDestroy();

            MulVideoView mul = inPlayerBox(a, new MulVideoView(a));
            mul.startPlay(a, video(file));
            playFor("MulVideoView playing", () -> playing(mul, file, file.length));
            mul.seekTo(65000);
            playFor("MulVideoView time", () -> "01:05".equals(time(a)));
            mul.onDestroy();

            MyVideoView my = inPlayerBox(a, new MyVideoView(a));
            my.startPlay(a, video(file));
            playFor("MyVideoView playing", () -> playing(my, file, file.length));
            my.seekTo(65000);
            playFor("MyVideoView time", () -> "01:05".equals(time(a)));
            my.onDestroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Presses Back on the screen: the player turns it upright and the screen stays open. */
    private static void backOnlyTurnsUpright(Activity a) {
        // Runs pending main-looper work first, so the player's setup is done before the key events
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // Back is sent as a down event then an up event. Afterwards the activity must request
        // portrait and must not be finishing.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void backInLandscapeTurnsThePlayerUprightAndKeepsTheScreen() {
        // The qualifier starts the activities in landscape. Each player gets a fresh activity
        // because the previous one now requests portrait.
        String url = video(bytes(200000, 6));
        Activity a = Robolectric.setupActivity(Activity.class);
        OneVideoView one = inPlayerBox(a, new OneVideoView(a));
        one.setCallBackPlay(NO_CALLBACK);
        one.startPlay(a, url);
        backOnlyTurnsUpright(a);
        one.onDestroy();

        a = Robolectric.setupActivity(Activity.class);
        MulVideoView mul = inPlayerBox(a, new MulVideoView(a));
        mul.startPlay(a, url);
        backOnlyTurnsUpright(a);
        mul.onDestroy();

        a = Robolectric.setupActivity(Activity.class);
        MyVideoView my = inPlayerBox(a, new MyVideoView(a));
        my.startPlay(a, url);
        backOnlyTurnsUpright(a);
        my.onDestroy();
    }

    /** Playback stalls: the player stops and reports an error. */
    private static void stall(VideoView v) {
        // Pausing first puts the shadow in the PAUSE state. An unknown media error is then
        // reported through the player's own error listener.
        v.pause();
        shadowOf(v).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    @Test
    public void playbackErrorIsRetriedLaterWithoutHoldingTheScreen() {
        byte[] file = bytes(200000, 7);
        Activity a = Robolectric.setupActivity(Activity.class);
        MyVideoView my = inPlayerBox(a, new MyVideoView(a));
        my.startPlay(a, video(file));
        playFor("MyVideoView playing", () -> playing(my, file, file.length));
        stall(my);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(my).getCurrentVideoState());
        // After the error the player must be paused at once. It must then start the same file
        // again by itself as the looper advances, without the test resuming it.
        playFor("MyVideoView retried", () -> playing(my, file, file.length));
        my.onDestroy();

        MulVideoView mul = inPlayerBox(a, new MulVideoView(a));
        mul.startPlay(a, video(file));
        playFor("MulVideoView playing", () -> playing(mul, file, file.length));
        stall(mul);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(mul).getCurrentVideoState());
        playFor("MulVideoView retried", () -> playing(mul, file, file.length));
        mul.onDestroy();
    }

    @Test
    public void mulVideoViewMovesToTheNextPartAfterRepeatedErrorsAtOnePlace() {
        // Three small parts are played. Each of the first two stalls on part one is followed by a
        // restart of that part. The third stall must move playback to the second part.
        byte[][] parts = {bytes(200000, 8), bytes(200000, 9), bytes(200000, 10)};
        Activity a = Robolectric.setupActivity(Activity.class);
        MulVideoView mul = inPlayerBox(a, new MulVideoView(a));
        mul.startPlay(a, video(parts[0]) + "," + video(parts[1]) + "," + video(parts[2]));
        playFor("first part", () -> playing(mul, parts[0], parts[0].length));
        for (int i = 0; i < 2; i++) {
            stall(mul);
            playFor("retried", () -> shadowOf(mul).getCurrentVideoState() == ShadowVideoView.START);
        }
        stall(mul);
        playFor("second part", () -> playing(mul, parts[1], parts[1].length));
        mul.onDestroy();
    }

    /** A news header of two articles in page (vertical), then a view of the given height and the progress line. */
    private static SlidingNewView newsHeader(Activity a, LinearLayout page, int below) {
        // Both articles go into the block the header is bound to. items holds one 100 by 100 image
        // per article and titles holds one text each. These are children 0 and 1, as the tests
        // read them. An empty LinearLayout and a TextView fill children 2 and 3.
        NewInfo block = new NewInfo();
        block.setList(new ArrayList<>(Arrays.asList(article("5000000000000000001"), article("5000000000000000002"))));
        SlidingNewView header = new SlidingNewView(a);
        LinearLayout items = new LinearLayout(a);
        LinearLayout titles = new LinearLayout(a);
        for (Object o : block.getList()) {
            items.addView(new ImageView(a), new LinearLayout.LayoutParams(100, 100));
            TextView title = new TextView(a);
            title.setText(((NewInfo) o).getTitle());
            titles.addView(title);
        }
        header.addView(items);
        header.addView(titles);
        header.addView(new LinearLayout(a));
        header.addView(new TextView(a));
        page.setOrientation(LinearLayout.VERTICAL);
        // The header is full width and 100 px tall. A view of height below follows it, then a line
        // holding a 10 by 2 image.
        page.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        page.addView(new View(a), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, below));
        LinearLayout line = new LinearLayout(a);
        line.addView(new ImageView(a), new LinearLayout.LayoutParams(10, 2));
        page.addView(line);
        // Binding goes through the shared CommonUtil after setContext, so taps start activities on
        // a.
        CommonUtil util = CommonUtil.getInstance();
        util.setContext(a);
        util.setClickSlidingNewView(header, block);
        return header;
    }

    @Test
    public void verticalDragOnTheNewsHeaderScrollsThePage() {
        Activity a = Robolectric.setupActivity(Activity.class);
        LinearLayout page = new LinearLayout(a);
        // With 300 px below the header and a 100 px high scroll view, the page can scroll.
        SlidingNewView header = newsHeader(a, page, 300);
        ScrollView scroll = new ScrollView(a);
        scroll.addView(page);
        a.setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        playFor("layout", () -> header.getWidth() > 0);
        header.stopSchedule();

        long now = SystemClock.uptimeMillis();
        // The drag goes from y 80 up to y -50 with x fixed at 50, so it is vertical only. It must
        // scroll the page rather than be kept by the header.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 80, 0));
        for (int y : new int[] {30, -10, -50}) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        assertTrue(scroll.getScrollY() > 0);
        header.stopSchedule();
    }

    private static int margin(View item) {
        return ((ViewGroup.MarginLayoutParams) item.getLayoutParams()).leftMargin;
    }

    @Test
    public void newsHeaderStopsSwitchingWhileRemovedAndSwitchesAgainWhenBack() {
        Activity a = Robolectric.setupActivity(Activity.class);
        LinearLayout page = new LinearLayout(a);
        SlidingNewView header = newsHeader(a, page, 0);
        a.setContentView(page);
        playFor("layout", () -> header.getWidth() > 0);
        View first = ((ViewGroup) header.getChildAt(0)).getChildAt(0);

        // Replacing the content view detaches the header. Over more than 6000 ms of wall-clock
        // time, while the looper is advanced, the first item must stay at margin 0.
        a.setContentView(new View(a));
        long removed = System.currentTimeMillis();
        playFor("switch time passed", () -> System.currentTimeMillis() - removed > 6000);
        assertEquals(0, margin(first));

        // Once the page is back, the header must switch to the second item by itself, without any
        // touch.
        a.setContentView(page);
        playFor("second item", () -> margin(first) == -header.getWidth());
        header.stopSchedule();
    }
}
