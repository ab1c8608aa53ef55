/*
 * Stand-in for Aliyun's one-key sign-in SDK (not served; see PhoneNumberAuthHelper): the auth
 * page's look, built with its Builder; the values are kept as given.
 */
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    private boolean switchAccHidden;
    private int navColor;
    private int statusBarColor;
    private int webViewStatusBarColor;
    private boolean webHiddeProgress;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setSwitchAccHidden(boolean hidden) {
            config.switchAccHidden = hidden;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            config.webViewStatusBarColor = color;
            return this;
        }

        public Builder setWebHiddeProgress(boolean hidden) {
            config.webHiddeProgress = hidden;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
