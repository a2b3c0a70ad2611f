/*
 * Checks the post editor (ViewTalkPublish) for text, picture and video posts. The tests pick a
 * channel chip, add media through the add cell's sheet, hand the picker's result to
 * onActivityResult, and submit. After submitting, they wait for the editor to finish and then read
 * the stored article. For videos, frames and metadata are registered in advance for the names the
 * compressed copy may get, so the post's size, length and cover can be checked.
 */
package com.hg.tv.view;

import static com.hg.tv.view.TalkTabTest.HAIFENG;
import static com.hg.tv.view.TalkTabTest.REYI;
import static com.hg.tv.view.TalkTabTest.SHIPINXIU;
import static com.hg.tv.view.TalkTabTest.SUISHOUPAI;
import static com.hg.tv.view.TalkTabTest.feed;
import static com.hg.tv.view.TalkTabTest.popup;
import static com.hg.tv.view.TalkTabTest.row;
import static com.hg.tv.view.TalkTabTest.signIn;
import static com.hg.tv.view.TalkTabTest.talkTab;
import static com.hg.tv.view.TalkTabTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.ShareData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Publishing a talk post (ViewTalkPublish): text, pictures or a video, in a chosen channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TalkPublishTest extends AppTestBase {

    /** The editor as TabTalkView's publish button opens it (a plain Intent). */
    private static ViewTalkPublish editor() {
        // Signs in and runs CommonUtil's checkType on a new ShareData before the editor starts.
        signIn(HAIFENG);
        CommonUtil.getInstance().checkType(new ShareData(app()), app());
        return start(ViewTalkPublish.class, new Intent());
    }

    /** Taps the grid's add cell, then the sheet's choice (添加图片 / 添加视频). */
    private static void add(ViewTalkPublish editor, String choice) {
        RecyclerView grid = editor.findViewById(R.id.recycler);
        // Runs 50 ms of main-looper tasks so the grid has laid out its cells before the last one,
        // the add cell, is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The popup's first child holds the choice rows. A row is tapped when its texts equal the
        // choice.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) popup()).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (texts(sheet.getChildAt(i)).equals(choice)) {
                sheet.getChildAt(i).performClick();
            }
        }
    }

    private static String file(String name) throws IOException {
        File f = new File(app().getCacheDir(), name);
        // Writes a few bytes so the picked media path names an existing, non-empty file.
        Files.write(f.toPath(), ("stand-in " + name).getBytes());
        return f.getAbsolutePath();
    }

    private static void submit(ViewTalkPublish editor, String text) {
        ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
        editor.submit(null);
        // A finished upload closes the editor, so isFinishing marks that an answer has come back.
        waitFor("upload answer", editor::isFinishing);
    }

    @Test
    public void textPostShowsInTheFeed() {
        signIn(HAIFENG);
        TabTalkView talk = talkTab();
        talk.publish(null);
        ViewTalkPublish editor = start(ViewTalkPublish.class, nextStarted(talk));
        ViewGroup chips = editor.findViewById(R.id.items);
        // The first chip (热议) is selected by default, so a text post with no choice goes to REYI.
        assertEquals("热议 | 随手拍 | 视频秀", texts(chips));
        assertTrue(chips.getChildAt(0).isSelected());
        submit(editor, "新公交线路开通了\n欢迎试乘");
        assertEquals("发送成功！", toast());
        StandInStore.Article post = server.store().postsBy(HAIFENG).get(0);
        // The line break in the text is stored as <br>.
        assertEquals("新公交线路开通了<br>欢迎试乘", post.brief);
        assertEquals(REYI, post.gids.get(0));

        AutoListView list = (AutoListView) feed(talk, 0);
        // The feed picks up the new post only after a refresh.
        list.onRefresh();
        assertTrue(texts(row(list, "新公交线路开通了")).startsWith("海风"));
    }

    @Test
    public void picturesArePostedIntoTheChosenChannel() throws IOException {
        ViewTalkPublish editor = editor();
        ((ViewGroup) editor.findViewById(R.id.items)).getChildAt(1).performClick();
        add(editor, "添加图片");
        // The picture picker allows up to 3 images.
        assertEquals(3, PictureSelector.lastRequest.maxSelectNum);
        editor.onActivityResult(PictureSelector.lastRequest.requestCode, Activity.RESULT_OK, PictureSelector.putResult(Arrays.asList(
                new LocalMedia(file("a.jpg"), "image/jpeg"), new LocalMedia(file("b.jpg"), "image/jpeg"))));
        // Two picked images plus the add cell give three grid items.
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.recycler)).getAdapter().getItemCount());
        submit(editor, "两张海边的照片");
        assertEquals("发送成功！", toast());
        StandInStore.Article post = server.store().postsBy(HAIFENG).get(0);
        assertEquals(SUISHOUPAI, post.gids.get(0));
        assertEquals(2, post.images.size());
        assertEquals("0", post.isVideo);
    }

    @Test
    public void videoIsCompressedAndPostedWithItsSizeAndCover() throws IOException {
        ViewTalkPublish editor = editor();
        ((ViewGroup) editor.findViewById(R.id.items)).getChildAt(2).performClick();
        add(editor, "添加视频");
        // The video picker allows a single clip.
        assertEquals(1, PictureSelector.lastRequest.maxSelectNum);
        // The compressed copy is named by the second it is made in; describe the next few.
        long now = System.currentTimeMillis();
        // Registers names for the next 15 seconds. If compression finishes later than that, its
        // copy's name has no metadata or frame.
        for (int s = 0; s < 15; s++) {
            String name = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now + s * 1000L)) + ".mp4";
            String path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), name).getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65432");
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }
        editor.onActivityResult(PictureSelector.lastRequest.requestCode, Activity.RESULT_OK,
                PictureSelector.putResult(Arrays.asList(new LocalMedia(file("clip.mp4"), "video/mp4"))));
        RecyclerView grid = editor.findViewById(R.id.recycler);
        // The grid reaches two items only once compression is done.
        waitFor("compressed", () -> grid.getAdapter().getItemCount() == 2);
        submit(editor, "街头的椰子雕刻");
        assertEquals("发送成功！", toast());
        StandInStore.Article post = server.store().postsBy(HAIFENG).get(0);
        assertEquals(SHIPINXIU, post.gids.get(0));
        assertEquals("1", post.isVideo);
        assertEquals("720", post.videoWidth);
        assertEquals("1280", post.videoHeight);
        // The 65432 ms duration is stored as 65 whole seconds.
        assertEquals("65", post.videoLength);
        assertFalse(post.thumbnails.isEmpty());
    }

    @Test
    public void emptyTextIsRefusedAndAFailedUploadIsReported() {
        ViewTalkPublish editor = editor();
        editor.submit(null);
        // Empty text is refused with a toast and the editor stays open.
        assertEquals("输入内容不能为空！", toast());
        assertFalse(editor.isFinishing());
        serverDown();
        submit(editor, "发不出去的话");
        // With the server down, the toast carries the connection error. The store still holds only
        // the one post it already had for this user.
        assertTrue(toast().contains("ConnectException"));
        assertEquals(1, server.store().postsBy(HAIFENG).size());
    }

    /** A video whose compressed copy tells no length is still added. */
    @Test
    public void videoWithoutALengthIsStillAdded() throws IOException {
        ViewTalkPublish editor = editor();
        ((ViewGroup) editor.findViewById(R.id.items)).getChildAt(2).performClick();
        add(editor, "添加视频");
        long now = System.currentTimeMillis();
        for (int s = 0; s < 15; s++) {
            String name = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now + s * 1000L)) + ".mp4";
            String path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), name).getAbsolutePath();
            // Only frames are registered, with no width, height or duration, so the copy reports
            // no length.
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }
        editor.onActivityResult(PictureSelector.lastRequest.requestCode, Activity.RESULT_OK,
                PictureSelector.putResult(Arrays.asList(new LocalMedia(file("clip.mp4"), "video/mp4"))));
        RecyclerView grid = editor.findViewById(R.id.recycler);
        waitFor("compressed", () -> grid.getAdapter().getItemCount() == 2);
    }
}
