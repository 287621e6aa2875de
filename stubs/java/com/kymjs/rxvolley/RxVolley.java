// Stand-in for RxVolley (com.kymjs.rxvolley, not served): the request builder that
// com.nortator.net.NetManager uses, handing each request on to the served Volley queue.
package com.kymjs.rxvolley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.DefaultRetryPolicy;
import com.kymjs.rxvolley.http.Request;
import com.kymjs.rxvolley.http.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class RxVolley {
    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = RequestQueue.newRequestQueue(null);
        }
        return sRequestQueue;
    }

    public static synchronized void setRequestQueue(RequestQueue queue) {
        sRequestQueue = queue;
    }

    public static class Builder {
        private int timeout = com.android.volley.DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        private String encoding = "utf-8";
        private String url;
        private int httpMethod;
        private HttpParams params = new HttpParams();
        private int contentType;
        private HttpCallback callback;
        private Request<?> request;

        public Builder timeout(int timeout) { this.timeout = timeout; return this; }

        public Builder encoding(String encoding) { this.encoding = encoding; return this; }

        public Builder url(String url) { this.url = url; return this; }

        /** 0 = GET, 1 = POST (Volley's method numbers). */
        public Builder httpMethod(int httpMethod) { this.httpMethod = httpMethod; return this; }

        public Builder params(HttpParams params) { this.params = params; return this; }

        /** 1 = JSON body; otherwise a form body. */
        public Builder contentType(int contentType) { this.contentType = contentType; return this; }

        public Builder callback(HttpCallback callback) { this.callback = callback; return this; }

        public Builder setRequest(Request<?> request) { this.request = request; return this; }

        public void doTask() {
            Request<?> task = request != null ? request : new TextRequest(this);
            if (request == null) {
                task.setRetryPolicy(new DefaultRetryPolicy(timeout, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            }
            getRequestQueue().add(task);
        }
    }

    /** A request whose answer is the body text, handed to the callback with its url. */
    private static final class TextRequest extends Request<String> {
        private final Builder b;

        TextRequest(Builder b) {
            super(b.httpMethod, b.url, b.callback);
            this.b = b;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return b.params.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return (b.params.getJsonParams() != null ? "application/json" : "application/x-www-form-urlencoded") + "; charset=" + b.encoding;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                if (b.params.getJsonParams() != null) {
                    return b.params.getJsonParams().getBytes(b.encoding);
                }
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : b.params.getParams().entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(e.getKey(), b.encoding)).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), b.encoding));
                }
                return form.toString().getBytes(b.encoding);
            } catch (UnsupportedEncodingException e) {
                throw new AuthFailureError(e.getMessage());
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                return Response.success(new String(response.data, b.encoding), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
            }
        }

        @Override
        protected void deliverResponse(String body) {
            if (mCallback != null) {
                mCallback.onSuccess(getUrl(), body);
            }
        }
    }
}
