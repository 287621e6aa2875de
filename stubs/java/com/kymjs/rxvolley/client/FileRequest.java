// Stand-in for RxVolley's FileRequest (not served): downloads a url into a file over
// HttpURLConnection, reporting progress on the main thread; the answer is the file's path.
package com.kymjs.rxvolley.client;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.kymjs.rxvolley.http.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class FileRequest extends Request<String> {
    private static final Map<String, String> NO_HEADERS = Collections.emptyMap();
    private final String mStorePath;
    private ProgressListener mProgressListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileRequest(String storePath, RequestConfig config, HttpCallback callback) {
        super(Method.GET, config.mUrl, callback);
        mStorePath = storePath;
        if (config.mRetryPolicy != null) {
            setRetryPolicy(config.mRetryPolicy);
        }
        setShouldCache(false);
    }

    public void setOnProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    /** Runs on a queue thread: streams the body into the file, retrying on I/O errors as the policy allows. */
    public NetworkResponse download() throws VolleyError {
        while (true) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(getUrl()).openConnection();
                conn.setConnectTimeout(getTimeoutMs());
                conn.setReadTimeout(getTimeoutMs());
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new ServerError(new NetworkResponse(code, new byte[0], NO_HEADERS, false));
                }
                final long total = conn.getContentLength();
                File file = new File(mStorePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1 && !isCanceled()) {
                        out.write(buf, 0, n);
                        done += n;
                        postProgress(done, total);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return new NetworkResponse(code, new byte[0], NO_HEADERS, false);
            } catch (IOException e) {
                getRetryPolicy().retry(new NetworkError(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void postProgress(final long done, final long total) {
        final ProgressListener listener = mProgressListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(done, total);
                }
            });
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(mStorePath, null);
    }

    @Override
    protected void deliverResponse(String path) {
        if (mCallback != null) {
            mCallback.onSuccess(getUrl(), path);
        }
    }
}
