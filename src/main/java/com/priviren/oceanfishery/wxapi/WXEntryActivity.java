/*
 * Runs the sign-in screen and also receives WeChat SDK callbacks. It offers password login,
 * one-tap login with the SIM's own number, SMS-code registration or password recovery, and WeChat
 * authorization. A WeChat login runs wcLogin, then the SDK request, onNewIntent and onResp, then
 * getAccessToken, refreshToken, getUerInfo and checkBindNew, each hop continuing from an
 * asynchronous callback. SharedPreferences is the shared state: the WeChat path writes unionid,
 * openid and nickname, later requests re-read them into fields, and successful logins store
 * account, userId, telephone, token, viptime and ship binding before opening MainActivity. The
 * current form mode (login, register, recover, supplement) lives only in view visibility and the
 * texts of tv_rg and tv_forget, which onClick reads back to decide what each button does.
 */
package com.priviren.oceanfishery.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.hutool.core.io.IORuntimeException;
import cn.hutool.http.HttpException;
import cn.hutool.http.HttpUtil;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Activities.BaseActivity;
import com.priviren.oceanfishery.fish.Activities.MainActivity;
import com.priviren.oceanfishery.fish.Activities.PhoneSmsLoginActivity;
import com.priviren.oceanfishery.fish.Activities.PrivacActivity;
import com.priviren.oceanfishery.fish.Model.WXAccessTokenBean;
import com.priviren.oceanfishery.fish.Model.WXUserInfoBean;
import com.priviren.oceanfishery.fish.Utils.AesUtils;
import com.priviren.oceanfishery.fish.Utils.AppUtil;
import com.priviren.oceanfishery.fish.Utils.OkHttpClientManager;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.StringFacs;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.fish.Utils.WXUtil;
import com.priviren.oceanfishery.pnum.OneKeyLoginActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can hand authorization results to onResp, and
 * the permission callback so onRequestPermissionsResult receives request code 1 sent from
 * onResume.
 */
