/*
 * Sends a GET with the caller's headers through Volley and decodes the UTF-8 body with Gson into
 * the Type given at construction. The one ResponseListener is passed to the base class as its
 * error listener and kept here for successes. Parsing runs in parseNetworkResponse, off the main
 * thread, and deliverResponse then hands the parsed object to the listener.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A GET request whose JSON answer Gson turns into the given type.
 */
public class GetObjectRequest<T> extends Request<T> {
    private final Map<String, String> headers;
    private final Type type;
    private final ResponseListener<T> listener;

    public GetObjectRequest(String url, Map<String, String> headers, Type type, ResponseListener<T> listener) {
        super(Method.GET, url, listener);
        this.headers = headers;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            T result = new Gson().fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only a Gson syntax error becomes a ParseError, which Volley passes to the listener's
            // onErrorResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
