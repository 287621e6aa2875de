// Stand-in for RxVolley's RetryPolicy (not served): Volley's retry policy under RxVolley's name.
package com.kymjs.rxvolley.http;

public interface RetryPolicy extends com.android.volley.RetryPolicy {
}
