// Stand-in for RxVolley's ProgressListener (not served): download progress in bytes.
package com.kymjs.rxvolley.client;

public interface ProgressListener {
    void onProgress(long transferredBytes, long totalSize);
}
