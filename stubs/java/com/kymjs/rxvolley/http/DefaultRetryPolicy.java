// Stand-in for RxVolley's DefaultRetryPolicy (not served): Volley's policy under RxVolley's name.
package com.kymjs.rxvolley.http;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy implements RetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
