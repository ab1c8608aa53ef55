/*
 * Every request goes through enqueue on one shared OkHttp client, with a 10 s connect and 20 s
 * read timeout. enqueue reads the whole body on OkHttp's worker thread and passes it on only for a
 * 2xx status. The JSON-object paths then parse the body in deliver, so their callbacks get only a
 * finished JSONObject, while the string path passes the raw text. mainHandler posts every callback
 * onto the main looper, so callbacks may touch views.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous requests whose answers are handed to the callback on the main thread, with the
 * caller's request id. A request that fails, or whose answer is not what the callback takes,
 * is only logged: the callers read the answer without checking for a missing one.
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    /**
     * Built lazily by getInstance; the synchronized method keeps two threads from each building a
     * client.
     */
    private static OkHttpClientManager instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Runnables posted here run on the main thread in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface JsonObjectCallback {
        void onResponse(int requestCode, JSONObject response);
    }

    public interface JsonStringCallback {
        void onResponse(int requestCode, String response);
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public void asyncJsonObjectByUrl(int requestCode, String url, JsonObjectCallback callback) {
        // GET whose body must parse as a JSON object before the callback sees it.
        enqueue(new Request.Builder().url(url).build(), body -> deliver(requestCode, body, callback));
    }

    public void asyncJsonStringByURL(int requestCode, String url, JsonStringCallback callback) {
        // The callback gets the text unparsed; a 2xx answer without a body arrives as "".
        enqueue(new Request.Builder().url(url).build(),
                body -> mainHandler.post(() -> callback.onResponse(requestCode, body)));
    }

    /**
     * Posts the parameters as multipart/form-data.
     */
    public void sendComplexForm(int requestCode, String url, Map<String, String> params, JsonObjectCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than being passed on as null; for
            // example {"name": null} is sent as name="".
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        post(requestCode, url, builder.build(), callback);
    }

    /**
     * Posts the parameters as an application/x-www-form-urlencoded form.
     */
    public void sendComplexFormNew(int requestCode, String url, Map<String, String> params, JsonObjectCallback callback) {
        // Unlike sendComplexForm, the fields are percent-encoded into one urlencoded body rather
        // than sent as separate multipart parts.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        post(requestCode, url, builder.build(), callback);
    }

    private void post(int requestCode, String url, RequestBody body, JsonObjectCallback callback) {
        enqueue(new Request.Builder().url(url).post(body).build(), text -> deliver(requestCode, text, callback));
    }

    private void deliver(int requestCode, String body, JsonObjectCallback callback) {
        try {
            // Parsing happens on the worker thread. A body that is empty or a JSON array throws
            // JSONException here, and the callback is then never called.
            JSONObject json = new JSONObject(body);
            mainHandler.post(() -> callback.onResponse(requestCode, json));
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object: " + body);
        }
    }

    private interface BodyHandler {
        void onBody(String body);
    }

    private void enqueue(Request request, BodyHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts end here with only a log line; the callback is
                // never called.
                Log.w(TAG, "request failed: " + request.url(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body, so it is read once, before the status check,
                // and the same text is also used in the error log.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    // isSuccessful is true only for codes 200 to 299.
                    handler.onBody(body);
                } else {
                    Log.w(TAG, request.url() + " answered " + response.code() + ": " + body);
                }
            }
        });
    }
}
