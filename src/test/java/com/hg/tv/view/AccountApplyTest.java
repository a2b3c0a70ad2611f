/*
 * Walks the subscription-account application flow: sign in, the mine tab, the chooser for the
 * account kind, then the apply screen. Depending on the user's earlier application as the server
 * reports it, the apply screen shows either the form or its audit state. Form tests type into the
 * text fields, answer the photo slots' ACTION_PICK requests with gallery pictures, submit, and
 * then check the latest toast and what the server's store recorded. Each test signs in one of the
 * three seed users below, so each starts from a known application record.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.stub.StandInStore;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Applying for a personal, media or government account and its audit. */
@RunWith(RobolectricTestRunner.class)
public class AccountApplyTest extends AppTestBase {
    /** Seed users: one without applications, one whose personal one was rejected, one with an approved media one. */
    static final String NONE = "6155514050936634001";
    static final String REJECTED = "6155514050936634002";
    static final String APPROVED = "6155514050936634003";

    /** Mine tab → 申请订阅号 → the kind → the apply screen once the server answered. */
    private static View_OrderPersonApply open(String uid, int kind) {
        // Signs in through SignInTest's helpers; the mine tab starts the chooser, and nextStarted
        // hands its intent to start.
        SignInTest.signIn(uid);
        TabFourView four = SignInTest.mine();
        four.on_go_order(null);
        View_ApplyOrder choose = start(View_ApplyOrder.class, nextStarted(four));
        // kind 1 and 2 choose the first and second option; any other value chooses the third.
        if (kind == 1) {
            choose.onOrder1(null);
        } else if (kind == 2) {
            choose.onOrder2(null);
        } else {
            choose.onOrder3(null);
        }
        View_OrderPersonApply apply = start(View_OrderPersonApply.class, nextStarted(choose));
        // The apply screen loads its record asynchronously. The wait ends once a form field, the
        // status text or the rejection reason exists, because which layout appears depends on the
        // user's record.
        waitFor("form or audit", () -> apply.findViewById(R.id.contactMan) != null
                || apply.findViewById(R.id.text_status) != null || apply.findViewById(R.id.reason) != null);
        return apply;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void fill(View_OrderPersonApply a, String idCard) {
        type(a, R.id.contactMan, "林小海");
        type(a, R.id.id_card, idCard);
        type(a, R.id.confirm_name, "海岛日记");
        type(a, R.id.password, "secret");
        type(a, R.id.content, "海岛生活");
        type(a, R.id.email, "hai@mail.example");
    }

    /** Taps the photo slot and picks a gallery picture. */
    private static void pick(View_OrderPersonApply a, Gallery gallery, int slot) throws IOException {
        // Clicking a photo slot makes the screen start a picker. It is answered with RESULT_OK and
        // a URI from Gallery.add.
        a.findViewById(slot).performClick();
        Intent pick = nextStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery.add()));
    }

    @Test
    public void personalApplicationIsSentWithItsPhotosThenShownInAudit() throws IOException {
        Gallery gallery = Gallery.install();
        View_OrderPersonApply a = open(NONE, 1);
        fill(a, "460100199202021234");
        pick(a, gallery, R.id.id_card_f);
        pick(a, gallery, R.id.id_card_b);
        pick(a, gallery, R.id.id_card_h);
        // A slot that holds a picked photo is marked selected.
        assertTrue(a.findViewById(R.id.id_card_h).isSelected());
        a.submit(null);
        // The screen finishes only after the server accepted the application.
        waitFor("sent", a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        List<StandInStore.Application> sent = server.store().applications(NONE);
        assertEquals(1, sent.size());
        // The store receives the MD5 of the typed password, so the app hashes it before sending.
        assertEquals(CommonUtil.md5("secret"), sent.get(0).password);
        // All three picked photos arrive as separate files, in the order the store lists their
        // keys.
        assertEquals("[IDCardFront, IDCardBack, IDCardPerson]", sent.get(0).files.keySet().toString());

        View_OrderPersonApply again = open(NONE, 1);
        String shown = texts(again.getWindow().getDecorView());
        // On reopening, the audit view shows the pending state and the contact, and the ID number
        // masked to its first and last four digits: 460100199202021234 shows as 4601****1234.
        assertTrue(shown, shown.contains("审核中") && shown.contains("林小海") && shown.contains("4601****1234"));
    }

    @Test
    public void mediaFormChecksItsFieldsAndPhotos() throws IOException {
        Gallery gallery = Gallery.install();
        View_OrderPersonApply a = open(NONE, 2);
        fill(a, "460100199202021234");
        // The media form also needs org_name, so the first submit is refused as incomplete. With
        // org_name and one photo it still asks for the ID photos.
        a.submit(null);
        assertEquals("内容请填写完整！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.org_name, "海岛传媒");
        pick(a, gallery, R.id.id_card_h);
        a.submit(null);
        assertEquals("请把身份证信息补充完整!", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertTrue(server.store().applications(NONE).isEmpty());
    }

    @Test
    public void serverRefusalIsToldAndTheFormStays() throws IOException {
        Gallery gallery = Gallery.install();
        View_OrderPersonApply a = open(NONE, 3);
        // The number "12345" passes the screen's own checks but is refused by the server. The
        // server's message is shown as a toast and the form is not closed.
        fill(a, "12345");
        type(a, R.id.org_name, "海口市某局");
        pick(a, gallery, R.id.id_card_h);
        // The third kind uses the id_card_h and id_card_s slots.
        pick(a, gallery, R.id.id_card_s);
        a.submit(null);
        waitFor("answer", () -> "身份证号不合法".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(server.store().applications(NONE).isEmpty());
    }

    @Test
    public void rejectedApplicationShowsTheReasonAndCanBeRewritten() {
        View_OrderPersonApply a = open(REJECTED, 1);
        assertEquals("身份证照片不清晰，请重新上传", ((TextView) a.findViewById(R.id.reason)).getText().toString());
        // rewrite swaps the audit view for the form again, so the photo slots exist.
        a.rewrite(null);
        assertNotNull(a.findViewById(R.id.id_card_f));
    }

    @Test
    public void approvedApplicationShowsItsKind() {
        View_OrderPersonApply a = open(APPROVED, 2);
        assertEquals("媒体号", ((TextView) a.findViewById(R.id.text_status)).getText().toString());
        assertEquals("老王工作室", ((TextView) a.findViewById(R.id.t_orgname)).getText().toString());
    }

    @Test
    public void formShowsWhenTheAccountListCannotBeRead() {
        SignInTest.signIn(NONE);
        // With the server down, the screen started directly with type "1" cannot read the account
        // list and falls back to the empty form.
        serverDown();
        View_OrderPersonApply a = start(View_OrderPersonApply.class,
                new Intent(app(), View_OrderPersonApply.class).putExtra("type", "1"));
        waitFor("form", () -> a.findViewById(R.id.contactMan) != null);
    }
}
