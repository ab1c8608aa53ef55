package com.priviren.oceanfishery.pnum;

import android.os.Bundle;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.priviren.oceanfishery.fish.Activities.BaseActivity;
import com.priviren.oceanfishery.fish.Utils.UIUtil;

/**
 * 本机号码一键登录: creates Aliyun's auth helper, styles its page with FullPortConfig and asks the
 * carrier for a login token. A refusal (no SIM, no mobile network...) is shown and the screen
 * returns to the login screen.
 */
public class OneKeyLoginActivity extends BaseActivity {
    private static final String AUTH_SECRET = "YOUR_ALIYUN_AUTH_SECRET";
    private static final int TOKEN_TIMEOUT_MS = 5000;

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    BaseUIConfig mUIConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // 600001 only tells that the auth page is up; 600000 carries the token, which the
                // app's server would turn into the phone number (no such call in its API yet)
                if (ResultCode.CODE_SUCCESS.equals(TokenRet.fromJson(ret).getCode())) {
                    runOnUiThread(() -> {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        finish();
                    });
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                runOnUiThread(() -> {
                    mPhoneNumberAuthHelper.quitLoginPage();
                    UIUtil.showToast(OneKeyLoginActivity.this, "一键登录失败：" + tokenRet.getMsg() + "，请使用其他方式登录");
                    finish();
                });
            }
        });
        mPhoneNumberAuthHelper.setAuthSDKInfo(AUTH_SECRET);
        mUIConfig = new FullPortConfig(this, mPhoneNumberAuthHelper);
        mUIConfig.configAuthPage();
        mPhoneNumberAuthHelper.getLoginToken(this, TOKEN_TIMEOUT_MS);
    }
}
