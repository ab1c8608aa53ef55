/*
 * Styles the phone-number one-click login page of the PhoneNumberAuthHelper as a full-screen
 * portrait page. configAuthPage installs a click listener that reacts to the SDK's UI event codes,
 * clears custom registered views, adds an activity-result listener, sets the screen orientation,
 * and finally applies an AuthUIConfig with blue bars and a hidden account-switch button. The
 * helper, context and activity it uses come from BaseUIConfig.
 */
package com.priviren.oceanfishery.pnum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.priviren.oceanfishery.R;
import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortConfig extends BaseUIConfig {

    private final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper helper) {
        super(activity, helper);
    }

    @Override
    public void configAuthPage() {
        //设置点击事件监听
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // Parsed only when jsonObj is non-empty; malformed JSON falls back to an empty
                // object, where optBoolean returns false and optString returns "".
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    case "700003":
                        Log.e(TAG, "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    case "700002":
                        //点击登录按钮时若协议没打勾则提示
                        if (!jsonObject.optBoolean("isChecked")) {
                            Toast.makeText(mContext, R.string.custom_toast, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "700004":
                        //协议checkbox状态为isChecked，协议名称为name，协议url为url
                        Log.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        break;
                    // The three back paths all close the SDK login page first, then finish the
                    // hosting activity.
                    case "700000":
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    case "700011":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    case "700010":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    default:
                        break;
                }
            }
        });
        //删除所有自定义控件
        mAuthHelper.removeAuthRegisterXmlConfig();
        // This method registers no custom views afterwards, so the page shows only the SDK's
        // built-in controls plus this styling.
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removePrivacyAuthRegisterViewConfig();
        mAuthHelper.removePrivacyRegisterXmlConfig();

        mAuthHelper.setActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestcode, int resultcode, Intent data) {
                Log.i(TAG, "requestcode=" + requestcode + ";resultcode=" + resultcode + ";data=" + data);
                // Only request 1002 with result 1 closes the login page; any other result is only
                // logged.
                if (requestcode == 1002 && resultcode == 1) {
                    mAuthHelper.quitLoginPage();
                }
            }
        });
        // On API 26 the orientation follows the activity behind instead of being locked to sensor
        // portrait.
        updateScreenSize(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                //隐藏切换账号按钮
                .setSwitchAccHidden(true)
                //导航栏背景色
                .setNavColor(Color.parseColor("#026ED2"))
                // 状态栏颜色
                .setStatusBarColor(Color.parseColor("#026ED2"))
                //webview导航条背景颜色
                .setWebViewStatusBarColor(Color.parseColor("#026ED2"))
                // 网页授权页网页界面是否隐藏进度条
                .setWebHiddeProgress(true);
        // The colors and flags take effect only once the built config is handed to the helper
        // here.
        mAuthHelper.setAuthUIConfig(builder.create());
    }
}
