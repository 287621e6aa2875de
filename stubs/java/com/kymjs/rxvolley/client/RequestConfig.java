// Stand-in for RxVolley's RequestConfig (not served): the url and retry policy of a FileRequest.
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.RetryPolicy;

public class RequestConfig {
    public String mUrl;
    public RetryPolicy mRetryPolicy;
}
