/*
 * Base activity that tags every Volley request sent through executeRequest with the activity
 * itself. In onDestroy it cancels all requests carrying that tag, so no responses are delivered to
 * a destroyed screen.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.priviren.oceanfishery.fish.Utils.VolleyUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All requests should be executed through this method so that the
     * requests can be cancelled at onDestroy().
     */
    public void executeRequest(Request<?> request) {
        // The tag is this activity instance, matching the cancelAll(this) in onDestroy.
        request.setTag(this);
        VolleyUtil.getRequestQueue().add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel all the volley requests
        VolleyUtil.getRequestQueue().cancelAll(this);
    }

    /**
     * Sets fontScale to 1 on the configuration object taken from the resources, editing that
     * object directly, and returns a context built from it.
     */
    private static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1; //1 - 正常大小
        return context.createConfigurationContext(configuration);
    }
}
