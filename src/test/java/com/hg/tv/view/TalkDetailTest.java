/*
 * Checks the talk post screen (ViewTalkDetail), reached from the talk feed. It covers posting a
 * comment, the settings sheet for another user's post and for one's own, the report sheet, and the
 * refusals a signed-out user gets. Feed access, sign-in, popups and toasts come from TalkTabTest's
 * static helpers. Each action is checked both on screen and in the server store the answers
 * change.
 */
package com.hg.tv.view;

import static com.hg.tv.view.TalkTabTest.BUS_POST;
import static com.hg.tv.view.TalkTabTest.HAIFENG;
import static com.hg.tv.view.TalkTabTest.LAOWANG;
import static com.hg.tv.view.TalkTabTest.feed;
import static com.hg.tv.view.TalkTabTest.popup;
import static com.hg.tv.view.TalkTabTest.row;
import static com.hg.tv.view.TalkTabTest.signIn;
import static com.hg.tv.view.TalkTabTest.talkTab;
import static com.hg.tv.view.TalkTabTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.stub.StandInStore;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A talk post's own screen (ViewTalkDetail): comments, the settings sheet and the report sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TalkDetailTest extends AppTestBase {

    /** Opens the post of the first channel whose row shows text, as a tap on the row does. */
    private static ViewTalkDetail openPost(String text) {
        // Finds the row on the first channel's feed and taps it with its adapter position, so the
        // tab starts the detail screen as the real list does.
        TabTalkView talk = talkTab();
        ListView list = feed(talk, 0);
        View row = row(list, text);
        // getPositionForView gives the adapter position, which counts any header rows, rather than
        // the child index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return start(ViewTalkDetail.class, nextStarted(talk));
    }

    @Test
    public void commentButtonOpensThePostWithItsCommentsAndTakesANewOne() {
        signIn(HAIFENG);
        TabTalkView talk = talkTab();
        ((ViewGroup) talk.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        row(feed(talk, 1), "海边日落").findViewById(R.id.pinglun).performClick();
        ViewTalkDetail detail = start(ViewTalkDetail.class, nextStarted(talk));
        ListView list = detail.findViewById(R.id.list);
        View post = row(list, "海边日落");
        assertTrue(texts(post).startsWith("椰林听雨 | 2025年03月18日 18:40"));
        // The post row shows three images in its wrapping layout.
        assertEquals(3, ((ViewGroup) post.findViewById(R.id.warpLinearLayout)).getChildCount());
        assertTrue(texts(row(list, "假日海滩吧")).startsWith("老王 | 2025-03-18 19:20"));
        // Fails if the existing comment is not among the rows.
        row(list, "真好看，在哪拍的？");

        EditText edit = detail.findViewById(R.id.edit);
        // Opening the post through its comment button puts the focus in the comment box.
        assertTrue(edit.isFocused());
        // An empty box is refused with a toast, and nothing is sent.
        detail.sendcomment(null);
        assertEquals("请输入内容 ", toast());
        edit.setText("去过，很美");
        detail.sendcomment(null);
        // Sending is asynchronous. The new comment appears under the signed-in user's name.
        waitFor("comment sent", () -> "发表成功 ".equals(toast()));
        assertTrue(texts(row(list, "去过，很美")).startsWith("海风"));
    }

    @Test
    public void settingsSheetFollowsThenBlacklistsTheAuthor() {
        signIn(HAIFENG);
        ViewTalkDetail detail = openPost("新开的公交线路");
        detail.setting(null);
        // For another user's post, the sheet offers follow, blacklist, report and cancel.
        assertEquals("关注 | 加入黑名单 | 举报 | 取消", texts(popup()));
        popup().findViewById(R.id.guanzhu).performClick();
        waitFor("followed", () -> "关注成功！".equals(toast()));
        assertTrue(server.store().follows(HAIFENG, LAOWANG));

        detail.setting(null);
        // Once the author is followed, the sheet's first entry becomes the unfollow choice.
        assertTrue(texts(popup()).startsWith("取消关注"));
        popup().findViewById(R.id.heimingdan).performClick();
        waitFor("blacklisted", () -> "已加入黑名单".equals(toast()));
        assertTrue(server.store().user(HAIFENG).blacklist.contains(LAOWANG));
    }

    @Test
    public void ownPostIsDeletedFromTheSettingsSheet() {
        signIn(HAIFENG);
        ViewTalkDetail detail = openPost("周末去哪儿玩");
        detail.setting(null);
        // For one's own post, the sheet offers only delete and cancel.
        assertEquals("删除 | 取消", texts(popup()));
        popup().findViewById(R.id.shanchu).performClick();
        // A successful delete closes the screen, and the post is gone from the store.
        waitFor("deleted", detail::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(server.store().article("5100000000000000004"));
    }

    @Test
    public void reportSendsTheChosenTagsAndText() {
        signIn(HAIFENG);
        ViewTalkDetail detail = openPost("新开的公交线路");
        detail.setting(null);
        popup().findViewById(R.id.jubao).performClick();
        PopupWindow report = shadowOf(app()).getLatestPopupWindow();
        View sheet = report.getContentView();
        // Taps tx6 twice, so it ends unselected. Only tx4 and tx5 remain chosen.
        for (int id : new int[] {R.id.tx4, R.id.tx5, R.id.tx6, R.id.tx6}) {
            sheet.findViewById(id).performClick();
        }
        assertFalse(sheet.findViewById(R.id.tx6).isSelected());
        ((TextView) sheet.findViewById(R.id.edittext)).setText("假消息");
        sheet.findViewById(R.id.tijiao).performClick();
        waitFor("report sent", () -> !report.isShowing());
        assertEquals("提交成功", toast());
        StandInStore.Report sent = server.store().reports().get(0);
        assertEquals(BUS_POST, sent.aid);
        assertEquals(HAIFENG, sent.uid);
        // The report title lists the chosen tags, and the content is that title followed by the
        // typed text.
        assertEquals("[广告推销, 谣言欺诈]", sent.title);
        assertEquals("[广告推销, 谣言欺诈]假消息", sent.content);
    }

    @Test
    public void signedOutUserCannotCommentOrOpenTheSettingsSheet() {
        ViewTalkDetail detail = openPost("新开的公交线路");
        ((EditText) detail.findViewById(R.id.edit)).setText("路过");
        detail.sendcomment(null);
        assertEquals("当前未登陆 ", toast());
        detail.setting(null);
        // While signed out, the settings call opens no popup, and the sent comment never reaches
        // the store.
        assertNull(shadowOf(app()).getLatestPopupWindow());
        assertTrue(server.store().comments(BUS_POST).isEmpty());
    }
}
