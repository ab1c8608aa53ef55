/*
 * Signs a user in with a phone number and an SMS code, saves the returned profile to shared
 * preferences and opens MainActivity. The send-code button checks the number, posts a form request
 * with id 104, and starts a 60-second countdown run by countHandler once a reply is parsed. The
 * login button needs the privacy checkbox and a valid number, then calls doSmsLogin with request
 * id 105. A reply code of -1 shows the message, 0 goes straight to saveLoginInfoAndFinish, and 1
 * lists accounts in a dialog whose choice repeats the request through selectAccount. Both
 * successful paths end in saveLoginInfoAndFinish, which closes this screen.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.AccountInfo;
import com.priviren.oceanfishery.fish.Utils.AppUtil;
import com.priviren.oceanfishery.fish.Utils.OkHttpClientManager;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机号验证码登录页面
 * -1返回提示信息，0直接登录返回用户信息，1返回账号列表需用户选择
 */
public class PhoneSmsLoginActivity extends AppCompatActivity {
    private ImageView ivBack;
    private EditText etPhone, etCode;
    private Button btnSendCode, btnLogin;
    private CheckBox yinsiCh;
    private TextView yinsiTv, yinsiYTv;
    /**
     * This default is kept only when the package lookup in onCreate throws; otherwise the
     * installed versionName replaces it, and doSmsLogin and selectAccount both send it.
     */
    private String appversion = "7.2.2";
    /**
     * Seconds left on the resend countdown, reset to 60 both when a countdown starts and when one
     * runs out, so every start begins from a full minute.
     */
    private int countSeconds = 60;
    /**
     * Each message is one tick: it decrements, and while the count is above zero it shows the time
     * left, keeps the button disabled and queues the next tick one second later. Trace:
     * startCountdown shows "60s", the first tick shows 59, and the sixtieth tick drops the count
     * to 0, restoring the label, the background and clickability.
     */
    private Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countSeconds--;
            if (countSeconds > 0) {
                btnSendCode.setText(countSeconds + "s后重试");
                btnSendCode.setBackground(getResources().getDrawable(R.drawable.grey));
                btnSendCode.setEnabled(false);
                countHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                btnSendCode.setText("获取验证码");
                btnSendCode.setBackground(getResources().getDrawable(R.drawable.getidcode));
                btnSendCode.setEnabled(true);
                countSeconds = 60;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sms_login);
        try {
            // If the package cannot be found, the stack trace is printed and appversion keeps its
            // default.
            appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The views must be looked up before initListeners attaches handlers to them, or the
        // fields would still be null.
        initViews();
        initListeners();
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_sms_back);
        etPhone = findViewById(R.id.et_sms_phone);
        etCode = findViewById(R.id.et_sms_code);
        btnSendCode = findViewById(R.id.btn_sms_send_code);
        btnLogin = findViewById(R.id.btn_sms_login);
        yinsiCh = findViewById(R.id.yinsi_ch_sms);
        yinsiTv = findViewById(R.id.yinsi_tv_sms);
        yinsiYTv = findViewById(R.id.yinsi_y_tv_sms);
    }

    private void initListeners() {
        ivBack.setOnClickListener(v -> finish());

        // This link and the next open the same PrivacActivity and differ only in the value left in
        // the shared MyApp.yinsiType field beforehand.
        yinsiTv.setOnClickListener(v -> {
            MyApp.yinsiType = "0";
            startActivity(new Intent(PhoneSmsLoginActivity.this, PrivacActivity.class));
        });

        yinsiYTv.setOnClickListener(v -> {
            MyApp.yinsiType = "1";
            startActivity(new Intent(PhoneSmsLoginActivity.this, PrivacActivity.class));
        });

        // Keeps the login button colour in step with the checkbox; the direct call after it sets
        // the colour for the starting state, because the listener fires only on later changes.
        yinsiCh.setOnCheckedChangeListener((buttonView, isChecked) -> updateLoginButtonStyle());
        updateLoginButtonStyle();

        // 获取验证码
        btnSendCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            // The number is checked before any network call, so no request goes out for a
            // malformed number.
            if (!isMobileNO(phone)) {
                UIUtil.showToast(this, "请输入正确的手机号");
                return;
            }
            requestSmsCode(phone);
        });

        // 登录按钮
        btnLogin.setOnClickListener(v -> {
            // The login button stays clickable even when grey; this check is what actually blocks
            // login until the privacy box is ticked.
            if (!yinsiCh.isChecked()) {
                UIUtil.showToast(this, "请仔细阅读隐私政策后，再登录！");
                return;
            }
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (!isMobileNO(phone)) {
                UIUtil.showToast(this, "请输入正确的手机号");
                return;
            }
            // Only emptiness is checked here; whether the code is correct is decided by the server
            // reply.
            if (code.isEmpty()) {
                UIUtil.showToast(this, "请输入验证码");
                return;
            }
            doSmsLogin(phone, code);
        });
    }

    /**
     * Changes only the background; the button's enabled state is never touched.
     */
    private void updateLoginButtonStyle() {
        btnLogin.setBackgroundResource(
                yinsiCh.isChecked() ? R.drawable.getmessage : R.drawable.grey);
    }

    /**
     * 验证手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a three-digit prefix from the listed groups followed by any 8
        // digits, and matches() requires the whole string to fit. Example: "13812345678" passes
        // through 13[0-9]; "14612345678" fails because 14 must be followed by 5, 7 or 9; a
        // 12-digit string fails at the $ anchor.
        String telRegex = "^(13[0-9]|15([0-3]|[5-9])|14[579]|16[0-9]|17[135678]|18[0-9]|19[0-9])\\d{8}$";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    /**
     * 发送短信验证码 (type=手机号登录APP)
     */
    private void requestSmsCode(String phone) {
        // The dialog stays up until the response callback cancels it.
        UIUtil.showProgressDialog(this, "发送中...");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "手机号登录APP");
        OkHttpClientManager.getInstance().sendComplexForm(104, UrlUtil.url_getCkcode(), params,
                new OkHttpClientManager.JsonObjectCallback() {
                    @Override
                    public void onResponse(int requestId, JSONObject jsonObject) {
                        // The callback filters on the id passed to sendComplexForm, so only a
                        // reply tagged 104 is handled here.
                        if (requestId == 104) {
                            UIUtil.cancelProgressDialog();
                            try {
                                // The toast text comes from "message", then "msg", then a fixed
                                // success text. The countdown then starts, so the button cannot be
                                // pressed again for 60 seconds.
                                String msg = jsonObject.optString("message",
                                        jsonObject.optString("msg", "发送成功"));
                                UIUtil.showToast(PhoneSmsLoginActivity.this, msg);
                                startCountdown();
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIUtil.showToast(PhoneSmsLoginActivity.this, "验证码发送失败");
                            }
                        }
                    }
                });
    }

    /**
     * 验证码登录
     * -1返回提示信息，0直接登录返回用户信息，1返回账号列表需用户选择
     */
    private void doSmsLogin(String phone, String code) {
        // Device id and name are read from preferences and may be empty before the first login;
        // saveLoginInfoAndFinish fills them in for later requests.
        UIUtil.showProgressDialog(this, "登录中...");
        String deviceId = (String) SharedPreferencesUtil.getData("device_id", "");
        String deviceName = (String) SharedPreferencesUtil.getData("device_name", "");
        String loginUrl = UrlUtil.url_checkBindByPhone(phone, code, appversion, deviceId, deviceName, 0);

        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(105,
                loginUrl, new OkHttpClientManager.JsonObjectCallback() {
                    @Override
                    public void onResponse(int requestId, JSONObject jsonObject) {
                        if (requestId == 105) {
                            try {
                                // getInt throws when "code" is missing or not a number, which
                                // lands in the catch and shows the generic failure toast.
                                int rsCode = jsonObject.getInt("code");
                                String msg = jsonObject.optString("msg", "");
                                Log.d("SMS_LOGIN", "doSmsLogin 响应 code=" + rsCode + ", msg=" + msg);

                                if (rsCode == -1) {
                                    UIUtil.cancelProgressDialog();
                                    // 提示信息
                                    UIUtil.showToast(PhoneSmsLoginActivity.this, msg);
                                } else if (rsCode == 0) {
                                    UIUtil.cancelProgressDialog();
                                    // 直接登录，返回用户信息
                                    UIUtil.showToast(PhoneSmsLoginActivity.this, "登录成功");
                                    saveLoginInfoAndFinish(phone, jsonObject);
                                } else if (rsCode == 1) {
                                    // 返回账号列表，需用户选择
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    // A code of 1 with a missing or empty list is handled like a
                                    // message-only reply.
                                    if (dataArray != null && dataArray.length() > 0) {
                                        List<AccountInfo> accounts = new ArrayList<>();
                                        // Each entry becomes an AccountInfo. Absent fields default
                                        // to empty strings and user_status to 0, so a partial
                                        // entry does not stop the loop.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject accJson = dataArray.getJSONObject(i);
                                            AccountInfo info = new AccountInfo();
                                            info.setUserId(accJson.optString("user_id", ""));
                                            info.setAccountNo(accJson.optString("account_no", ""));
                                            info.setDisplayName(accJson.optString("display_name", ""));
                                            info.setRealName(accJson.optString("real_name", ""));
                                            info.setUserStatus(accJson.optInt("user_status", 0));
                                            accounts.add(info);
                                        }
                                        // 在主线程显示弹窗
                                        PhoneSmsLoginActivity.this.runOnUiThread(() -> {
                                            UIUtil.cancelProgressDialog();
                                            showAccountSelection(phone, code, accounts);
                                        });
                                    } else {
                                        UIUtil.cancelProgressDialog();
                                        UIUtil.showToast(PhoneSmsLoginActivity.this, msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIUtil.cancelProgressDialog();
                                UIUtil.showToast(PhoneSmsLoginActivity.this, "登录失败，请重试");
                            }
                        }
                    }
                });
    }

    /**
     * 用户选择账号后再次调用接口完成登录
     */
    private void selectAccount(String phone, String code, AccountInfo account) {
        // Sends the same request as doSmsLogin with the chosen account number added and the same
        // id 105; here any code other than 0 is shown only as a message.
        UIUtil.showProgressDialog(this, "登录中...");
        String deviceId = (String) SharedPreferencesUtil.getData("device_id", "");
        String deviceName = (String) SharedPreferencesUtil.getData("device_name", "");
        String loginUrl = UrlUtil.url_checkBindByPhone(phone, code, account.getAccountNo(),
                appversion, deviceId, deviceName, 0);

        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(105,
                loginUrl, new OkHttpClientManager.JsonObjectCallback() {
                    @Override
                    public void onResponse(int requestId, JSONObject jsonObject) {
                        if (requestId == 105) {
                            try {
                                int rsCode = jsonObject.getInt("code");
                                String msg = jsonObject.optString("msg", "");
                                if (rsCode == 0) {
                                    UIUtil.cancelProgressDialog();
                                    UIUtil.showToast(PhoneSmsLoginActivity.this, "登录成功");
                                    saveLoginInfoAndFinish(phone, jsonObject);
                                } else {
                                    UIUtil.cancelProgressDialog();
                                    UIUtil.showToast(PhoneSmsLoginActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIUtil.cancelProgressDialog();
                                UIUtil.showToast(PhoneSmsLoginActivity.this, "登录失败，请重试");
                            }
                        }
                    }
                });
    }

    /**
     * 保存登录信息并跳转首页
     */
    private void saveLoginInfoAndFinish(String phone, JSONObject jsonObject) {
        // The user data is nested twice. The outer userInfo holds the token, userSet, role and
        // permission, and its own userInfo holds the profile fields. Most keys are read with opt*
        // calls, so missing parts are skipped, and the catch covers the getJSONObject calls inside
        // the arrays.
        try {
            Log.d("SMS_LOGIN", "=== saveLoginInfoAndFinish 开始 ===");
            JSONObject userInfoWrapper = jsonObject.optJSONObject("userInfo");
            Log.d("SMS_LOGIN", "userInfo1: " + (userInfoWrapper != null ? "存在" : "NULL"));
            if (userInfoWrapper != null) {
                JSONObject userInfo = userInfoWrapper.optJSONObject("userInfo");
                Log.d("SMS_LOGIN", "userInfo: " + (userInfo != null ? "存在" : "NULL"));

                if (userInfo != null) {
                    String userId = userInfo.optString("userId", "");
                    Log.d("SMS_LOGIN", "userId: " + userId);
                    Log.d("SMS_LOGIN", "accountNo: " + userInfo.optString("accountNo", ""));

                    // 保存用户基本信息
                    SharedPreferencesUtil.saveData("account", userInfo.optString("accountNo", ""));
                    SharedPreferencesUtil.saveData("userId", userId);
                    SharedPreferencesUtil.saveData("telephone", userInfo.optString("telephone", phone));
                    SharedPreferencesUtil.saveData("displayName", userInfo.optString("displayName", ""));
                    SharedPreferencesUtil.saveData("realName", userInfo.optString("realName", ""));
                    SharedPreferencesUtil.saveData("userType", String.valueOf(userInfo.optInt("userType", 0)));
                    SharedPreferencesUtil.saveData("officesName", userInfo.optString("officesName", ""));
                    // opt returns null for an absent key, so the raw values, possibly null, go
                    // straight to saveMineShipBinding.
                    SharedPreferencesUtil.saveMineShipBinding(userInfo.opt("mineShip"), userInfo.opt("mineShipName"));

                    // unionid 存 userId
                    SharedPreferencesUtil.saveData("unionid", userId);
                    // openid 也存 userId
                    SharedPreferencesUtil.saveData("openid", userId);
                    // nickname：displayName 为空时用 realName
                    String displayName = userInfo.optString("displayName", "");
                    // If displayName is "" and realName is "R", the nickname saved is "R"; a
                    // non-empty displayName always wins.
                    SharedPreferencesUtil.saveData("nickname", displayName != null && !displayName.isEmpty() ? displayName : userInfo.optString("realName", ""));
                    // 手机号
                    String smsPhone = userInfo.optString("telephone", phone);
                    // The telephone from the server is preferred, with the typed phone as the
                    // fallback.
                    SharedPreferencesUtil.saveData("smsPhone", smsPhone);
                    Log.d("SMS_LOGIN", "已保存 unionid=" + userId + ", smsPhone=" + smsPhone);
                }

                // 设备信息
                String savedDeviceId = (String) SharedPreferencesUtil.getData("device_id", "");
                // The device id is created only once. The first login stores ANDROID_ID, or a
                // random UUID if reading it throws, and doSmsLogin and selectAccount reuse the
                // stored value afterwards.
                if (savedDeviceId == null || savedDeviceId.isEmpty()) {
                    String deviceId;
                    try {
                        deviceId = android.provider.Settings.Secure.getString(getContentResolver(),
                                android.provider.Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        deviceId = java.util.UUID.randomUUID().toString();
                    }
                    SharedPreferencesUtil.saveData("device_id", deviceId);
                }
                String savedDeviceName = (String) SharedPreferencesUtil.getData("device_name", "");
                // Same rule for the device name: it is written only while the stored name is
                // empty.
                if (savedDeviceName == null || savedDeviceName.isEmpty()) {
                    SharedPreferencesUtil.saveData("device_name", AppUtil.getDeviceName(this));
                }

                // token
                SharedPreferencesUtil.saveData("newtoken", userInfoWrapper.optString("token", ""));

                // VIP信息（从 userSet 读取）
                JSONObject userSet = userInfoWrapper.optJSONObject("userSet");
                if (userSet != null) {
                    SharedPreferencesUtil.saveData("viptime", userSet.optString("viptime", ""));
                    // shiplimt defaults to "200" when userSet lacks it; if userSet itself is
                    // absent, both keys keep their earlier values.
                    SharedPreferencesUtil.saveData("shiplimt", userSet.optString("shiplimt", "200"));
                }

                // 角色
                JSONArray roleArray = userInfoWrapper.optJSONArray("role");
                // Each role's enName is followed by "&t", so roles A and B are stored as "A&tB&t".
                // With no roles an empty string is saved, which replaces any earlier roles.
                StringBuilder roleBuilder = new StringBuilder();
                if (roleArray != null && roleArray.length() > 0) {
                    for (int i = 0; i < roleArray.length(); i++) {
                        JSONObject roleObj = roleArray.getJSONObject(i);
                        roleBuilder.append(roleObj.optString("enName", "")).append("&t");
                    }
                }
                SharedPreferencesUtil.saveData("role", roleBuilder.toString());

                // 功能权限
                JSONArray permissionArray = userInfoWrapper.optJSONArray("permission");
                if (permissionArray != null) {
                    Map<String, String> permMap = new HashMap<>();
                    // Keyed by enName, so a repeated enName keeps the last zhName. The map is
                    // stored as a Gson JSON object such as {"a":"b"}. If the array is absent, the
                    // earlier permissionJson stays.
                    for (int i = 0; i < permissionArray.length(); i++) {
                        JSONObject permObj = permissionArray.getJSONObject(i);
                        permMap.put(permObj.optString("enName", ""), permObj.optString("zhName", ""));
                    }
                    SharedPreferencesUtil.saveData("permissionJson", new com.google.gson.Gson().toJson(permMap));
                    Log.d("SMS_LOGIN", "已保存 permissionJson, 条数=" + permMap.size());
                }
            } else {
                // Without the wrapper, the ship binding is cleared and userId and the token are
                // blanked, keeping only the typed phone; navigation to MainActivity still follows.
                SharedPreferencesUtil.clearMineShipBinding();
                SharedPreferencesUtil.saveData("telephone", phone);
                SharedPreferencesUtil.saveData("userId", "");
                SharedPreferencesUtil.saveData("newtoken", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure, keys written before the exception stay saved; the binding is
            // cleared and the phone saved, and navigation still goes ahead.
            SharedPreferencesUtil.clearMineShipBinding();
            SharedPreferencesUtil.saveData("telephone", phone);
        }

        // 跳转到首页
        Intent intent = new Intent(PhoneSmsLoginActivity.this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
        // finish() closes this screen so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 弹出账号选择对话框
     */
    private void showAccountSelection(String phone, String code, List<AccountInfo> accounts) {
        // Labels read "showName（accountNo）" in list order, so the tapped index in the click
        // handler maps straight back to accounts.
        String[] items = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            items[i] = accounts.get(i).getShowName() + "（" + accounts.get(i).getAccountNo() + "）";
        }

        // Back and outside taps cannot close it. Only picking an account or the cancel button
        // does, and cancelling leaves the user on this screen without sending anything.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("该手机号绑定多个账号，请选择")
                .setItems(items, (dialog, which) -> {
                    AccountInfo selected = accounts.get(which);
                    selectAccount(phone, code, selected);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    /**
     * Puts the button into its waiting state at once, instead of waiting for the first tick one
     * second later.
     */
    private void startCountdown() {
        countSeconds = 60;
        btnSendCode.setText(countSeconds + "s后重试");
        btnSendCode.setBackground(getResources().getDrawable(R.drawable.grey));
        btnSendCode.setEnabled(false);
        countHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so the handler no longer updates the button once the activity is
        // destroyed.
        countHandler.removeCallbacksAndMessages(null);
    }
}
