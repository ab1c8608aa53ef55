/*
 * Drives LoginOldActivity against the stub server. The tests cover password login, an account
 * without a phone being asked to complete it, SMS code login, and the two privacy links. The
 * helpers type into fields, then click and flush the main looper. Network replies arrive on other
 * threads, so the tests then poll for toasts or for the next started activity. Success is judged
 * by the next screen, the activity finishing, and the values saved in SharedPreferences.
 */
package com.priviren.oceanfishery.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Activities.MainActivity;
import com.priviren.oceanfishery.fish.Activities.PrivacActivity;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LoginOldActivityTest {
    private LoginOldActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // setup() creates, starts and resumes a new activity for each test.
        activity = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs the work the click posted, so local outcomes such as the privacy
     * toast are visible at once.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tick() {
        ((CheckBox) activity.findViewById(R.id.yinsi_ch)).setChecked(true);
    }

    private static void waitForToast(String text) {
        StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Polls until an activity start is recorded and returns its class name; the array carries the
     * intent out of the lambda.
     */
    private String waitForStart() {
        Intent[] next = new Intent[1];
        StubServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * Reads a string preference, "" when it is absent.
     */
    private static String saved(String key) {
        return (String) SharedPreferencesUtil.getData(key, "");
    }

    @Test
    public void passwordLoginNeedsTheBoxAndSendsThePasswordDesEncrypted() {
        type(R.id.et_puttel, "lisi");
        type(R.id.et_pwd, "wrong-pass");
        click(R.id.btn_login);
        // With the box unticked, the login is refused before any request.
        assertEquals("请仔细阅读隐私政策后，再登录！", ShadowToast.getTextOfLatestToast());
        tick();
        click(R.id.btn_login);
        waitForToast("账号或密码错误");

        type(R.id.et_pwd, "Ls123456");
        click(R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertTrue(activity.isFinishing());
        // The token holds the account's userId, and both phone keys get the account's number. The
        // password key stores a derived string, not the typed text.
        assertEquals("u1002", saved("token"));
        assertEquals("13900139000", saved("user_phone"));
        assertEquals("13900139000", saved("phonenumber"));
        assertEquals("586635b7b7226a9ddf5188c4c9f8cb2d", saved("password"));
        assertEquals("0", saved("ispay"));
        assertEquals("李四", saved("companyname"));
    }

    /** An account with no phone recorded: confirm records the number typed into the dialog. */
    @Test
    public void accountWithoutPhoneIsAskedToCompleteIt() throws Exception {
        // A per-run unique number: 136 followed by nanoTime/1000 mod 10^8, zero-padded to 8
        // digits, e.g. 12345 gives "13600012345".
        String phone = "136" + String.format("%08d", System.nanoTime() / 1000 % 100_000_000);
        JsonObject acc = new JsonObject();
        acc.addProperty("userId", "t-" + phone);
        acc.addProperty("accountNo", "np" + phone);
        acc.addProperty("telephone", "");
        acc.addProperty("password", "Np123456");
        // The account is added straight to the server's data with an empty telephone, which is
        // what brings up the completion dialog.
        StubServer.start().data().getAsJsonArray("accounts").add(acc);

        type(R.id.et_puttel, "np" + phone);
        type(R.id.et_pwd, "Np123456");
        tick();
        click(R.id.btn_login);
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请完善用户信息", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.et_update_tel)).setText(phone);
        // Confirm sends the number typed into the dialog. The server writes it into acc, which the
        // wait below polls.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), waitForStart());
        StubServer.waitFor(() -> phone.equals(acc.get("telephone").getAsString()));
        assertEquals("t-" + phone, saved("token"));
        assertEquals(phone, saved("phonenumber"));
        assertEquals(phone, saved("user_phone"));
        assertEquals("674baad3fc8e37f0bad1e81d09c3dd93", saved("password"));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        // The toggle's text names the mode it switches to, not the current one.
        assertEquals("短信验证码登录", text(R.id.check_login));
        click(R.id.check_login);
        assertEquals("账号密码登录", text(R.id.check_login));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pwd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_IDcode).getVisibility());
        // Two more clicks return to code mode, checking that the switch works both ways.
        click(R.id.check_login);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pwd).getVisibility());
        click(R.id.check_login);
        // this screen sends no code: the user has one from the server's code request
        new URL(UrlUtil.url_getCkcode("13800138000")).openStream().close();
        String code = StubServer.smsCode("13800138000");
        type(R.id.et_puttel, "13800138000");
        // The wrong code keeps the length but replaces the first character with "x".
        type(R.id.et_yanzhengma, "x" + code.substring(1));
        tick();
        click(R.id.btn_login);
        waitForToast("验证失败！");

        type(R.id.et_yanzhengma, code);
        click(R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertEquals("u1001", saved("token"));
        assertEquals("1", saved("ispay"));
        assertEquals("841e5a02a241503d52622987a947fb5a", saved("password"));
        assertEquals("13800138000", saved("phonenumber"));
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        click(R.id.yinsi_y_tv);
        assertEquals(PrivacActivity.class.getName(), waitForStart());
        // Each link sets MyApp.yinsiType before starting PrivacActivity: "1" for yinsi_y_tv and
        // "0" for yinsi_tv.
        assertEquals("1", MyApp.yinsiType);
        click(R.id.yinsi_tv);
        assertEquals(PrivacActivity.class.getName(), waitForStart());
        assertEquals("0", MyApp.yinsiType);
    }
}
