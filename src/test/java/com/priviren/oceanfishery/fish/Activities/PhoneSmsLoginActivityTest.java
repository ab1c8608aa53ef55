/*
 * Tests the SMS-code login screen: validation toasts for the privacy box, phone and code, the
 * 60-second send-code countdown, and login results. enterCode ticks the privacy box, requests a
 * code, waits for the sent toast and types the code StubServer issued. A phone linked to one
 * account logs straight in, while a phone linked to two shows a chooser first. Both paths start
 * MainActivity and save session fields to shared preferences. The privacy links set
 * MyApp.yinsiType before starting PrivacActivity, and the page then shows the matching title and
 * text.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneSmsLoginActivityTest {
    private PhoneSmsLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(PhoneSmsLoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs work the click posted to the main thread, such as countdown ticks and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForToast(String text) {
        StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the stand-in for a code and types it, ticking the privacy box. */
    private void enterCode(String phone) throws Exception {
        ((CheckBox) activity.findViewById(R.id.yinsi_ch_sms)).setChecked(true);
        type(R.id.et_sms_phone, phone);
        click(R.id.btn_sms_send_code);
        // The code exists only once the send request has answered, so the test waits for the toast
        // before asking StubServer for it.
        waitForToast("验证码已发送");
        type(R.id.et_sms_code, StubServer.smsCode(phone));
    }

    private Intent waitForStart() {
        Intent[] next = new Intent[1];
        StubServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String saved(String key) {
        return (String) SharedPreferencesUtil.getData(key, "");
    }

    @Test
    public void sendCodeChecksThePhoneAndCountsDown() throws Exception {
        Button send = activity.findViewById(R.id.btn_sms_send_code);
        // A ten-digit number is refused with a toast.
        type(R.id.et_sms_phone, "1380013800");
        click(R.id.btn_sms_send_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_sms_phone, "13800138000");
        click(R.id.btn_sms_send_code);
        waitForToast("验证码已发送");
        // The issued code is six characters long.
        assertEquals(6, StubServer.smsCode("13800138000").length());
        // Right after sending, the button reads 60s and is disabled. One second of looper time
        // lowers it to 59s, and after 61 seconds in total it shows its first label again and is
        // enabled.
        assertEquals("60s后重试", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s后重试", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void loginRefusesUntickedBoxBadPhoneEmptyOrWrongCode() throws Exception {
        type(R.id.et_sms_phone, "13800138000");
        type(R.id.et_sms_code, "123456");
        click(R.id.btn_sms_login);
        // The privacy box is checked first: while it is unticked, login is refused even though the
        // phone and code look valid.
        assertEquals("请仔细阅读隐私政策后，再登录！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.yinsi_ch_sms)).setChecked(true);
        // This number has eleven digits but is still refused, so the phone check tests more than
        // length.
        type(R.id.et_sms_phone, "12345678901");
        click(R.id.btn_sms_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_sms_phone, "13800138000");
        type(R.id.et_sms_code, "");
        click(R.id.btn_sms_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // A non-empty wrong code reaches the backend and is refused. The screen stays open, and no
        // userId is stored.
        type(R.id.et_sms_code, "000000x");
        click(R.id.btn_sms_login);
        waitForToast("验证码错误或已过期");
        assertFalse(activity.isFinishing());
        assertEquals("", saved("userId"));
    }

    @Test
    public void phoneWithOneAccountLogsInAndStoresTheLogin() throws Exception {
        // ANDROID_ID is fixed before login so the stored device_id can be compared with a known
        // value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        enterCode("13800138000");
        click(R.id.btn_sms_login);
        Intent next = waitForStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("zhangsan", saved("account"));
        assertEquals("u1001", saved("userId"));
        assertEquals("u1001", saved("unionid"));
        assertEquals("u1001", saved("openid"));
        assertEquals("张三船长", saved("nickname"));
        assertEquals("13800138000", saved("smsPhone"));
        assertEquals("舟山远洋渔业有限公司", saved("officesName"));
        assertEquals("412345678", saved("mineShip"));
        // Only the token's "tk-" prefix is fixed, so the test checks just that prefix.
        assertTrue(saved("newtoken").startsWith("tk-"));
        assertEquals("2099-12-31 23:59:59", saved("viptime"));
        assertEquals("200", saved("shiplimt"));
        // The role and permissions are stored as the backend returned them, and permissionJson
        // holds a JSON string with the permission labels.
        assertEquals("vip&tshipowner&t", saved("role"));
        assertTrue(saved("permissionJson").contains("\"fishLog\":\"渔捞日志\""));
        assertEquals("a1b2c3d4e5f60718", saved("device_id"));
        assertFalse(saved("device_name").isEmpty());
    }

    @Test
    public void phoneWithTwoAccountsLetsTheUserChoose() throws Exception {
        enterCode("13900139000");
        click(R.id.btn_sms_login);
        // "登录中..." is an AlertDialog too: wait for the choice that replaces it
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog choice = shadowOf(dialog);
        // Each choice reads as name followed by the account in full-width brackets. clickOnItem(1)
        // picks the second account, whose account, id and VIP time are then stored.
        assertEquals("李四（lisi）", choice.getItems()[0].toString());
        assertEquals("浙远渔802船队（lisi_boat）", choice.getItems()[1].toString());
        choice.clickOnItem(1);
        Intent next = waitForStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lisi_boat", saved("account"));
        assertEquals("u1003", saved("userId"));
        assertEquals("2023-12-31 23:59:59", saved("viptime"));
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        // The privacy-policy link sets yinsiType to "0". The recorded intent is then replayed into
        // PrivacActivity, which shows the policy.
        click(R.id.yinsi_tv_sms);
        assertEquals("0", MyApp.yinsiType);
        PrivacActivity page = Robolectric.buildActivity(PrivacActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_privac_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_privac_content)).getText().toString().startsWith("远洋渔业隐私政策"));
        page.findViewById(R.id.iv_privac_back).performClick();
        assertTrue(page.isFinishing());

        // The user-agreement link sets yinsiType to "1", and the next page built shows the
        // agreement instead.
        click(R.id.yinsi_y_tv_sms);
        assertEquals("1", MyApp.yinsiType);
        page = Robolectric.buildActivity(PrivacActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_privac_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_privac_content)).getText().toString().startsWith("远洋渔业用户协议"));
    }
}
