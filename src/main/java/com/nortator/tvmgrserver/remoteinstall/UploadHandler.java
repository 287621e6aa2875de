/*
 * Saves a file posted as multipart/form-data and, for .apk files, starts the system package
 * installer on it. handleUpload() takes the boundary from the Content-Type header and uses
 * MultipartStream to read the first part's headers for the file name. It writes the part body into
 * the upload directory on external storage, or into the app's files directory when storage is
 * unmounted or removed. It returns true when the part is saved or the request has no body, and
 * false on any exception; RemoteRequestProcessor uses this to pick the success page or the index
 * page.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

/**
 * 用来处理文件上传.
 */
public final class UploadHandler {

    /**
     * 上传的http请求.
     */
    public HttpRequest request;

    /**
     * 上传的http响应.
     */
    public HttpResponse response;

    /**
     * Application Context.
     */
    Context context;

    /**
     * UploadHandler的构造函数.
     * 
     * @param ctx
     *            应用Context
     * @param req
     *            收到的HTTP请求
     * @param res
     *            要发送的HTTP响应
     */
    public UploadHandler(Context ctx, HttpRequest req, HttpResponse res) {
        this.request = req;
        this.response = res;
        this.context = ctx;
    }

    /**
     * 处理文件上传.
     * 
     * @return 是否上传成功
     */
    public boolean handleUpload() {
        try {
            // A request that is not entity-enclosing skips the loop and is reported as a success.
            // After a non-apk part, the loop repeats while readBoundary() reports more parts,
            // building a new MultipartStream over the entity's content.
            while (request instanceof BasicHttpEntityEnclosingRequest) {
                BasicHttpEntity entity = (BasicHttpEntity) ((BasicHttpEntityEnclosingRequest) request).getEntity();
                String contentType = entity.getContentType().toString();
                InputStream is = entity.getContent();
                String boundaryString = "boundary=";
                // The header's string form looks like "Content-Type: multipart/form-data;
                // boundary=XYZ", so everything after "boundary=" (here XYZ) becomes the boundary
                // bytes.
                int index = contentType.indexOf(boundaryString);
                byte[] boundary = contentType.substring(index + boundaryString.length()).getBytes();
                MultipartStream multipartStream = new MultipartStream(is, boundary, 4096, null);
                boolean skipPreamable = multipartStream.skipPreamble();
                LogUtil.DebugLog("remoteinstall", "uploadfile skipPreamable:" + skipPreamable);
                String str = multipartStream.readHeaders();
                int indexfile = str.indexOf("filename=");
                // The name is cut from the part headers by position. For Content-Disposition:
                // form-data; name="file"; filename="app.apk" followed by CRLF, the fourth
                // space-separated token is filename="app.apk" plus the next header line, and the
                // CRLF split keeps filename="app.apk". The substring from two past "=" to one
                // before the end then yields app.apk.
                String strName = str.split(" ")[3];
                String string = strName.split("\r\n")[0];
                int indexfile2 = string.indexOf("=");
                String fileName = string.substring(indexfile2 + 2, string.length() - 1);
                // A Windows path such as C:\dir\app.apk leaves only app.apk after the backslash
                // split; File.getName() then drops any slash-separated directories.
                String[] allparse = fileName.split("\\\\");
                int len = allparse.length;
                if (len > 1) {
                    fileName = allparse[len - 1];
                }
                // 去掉路径部分，防止写到上传目录之外
                fileName = new File(fileName).getName();
                System.out.println("Headers: " + str);
                String path = TVMgrApplication.appContext.getFilesDir().getAbsolutePath() + fileName;
                File file;
                // 判断sd卡是否存在
                if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_UNMOUNTED)
                        && !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
                    File root = new File(Environment.getExternalStorageDirectory(), CommonUtil.uploadDir);
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    file = new File(root, fileName);
                } else {
                    file = new File(TVMgrApplication.appContext.getFilesDir().getAbsolutePath(), fileName);
                }
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream os = new FileOutputStream(file);
                multipartStream.readBodyData(os);
                // readBoundary() moves past the boundary and returns true when another part
                // follows, or false after the last one.
                boolean readBoundary = multipartStream.readBoundary();
                LogUtil.DebugLog("remoteinstall", "uploadfile readBoundary:" + readBoundary);

                // The regex only pre-filters names ending in "apk". The text after the last dot
                // must then equal apk ignoring case, so app.apk starts the installer while myapk,
                // which has no dot, does not.
                Pattern pattern = Pattern.compile(".*apk$");
                Matcher matcher = pattern.matcher(fileName);

                if (matcher.find()) {
                    String filelName = file.getName();
                    String suffix = filelName;
                    if (suffix != null && suffix.length() > 0) {
                        int idx = suffix.lastIndexOf('.');
                        if (idx >= 0 && idx < suffix.length() - 1) {
                            suffix = suffix.substring(idx + 1);
                        }
                    }
                    if (suffix.toLowerCase().equals("apk")) {
                        TraceLogger.chmod("755", path);
                        TraceLogger.chmod("644", file.getAbsolutePath());

                        Context mContext = TVMgrApplication.appContext;

                        if (file.exists()) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri data = Uri.fromFile(file);
                            String type = "application/vnd.android.package-archive";
                            intent.setDataAndType(data, type);
                            intent.putExtra("CLIENT_NAME", mContext.getPackageName());
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context rather than from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    // After an apk part, the loop ends and the method reports success without
                    // reading further parts.
                    break;
                }
                if (!readBoundary) {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as an entity that is not a BasicHttpEntity or part headers with
            // fewer than four space-separated tokens, makes the upload count as failed.
            e.printStackTrace();
            return false;
        }

    }

}
