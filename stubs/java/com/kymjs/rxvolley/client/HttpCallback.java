// Stand-in for RxVolley's HttpCallback (not served): what a request reports back on the main thread.
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {

    public void onSuccess(String t) {
    }

    /** Called with the request's url; hands on to onSuccess(String) unless overridden. */
    public void onSuccess(String url, String t) {
        onSuccess(t);
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
