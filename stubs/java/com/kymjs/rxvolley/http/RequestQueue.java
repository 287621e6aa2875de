// Stand-in for RxVolley's RequestQueue (not served): a Volley queue that runs plain requests on
// Volley's HTTP stack and FileRequests as streamed downloads.
package com.kymjs.rxvolley.http;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.kymjs.rxvolley.client.FileRequest;

import java.io.File;

public class RequestQueue extends com.android.volley.RequestQueue {

    private RequestQueue(com.android.volley.Cache cache, Network network) {
        super(cache, network);
    }

    /** A started queue caching to cacheDir, or caching nothing when cacheDir is null. */
    public static RequestQueue newRequestQueue(File cacheDir) {
        final Network http = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(cacheDir == null ? new NoCache() : new DiskBasedCache(cacheDir), new Network() {
            @Override
            public NetworkResponse performRequest(com.android.volley.Request<?> request) throws VolleyError {
                return request instanceof FileRequest ? ((FileRequest) request).download() : http.performRequest(request);
            }
        });
        queue.start();
        return queue;
    }
}
