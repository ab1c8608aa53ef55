/*
 * Stand-in for Aliyun's one-key sign-in SDK (not served; see PhoneNumberAuthHelper): the listener
 * of a token request, given the SDK's result JSON.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
