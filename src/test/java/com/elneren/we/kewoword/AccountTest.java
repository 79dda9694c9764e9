/*
 * Drives the login screen's account flows against the local server that AppTestBase starts for the
 * class: password login, registration with a texted code, password reset, third-party sign-in with
 * binding, the server notice, and the input checks. Each test reaches the login screen through
 * LaunchActivity with the guide marked as seen. It then types into fields, clicks, and waits for
 * toasts, started activities or saved preferences. In these tests, phones 13800000001 to
 * 13800000004 log in as user ids 1 to 4 with the password 123456.
 */
package com.elneren.we.kewoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.elneren.we.kewoword.activity.BindingActivity;
import com.elneren.we.kewoword.activity.BindingHasActivity;
import com.elneren.we.kewoword.activity.ChooseThesaurusActivity;
import com.elneren.we.kewoword.activity.CompletedataActivity;
import com.elneren.we.kewoword.activity.FindPasswordActivity;
import com.elneren.we.kewoword.activity.LaunchActivity;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.RegisterActivity;
import com.elneren.we.kewoword.activity.WelcomeActivity;
import com.elneren.we.kewoword.custom.FullScreenDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The account jobs of the login screen (issue 4), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** Start → login screen, for a user who has seen the guide. */
    private static WelcomeActivity loginScreen() {
        // With the guide marked as seen, LaunchActivity goes straight to the login screen instead
        // of the guide.
        SharedPreferencesUtil.setGuideState(context(), true);
        open(LaunchActivity.class, null);
        return follow(WelcomeActivity.class);
    }

    private static void logIn(Activity a, String phone, String pwd) {
        type(a, R.id.phone_edit, phone);
        // Clicking runs the main looper once. Results that depend on the server come later, so
        // callers wait for a toast or a started screen.
        type(a, R.id.pwd_edit, pwd);
        click(a, R.id.login_btn);
    }

    /** 已有账号，去绑定 on the binding screen, then the phone and password; returns the screen it binds on. */
    private static BindingHasActivity bind(BindingActivity b, String phone, String pwd) {
        click(b, R.id.hadAccount_btn);
        BindingHasActivity h = follow(BindingHasActivity.class);
        type(h, R.id.bindingNumer_edit, phone);
        type(h, R.id.bindingPwd_edit, pwd);
        click(h, R.id.binding_Btn);
        return h;
    }

    /** The third-party ids are made from the device's id: the server keeps the bindings of the other tests. */
    private static void anotherPhone(String androidId) {
        // Tests that bind a platform to a particular account set their own value here first.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private static void toast(int res) {
        toast(context().getString(res));
    }

    private static boolean smsSent(String phone) {
        // ShadowLog keeps the app's log calls. A match is any message under the tag that contains
        // the given text, so callers can pass more than the phone.
        return ShadowLog.getLogsForTag("SmsGateway").stream().anyMatch(l -> l.msg.contains(phone));
    }

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneLogsIn() {
        WelcomeActivity a = loginScreen();
        logIn(a, "13800000001", "654321");
        toast("账号或密码错误");
        // An id of -1 is what these tests read as no logged-in user.
        assertEquals(-1, SharedPreferencesUtil.getSaveUserId(context()));
        logIn(a, "13800000001", "123456");
        started(MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(1, SharedPreferencesUtil.getSaveUserId(context()));
        assertEquals("13800000001", SharedPreferencesUtil.getSaveUserName(context()));
        assertEquals("123456", SharedPreferencesUtil.getSavePass(context()));
        assertEquals(-1, SharedPreferencesUtil.getSaveDeadline(context()));
    }

    @Test
    public void registerWithTheTextedCodeThenANicknameLeadsToChoosingABook() {
        click(loginScreen(), R.id.toRegister_text);
        RegisterActivity r = follow(RegisterActivity.class);
        click(r, R.id.UserAgreement_text);
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_Protocol).getVisibility());
        click(r, R.id.toBack_img);
        assertEquals(View.GONE, r.findViewById(R.id.ll_Protocol).getVisibility());
        assertFalse(r.isFinishing());
        type(r, R.id.number_edit, "13900000001");
        click(r, R.id.SendVerificationCode_btn);
        toast("短信已发送");
        // The code the app saved when it asked for the SMS is read from preferences instead of a
        // real message.
        String code = SharedPreferencesUtil.getCode(context());
        // The gateway's log message must contain the phone, then the code and 1 in this bracketed
        // form.
        waitUntil("the SMS", () -> smsSent("13900000001 data [" + code + ", 1]"));
        type(r, R.id.identify_edit, code);
        type(r, R.id.newKey_edit, "abc123");
        click(r, R.id.rl_SaveChanges);
        CompletedataActivity c = follow(CompletedataActivity.class);
        type(c, R.id.completedata_nickname, "小明");
        click(c, R.id.completedata_btn);
        started(ChooseThesaurusActivity.class);
        assertEquals("小明", SharedPreferencesUtil.getSaveNickName(context()));
        // The new account's id is above the four ids the other tests log in with.
        assertTrue(SharedPreferencesUtil.getSaveUserId(context()) > 4);
    }

    @Test
    public void forgotLinkResetsThePasswordAndTheNewOneLogsIn() {
        click(loginScreen(), R.id.forget_text);
        FindPasswordActivity f = follow(FindPasswordActivity.class);
        type(f, R.id.number_edit, "13800000002");
        click(f, R.id.sendIdentify_btn);
        toast("短信已发送");
        type(f, R.id.identify_edit, SharedPreferencesUtil.getCode(context()));
        type(f, R.id.newKey_edit, "newpass1");
        click(f, R.id.saveChange_btn);
        // After the reset the app starts a fresh login screen.
        WelcomeActivity a = follow(WelcomeActivity.class);
        toast(R.string.settingSuccess);
        logIn(a, "13800000002", "newpass1");
        started(MainActivity.class);
        assertEquals(2, SharedPreferencesUtil.getSaveUserId(context()));
    }

    @Test
    public void weChatSignInBindsAnAccountOnceThenLogsStraightIn() {
        click(loginScreen(), R.id.wechat_img);
        BindingActivity b = follow(BindingActivity.class);
        // The first WeChat sign-in finds no bound phone and lands on the binding screen.
        toast("该账号还未绑定手机号");
        bind(b, "13800000003", "123456");
        started(MainActivity.class);
        assertEquals(3, SharedPreferencesUtil.getSaveUserId(context()));

        SharedPreferencesUtil.setSaveUserId(context(), -1); // logged out
        // With the binding now held by the server, the second WeChat sign-in goes to the main
        // screen without binding again.
        WelcomeActivity a = loginScreen();
        click(a, R.id.wechat_img);
        started(MainActivity.class);
        assertEquals(3, SharedPreferencesUtil.getSaveUserId(context()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aBoundWeChatSignInWithNoSavedPasswordStaysOnTheMainScreen() {
        // This test uses its own device id, so its binding of phone 1 does not meet those of the
        // other tests.
        anotherPhone("phone-1");
        click(loginScreen(), R.id.wechat_img);
        bind(follow(BindingActivity.class), "13800000001", "123456");
        started(MainActivity.class);

        SharedPreferencesUtil.setSaveUserId(context(), -1);   // logged out, as 退出登录 leaves it
        SharedPreferencesUtil.setSaveUserPass(context(), "");
        // A future deadline keeps the sign-in past the expiry check, while the password is left
        // empty.
        saveFutureDeadline();
        click(loginScreen(), R.id.wechat_img);
        follow(MainActivity.class);
        // Waiting for the plan gives the main screen time to act before the check that it started
        // nothing further.
        waitUntil("the user's plan", () -> SharedPreferencesUtil.getSaveUserPlanId(context()) > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, SharedPreferencesUtil.getSaveUserId(context()));
    }

    @Test
    public void bindingAfterBackingOutOfAnotherPlatformBindsThePlatformJustUsed() {
        anotherPhone("phone-4");
        WelcomeActivity a = loginScreen();
        click(a, R.id.wechat_img);
        // The binding screen is started but never brought up, which stands for backing out of it.
        started(BindingActivity.class);   // backed out of
        // Weibo is clicked on the same login screen after WeChat was abandoned.
        click(a, R.id.sina_img);
        bind(follow(BindingActivity.class), "13800000004", "123456");
        started(MainActivity.class);

        SharedPreferencesUtil.setSaveUserId(context(), -1);
        // Signing in with Weibo again goes straight to the main screen, which shows the binding
        // went to Weibo.
        click(loginScreen(), R.id.sina_img);
        started(MainActivity.class);
        assertEquals(4, SharedPreferencesUtil.getSaveUserId(context()));
    }

    @Test
    public void aNoticeTheServerHoldsShowsOnTheLoginScreen() {
        // user 4 logged in before (the notices live in the user's database) and was sent back here
        SharedPreferencesUtil.setSaveUserId(context(), 4);
        // The login screen is opened directly with user 4's id saved, and the notice arrives
        // asynchronously.
        open(WelcomeActivity.class, null);
        waitUntil("the notice", () -> ShadowDialog.getLatestDialog() instanceof FullScreenDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用词汇通", ((TextView) d.findViewById(R.id.dialog_notice_title)).getText().toString());
        assertEquals("知道了", ((TextView) d.findViewById(R.id.dialog_notice_sure)).getText().toString());
        // The notice shows only its confirm button.
        assertEquals(View.GONE, d.findViewById(R.id.dialog_notice_cancle).getVisibility());
        d.findViewById(R.id.dialog_notice_sure).performClick();
        assertFalse(d.isShowing());
    }

    // ---- faults of the rules

    @Test
    public void loginChecksPhoneThenPasswordThenRefusesAnUnregisteredNumber() {
        WelcomeActivity a = loginScreen();
        // The checks run in this order: an empty phone, a 10-digit phone, an empty password, a
        // 5-character password, then a number the server does not know.
        logIn(a, "", "");
        toast(R.string.pleaseInputPhone);
        logIn(a, "1380000000", "123456");
        toast(R.string.errorPhoneNum);
        logIn(a, "13800000001", "");
        toast(R.string.pwdNo);
        logIn(a, "13800000001", "12345");
        toast(R.string.pwdNoless6);
        logIn(a, "13911110000", "123456");
        toast("该手机号未注册,请先注册");
        // None of the refused attempts started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resetRefusesAnUnregisteredNumberAndTextsNoCode() {
        click(loginScreen(), R.id.forget_text);
        FindPasswordActivity f = follow(FindPasswordActivity.class);
        type(f, R.id.number_edit, "13911112222");
        click(f, R.id.sendIdentify_btn);
        toast("该手机号未注册,请先注册");
        // No code is saved and no SMS is logged for the unregistered number.
        assertEquals("", SharedPreferencesUtil.getCode(context()));
        assertFalse(smsSent("13911112222"));
    }

    @Test
    public void registerRefusesATakenNumberAndAWrongCode() {
        click(loginScreen(), R.id.toRegister_text);
        RegisterActivity r = follow(RegisterActivity.class);
        type(r, R.id.number_edit, "13800000001");
        click(r, R.id.SendVerificationCode_btn);
        toast("该手机号已注册,请直接登录");
        type(r, R.id.number_edit, "13900000002");
        click(r, R.id.SendVerificationCode_btn);
        toast("短信已发送");
        String code = SharedPreferencesUtil.getCode(context());
        // The typed code always differs from the texted one: it is 1000, unless the real code is
        // 1000, when it is 1001.
        type(r, R.id.identify_edit, code.equals("1000") ? "1001" : "1000");
        type(r, R.id.newKey_edit, "abc123");
        click(r, R.id.rl_SaveChanges);
        toast(R.string.errorCode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weiboBindingWithAWrongPasswordStaysAndDoesNotLogIn() {
        click(loginScreen(), R.id.sina_img);
        BindingHasActivity h = bind(follow(BindingActivity.class), "13800000004", "wrong99");
        toast("账号或密码错误");
        assertFalse(h.isFinishing());
        // The binding screen stays open and no user id is saved.
        assertEquals(-1, SharedPreferencesUtil.getSaveUserId(context()));
    }
}
