/*
 * Builds the JSON breadcrumb list for the navigate endpoint. getNavigationJson() reads the dirName
 * query value from the static map that RemoteRequestProcessor fills for the current request. If
 * dirName is absent, it falls back to the upload directory on external storage, or to the app's
 * internal files directory when storage is unmounted or removed. The chosen path is split on "/"
 * and each segment becomes one {"dirName":...} object.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.content.Context;
import android.os.Environment;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.File;

import org.apache.http.HttpRequest;

/**
 * 目录导航.
 */
public final class DirectoryNavigator {

    /**
     * 收到的http请求.
     */
    public HttpRequest request;

    /**
     * 构造函数.
     * 
     * @param req
     *            请求
     */
    public DirectoryNavigator(HttpRequest req) {
        this.request = req;
    }

    /**
     * 获取目录信息的json字符串.
     * 
     * @return json字符串
     */
    public static String getNavigationJson() {

        String root = "";
        // External storage counts as usable unless its state is exactly unmounted or removed; the
        // upload folder is created on first use.
        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_UNMOUNTED)
                && !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            File root2 = new File(Environment.getExternalStorageDirectory(), CommonUtil.uploadDir);
            if (!root2.exists()) {
                root2.mkdirs();
            }
            root = root2.getAbsolutePath();
        } else {
            Context mContext = TVMgrApplication.appContext;
            root = mContext.getFilesDir().getAbsolutePath();
        }

        LogUtil.DebugLog("remoteinstall", "file path:" + root);
        String dirName = null;
        if (null != RemoteRequestProcessor.queryParams && RemoteRequestProcessor.queryParams.size() > 0) {
            dirName = RemoteRequestProcessor.queryParams.get("dirName");
        }
        if (dirName == null) {
            dirName = root;
        }

        String[] dirNames = dirName.split("/");
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // Starts at 1 because an absolute path splits with an empty first element.
        for (int i = 1; i < dirNames.length; i++) {
            sb.append("{\"dirName\":\"").append(dirNames[i] + "\"}");
            sb.append(",");

        }
        sb.append("]");
        // Every object is followed by a comma, so this drops the trailing ",]" and re-adds "]".
        // For "/a/b" the builder holds [{"dirName":"a"},{"dirName":"b"},] and the result is
        // [{"dirName":"a"},{"dirName":"b"}].
        return sb.substring(0, sb.length() - 2) + sb.substring(sb.length() - 1);
    }
}
