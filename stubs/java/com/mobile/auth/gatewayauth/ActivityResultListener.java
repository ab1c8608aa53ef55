/*
 * Stand-in for Aliyun's one-key sign-in SDK (not served; see PhoneNumberAuthHelper): activity
 * results that reach the auth page.
 */
package com.mobile.auth.gatewayauth;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