public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler, ActivityCompat.OnRequestPermissionsResultCallback {

    private RelativeLayout rlbackMAfromAU;

    /**
     * Same object as this, kept in a field so toasts, dialogs and system-service lookups inside
     * anonymous callbacks have a Context.
     */
    private Context mContext;

    /**
     * View references bound once in initView; onClick and the network callbacks switch form modes
     * only by toggling their visibility and texts.
     */
    private Button btn_login;
    private Button btn_wx;
    private Button btn_rg;
    private Button btn_phone;
    private TextView tv_pwd_login;
    private TextView tv_rg;
    private TextView tv_phone_login;
    private EditText et_puttel;
    private TextView tv_loginwelcome;
    private EditText et_pwd;

    private TextView tv_remind;

    private EditText et_pwd_qr;

    private EditText et_telephone;
    private EditText et_realname;
    private TextView account_status_tv;
    private EditText et_yanzhengma;
    private Button btn_getyanzhengma1;

    private LinearLayout login_ll;
    private LinearLayout rg_ll;
    private LinearLayout LL_logintitle;
    private LinearLayout pwd_login_ll;

    private TextView tv_forget;

    private LinearLayout ll_telephone;
    private LinearLayout LL_IDcode;

    private TextView yinsi_tv;
    private TextView yinsi_y_tv;

    private CheckBox yinsi_ch;

    /**
     * Seconds left on the account-form code button. The value 60 doubles as the idle marker:
     * getMobiile sends a new code only when it equals 60, and mCountHandler puts it back to 60
     * when the countdown ends.
     */
    private int countSeconds = 60;
    /**
     * Same role as countSeconds for the phone-panel code button, checked by getMobiilePh and run
     * down by mCountHandlerph.
     */
    private int countSecondsph = 60;

    private EditText et_telephone_ph;
    private EditText et_yanzhengma_ph;
    private Button btn_getyanzhengma_ph;

    private LinearLayout ll_phone;
    private LinearLayout ll_ph_login;

    /**
     * Set on the first onResume so the phone permission prompt appears at most once per activity
     * instance, even though onResume runs again when the system dialog closes.
     */
    private boolean isShowPmssion = false;

    /**
     * Number taken in onClick from whichever code field was tapped; requestVerifyCode reads this
     * field rather than taking the number as an argument, so it must be set first.
     */
    String pnum = null;

    /**
     * Account-form countdown. startCountBack posts the first message and each message decrements
     * and reposts itself one second later. Trace: 60 becomes 59 at once, reaches 0 after 59 more
     * ticks, and the next tick restores 60 and the button, so a new code can be asked for about 60
     * seconds after the first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCountHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (countSeconds > 0) {
                --countSeconds;
                btn_getyanzhengma1.setBackgroundResource(R.drawable.grey);
                btn_getyanzhengma1.setText(countSeconds + "s后重试");
                // Self-rescheduling keeps the countdown alive; onDestroy removes these pending
                // messages.
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Restoring 60 is what lets getMobiile send again.
                countSeconds = 60;
                btn_getyanzhengma1.setText("请重新获取验证码");
                btn_getyanzhengma1.setBackgroundResource(R.drawable.getidcode);
            }
        }
    };

    /**
     * Same countdown as mCountHandler, for the phone-panel button, driven by countSecondsph and
     * started by startCountBackph.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCountHandlerph = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (countSecondsph > 0) {
                --countSecondsph;
                btn_getyanzhengma_ph.setBackgroundResource(R.drawable.grey);
                btn_getyanzhengma_ph.setText(countSecondsph + "s后重试");
                mCountHandlerph.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSecondsph = 60;
                btn_getyanzhengma_ph.setText("请重新获取验证码");
                btn_getyanzhengma_ph.setBackgroundResource(R.drawable.getidcode);
            }
        }
    };

    /**
     * Cached copies of stored values. Each flow re-reads them from SharedPreferences before use
     * because WeChat callbacks and other flows rewrite the stored keys.
     */
    private String unionid = "";
    private String nickname = "";
    private String openid = "";
    private String userId = "";
    private String account = "";
    /**
     * Fallback version string sent to checkBindNew; onCreate replaces it with the package
     * versionName and leaves this value only if that lookup throws.
     */
    private String appversion = "7.2.2";
    /**
     * Number read from a SIM by getPhoneNumber with any +86 removed. Empty means none was found,
     * which makes btn_phone open OneKeyLoginActivity instead of calling phoneLogin; pumTxt holds
     * the masked form shown on the button.
     */
    private String pumLocal = "";
    private String pumTxt = "";
    /**
     * Device id and name, persisted on first launch and sent with checkBindNew as appFlag and
     * phoneVersion.
     */
    private String device_id = "";
    private String device_name = "";

    //微信登录
    private IWXAPI wxapi;

    /**
     * Loads the stored identity, fixes device id and name once and persists them, then binds views
     * and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.login);

        PackageManager pm = this.getPackageManager();
        try {
            // On failure appversion keeps its default.
            appversion = pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        unionid = (String) SharedPreferencesUtil.getData("unionid", "");
        nickname = (String) SharedPreferencesUtil.getData("nickname", "");
        openid = (String) SharedPreferencesUtil.getData("openid", "");
        userId = (String) SharedPreferencesUtil.getData("userId", "");
        account = (String) SharedPreferencesUtil.getData("account", "");

        // 优先使用已持久化的 device_id；为空时采集并持久化
        if (StringFacs.isEmpty(SharedPreferencesUtil.getData("device_id", ""))) {
            // A random UUID is used only when reading the Android id throws. Whichever value
            // results is saved, so later launches reuse it instead of generating a new one.
            try {
                this.device_id = AppUtil.getAndroidId(this.mContext);
            } catch (Exception e) {
                e.printStackTrace();
                this.device_id = UUID.randomUUID().toString();
            }
            SharedPreferencesUtil.saveData("device_id", this.device_id);
        } else {
            this.device_id = (String) SharedPreferencesUtil.getData("device_id", "");
        }
        Log.d("AUTH", "[WX onCreate] device_id(appFlag)=" + this.device_id);

        // Device name follows the same read-once-then-persist rule, with no fallback if the lookup
        // fails.
        if (StringFacs.isEmpty(SharedPreferencesUtil.getData("device_name", ""))) {
            this.device_name = AppUtil.getDeviceName(this.mContext);
            SharedPreferencesUtil.saveData("device_name", this.device_name);
        } else {
            this.device_name = (String) SharedPreferencesUtil.getData("device_name", "");
        }
        System.out.println("获取到的手机唯一id：" + this.device_id);
        System.out.println("获取到的手机设备名称：" + this.device_name);
        Log.d("AUTH", "[WX onCreate] device_name(phoneVersion)=" + this.device_name);

        // initView must run before initEvent and clickevent, since both attach listeners to the
        // views it looks up.
        initView();

        initEvent();

        clickevent();

    }

    /**
     * Creates and registers the SDK handle on each start. wcLogin, showLoginMethodDialog and
     * onNewIntent use wxapi, so they rely on onStart having run first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 注册到微信
        wxapi = WXAPIFactory.createWXAPI(mContext, null);
        wxapi.registerApp(WXUtil.appId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the form to its WeChat-first default. When both a unionid and a userId are
        // already stored, it leaves at once for MainActivity.
        initLogin();
        // 请求一次读取本机号码的权限，结果（requestCode 1）中读取号码
        if (!isShowPmssion && !isFinishing()) {
            isShowPmssion = true;
            // Asks for both phone permissions under request code 1. The result handler reads the
            // number only if the first entry, READ_PHONE_STATE, was granted.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS}, 1);
        }
    }

    private void initView() {
        tv_loginwelcome = findViewById(R.id.tv_loginwelcome);

        btn_login = findViewById(R.id.btn_login);
        btn_wx = findViewById(R.id.btn_wx);
        btn_rg = findViewById(R.id.btn_rg);
        tv_rg = findViewById(R.id.tv_rg);
        btn_phone = findViewById(R.id.btn_phone);
        tv_pwd_login = findViewById(R.id.tv_pwd_login);
        tv_phone_login = findViewById(R.id.tv_phone_login);
        ll_ph_login = findViewById(R.id.ll_ph_login);
        ll_phone = findViewById(R.id.ll_phone);

        btn_getyanzhengma1 = findViewById(R.id.btn_getyanzhengma1);

        rlbackMAfromAU = findViewById(R.id.rl_backMAfromAU);
        et_puttel = findViewById(R.id.et_puttel);
        tv_remind = findViewById(R.id.tv_remind);
        pwd_login_ll = findViewById(R.id.pwd_login_ll);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_qr = findViewById(R.id.et_pwd_qr);


        // Checks availability on each edit, but only while tv_rg does not read '注册' (register),
        // that is while the registration form is open. In login mode and for empty input the
        // status line is hidden. account_status_tv is assigned a few lines below, which is enough
        // because the watcher only fires on later edits.
        et_puttel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = et_puttel.getText().toString().trim();
                if (!StringFacs.isEmpty(account)) {
                    if (!tv_rg.getText().equals("注册")) {
                        // One request per text change; the reply updates the status line
                        // asynchronously through checkAccountNo.
                        checkAccountNo(account);
                        account_status_tv.setVisibility(View.VISIBLE);
                    } else {
                        account_status_tv.setVisibility(View.GONE);
                    }
                } else {
                    account_status_tv.setVisibility(View.GONE);
                }
            }
        });

        et_telephone = findViewById(R.id.et_telephone);
        et_realname = findViewById(R.id.et_realname);
        account_status_tv = findViewById(R.id.account_status_tv);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);

        LL_IDcode = findViewById(R.id.LL_IDcode);
        yinsi_ch = findViewById(R.id.yinsi_ch);

        et_telephone_ph = findViewById(R.id.et_telephone_ph);
        et_yanzhengma_ph = findViewById(R.id.et_yanzhengma_ph);
        btn_getyanzhengma_ph = findViewById(R.id.btn_getyanzhengma_ph);
        tv_forget = findViewById(R.id.tv_forget);

        // 隐私选项关闭时置灰登录/注册按钮，勾选后恢复
        yinsi_ch.setOnCheckedChangeListener((buttonView, isChecked) -> updateLoginButtonStyles());
        // Applied once here so the buttons start greyed when the box starts unchecked. It must
        // follow the lookups of all four buttons above or it would reach null views.
        updateLoginButtonStyles();

        yinsi_tv = findViewById(R.id.yinsi_tv);
        rg_ll = findViewById(R.id.rg_ll);
        login_ll = findViewById(R.id.login_ll);
        LL_logintitle = findViewById(R.id.LL_logintitle);
        ll_telephone = findViewById(R.id.ll_telephone);


        yinsi_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two privacy links differ only in the value put into the shared
                // MyApp.yinsiType before PrivacActivity opens: '0' here and '1' below.
                MyApp.yinsiType = "0";
                startActivity(new Intent(WXEntryActivity.this, PrivacActivity.class));
            }
        });

        yinsi_y_tv = findViewById(R.id.yinsi_y_tv);
        yinsi_y_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApp.yinsiType = "1";

                startActivity(new Intent(WXEntryActivity.this, PrivacActivity.class));
            }
        });

    }

    /**
     * 根据隐私选项勾选状态切换登录按钮高亮/置灰。
     * 未勾选时四个按钮为置灰底，勾选后恢复高亮底。
     */
    private void updateLoginButtonStyles() {
        // Greying only swaps the background; the click handlers check yinsi_ch themselves before
        // acting, and btn_wx ticks it instead.
        int res = yinsi_ch.isChecked() ? R.drawable.getmessage : R.drawable.grey;
        btn_rg.setBackgroundResource(res);
        btn_wx.setBackgroundResource(res);
        btn_login.setBackgroundResource(res);
        btn_phone.setBackgroundResource(res);
    }

    /**
     * 检测账号是否可用。
     */
    private void checkAccountNo(final String str) {
        // Request tag 50 comes back as flag and only that tag is handled. Server code 200 is shown
        // as available and any other code as already taken; the view update is posted with
        // runOnUiThread.
        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(50, UrlUtil.checkAccountNo(str), new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int flag, JSONObject response) {
                if (flag == 50) {
                    try {
                        final Integer code = response.getInt("code");
                        final String msg = response.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 200) {
                                    account_status_tv.setText("账号可用");
                                    account_status_tv.setTextColor(getResources().getColor(R.color.green1));
                                } else {
                                    account_status_tv.setText("账号已存在");
                                    account_status_tv.setTextColor(getResources().getColor(R.color.red));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Routes every form button and link through onClick. The privacy links and the back row get
     * their own listeners in initView and clickevent.
     */
    private void initEvent() {
        btn_login.setOnClickListener(this);
        btn_getyanzhengma1.setOnClickListener(this);
        btn_getyanzhengma_ph.setOnClickListener(this);
        btn_wx.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_rg.setOnClickListener(this);
        tv_rg.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        LL_logintitle.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_pwd_login.setOnClickListener(this);
    }

    /**
     * 获取手机号码
     */
    private void getPhoneNumber() {
        try {
            // Reset first, so a failed or empty read leaves the value that makes btn_phone fall
            // back to OneKeyLoginActivity.
            pumLocal = "";
            // Returns early only when neither permission is granted. With either one the lookup
            // goes ahead, and any exception from the telephony calls is caught below.
            if (ActivityCompat.checkSelfPermission(WXEntryActivity.this, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(WXEntryActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Only API 28 and above is handled; on older releases pumLocal stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SubscriptionManager subscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subInfoList != null && !subInfoList.isEmpty()) {
                    // Walks active subscriptions until one yields a number; the isEmpty(pumLocal)
                    // condition ends the loop after the first hit.
                    for (int i = 0; i < subInfoList.size() && StringFacs.isEmpty(pumLocal); i++) {
                        SubscriptionInfo subInfo = subInfoList.get(i);
                        int subscriptionId = subInfo.getSubscriptionId();
                        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        TelephonyManager manager = telephonyManager.createForSubscriptionId(subscriptionId);
                        // getLine1Number is tried first for each SIM; when it is null or empty,
                        // SubscriptionInfo.getNumber is the fallback.
                        String phoneNumber = manager.getLine1Number();
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            // Strips the +86 country prefix so the 11-digit form suits hidepnummid
                            // and the backend: '+8613812345678' becomes '13812345678'.
                            if (phoneNumber.contains("+86")) {
                                phoneNumber = phoneNumber.replace("+86", "");
                            }
                            pumLocal = phoneNumber;
                            pumTxt = hidepnummid(pumLocal);
                            btn_phone.setText(pumTxt + " 快捷登录");
                        } else {
                            String sim = subInfo.getNumber();
                            System.out.println("获取的手机号：" + sim);
                            if (sim != null && !sim.isEmpty()) {
                                if (sim.contains("+86")) {
                                    sim = sim.replace("+86", "");
                                }
                                pumLocal = sim;
                                pumTxt = hidepnummid(pumLocal);
                                btn_phone.setText(pumTxt + " 快捷登录");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏手机号中间4位
     */
    private String hidepnummid(String str) {
        try {
            // Keeps the first three digits and the characters at indexes 7 to 10, replacing the
            // middle four: '13812345678' gives '138' + '****' + '5678'. Characters after index 10
            // are dropped. An input shorter than 11 throws StringIndexOutOfBoundsException, which
            // is caught so the unmasked string comes back. Empty input is returned as is.
            return !StringFacs.isEmpty(str) ? str.substring(0, 3) + "****" + str.substring(7, 11) : str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 1 from onResume. Only grantResults[0] (READ_PHONE_STATE,
        // requested first) is inspected. An empty array, as when the request is interrupted, is
        // treated as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPhoneNumber();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for the form buttons. What a button does depends on view state:
        // tv_forget text, tv_rg visibility and text, and ll_telephone visibility. That state is
        // set by the tv_forget, tv_rg and tv_phone_login cases below and by phoneLogin.
        switch (view.getId()) {
            case R.id.btn_getyanzhengma1:
                pnum = et_telephone.getText().toString();
                // Recovery mode is recognised by tv_forget reading '取消找回密码' (cancel recovery)
                // while tv_rg is hidden, which the tv_forget case sets. Otherwise the code is
                // requested for registration.
                if (tv_forget.getText().toString().equals("取消找回密码") && tv_rg.getVisibility() != View.VISIBLE) {
                    getMobiile(pnum, "找回密码");
                } else {
                    getMobiile(pnum, "注册");
                }
                break;
            case R.id.btn_getyanzhengma_ph:
                // pnum must be assigned before getMobiilePh, because requestVerifyCode reads the
                // field.
                pnum = et_telephone_ph.getText().toString();
                getMobiilePh(pnum);
                break;
            case R.id.btn_login: {
                // Login and register refuse to act while the privacy box is unticked, whereas
                // btn_wx below ticks it itself.
                if (!yinsi_ch.isChecked()) {
                    UIUtil.showToast(WXEntryActivity.this, "请仔细阅读隐私政策后，再登录！");
                    return;
                }

                String pwd = et_pwd.getText().toString();
                String account = et_puttel.getText().toString();
                if (StringFacs.isEmpty(pwd) || StringFacs.isEmpty(account)) {
                    UIUtil.showToast(WXEntryActivity.this, "账号或密码不能为空！");
                    return;
                }
                // The password is AES-encrypted through AesUtils before being sent. If encryption
                // throws, only the stack trace is printed, so no request goes out and no message
                // appears.
                try {
                    //登录逻辑
                    pwdLogin(account, AesUtils.aesEncrypt(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btn_phone:
                if (!yinsi_ch.isChecked()) {
                    UIUtil.showToast(WXEntryActivity.this, "请仔细阅读隐私政策后，再登录！");
                    return;
                }
                // Without a SIM number from getPhoneNumber, one-tap login is handed to
                // OneKeyLoginActivity. With one, phoneLogin posts it directly after clearing
                // MyApp.isP.
                if (StringFacs.isEmpty(pumLocal)) {
                    startActivity(new Intent(this, OneKeyLoginActivity.class));
                } else {
                    MyApp.isP = false;
                    //登录逻辑
                    phoneLogin(pumLocal);
                }
                break;
            // Shared submit button for three forms, chosen by view state. With ll_telephone shown
            // it is password recovery (tv_forget reads '取消找回密码') or registration. With
            // ll_telephone hidden it is the supplement form that phoneLogin opens on code 502,
            // which takes the number from et_telephone_ph and skips the code check.
            case R.id.btn_rg: {
                if (!yinsi_ch.isChecked()) {
                    UIUtil.showToast(WXEntryActivity.this, "请仔细阅读隐私政策后，再注册！");
                    return;
                }
                String pwd = et_pwd.getText().toString();
                String account = et_puttel.getText().toString();
                String tel = et_telephone.getText().toString();
                String realname = et_realname.getText().toString();
                String code = et_yanzhengma.getText().toString();

                if (StringFacs.isEmpty(pwd) || StringFacs.isEmpty(account)) {
                    UIUtil.showToast(WXEntryActivity.this, "账号或密码不能为空！");
                    return;
                }

                // The SMS code is required only when the telephone row is visible, that is in
                // registration and recovery.
                if (ll_telephone.getVisibility() == View.VISIBLE) {
                    if (StringFacs.isEmpty(code)) {
                        UIUtil.showToast(WXEntryActivity.this, "验证码不能为空！");
                        return;
                    }
                } else {
                    tel = et_telephone_ph.getText().toString();
                }
                if (StringFacs.isEmpty(tel)) {
                    UIUtil.showToast(WXEntryActivity.this, "手机号不能为空！");
                    return;
                }
                if (StringFacs.isEmpty(realname)) {
                    UIUtil.showToast(WXEntryActivity.this, "姓名不能为空！");
                    return;
                }
                // An empty confirmation only shows a toast; a non-empty one must equal the
                // password exactly.
                String pwd_qr = et_pwd_qr.getText().toString();
                if (StringFacs.isEmpty(pwd_qr)) {
                    UIUtil.showToast(WXEntryActivity.this, "请确认密码！");
                } else {
                    if (pwd_qr.equals(pwd)) {
                        try {
                            // The same encrypted value is sent as password and, in recovery, also
                            // as newPwd.
                            String pwdEncrypt = AesUtils.aesEncrypt(pwd);
                            // pram is final so the background tasks and the 501 dialog below can
                            // keep adding to it. The dialog reuses it, code and newPwd included,
                            // for the follow-up registration.
                            final JSONObject pram = new JSONObject();
                            pram.put("accountNo", account);
                            pram.put("telephone", tel);
                            pram.put("realName", realname);
                            pram.put("password", pwdEncrypt);

                            if (ll_telephone.getVisibility() == View.VISIBLE) {
                                if (tv_forget.getText().toString().equals("取消找回密码")) {
                                    pram.put("type", "找回密码");
                                    pram.put("code", code);
                                    pram.put("newPwd", pwdEncrypt);
                                    // The HTTP call and JSON parsing run in doInBackground, and
                                    // all view work is posted back with runOnUiThread;
                                    // onPostExecute is empty.
                                    new AsyncTask<Void, Void, Void>() {

                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            String responseText = null;
                                            try {
                                                // Posts the JSON body to the backPwd endpoint. This
                                                // endpoint answers with code and message, and 200
                                                // means the password was reset.
                                                responseText = HttpUtil.createPost(UrlUtil.backPwd())
                                                        .body(pram.toString())
                                                        .contentType("application/json")
                                                        .execute()
                                                        .body();
                                                System.out.println("找回密码返回数据：" + responseText);
                                                JSONObject jsonObject = new JSONObject(responseText);
                                                final Integer code = jsonObject.getInt("code");
                                                final String message = jsonObject.getString("message");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 200 returns the screen to the plain login form
                                                                // with the recovery link restored. 501 means the
                                                                // number has no account and offers to register it.
                                                                // Any other code shows the server message in a
                                                                // dialog.
                                                                if (code == 200) {
                                                                    UIUtil.showToast(mContext, message);
                                                                    account_status_tv.setVisibility(View.GONE);
                                                                    tv_phone_login.setVisibility(View.VISIBLE);
                                                                    tv_forget.setText("找回密码");
                                                                    btn_login.setVisibility(View.VISIBLE);
                                                                    btn_rg.setVisibility(View.GONE);
                                                                    login_ll.setVisibility(View.VISIBLE);
                                                                    rg_ll.setVisibility(View.GONE);
                                                                    tv_rg.setVisibility(View.VISIBLE);
                                                                    tv_remind.setVisibility(View.VISIBLE);
                                                                } else if (code == 501) {
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                                                                    builder.setTitle("温馨提示");
                                                                    builder.setMessage("该手机号之前未注册，请确认是否注册账号？");
                                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // 确认后改为注册
                                                                            try {
                                                                                // Switching type to '注册' before reposting the same
                                                                                // body to register turns the recovery request into a
                                                                                // registration for that number.
                                                                                pram.put("type", "注册");
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            new AsyncTask<Void, Void, Void>() {
                                                                                @Override
                                                                                protected Void doInBackground(Void... voids) {
                                                                                    String responseText = null;
                                                                                    try {
                                                                                        responseText = HttpUtil.createPost(UrlUtil.register())
                                                                                                .body(pram.toString())
                                                                                                .contentType("application/json")
                                                                                                .execute()
                                                                                                .body();
                                                                                        System.out.println("register：" + responseText);
                                                                                        JSONObject jsonObject = new JSONObject(responseText);
                                                                                        final Integer code = jsonObject.getInt("code");
                                                                                        final String message = jsonObject.getString("message");
                                                                                        runOnUiThread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                runOnUiThread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        // On success the login form comes back and tv_rg is
                                                                                                        // reset to '注册', so the next tap on tv_rg opens
                                                                                                        // registration again.
                                                                                                        if (code == 200) {
                                                                                                            UIUtil.showToast(mContext, message);
                                                                                                            tv_rg.setText("注册");
                                                                                                            btn_login.setVisibility(View.VISIBLE);
                                                                                                            btn_rg.setVisibility(View.GONE);
                                                                                                            login_ll.setVisibility(View.VISIBLE);
                                                                                                            rg_ll.setVisibility(View.GONE);
                                                                                                        } else {
                                                                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                                                                                                            builder.setTitle("温馨提示");
                                                                                                            builder.setMessage(message);
                                                                                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                                                                @Override
                                                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                                                    dialog.dismiss();
                                                                                                                }
                                                                                                            });
                                                                                                            builder.show();
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        });
                                                                                    } catch (JSONException | IORuntimeException | HttpException e) {
                                                                                        e.printStackTrace();
                                                                                        runOnUiThread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                UIUtil.showToast(mContext, "登录失败！");
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                    System.out.println(responseText);
                                                                                    return null;
                                                                                }

                                                                                @Override
                                                                                protected void onPostExecute(Void aVoid) {

                                                                                }
                                                                            }.execute();
                                                                            // dismiss runs right after execute, so the dialog
                                                                            // closes while the registration request is still in
                                                                            // flight.
                                                                            dialog.dismiss(); // 关闭对话框
                                                                        }
                                                                    });

                                                                    // 显示AlertDialog
                                                                    builder.show();


                                                                } else {
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                                                                    builder.setTitle("温馨提示");
                                                                    builder.setMessage(message);
                                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    builder.show();
                                                                }

                                                            }
                                                        });
                                                    }
                                                });
                                            } catch (JSONException | IORuntimeException | HttpException e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UIUtil.showToast(mContext, "登录失败！");
                                                    }
                                                });
                                            }
                                            System.out.println(responseText);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {

                                        }
                                    }.execute();
                                } else {
                                    // Registration: adds the SMS code and type '注册' and posts to
                                    // register. That reply uses code 200 and message, like the
                                    // recovery endpoint.
                                    pram.put("code", code);
                                    try {
                                        pram.put("type", "注册");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    new AsyncTask<Void, Void, Void>() {

                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            String responseText = null;
                                            try {
                                                responseText = HttpUtil.createPost(UrlUtil.register())
                                                        .body(pram.toString())
                                                        .contentType("application/json")
                                                        .execute()
                                                        .body();
                                                JSONObject jsonObject = new JSONObject(responseText);
                                                final Integer code = jsonObject.getInt("code");
                                                final String message = jsonObject.getString("message");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (code == 200) {
                                                                    UIUtil.showToast(mContext, message);
                                                                    tv_rg.setText("注册");
                                                                    btn_login.setVisibility(View.VISIBLE);
                                                                    btn_rg.setVisibility(View.GONE);
                                                                    login_ll.setVisibility(View.VISIBLE);
                                                                    rg_ll.setVisibility(View.GONE);
                                                                } else {
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                                                                    builder.setTitle("温馨提示");
                                                                    builder.setMessage(message);
                                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    builder.show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            } catch (JSONException | IORuntimeException | HttpException e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UIUtil.showToast(mContext, "登录失败！");
                                                    }
                                                });
                                            }
                                            System.out.println(responseText);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {

                                        }
                                    }.execute();
                                }
                            } else {
                                // Supplement form: the WeChat identity is re-read from preferences
                                // and attached to the body. This endpoint answers with code 0 and
                                // 'msg', the same shape as the login endpoints.
                                unionid = (String) SharedPreferencesUtil.getData("unionid", "");
                                nickname = (String) SharedPreferencesUtil.getData("nickname", "");
                                openid = (String) SharedPreferencesUtil.getData("openid", "");

                                pram.put("unionId", unionid);
                                pram.put("openId", openid);
                                pram.put("nickName", nickname);
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        String responseText = null;
                                        try {
                                            responseText = HttpUtil.createPost(UrlUtil.supplement())
                                                    .body(pram.toString())
                                                    .contentType("application/json")
                                                    .execute()
                                                    .body();
                                            JSONObject jsonObject = new JSONObject(responseText);
                                            final Integer code = jsonObject.getInt("code");
                                            final String message = jsonObject.getString("msg");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Code 0 stores the returned user the way the login
                                                            // paths do. If reading any field fails, token and
                                                            // viptime fall back to blank, and the screen moves
                                                            // to MainActivity either way.
                                                            if (code == 0) {
                                                                try {
                                                                    // The user record sits at userInfo.userInfo, while
                                                                    // token and userSet sit on the outer userInfo
                                                                    // object.
                                                                    JSONObject pram1 = jsonObject.getJSONObject("userInfo");
                                                                    JSONObject user = pram1.getJSONObject("userInfo");
                                                                    SharedPreferencesUtil.saveMineShipBinding(user.opt("mineShip"), user.opt("mineShipName"));
                                                                    SharedPreferencesUtil.saveData("account", user.getString("accountNo"));
                                                                    SharedPreferencesUtil.saveData("userId", user.getString("userId"));
                                                                    SharedPreferencesUtil.saveData("telephone", user.getString("telephone"));
                                                                    SharedPreferencesUtil.saveData("newtoken", pram1.getString("token"));
                                                                    SharedPreferencesUtil.saveData("viptime", pram1.getJSONObject("userSet").getString("viptime"));
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    SharedPreferencesUtil.saveData("newtoken", "");
                                                                    SharedPreferencesUtil.saveData("viptime", "");
                                                                }
                                                                UIUtil.showToast(mContext, "登录成功！");
                                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                // Failure shows the server message in
                                                                // confirm_dialog, whose two buttons both only
                                                                // dismiss it; setCancelable(false) makes a button
                                                                // tap the only way to close it.
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Button quxiaoButton, querenButton;
                                                                        TextView context_tv;

                                                                        Dialog popuView = new Dialog(mContext);

                                                                        //隐藏标题
                                                                        popuView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                        Window win = popuView.getWindow();
                                                                        if (win != null) {//去除白边问题
                                                                            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                        }

                                                                        View v = getLayoutInflater().inflate(R.layout.confirm_dialog, null);

                                                                        context_tv = v.findViewById(R.id.context_tv);

                                                                        context_tv.setText(message);
                                                                        quxiaoButton = v.findViewById(R.id.quxiaoButton);

                                                                        quxiaoButton.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                popuView.dismiss();
                                                                            }
                                                                        });
                                                                        querenButton = v.findViewById(R.id.querenButton);

                                                                        querenButton.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                popuView.dismiss();
                                                                            }
                                                                        });

                                                                        popuView.setContentView(v);
                                                                        popuView.setCancelable(false);
                                                                        popuView.show();

                                                                    }
                                                                });

                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } catch (JSONException | IORuntimeException | HttpException e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UIUtil.showToast(mContext, "登录失败！");
                                                }
                                            });
                                        }
                                        System.out.println(responseText);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                    }
                                }.execute();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        UIUtil.showToast(WXEntryActivity.this, "两次输入密码不一致！");
                    }
                }
                break;
            }
            case R.id.btn_wx:

                // WeChat login ticks the privacy box for the user instead of refusing.
                if (!yinsi_ch.isChecked()) {
                    yinsi_ch.setChecked(true);
                }

                // Clearing the stored WeChat identity first makes the initLogin inside wcLogin
                // skip its auto-forward, and ensures the ids written later come from this
                // authorization.
                SharedPreferencesUtil.saveData("unionid", "");
                SharedPreferencesUtil.saveData("nickname", "");
                SharedPreferencesUtil.saveData("openid", "");

                wcLogin();
                break;
            case R.id.tv_forget:
                // Toggles recovery mode. The first tap hides tv_rg and the login button and shows
                // the registration fields with the telephone and code rows; the new '取消找回密码' text
                // is the marker onClick checks later. A second tap restores the login form.
                ll_ph_login.setVisibility(View.GONE);
                pwd_login_ll.setVisibility(View.VISIBLE);
                if (tv_forget.getText().equals("找回密码")) {
                    tv_rg.setVisibility(View.GONE);
                    tv_forget.setText("取消找回密码");
                    tv_phone_login.setVisibility(View.INVISIBLE);
                    btn_login.setVisibility(View.GONE);
                    btn_rg.setVisibility(View.VISIBLE);
                    login_ll.setVisibility(View.VISIBLE);
                    rg_ll.setVisibility(View.VISIBLE);
                    ll_telephone.setVisibility(View.VISIBLE);

                    LL_IDcode.setVisibility(View.VISIBLE);
                    tv_remind.setVisibility(View.GONE);

                } else {
                    account_status_tv.setVisibility(View.GONE);
                    tv_phone_login.setVisibility(View.VISIBLE);
                    tv_forget.setText("找回密码");
                    btn_login.setVisibility(View.VISIBLE);
                    btn_rg.setVisibility(View.GONE);
                    login_ll.setVisibility(View.VISIBLE);
                    rg_ll.setVisibility(View.GONE);
                    tv_rg.setVisibility(View.VISIBLE);
                    tv_remind.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the phone-code panel and hides the WeChat button. tv_rg is reset to '注册' so
            // the account watcher and the tv_rg toggle start from login mode.
            case R.id.tv_phone_login:
                login_ll.setVisibility(View.GONE);
                ll_phone.setVisibility(View.VISIBLE);
                btn_wx.setVisibility(View.GONE);
                tv_rg.setText("注册");
                break;
            case R.id.tv_pwd_login:
                // Returns from the phone panel to the password form with the registration fields
                // hidden.
                login_ll.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.GONE);
                rg_ll.setVisibility(View.GONE);
                btn_wx.setVisibility(View.GONE);
                break;
            case R.id.tv_rg:
                // Toggles registration mode the same way tv_forget toggles recovery. Its text,
                // '注册' or '取消注册', is what the account watcher checks before calling
                // checkAccountNo.
                ll_ph_login.setVisibility(View.GONE);
                pwd_login_ll.setVisibility(View.VISIBLE);
                if (tv_rg.getText().equals("注册")) {
                    tv_forget.setVisibility(View.GONE);
                    tv_rg.setText("取消注册");
                    tv_phone_login.setVisibility(View.INVISIBLE);
                    btn_login.setVisibility(View.GONE);
                    btn_rg.setVisibility(View.VISIBLE);
                    login_ll.setVisibility(View.VISIBLE);
                    rg_ll.setVisibility(View.VISIBLE);
                    ll_telephone.setVisibility(View.VISIBLE);
                    LL_IDcode.setVisibility(View.VISIBLE);
                    tv_remind.setVisibility(View.VISIBLE);
                } else {
                    tv_forget.setVisibility(View.VISIBLE);
                    account_status_tv.setVisibility(View.GONE);
                    tv_phone_login.setVisibility(View.VISIBLE);
                    tv_rg.setText("注册");
                    btn_login.setVisibility(View.VISIBLE);
                    btn_rg.setVisibility(View.GONE);
                    login_ll.setVisibility(View.VISIBLE);
                    rg_ll.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 密码登录逻辑处理
     */
    private void pwdLogin(String account, String pwd) {
        // Refreshes the cached WeChat identity so bindWeChat sends whatever the last authorization
        // stored, or empty strings when none is stored. this.account is reloaded too, but the
        // typed account reaches bindWeChat as the parameter.
        unionid = (String) SharedPreferencesUtil.getData("unionid", "");
        nickname = (String) SharedPreferencesUtil.getData("nickname", "");
        openid = (String) SharedPreferencesUtil.getData("openid", "");
        this.account = (String) SharedPreferencesUtil.getData("account", "");
        userId = (String) SharedPreferencesUtil.getData("userId", "");

        bindWeChat(account, pwd);

    }

    /**
     * 手机号登录
     */
    private void phoneLogin(String account) {
        // Posts the SIM number as a form under tag 52, with the stored WeChat identity and type
        // '登录' (login).
        unionid = (String) SharedPreferencesUtil.getData("unionid", "");
        nickname = (String) SharedPreferencesUtil.getData("nickname", "");
        openid = (String) SharedPreferencesUtil.getData("openid", "");
        this.account = (String) SharedPreferencesUtil.getData("account", "");
        userId = (String) SharedPreferencesUtil.getData("userId", "");

        String url = UrlUtil.hyyyUrl + "/wx/app/bindWeChatByPhone";
        Map<String, String> pram = new HashMap<>();
        pram.put("phone", account);
        pram.put("openId", openid);
        pram.put("unionId", unionid);
        pram.put("nickName", nickname);
        pram.put("type", "登录");
        OkHttpClientManager.getInstance().sendComplexFormNew(52, url, pram, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestCode, JSONObject response) {
                if (requestCode == 52) {
                    try {
                        Integer code = response.getInt("code");
                        String msg = response.getString("msg");
                        // Reply codes: 0 logs in, 501 means the number is not registered, 502
                        // means the account needs more details and opens the supplement form, and
                        // anything else shows msg.
                        if (code == 0) {
                            JSONObject pram = response.getJSONObject("userInfo");
                            JSONObject user = pram.getJSONObject("userInfo");
                            SharedPreferencesUtil.saveMineShipBinding(user.opt("mineShip"), user.opt("mineShipName"));
                            SharedPreferencesUtil.saveData("account", user.getString("accountNo"));
                            SharedPreferencesUtil.saveData("userId", user.getString("userId"));
                            SharedPreferencesUtil.saveData("telephone", user.getString("telephone"));
                            // Same storage sequence as bindWeChat and checkBindNew: a missing
                            // token or userSet leaves blank values instead of stopping the login.
                            try {
                                SharedPreferencesUtil.saveData("newtoken", pram.getString("token"));
                                SharedPreferencesUtil.saveData("viptime", pram.getJSONObject("userSet").getString("viptime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                SharedPreferencesUtil.saveData("newtoken", "");
                                SharedPreferencesUtil.saveData("viptime", "");
                            }
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (code == 501) {
                                UIUtil.showToast(mContext, "该手机号未注册，请先注册！");
                            } else if (code == 502) {
                                UIUtil.showToast(mContext, "账号信息不完善，请补充！");
                                // 补充表单提交时从 et_telephone_ph 读取手机号
                                et_telephone_ph.setText(account);
                                ll_ph_login.setVisibility(View.GONE);
                                pwd_login_ll.setVisibility(View.VISIBLE);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btn_login.setVisibility(View.GONE);
                                        btn_rg.setVisibility(View.VISIBLE);
                                        login_ll.setVisibility(View.VISIBLE);
                                        rg_ll.setVisibility(View.VISIBLE);
                                        // Hiding ll_telephone is what later routes btn_rg to the
                                        // supplement branch, and it also drops the SMS-code
                                        // requirement.
                                        ll_telephone.setVisibility(View.GONE);

                                        LL_IDcode.setVisibility(View.GONE);
                                        tv_remind.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                UIUtil.showToast(mContext, msg);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取手机验证码逻辑--登录界面的验证码
     *
     * @param phone
     */
    private void getMobiilePh(String phone) {
        // Validates the phone-panel number, then requests a '登录' code and starts the phone
        // countdown. While countSecondsph is below 60, a repeat tap only shows a toast.
        if ("".equals(phone)) {
            Log.e("tag", "mobile=" + phone);
            UIUtil.showToast(WXEntryActivity.this, "手机号码不能为空！");

        } else if (!isMobileNO(phone)) {
            UIUtil.showToast(WXEntryActivity.this, "请输入正确的手机号码！");

        } else {
            Log.e("tag", "输入了正确的手机号");
            if (countSecondsph == 60) {
                requestVerifyCode("登录");
                startCountBackph();
            } else {
                Toast.makeText(WXEntryActivity.this, "不能重复发送验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取手机验证码逻辑
     *
     * @param phone
     */
    private void getMobiile(String phone, String opType) {

        // Unlike the phone panel, this path also requires the account field, because
        // requestVerifyCode sends it with the number.
        if (StringFacs.isEmpty(et_puttel.getText().toString())) {
            UIUtil.showToast(WXEntryActivity.this, "账号不能为空！");
        } else if ("".equals(phone)) {
            Log.e("tag", "mobile=" + phone);
            UIUtil.showToast(WXEntryActivity.this, "手机号码不能为空！");

        } else if (!isMobileNO(phone)) {
            UIUtil.showToast(WXEntryActivity.this, "请输入正确的手机号码！");

        } else {
            Log.e("tag", "输入了正确的手机号");
            // 60 means no countdown is running, so a code may be sent.
            if (countSeconds == 60) {
                requestVerifyCode(opType);
                startCountBack();
            } else {
                Toast.makeText(WXEntryActivity.this, "不能重复发送验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求验证码接口
     */
    private void requestVerifyCode(String type) {
        try {
            // Sends account, pnum and the operation type as a form under tag 47, and shows the
            // server's message as a toast whatever the outcome. The caller starts the countdown
            // without waiting for this reply.
            Map<String, String> param = new HashMap<>();
            param.put("account", et_puttel.getText().toString());
            param.put("phone", pnum);
            param.put("type", type);
            OkHttpClientManager.getInstance().sendComplexForm(47, UrlUtil.url_getCkcode(), param, new OkHttpClientManager.JsonObjectCallback() {
                @Override
                public void onResponse(int requestCode, JSONObject result) {
                    if (requestCode == 47) {
                        try {
                            String message = result.getString("message");
                            UIUtil.showToast(mContext, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits whose first three match a listed prefix. '13812345678' passes
        // (13 and then 8 digits). '14612345678' fails because 14 must be followed by 5, 7 or 9.
        // '1381234567' fails for being one digit short.
        String telRegex = "^(13[0-9]|15([0-3]|[5-9])|14[579]|16[0-9]|17[135678]|18[0-9]|19[0-9])\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobile);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    /**
     * Shows the starting number and fires the first handler tick at once; running on the UI thread
     * keeps the button update and the handler on the main thread.
     */
    private void startCountBack() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_getyanzhengma1.setText("" + countSeconds);
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    private void startCountBackph() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_getyanzhengma_ph.setText("" + countSecondsph);
                mCountHandlerph.sendEmptyMessage(0);
            }
        });
    }

    private void clickevent() {

        // The back row goes straight to MainActivity and closes this screen without logging in.
        rlbackMAfromAU.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 登录逻辑处理
     */
    private void wcLogin() {
        // Called from btn_wx and from the chooser's WeChat button. initLogin resets the layout
        // first, and would forward to MainActivity if a unionid and userId were both stored.
        Log.d("AUTH", "[wcLogin] isWXAppInstalled=" + wxapi.isWXAppInstalled());
        initLogin();
        // 微信未安装 → 直接弹出替代登录方式对话框
        if (!wxapi.isWXAppInstalled()) {
            Log.d("AUTH", "[wcLogin] 微信未安装");
            showLoginMethodDialog();
            return;
        }

        // 微信已安装 → 拉起授权
        try {
            // Hands the current intent to the SDK, then sends a SendAuth request with scope
            // snsapi_userinfo. WeChat's answer comes back through onNewIntent and onResp.
            wxapi.handleIntent(getIntent(), this);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "state_ss";
            // The boolean is only logged: a false return does not bring up the chooser, only an
            // exception does.
            boolean sent = wxapi.sendReq(req);
            Log.d("AUTH", "[wcLogin] sendReq返回=" + sent);
        } catch (Exception e) {
            // 拉起授权异常 -> 弹窗让用户选择登录方式
            Log.w("AUTH", "[wcLogin] sendReq异常: " + e.getMessage());
            showLoginMethodDialog();
        }
    }

    /**
     * 登录方式选择对话框：微信登录 / 手机号验证码登录 / 取消
     */
    private void showLoginMethodDialog() {
        // Chooser shown when WeChat is missing, when sending the request throws, or when
        // authorization is denied or cancelled. setCancelable(false) means back and outside taps
        // do nothing, so one of its three buttons has to close it.
        Dialog popuView = new Dialog(mContext);
        popuView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = popuView.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = getLayoutInflater().inflate(R.layout.dialog_login_method, null);
        Button btn_wx_login = v.findViewById(R.id.btn_wx_login);
        Button btn_sms_login = v.findViewById(R.id.btn_sms_login);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);

        btn_wx_login.setOnClickListener(view -> {
            // If WeChat is still not installed, the dialog stays open and an app-store page is
            // opened. A web page is tried if no store handles the intent, and a toast appears if
            // neither works. Returning before dismiss keeps the chooser up for when the user comes
            // back.
            if (!wxapi.isWXAppInstalled()) {
                // 未安装微信时跳转应用市场下载
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // 如果没有应用市场，跳转浏览器
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mm"));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    } catch (Exception e2) {
                        UIUtil.showToast(mContext, "检测到您还没有安装微信");
                    }
                }
                return;
            }
            // 微信已安装 -> 关闭弹窗，走微信授权登录流程
            popuView.dismiss();
            // wcLogin checks installation again, so after WeChat has been installed this button
            // sends the authorization request.
            wcLogin();
        });

        btn_sms_login.setOnClickListener(view -> {
            // 点击手机号验证码登录 -> 关闭弹窗，跳转验证码登录页
            popuView.dismiss();
            // The SMS route leaves this dialog and hands login to PhoneSmsLoginActivity.
            startActivity(new Intent(this, PhoneSmsLoginActivity.class));
        });

        btn_cancel.setOnClickListener(view -> {
            // 点击取消 -> 关闭弹窗，不执行任何操作
            popuView.dismiss();
        });

        popuView.setContentView(v);
        popuView.setCancelable(false);
        popuView.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // WeChat's reply arrives as a new intent to this activity. setIntent keeps getIntent
        // current for a later wcLogin, and handleIntent dispatches the reply to onResp.
        super.onNewIntent(intent);
        Log.d("AUTH", "[onNewIntent] 收到回调intent=" + intent);
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the self-rescheduling handlers stop updating views of
        // the destroyed activity.
        super.onDestroy();
        mCountHandler.removeCallbacksAndMessages(null);
        mCountHandlerph.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denied and cancelled authorizations both wipe the stored WeChat identity and show the
        // chooser. Success passes the one-time code to getAccessToken. Any other error code is
        // ignored without feedback.
        Log.d("AUTH", "[onResp] errCode=" + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.w("AUTH", "[onResp] 微信授权被拒(ERR_AUTH_DENIED)");
                SharedPreferencesUtil.saveData("unionid", "");
                SharedPreferencesUtil.saveData("nickname", "");
                SharedPreferencesUtil.saveData("openid", "");
                // 授权被拒后弹出双方案选择对话框
                showLoginMethodDialog();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消授权，弹出双方案选择对话框
                Log.d("AUTH", "[onResp] 用户取消微信登录(ERR_USER_CANCEL)");
                SharedPreferencesUtil.saveData("unionid", "");
                SharedPreferencesUtil.saveData("nickname", "");
                SharedPreferencesUtil.saveData("openid", "");
                showLoginMethodDialog();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.d("AUTH", "[onResp] 微信授权成功，获取token");
                // The cast holds because SendAuth is the only request type this class sends.
                String code = ((SendAuth.Resp) baseResp).code;
                getAccessToken(code);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    //微信登录逻辑
    private void getAccessToken(String code) {
        // Exchanges the authorization code at the sns/oauth2/access_token endpoint under tag 43,
        // with the app id and secret in the query string. A reply with an empty errMsg goes on to
        // refreshToken; an error is only printed and the screen stays as it was.
        String path = WXUtil.apiUrl + "/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" +
                "&secret=" + "YOUR_WX_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        OkHttpClientManager.getInstance().asyncJsonStringByURL(43, path, new OkHttpClientManager.JsonStringCallback() {
            @Override
            public void onResponse(int requestCode, String response) {
                if (requestCode == 43) {
                    final WXAccessTokenBean accessTokenBean = new Gson().fromJson(response, WXAccessTokenBean.class);
                    if (StringFacs.isEmpty(accessTokenBean.getErrMsg())) {
                        refreshToken(accessTokenBean);
                    } else {
                        System.out.println(accessTokenBean.getErrCode() + accessTokenBean.getErrMsg());
                    }
                }
            }
        });
    }

    //刷新token
    private void refreshToken(final WXAccessTokenBean accessTokenBean) {
        // Refreshes with the refresh token under tag 44. If the refresh reply has an error, the
        // original bean is used instead, so getUerInfo runs next either way.
        String path = WXUtil.apiUrl + "/sns/oauth2/refresh_token?appid=" + "YOUR_WX_APP_ID" +
                "&grant_type=refresh_token&refresh_token=" + accessTokenBean.getRefreshToken();
        OkHttpClientManager.getInstance().asyncJsonStringByURL(44, path, new OkHttpClientManager.JsonStringCallback() {
            @Override
            public void onResponse(int requestCode, String response) {
                if (requestCode == 44) {
                    final WXAccessTokenBean refreshToken = new Gson().fromJson(response, WXAccessTokenBean.class);
                    if (StringFacs.isEmpty(refreshToken.getErrMsg())) {
                        getUerInfo(refreshToken);
                    } else {
                        getUerInfo(accessTokenBean);
                    }

                }
            }
        });
    }

    //获取微信用户信息
    private void getUerInfo(final WXAccessTokenBean refreshToken) {
        // Fetches the profile with the access token and openid under tag 45. Success stores
        // unionid, nickname and openid, shows a progress dialog, and starts checkBindNew, whose
        // reply handler cancels that dialog on success, on error codes and on JSON errors. Failure
        // wipes the identity, shows the error code and message, and resets the layout.
        String path = WXUtil.apiUrl + "/sns/userinfo?" +
                "access_token=" + refreshToken.getAccessToken() +
                "&openid=" + refreshToken.getOpenid();
        OkHttpClientManager.getInstance().asyncJsonStringByURL(45, path, new OkHttpClientManager.JsonStringCallback() {
            @Override
            public void onResponse(int requestCode, String response) {
                if (requestCode == 45) {
                    System.out.println("登录成功" + response);
                    final WXUserInfoBean wxUserInfoBean = new Gson().fromJson(response, WXUserInfoBean.class);
                    if (StringFacs.isEmpty(wxUserInfoBean.getErrMsg())) {
                        //数据持久化
                        SharedPreferencesUtil.saveData("unionid", wxUserInfoBean.getUnionid());
                        SharedPreferencesUtil.saveData("nickname", wxUserInfoBean.getNickname());
                        SharedPreferencesUtil.saveData("openid", wxUserInfoBean.getOpenid());
                        UIUtil.showProgressDialog(mContext, "正在验证用户信息...");
                        checkBindNew();
                    } else {
                        System.out.println("获取用户信息失败:" + wxUserInfoBean.getErrCode() + wxUserInfoBean.getErrMsg());
                        UIUtil.showToast(mContext, "获取用户信息失败:" + wxUserInfoBean.getErrCode() + wxUserInfoBean.getErrMsg());
                        SharedPreferencesUtil.saveData("unionid", "");
                        SharedPreferencesUtil.saveData("nickname", "");
                        SharedPreferencesUtil.saveData("openid", "");
                        initLogin();
                    }
                }
            }
        });
    }

    /**
     * Blanks every stored login key, including the WeChat identity, token and permission data, and
     * clears the ship binding. checkBindNew calls it when the server reports code -3.
     */
    private void clearAllLoginData() {
        SharedPreferencesUtil.saveData("password", "");
        SharedPreferencesUtil.saveData("account", "");
        SharedPreferencesUtil.saveData("userId", "");
        SharedPreferencesUtil.saveData("telephone", "");
        SharedPreferencesUtil.saveData("role", "");
        SharedPreferencesUtil.saveData("viptime", "");
        SharedPreferencesUtil.saveData("unionid", "");
        SharedPreferencesUtil.saveData("openid", "");
        SharedPreferencesUtil.saveData("nickname", "");
        SharedPreferencesUtil.saveData("newtoken", "");
        SharedPreferencesUtil.saveData("realName", "");
        SharedPreferencesUtil.saveData("officesName", "");
        SharedPreferencesUtil.saveData("permissionJson", "");
        SharedPreferencesUtil.saveData("smsPhone", "");
        SharedPreferencesUtil.clearMineShipBinding();
    }

    /**
     * 登录按钮状态变化
     */
    private void initLogin() {
        // Reloads the cached identity and puts the screen in its default state. login_ll is first
        // shown and then hidden, so the net result is login_ll and ll_phone hidden and btn_wx
        // shown.
        try {
            unionid = (String) SharedPreferencesUtil.getData("unionid", "");
            nickname = (String) SharedPreferencesUtil.getData("nickname", "");
            openid = (String) SharedPreferencesUtil.getData("openid", "");
            userId = (String) SharedPreferencesUtil.getData("userId", "");


            btn_wx.setVisibility(View.GONE);
            account_status_tv.setVisibility(View.GONE);
            tv_phone_login.setVisibility(View.VISIBLE);
            tv_forget.setText("找回密码");
            btn_login.setVisibility(View.VISIBLE);
            btn_rg.setVisibility(View.GONE);
            login_ll.setVisibility(View.VISIBLE);
            rg_ll.setVisibility(View.GONE);
            tv_rg.setVisibility(View.VISIBLE);
            tv_remind.setVisibility(View.VISIBLE);
            login_ll.setVisibility(View.GONE);
            ll_phone.setVisibility(View.GONE);
            btn_wx.setVisibility(View.VISIBLE);
            // 已登录则直接进入主页
            if (!StringFacs.isEmpty(unionid) && !StringFacs.isEmpty(userId)) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证用户登录是否成功
     */
    private void checkBindNew() {
        // Reads every value from preferences again, because getUerInfo has just written the new
        // WeChat identity. Device id and name are the values persisted in onCreate.
        unionid = (String) SharedPreferencesUtil.getData("unionid", "");
        nickname = (String) SharedPreferencesUtil.getData("nickname", "");
        openid = (String) SharedPreferencesUtil.getData("openid", "");
        userId = (String) SharedPreferencesUtil.getData("userId", "");
        account = (String) SharedPreferencesUtil.getData("account", "");
        device_id = (String) SharedPreferencesUtil.getData("device_id", "");
        device_name = (String) SharedPreferencesUtil.getData("device_name", "");
        // 手动登录 checkPhoneVersion 传 0
        int checkPhoneVersion = 0;
        String urlLogin = UrlUtil.checkBindNew(unionid, openid, appversion, device_id, device_name, nickname, checkPhoneVersion);
        Log.d("AUTH", "[WX checkBindNew] 手动登录 URL: " + urlLogin);
        Log.d("AUTH", "[WX checkBindNew] 参数: unionid=" + unionid + " openid=" + openid + " appversion=" + appversion + " appFlag=" + device_id + " phoneVersion=" + device_name + " checkPhoneVersion=" + checkPhoneVersion);
        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(49, urlLogin, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestCode, JSONObject response) {
                if (requestCode == 49) {
                    try {
                        // Logs at most 200 characters; Math.min keeps substring in range when the
                        // reply is shorter.
                        Log.d("AUTH", "[WX checkBindNew] 响应: " + response.toString().substring(0, Math.min(200, response.toString().length())));
                        System.out.println(unionid + "checkBindNew()=-=" + response.toString());
                        Integer code = response.getInt("code");
                        if (code == 0) {
                            JSONObject pram = response.getJSONObject("userInfo");
                            JSONObject user = pram.getJSONObject("userInfo");
                            SharedPreferencesUtil.saveMineShipBinding(user.opt("mineShip"), user.opt("mineShipName"));
                            SharedPreferencesUtil.saveData("account", user.getString("accountNo"));
                            SharedPreferencesUtil.saveData("userId", user.getString("userId"));
                            SharedPreferencesUtil.saveData("telephone", user.getString("telephone"));

                            try {
                                SharedPreferencesUtil.saveData("newtoken", pram.getString("token"));
                                SharedPreferencesUtil.saveData("viptime", pram.getJSONObject("userSet").getString("viptime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                SharedPreferencesUtil.saveData("newtoken", "");
                                SharedPreferencesUtil.saveData("viptime", "");
                            }

                            String roleStr = "";
                            //role
                            JSONArray rolearr = pram.getJSONArray("role");
                            if (rolearr != null && rolearr.length() > 0) {
                                for (int i = 0; i < rolearr.length(); i++) {
                                    // Joins role enName values, each followed by '&t': roles 'a'
                                    // and 'b' give 'a&tb&t', and an empty array gives an empty
                                    // string.
                                    roleStr = roleStr + rolearr.getJSONObject(i).getString("enName") + "&t";
                                }
                            }
                            SharedPreferencesUtil.saveData("role", roleStr);
                            UIUtil.cancelProgressDialog();
                            Intent intentMessage = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intentMessage);
                            finish();
                        } else {
                            // Any non-zero code clears the local login: the ship binding, role and
                            // userId are blanked. Code -3 also wipes every login key and replaces
                            // the server message with a fixed one.
                            UIUtil.cancelProgressDialog();
                            String msg = response.getString("msg");
                            SharedPreferencesUtil.clearMineShipBinding();
                            if (code == -3) {
                                // 被踢下线: 清空所有登录数据
                                Log.w("AUTH", "[WX checkBindNew] 被踢下线 code=-3，清空登录状态");
                                clearAllLoginData();
                                msg = "您的账号已在其他设备登录，已被迫下线";
                            }
                            SharedPreferencesUtil.saveData("role", "");
                            SharedPreferencesUtil.saveData("userId", "");
                            Button quxiaoButton, querenButton;
                            TextView context_tv;
                            Dialog popuView = new Dialog(mContext);
                            //隐藏标题
                            popuView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Window win = popuView.getWindow();
                            if (win != null) {//去除白边问题
                                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            View v = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
                            context_tv = v.findViewById(R.id.context_tv);
                            context_tv.setText(msg);
                            quxiaoButton = v.findViewById(R.id.quxiaoButton);
                            quxiaoButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popuView.dismiss();
                                }
                            });
                            querenButton = v.findViewById(R.id.querenButton);
                            querenButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popuView.dismiss();
                                }
                            });
                            popuView.setContentView(v);
                            popuView.setCancelable(false);
                            popuView.show();
                            // initLogin then restores the default layout. With userId now blank it
                            // cannot forward to MainActivity.
                            initLogin();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIUtil.cancelProgressDialog();
                    }
                }
            }
        });
    }

    /**
     * unionid账号密码绑定
     */
    private void bindWeChat(String account, String pwd) {
        // Posts account, encrypted password and the current WeChat identity as a form under tag
        // 46, with type '注册'. Code 0 stores the same user fields as the other login paths and
        // opens MainActivity; any other code shows msg as a toast.
        String url = UrlUtil.hyyyUrl + "/wx/app/bindWeChat";
        Map<String, String> pram = new HashMap<>();
        pram.put("account", account);
        pram.put("password", pwd);
        pram.put("openId", openid);
        pram.put("unionId", unionid);
        pram.put("nickName", nickname);
        pram.put("type", "注册");
        OkHttpClientManager.getInstance().sendComplexFormNew(46, url, pram, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestCode, JSONObject response) {
                if (requestCode == 46) {
                    try {
                        System.out.println("bindWeChat返回:" + response.toString());
                        Integer code = response.getInt("code");
                        String msg = response.getString("msg");
                        if (code == 0) {
                            JSONObject pram = response.getJSONObject("userInfo");
                            JSONObject user = pram.getJSONObject("userInfo");
                            SharedPreferencesUtil.saveMineShipBinding(user.opt("mineShip"), user.opt("mineShipName"));

                            SharedPreferencesUtil.saveData("account", user.getString("accountNo"));
                            SharedPreferencesUtil.saveData("userId", user.getString("userId"));
                            SharedPreferencesUtil.saveData("telephone", user.getString("telephone"));

                            try {
                                SharedPreferencesUtil.saveData("newtoken", pram.getString("token"));
                                SharedPreferencesUtil.saveData("viptime", pram.getJSONObject("userSet").getString("viptime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                SharedPreferencesUtil.saveData("newtoken", "");
                                SharedPreferencesUtil.saveData("viptime", "");
                            }

                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            UIUtil.showToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

}
