package com.priviren.oceanfishery.pnum;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * A style of the one-click login auth page: configAuthPage applies it to the auth helper.
 */
public abstract class BaseUIConfig {
    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;
    /**
     * The auth page's size in dp, set by updateScreenSize for the page's orientation.
     */
    public int mScreenWidthDp;
    public int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    public abstract void configAuthPage();

    /**
     * Works out the page's width and height in dp: the screen's, swapped when the page is shown
     * landscape (SCREEN_ORIENTATION_BEHIND takes the activity's orientation; any other
     * unspecified one follows the display's rotation).
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        int widthDp = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));
        int heightDp = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext));
        if (authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            authPageScreenOrientation = mActivity.getRequestedOrientation();
        }
        boolean landscape;
        switch (authPageScreenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                landscape = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                landscape = false;
                break;
            default:
                int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                landscape = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
                break;
        }
        mScreenWidthDp = landscape ? heightDp : widthDp;
        mScreenHeightDp = landscape ? widthDp : heightDp;
    }
}
