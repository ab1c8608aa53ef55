package com.priviren.oceanfishery.fish.Utils;

import com.android.volley.Response;

/**
 * One listener for a Volley request's answer and its error.
 */
public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
