/*
 * Shows either the user agreement or the privacy policy, picked by MyApp.yinsiType, with the
 * matching title and the text read from an asset file. A back button closes the screen.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.os.Bundle;
import android.widget.TextView;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The privacy policy (MyApp.yinsiType "0") or the user agreement ("1"), from the app's assets.
 */
public class PrivacActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privac);
        // Any value other than "1", null included, selects the privacy policy.
        boolean agreement = "1".equals(MyApp.yinsiType);
        ((TextView) findViewById(R.id.tv_privac_title)).setText(agreement ? "用户协议" : "隐私政策");
        ((TextView) findViewById(R.id.tv_privac_content)).setText(
                readAsset(agreement ? "user_agreement.txt" : "privacy_policy.txt"));
        findViewById(R.id.iv_privac_back).setOnClickListener(v -> finish());
    }

    /**
     * Reads the whole asset in 4 KB chunks and decodes it as UTF-8. On any failure it prints the
     * stack trace and returns "", so the screen shows an empty text.
     */
    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
