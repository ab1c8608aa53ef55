/*
 * Holds one app-wide Volley queue with no response cache, sending through HurlStack. initialize
 * must run before getRequestQueue, which otherwise throws.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtil {
    private static RequestQueue requestQueue;

    /**
     * Builds the queue by hand: Volley.newRequestQueue links against Apache HttpClient, which
     * recent Android no longer has.
     */
    public static void initialize(Context context) {
        // Later calls keep the running queue instead of starting a second set of dispatchers.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            // Requests added before start would wait, because start launches the dispatcher
            // threads.
            requestQueue.start();
        }
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("VolleyUtil.initialize was not called");
        }
        return requestQueue;
    }

    public static Map<String, String> getJsonRequestHeaders() {
        // A new map is built on each call, so a caller may add headers without affecting others.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }
}
