/*
 * Robolectric tests that drive the WXEntryActivity login screen end to end against StubServer,
 * covering redirect of a signed-in user, password login, SMS-code registration and reset,
 * SIM-number quick login, WeChat auth answers and privacy links. Each test builds the screen with
 * start(), then works its views through type, click and tick. It checks the outcome through
 * toasts, the next started activity, values kept by SharedPreferencesUtil and the accounts in the
 * server's data. start() must run before any view helper, because activity stays null until it
 * does.
 */
package com.priviren.oceanfishery.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Activities.MainActivity;
import com.priviren.oceanfishery.fish.Activities.PhoneSmsLoginActivity;
import com.priviren.oceanfishery.fish.Activities.PrivacActivity;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Its shadow grants the SIM permissions and records the activity intents that WeChat's SDK
     * channel sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() and kept so weChatAnswers can deliver intents through newIntent.
     */
    private ActivityController<WXEntryActivity> controller;
    private WXEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server answers all requests, and account() and fillForm
        // can read or add to its data.
        StubServer.start();
    }

    private void start() {
        // setup() runs create, start and resume, so the views exist and onCreate's redirect and
        // permission request have already happened.
        controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main thread, so a toast raised without waiting for
        // the server can be asserted on the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ticks the privacy box, which login and registration require before anything else, as
     * passwordLogin's first toast shows.
     */
    private void tick() {
        ((CheckBox) activity.findViewById(R.id.yinsi_ch)).setChecked(true);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // Polls through StubServer.waitFor, for toasts that only follow a server reply and so are
        // not there right after the click.
        StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next Activity the screen started, past the permission request. */
    private String waitForStart() {
        // A one-element array, because the lambda cannot assign a local variable.
        String[] name = new String[1];
        StubServer.waitFor(() -> {
            Intent next;
            // Drains the recorded intents and skips any without a component, such as the
            // permission request. The first explicit screen wins, and an empty queue returns false
            // so waitFor tries again.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    name[0] = next.getComponent().getClassName();
                    return true;
                }
            }
            return false;
        });
        return name[0];
    }

    private static String saved(String key) {
        // An empty default, so a key that was never written reads as "".
        return (String) SharedPreferencesUtil.getData(key, "");
    }

    private static String newPhone() {
        // Microseconds modulo 10^8, padded to eight digits. For example, nanoTime
        // 1,234,567,890,123,456 gives 1,234,567,890,123 µs, then 67,890,123, then "13567890123":
        // eleven digits that change from call to call.
        return "135" + String.format("%08d", System.nanoTime() / 1000 % 100_000_000);
    }

    private static JsonObject account(String accountNo, String phone, String password, String realName) throws Exception {
        JsonObject acc = new JsonObject();
        // The userId is derived from the account number, so each test account gets its own id.
        acc.addProperty("userId", "t-" + accountNo);
        acc.addProperty("accountNo", accountNo);
        acc.addProperty("telephone", phone);
        acc.addProperty("password", password);
        acc.addProperty("realName", realName);
        // Adds the object itself to the server's account list. resetPassword relies on this when
        // it reads the new password from the returned object.
        StubServer.start().data().getAsJsonArray("accounts").add(acc);
        return acc;
    }

    /** Register/reset form: asks for the code of the given kind and fills every field. */
    private void fillForm(String accountNo, String phone, String password, String realName) throws Exception {
        type(R.id.et_puttel, accountNo);
        type(R.id.et_telephone, phone);
        // The code is requested and its toast awaited before StubServer.smsCode is read, since the
        // server only holds a code for this phone once it has sent one.
        click(R.id.btn_getyanzhengma1);
        waitForToast("验证码已发送");
        type(R.id.et_yanzhengma, StubServer.smsCode(phone));
        type(R.id.et_pwd, password);
        type(R.id.et_pwd_qr, password);
        type(R.id.et_realname, realName);
        // The box is ticked last, after every field is filled, as registration and reset both
        // require.
        tick();
    }

    /** The system's part: the SIM holds the number, READ_PHONE_STATE is granted and its answer arrives. */
    private void simNumberGranted(String line1) {
        // The permissions are granted and the SIM state is set before start(), so the activity
        // finds them in onCreate.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Subscription 1 is mapped to this manager, matching the subscription info with id 1
        // below, so the number is found through the active subscription.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setLine1Number(line1);
        shadowOf(app.getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo());
        start();
        // Robolectric records the request but never answers it, so the test checks request code 1
        // and then delivers the result itself, one GRANTED for each of the two permissions.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** WeChat's part: its auth answer reaches the singleTask screen through onNewIntent, over the SDK's channel. */
    /** The dialog's own layout keeps its 280dp width. */
    private static void assertWide(Dialog dialog) {
        // Layout runs after idling. The width is compared in pixels: 280dp times density, so 280
        // px at density 1.0 or 560 px at 2.0.
        shadowOf(Looper.getMainLooper()).idle();
        View content = dialog.findViewById(android.R.id.content);
        assertTrue(content.getWidth() >= 280 * content.getResources().getDisplayMetrics().density);
    }

    /**
     * The response is serialized and sent through the SDK's channel the way WeChat sends it.
     * Robolectric only records the resulting intent, which is taken from the application and
     * handed to onNewIntent.
     */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        controller.newIntent(intent);
    }

    @Test
    public void loggedInUserIsForwardedAndGuestCanSkip() {
        // With both a unionid and a userId kept, the screen forwards to MainActivity at once and
        // finishes.
        SharedPreferencesUtil.saveData("unionid", "u1001");
        SharedPreferencesUtil.saveData("userId", "u1001");
        start();
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertTrue(activity.isFinishing());

        // With the userId cleared and the unionid still set, the screen stays open. The back row
        // then lets a guest go on to MainActivity.
        SharedPreferencesUtil.saveData("userId", "");
        start();
        assertFalse(activity.isFinishing());
        click(R.id.rl_backMAfromAU);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLogin() {
        start();
        click(R.id.tv_pwd_login);
        type(R.id.et_puttel, "lisi");
        type(R.id.et_pwd, "Ls123456");
        click(R.id.btn_login);
        // The privacy check comes before the empty-field check, and both toasts appear right after
        // the click without any server round trip.
        assertEquals("请仔细阅读隐私政策后，再登录！", ShadowToast.getTextOfLatestToast());
        tick();
        type(R.id.et_pwd, "");
        click(R.id.btn_login);
        assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(R.id.et_pwd, "wrong-pass");
        click(R.id.btn_login);
        // A wrong password is only rejected by the server, so the test waits for this toast.
        waitForToast("账号或密码错误");

        type(R.id.et_pwd, "Ls123456");
        click(R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStart());
        // The values kept here come from the stub server's record for lisi.
        assertEquals("lisi", saved("account"));
        assertEquals("u1002", saved("userId"));
        assertEquals("13900139000", saved("telephone"));
        assertTrue(saved("newtoken").startsWith("tk-"));
        assertEquals("2024-06-30 23:59:59", saved("viptime"));
        assertEquals("412888999", saved("mineShip"));
    }

    @Test
    public void registerWithSmsCodeAndLiveAccountCheck() throws Exception {
        start();
        click(R.id.tv_rg);
        assertEquals("取消注册", text(R.id.tv_rg));
        type(R.id.et_puttel, "zhangsan");
        // Typing alone starts the live availability check, with no click needed, so the status
        // text is awaited.
        StubServer.waitFor(() -> text(R.id.account_status_tv).equals("账号已存在"));
        String name = "reg" + System.nanoTime();
        // The "135" prefix is swapped for "166" while the eight varying digits are kept.
        String phone = "166" + newPhone().substring(3);
        fillForm(name, phone, "Rg123456", "钱七");
        // The fresh name that fillForm typed turns the status to available.
        StubServer.waitFor(() -> text(R.id.account_status_tv).equals("账号可用"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_status_tv).getVisibility());
        // A different confirmation is rejected locally, before any request is sent.
        type(R.id.et_pwd_qr, "Rg654321");
        click(R.id.btn_rg);
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());

        type(R.id.et_pwd_qr, "Rg123456");
        // Nothing listens on localhost:1, so the register request fails. The finally block
        // restores the URL so the next click and later tests reach StubServer again.
        String server = UrlUtil.hyyyUrl;
        try {
            UrlUtil.hyyyUrl = "http://localhost:1";
            click(R.id.btn_rg);
            waitForToast("登录失败！");
        } finally {
            UrlUtil.hyyyUrl = server;
        }
        // The same form, unchanged after the failed attempt, now registers successfully.
        click(R.id.btn_rg);
        waitForToast("注册成功，请登录");
        assertEquals("注册", text(R.id.tv_rg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        // Looks up the new account in the server's data by its generated name; get() throws if
        // registration did not store it.
        JsonObject acc = StubServer.start().data().getAsJsonArray("accounts").asList().stream()
                .map(e -> e.getAsJsonObject()).filter(a -> a.get("accountNo").getAsString().equals(name)).findFirst().get();
        assertEquals(phone, acc.get("telephone").getAsString());
        assertEquals("Rg123456", acc.get("password").getAsString());
    }

    @Test
    public void resetPassword() throws Exception {
        String name = "rs" + System.nanoTime();
        String phone = newPhone();
        // The account is created up front, so the reset finds the phone number registered.
        JsonObject acc = account(name, phone, "Old12345", "孙八");
        start();
        click(R.id.tv_forget);
        assertEquals("取消找回密码", text(R.id.tv_forget));
        fillForm(name, phone, "New12345", "孙八");
        click(R.id.btn_rg);
        waitForToast("密码修改成功，请登录");
        assertEquals("New12345", acc.get("password").getAsString());
        assertEquals("找回密码", text(R.id.tv_forget));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void resetForAnUnknownPhoneOffersToRegister() throws Exception {
        String name = "rr" + System.nanoTime();
        start();
        click(R.id.tv_forget);
        fillForm(name, newPhone(), "New12345", "周九");
        click(R.id.btn_rg);
        // The offer dialog only comes after the server's reply, hence the wait.
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号之前未注册，请确认是否注册账号？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("注册成功，请登录");
        // Accepting the offer registers the account with the form's values, checked by searching
        // the serialized server data.
        assertTrue(StubServer.start().data().toString().contains("\"accountNo\":\"" + name + "\""));
    }

    @Test
    public void quickLoginWithTheSimNumber() {
        simNumberGranted("+8613800138000");
        // The SIM's "+8613800138000" loses its +86 to become "13800138000", which is shown masked
        // as "138****8000".
        assertEquals("138****8000 快捷登录", text(R.id.btn_phone));
        tick();
        click(R.id.btn_phone);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertEquals("zhangsan", saved("account"));
        assertEquals("u1001", saved("userId"));
        assertEquals("13800138000", saved("telephone"));
        assertEquals("2099-12-31 23:59:59", saved("viptime"));
    }

    @Test
    public void quickLoginUnknownNumberThenIncompleteAccountIsSupplemented() throws Exception {
        String phone = newPhone();
        // A fresh number has no account, so the first quick login is refused.
        simNumberGranted(phone);
        tick();
        click(R.id.btn_phone);
        waitForToast("该手机号未注册，请先注册！");

        String name = "sp" + System.nanoTime();
        // An empty realName makes the account incomplete. The second click on the same, still-open
        // screen therefore opens the supplement form instead of logging in.
        account(name, phone, "Sp123456", "");
        click(R.id.btn_phone);
        waitForToast("账号信息不完善，请补充！");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rg_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_rg).getVisibility());
        // No SMS code is typed here; the supplement submit succeeds with only account, password,
        // confirmation and name.
        type(R.id.et_puttel, name);
        type(R.id.et_pwd, "Sp123456");
        type(R.id.et_pwd_qr, "Sp123456");
        type(R.id.et_realname, "吴十");
        click(R.id.btn_rg);
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertEquals(name, saved("account"));
        assertEquals(phone, saved("telephone"));
    }

    @Test
    public void weChatLoginOfABoundUserEndsInTheMainScreen() {
        start();
        // ERR_OK with a code the stub server links to zhangsan's WeChat, so every saved value
        // below is that account's.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-zhangsan");
        assertEquals(MainActivity.class.getName(), waitForStart());
        assertTrue(activity.isFinishing());
        assertEquals("oUnion_zhangsan", saved("unionid"));
        assertEquals("老张", saved("nickname"));
        assertEquals("zhangsan", saved("account"));
        assertEquals("u1001", saved("userId"));
        assertEquals("vip&tshipowner&t", saved("role"));
        assertTrue(saved("newtoken").startsWith("tk-"));
    }

    @Test
    public void weChatLoginOfAnUnboundUserShowsTheMessageOnTheLoginScreen() {
        // A userId is left over, to show that an unbound WeChat answer clears it, which is checked
        // after the dialog is closed.
        SharedPreferencesUtil.saveData("userId", "u1002"); // left by an earlier password login
        start();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-newuser");
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.context_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该微信未绑定账号", ((TextView) dialog.findViewById(R.id.context_tv)).getText().toString());
        assertWide(dialog);
        assertFalse(activity.isFinishing());
        // Exactly one dialog is left showing, the message dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        dialog.findViewById(R.id.querenButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", saved("userId"));
    }

    @Test
    public void withoutWeChatOrWhenCancelledTheMethodDialogLeadsToSmsLogin() {
        start();
        // A cancelled auth opens the method dialog at once, with no wait, since no server call is
        // involved.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_sms_login) != null && dialog.isShowing());
        assertWide(dialog);
        ((Button) dialog.findViewById(R.id.btn_cancel)).performClick();
        assertFalse(dialog.isShowing());

        // The WeChat button opens the same method dialog here, and its SMS choice starts
        // PhoneSmsLoginActivity.
        click(R.id.btn_wx);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_sms_login) != null && dialog.isShowing());
        ((Button) dialog.findViewById(R.id.btn_sms_login)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PhoneSmsLoginActivity.class.getName(), waitForStart());
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        start();
        click(R.id.yinsi_tv);
        assertEquals(PrivacActivity.class.getName(), waitForStart());
        // Each privacy link starts PrivacActivity with a different value set in MyApp.yinsiType:
        // "0" for the first and "1" for the second.
        assertEquals("0", MyApp.yinsiType);
        click(R.id.yinsi_y_tv);
        assertEquals(PrivacActivity.class.getName(), waitForStart());
        assertEquals("1", MyApp.yinsiType);
    }
}
