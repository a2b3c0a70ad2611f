/*
 * Exercises the Mine tab's account area: the sign-in choices when signed out, phone sign-in with a
 * code from the test server, the WeChat request and reply, and profile edits. mine() and signIn()
 * are shared with other tests: mine() opens MainTabView's fifth tab and returns its TabFourView,
 * and signIn() writes the three ShareData login keys the phone flow leaves behind. Phone tests go
 * phoneSignIn, askForCode, then type server.lastPhoneCode and call next again, since RegView.next
 * both asks for the code and submits it. Server state is read back through server.store() to
 * confirm the app's requests arrived.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.hg.tv.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab FIVE's account header, the ways to sign in and the profile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    /**
     * An 11-digit number; its last four digits, 0009, appear in the default nickname 手机用户0009.
     */
    static final String MOBILE = "13800000009";

    /** The Mine tab as the user reaches it: MainTabView, fifth tab. */
    static TabFourView mine() {
        MainTabView main = start(MainTabView.class, new Intent());
        main.findViewById(R.id.re_tab_item5).performClick();
        // Tab content is an activity held by the LocalActivityManager, so after the click the
        // current one is the fifth tab's screen.
        return (TabFourView) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Signed in as the server's user uid, as the phone sign-in leaves the device. */
    static void signIn(String uid) {
        // uid must be a user the server store knows, or u is null; nick and mobile are copied from
        // it so the header matches the server record.
        StandInStore.User u = server.store().user(uid);
        ShareData data = new ShareData(app());
        data.putValue(Constants.LOGIN_USERID, uid);
        data.putValue(Constants.LOGIN_USERNAME, u.nick);
        data.putValue(Constants.LOGIN_HEAD_FOR_MOBILE, u.mobile);
    }

    /** RegView as "手机登录" opens it, with the number typed in. */
    private static RegView phoneSignIn(String mobile) {
        TabFourView four = mine();
        // loginmobile is the phone row's handler; it starts RegView, which nextStarted takes from
        // the tab.
        four.loginmobile(four.findViewById(R.id.li_four_login));
        RegView reg = start(RegView.class, nextStarted(four));
        ((EditText) reg.findViewById(R.id.et_usertel)).setText(mobile);
        return reg;
    }

    private static void askForCode(RegView reg) {
        // The first next sends the number; the wait uses RegView's isVisibility flag, which turns
        // false once the code is sent.
        reg.next(reg.findViewById(R.id.text_reg_submit));
        waitFor("code sent", () -> !reg.isVisibility);
    }

    @Test
    public void signedOutShowsTheSignInChoices() {
        TabFourView four = mine();
        assertEquals(View.VISIBLE, four.findViewById(R.id.li_four_login).getVisibility());
        assertEquals(View.GONE, four.findViewById(R.id.li_four_head).getVisibility());
        assertTrue(texts(four.findViewById(R.id.li_four_login)).contains("手机登录"));
    }

    @Test
    public void phoneCodeSignsInAndTheHeaderShowsTheUser() {
        RegView reg = phoneSignIn(MOBILE);
        askForCode(reg);
        ((EditText) reg.findViewById(R.id.edit_reg_valid)).setText(server.lastPhoneCode(MOBILE));
        // A null view submits the code; success finishes RegView with CHANNELRESULT as its result
        // code.
        reg.next(null);
        waitFor("signed in", reg::isFinishing);
        assertEquals(Constants.CHANNELRESULT, shadowOf(reg).getResultCode());
        ShareData data = new ShareData(app());
        // The default nickname is 手机用户 plus the number's last four digits: 13800000009 gives
        // 手机用户0009.
        assertEquals("手机用户0009", data.getValue(Constants.LOGIN_USERNAME));
        assertEquals(MOBILE, server.store().user(data.getValue(Constants.LOGIN_USERID)).mobile);
        // A newly opened tab reads the stored login and shows the header.
        TabFourView four = mine();
        assertEquals(View.VISIBLE, four.findViewById(R.id.li_four_head).getVisibility());
        assertEquals("手机用户0009", ((TextView) four.findViewById(R.id.text_nick)).getText().toString());
    }

    @Test
    public void wrongCodeIsRefused() {
        RegView reg = phoneSignIn(MOBILE);
        askForCode(reg);
        EditText code = reg.findViewById(R.id.edit_reg_valid);
        // Picks a six-digit code sure to differ from the real one: 111111 if the real one is
        // 000000, otherwise 000000.
        code.setText("000000".equals(server.lastPhoneCode(MOBILE)) ? "111111" : "000000");
        reg.next(null);
        waitFor("refusal", () -> "验证码错误..".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the code box is emptied, the screen stays open and no name is stored.
        assertEquals("", code.getText().toString());
        assertTrue(!reg.isFinishing());
        assertEquals("", new ShareData(app()).getValue(Constants.LOGIN_USERNAME));
    }

    @Test
    public void invalidNumberAsksForNoCode() {
        // A 7-digit number is refused on the device with a toast, so the server gets no code
        // request and lastPhoneCode is null.
        RegView reg = phoneSignIn("1380000");
        reg.next(null);
        assertEquals("请输入正确手机号码哟", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastPhoneCode("1380000"));
    }

    @Test
    public void loginViewRelaysTheSignInResult() {
        LoginView login = start(LoginView.class, new Intent());
        Intent reg = nextStarted(login);
        assertEquals(RegView.class.getName(), reg.getComponent().getClassName());
        // LoginView opens RegView straight away; feeding CHANNELRESULT back finishes LoginView
        // with that same code for its own caller.
        shadowOf(login).receiveResult(reg, Constants.CHANNELRESULT, new Intent());
        assertTrue(login.isFinishing());
        assertEquals(Constants.CHANNELRESULT, shadowOf(login).getResultCode());
    }

    @Test
    public void weChatSignInAsksWeChatAndItsAnswerRunsUpToWeChatsHosts() {
        // A package named com.tencent.mm makes WeChat look installed; SENT is emptied so its last
        // entry is this test's request.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
        WXAPIFactory.SENT.clear();
        TabFourView four = mine();
        // hasinit turns true once the tab has set up WeChat; a tap before that is covered by the
        // last test.
        waitFor("WeChat set up", () -> four.hasinit);
        four.loginwechat(null);
        assertEquals("正在启动微信", ShadowToast.getTextOfLatestToast());
        // The last request sent is the auth request, asking for the snsapi_userinfo scope.
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals("snsapi_userinfo", req.scope);

        // The bundle carries the keys the WeChat SDK reads a reply from: error code 0 and the auth
        // code code-1.
        Bundle answer = new Bundle();
        answer.putInt("_wxapi_baseresp_errcode", 0);
        answer.putString("_wxapi_sendauth_resp_token", "code-1");
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent().putExtras(answer));
        waitFor("WeChat answer handled", entry::isFinishing);
        // Handling the reply leaves no user name stored.
        assertEquals("", new ShareData(app()).getValue(Constants.LOGIN_USERNAME));
    }

    @Test
    public void weChatNotInstalledIsSaid() {
        // No WeChat package is installed here, so the tab says it is needed.
        TabFourView four = mine();
        waitFor("WeChat set up", () -> four.hasinit);
        four.loginwechat(null);
        assertEquals("需要安装微信哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndWeiboAreNotOpenYet() {
        TabFourView four = mine();
        four.loginqq(null);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        four.loginweibo(null);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneUserChangesNicknameAndAvatar() {
        String uid = AccountApplyTest.NONE;
        // signIn stores this id as a phone user, so profile editing is open.
        signIn(uid);
        TabFourView four = mine();
        four.to_headtext(null);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText nick = edit.findViewById(R.id.edit_nick);
        // An empty nickname is refused with a toast on confirm.
        nick.setText("");
        edit.findViewById(R.id.li_chooce_conform).performClick();
        assertEquals("多输入点吧", ShadowToast.getTextOfLatestToast());
        nick.setText("海风吹");
        edit.findViewById(R.id.li_chooce_conform).performClick();
        // The header changes at once; the server copy arrives later and is waited on.
        assertEquals("海风吹", ((TextView) four.findViewById(R.id.text_nick)).getText().toString());
        waitFor("nick on the server", () -> "海风吹".equals(server.store().user(uid).nick));

        four.to_head(null);
        // li_chooce1 holds rows of avatars; the first cell of the first row is the one ending in
        // m01.png.
        ViewGroup men = ShadowDialog.getLatestDialog().findViewById(R.id.li_chooce1);
        ((ViewGroup) men.getChildAt(0)).getChildAt(0).performClick();
        // The chosen avatar address is stored under LOGIN_HEAD_URL before the server has it.
        String head = new ShareData(app()).getValue(Constants.LOGIN_HEAD_URL);
        assertTrue(head, head.endsWith("m01.png"));
        waitFor("head on the server", () -> head.equals(server.store().user(uid).head));
    }

    @Test
    public void onlyPhoneUsersEditTheirProfile() {
        signIn("6155514050936634004");
        TabFourView four = mine();
        // The latest dialog is taken before the taps; it is still the latest after both, so
        // neither to_head nor to_headtext showed one for this user.
        Dialog shown = ShadowDialog.getLatestDialog();
        four.to_head(null);
        four.to_headtext(null);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void weChatTappedAsSoonAsTheTabShowsIsAnswered() {
        // No wait on hasinit: a tap the moment the tab shows still gets the not-installed toast.
        TabFourView four = mine();
        four.loginwechat(null);
        assertEquals("需要安装微信哦", ShadowToast.getTextOfLatestToast());
    }
}
