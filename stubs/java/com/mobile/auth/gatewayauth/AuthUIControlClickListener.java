/*
 * Stand-in for Aliyun's one-key sign-in SDK (not served; see PhoneNumberAuthHelper): clicks on the
 * auth page's controls, by code (700000 back, 700002 login button...).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
