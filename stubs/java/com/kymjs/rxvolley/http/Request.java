// Stand-in for RxVolley's request base (com.kymjs.rxvolley.http.Request, not served): a Volley
// request that reports errors to an RxVolley-style HttpCallback.
package com.kymjs.rxvolley.http;

import com.android.volley.VolleyError;
import com.kymjs.rxvolley.client.HttpCallback;

public abstract class Request<T> extends com.android.volley.Request<T> {
    protected final HttpCallback mCallback;

    public Request(int method, String url, HttpCallback callback) {
        super(method, url, null);
        mCallback = callback;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mCallback != null) {
            int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            mCallback.onFailure(code, String.valueOf(error.getMessage() != null ? error.getMessage() : error));
        }
    }
}
