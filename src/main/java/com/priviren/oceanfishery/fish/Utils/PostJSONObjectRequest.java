/*
 * Volley JSON request whose single listener receives both success and error callbacks. It has a
 * 10-second timeout, no retries, and its headers come from VolleyUtil.getJsonRequestHeaders.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class PostJSONObjectRequest extends JsonObjectRequest {

    private ResponseListener mResponseListener;

    //有参 请指定请求方式 和 请求参数
    public PostJSONObjectRequest(int method, String url, JSONObject jsonRequest,ResponseListener listener){
        //请求方式 请求地址 请求参数 请求成功回调 请求失败回调
        super(method,url,jsonRequest,listener,listener);

        //调整请求超时参数：超时10秒，不重试
        int socketTimeout = 10000;//10秒
        // Zero retries means exactly one attempt, so the backoff multiplier has no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        //设置超时与重试策略
        setRetryPolicy(policy);
    }

    /**
     * 使用统一的 JSON 请求头
     * @return
     * @throws AuthFailureError
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The returned map takes the place of Volley's default headers for this request.
        return VolleyUtil.getJsonRequestHeaders();
    }
}
