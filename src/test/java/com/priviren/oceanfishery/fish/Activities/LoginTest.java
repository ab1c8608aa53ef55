/*
 * Exercises the login screen in both of its modes, password and SMS code. Each test builds the
 * activity fresh after StubServer starts. Clicks drain the main looper, and results that arrive
 * off the main thread are awaited through toasts or the next started activity. A successful login
 * starts MainActivity, finishes this screen and writes session fields to shared preferences, which
 * saved() reads back as strings.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import stubserver.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Login activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Login.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread, such as dialogs or countdown
        // updates, before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String waitForStart() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the polled value is kept in
        // a one-element array that the lambda can write to.
        StubServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static String saved(String key) {
        // The "" default lets assertions compare keys that were never written.
        return (String) SharedPreferencesUtil.getData(key, "");
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void passwordLoginSendsThePasswordAsTyped() {
        type(R.id.et_puttel, "lisi");
        type(R.id.et_pwd, "wrong-pass");
        click(R.id.btn_login);
        // A wrong password only shows a toast, and the same screen stays usable for the retry.
        waitForToast("验证失败！");

        type(R.id.et_pwd, "Ls123456");
        click(R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertTrue(activity.isFinishing());
        assertEquals("u1002", saved("token"));
        assertEquals("13900139000", saved("user_phone"));
        // After a password login, "user_phone" and "phonenumber" both hold the account's phone
        // number.
        assertEquals("13900139000", saved("phonenumber"));
        assertEquals("0", saved("ispay"));
        assertEquals("李四", saved("companyname"));
    }

    @Test
    public void accountWithoutPhoneIsAskedToCompleteIt() throws Exception {
        type(R.id.et_puttel, "zhaoliu");
        type(R.id.et_pwd, "Zl123456");
        click(R.id.btn_login);
        // An account with no phone number gets a dialog asking for user info instead of a direct
        // start of MainActivity.
        StubServer.waitFor(() -> latestDialog() != null);
        assertEquals("请完善用户信息", shadowOf(latestDialog()).getTitle().toString());
        ((EditText) latestDialog().findViewById(R.id.et_update_tel)).setText("13712345678");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertEquals("u1005", saved("token"));
        assertEquals("赵六", saved("companyname"));
        assertEquals("13712345678", saved("user_phone"));
        assertEquals("13712345678", saved("phonenumber"));
        // start() is called again to get the BackendServer handle. Its data must come to contain
        // the phone typed in the dialog, showing the number was sent back.
        BackendServer server = StubServer.start();
        StubServer.waitFor(() -> server.data().toString().contains("\"telephone\":\"13712345678\""));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        click(R.id.check_login);
        type(R.id.et_puttel, "13800138000");
        click(R.id.btn_getyanzhengma1);
        waitForToast("验证码已发送");
        String code = StubServer.smsCode("13800138000");
        // Replacing the first character of the issued code with "x" gives a wrong code of the same
        // length.
        type(R.id.et_yanzhengma, "x" + code.substring(1));
        click(R.id.btn_login);
        waitForToast("验证失败！");

        type(R.id.et_yanzhengma, code);
        click(R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertEquals("u1001", saved("token"));
        assertEquals("1", saved("ispay"));
        assertEquals("13800138000", saved("phonenumber"));
    }

    @Test
    public void codeRequestChecksTheNumberAndCountsDown() {
        assertEquals("短信验证码登录", text(R.id.check_login));
        // Toggling check_login swaps the label, the phone hint and which input rows are visible; a
        // second toggle restores password mode.
        click(R.id.check_login);
        assertEquals("账号密码登录", text(R.id.check_login));
        assertEquals("请输入手机号", ((EditText) activity.findViewById(R.id.et_puttel)).getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pwd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_IDcode).getVisibility());

        // An empty number and a ten-digit number are rejected with dialogs; the eleven-digit
        // number is accepted.
        click(R.id.btn_getyanzhengma1);
        assertEquals("提示", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("手机号码不能为空", shadowOf(latestDialog()).getMessage().toString());
        type(R.id.et_puttel, "1380013800");
        click(R.id.btn_getyanzhengma1);
        assertEquals("请输入正确的手机号码", shadowOf(latestDialog()).getMessage().toString());

        type(R.id.et_puttel, "13800138000");
        click(R.id.btn_getyanzhengma1);
        waitForToast("验证码已发送");
        // While the countdown runs, another click only shows a toast. Idling 61 seconds of looper
        // time lets the countdown finish and leaves a re-request label.
        assertEquals("59s后重试", text(R.id.btn_getyanzhengma1));
        click(R.id.btn_getyanzhengma1);
        assertEquals("不能重复发送验证码", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("请重新获取验证码", text(R.id.btn_getyanzhengma1));

        click(R.id.check_login);
        assertEquals("短信验证码登录", text(R.id.check_login));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pwd).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LL_IDcode).getVisibility());
    }
}
