/*
 * Handles one HTTP request entirely inside its constructor. It resets the static queryParams map
 * and parses the request URI, and routeRequest() then picks a branch by exact path under
 * /nortatorHelp. The supplied response is filled either with a UTF-8 string body (the JSON
 * endpoints) or with a file from the app's assets under remoteinstall/. The public fields carry
 * state between steps: sendResponse() or setStringEntity() copy contentType and statusCode onto
 * the response, and assetPath plus useAssetEntity decide whether setAssetEntity() attaches a body.
 * Because queryParams is static, DirectoryNavigator reads from it the values collected for the
 * latest request.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

/**
 * 路由请求到指定的handler来做处理.
 */
public final class RemoteRequestProcessor {

    /**
     * 返回响应流的类型.
     */
    public String contentType = "text/html";

    /**
     * asset路径.
     */
    private String assetPath;

    /**
     * 用来决定是否设置asset entity.
     */
    public boolean useAssetEntity = true;

    /**
     * htttp的响应码，默认它是200.
     */
    public int statusCode = HttpStatus.SC_OK;

    /**
     * 收到的http请求.
     */
    public HttpRequest request;

    /**
     * 自定义handler返回的http响应.
     */
    public HttpResponse response;

    /**
     * http请求的上下文.
     */
    public HttpContext httpContext;

    /**
     * 要返回的字符串响应.
     */
    public String responseBody;

    /**
     * 请求的路径.
     */
    public String path;

    /**
     * Application Context.
     */
    public Context context;

    /**
     * 请求参数.
     */
    public static HashMap<String, String> queryParams;

    /**
     * RemoteRequestProcessor构造函数.
     * 
     * @param ctx
     *            Application ctx
     * @param req
     *            请求
     * @param resp
     *            响应
     * @param httpCtx
     *            http请求的上下文
     */
    public RemoteRequestProcessor(Context ctx, HttpRequest req, HttpResponse resp, HttpContext httpCtx) {
        this.context = ctx;
        this.request = req;
        this.response = resp;
        this.httpContext = httpCtx;
        // A fresh map is assigned before routing so that values from the previous request are not
        // read by this one.
        queryParams = new HashMap<String, String>();
        routeRequest();
    }

    /**
     * Order matters: the header and status are set first, then the asset body. If useAssetEntity
     * is false, only the header and status change.
     */
    private void sendResponse() {
        response.setHeader("Content-Type", contentType);
        response.setStatusCode(statusCode);
        setAssetEntity();
    }

    /**
     * 收集请求参数.
     * 
     * @param uri
     *            Uri路径
     * @param params
     *            参数名数组
     */
    private static void collectQueryParams(Uri uri, Object[] params) {
        if (uri == null || params == null || params.length == 0) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            String param = (String) params[i];
            if (param == null) {
                continue;
            }
            String value = uri.getQueryParameter(param);
            // Only parameters with a non-empty value are stored, so ?dirName= leaves no dirName
            // key and readers see null.
            if (!TextUtils.isEmpty(value)) {
                queryParams.put(param, value);
            }
        }
    }

    /**
     * 设置响应的asset entity.
     */
    private void setAssetEntity() {
        if (!useAssetEntity) {
            return;
        }
        // The declared length is whatever available() returns for the opened asset stream. If
        // opening fails, the error is only printed and the response is left without an entity.
        InputStream is;
        try {
            is = context.getResources().getAssets().open(assetPath);
            InputStreamEntity entity;
            entity = new InputStreamEntity(is, is.available());
            response.setEntity(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置String entity.
     */
    private void setStringEntity() {
        response.setHeader("Content-Type", contentType);
        response.setStatusCode(statusCode);
        StringEntity entity;
        try {
            // The body is encoded as UTF-8; if constructing the entity fails, the error is printed
            // and no entity is set.
            entity = new StringEntity(responseBody, "UTF-8");
            response.setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * route请求到指定的handler来处理.
     * 
     * @return 路由请求状态
     */
    private boolean routeRequest() {
        String getUri = request.getRequestLine().getUri();
        Uri uri = Uri.parse(getUri);
        this.path = uri.getPath();
        LogUtil.DebugLog("remoteinstall", "url:" + uri.toString());

        String query = uri.getQuery();
        if (query != null) {
            // Query parameters are collected only when a query exists and the API level is neither
            // FROYO nor GINGERBREAD_MR1. On those two levels queryParams stays empty, so endpoints
            // that read dirName see null.
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel != Build.VERSION_CODES.FROYO && apiLevel != Build.VERSION_CODES.GINGERBREAD_MR1) {
                collectQueryParams(uri, uri.getQueryParameterNames().toArray());
            }
        }
        //目录导航
        if ("/nortatorHelp/navigate".equals(this.path)) {
            LogUtil.DebugLog("remoteinstall", "request path:/nortatorHelp/navigate");
            new DirectoryNavigator(request);
            // Reads the dirName collected above through the static queryParams map.
            responseBody = DirectoryNavigator.getNavigationJson();
            LogUtil.DebugLog("remoteinstall", "/nortatorHelp/navigate result:" + responseBody);
            contentType = "application/json";
            setStringEntity();
            //获取内存卡可用内存信息
        } else if ("/nortatorHelp/sdInfo".equals(this.path)) {
            LogUtil.DebugLog("remoteinstall", "request path:/nortatorHelp/sdInfo");
            new SdInfoRequest(request);
            // The three sizes are inserted as strings, giving
            // [{"availaSize":"...","totalSize":"...","usedSize":"..."}].
            StorageInfo info = FileStorageUtil.getStorageInfo();
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            sb.append("{\"availaSize\":\"").append(info.getAvailableSize() + "\",");
            sb.append("\"totalSize\":\"").append(info.getTotalSize() + "\",");
            sb.append("\"usedSize\":\"").append(info.getUsedSize() + "\"}");
            sb.append("]");
            LogUtil.DebugLog("remoteinstall", "sdinfo:" + sb.toString());
            responseBody = sb.toString();
            LogUtil.DebugLog("remoteinstall", "/nortatorHelp/sdInfo result:" + responseBody);
            contentType = "application/json";
            setStringEntity();
            //文件列表显示
        } else if ("/nortatorHelp/fileList".equals(this.path)) {
            LogUtil.DebugLog("remoteinstall", "request path:/nortatorHelp/fileList");
            new RequestWrapper(request);
            String dirName = queryParams.get("dirName");
            LogUtil.DebugLog("remoteinstall", "get dirName" + dirName);
            // An empty upload list makes toJson return an empty string, so the body is empty while
            // the type is still application/json.
            responseBody = FileListFormatter.toJson(FileStorageUtil.listUploadedFiles());
            LogUtil.DebugLog("remoteinstall", "/nortatorHelp/fileList result:" + responseBody);
            contentType = "application/json";
            setStringEntity();
            //文件上传
        } else if ("/nortatorHelp/upload".equals(this.path)) {
            LogUtil.DebugLog("remoteinstall", "request path:/nortatorHelp/upload");
            UploadHandler uploadHandler = new UploadHandler(context, request, response);
            // On success, the language-specific success page is prepared and then a REMOTE_SHARE
            // broadcast is sent. On failure, the index page is served with status 200.
            boolean uploadfile = uploadHandler.handleUpload();
            contentType = "text/html";
            statusCode = HttpStatus.SC_OK;
            LogUtil.DebugLog("remoteinstall", "uploadfile flag:" + uploadfile);
            if (uploadfile) {
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                // getLanguage() returns the ISO code, such as "zh" for Chinese locales. Chinese
                // therefore gets success.html and every other language gets success_en.html.
                if (language.endsWith("zh")) {
                    assetPath = "remoteinstall/success.html";
                } else {
                    assetPath = "remoteinstall/success_en.html";
                }
                sendResponse();

                TVMgrApplication.appContext.sendBroadcast(new Intent(Constants.REMOTE_SHARE));
            } else {
                selectIndexPage();
                sendResponse();
            }
        } else if ("/nortatorHelp/deleteFile".equals(this.path)) {
            new RemoteRequest(context, request, response);
            boolean isdelfile = RemoteRequest.deleteRequestedFile();
            contentType = "text/html";
            statusCode = HttpStatus.SC_OK;
            if (isdelfile) {
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                if (language.endsWith("zh")) {
                    assetPath = "remoteinstall/successdel.html";
                } else {
                    assetPath = "remoteinstall/successdel_en.html";
                }
                // setAssetEntity writes only the body; contentType and statusCode reach the
                // response only through sendResponse() or setStringEntity().
                setAssetEntity();

                TVMgrApplication.appContext.sendBroadcast(new Intent(Constants.REMOTE_SHARE));
            } else {
                selectIndexPage();
                setAssetEntity();
            }
        } else if ("/nortatorHelp/download".equals(this.path)) {
            // Asset bodies are switched off before FileDownloader runs so that its response body
            // is not replaced. On success, the setAssetEntity call below therefore returns without
            // touching the response.
            useAssetEntity = false;
            FileDownloader fileDownloader = new FileDownloader(request, response);
            boolean isFlag = fileDownloader.serveFile();
            if (!Boolean.valueOf(isFlag)) {
                // On failure, the asset body is turned back on and the 404 page is sent with
                // status 404.
                useAssetEntity = true;
                statusCode = HttpStatus.SC_NOT_FOUND;
                assetPath = "remoteinstall/404.html";
                contentType = "text/html";
                sendResponse();
            } else {
                statusCode = HttpStatus.SC_OK;
                selectIndexPage();
                setAssetEntity();
            }
        } else {
            // Index paths are "/", "/index.html" or anything ending in "/index_en.html". Each gets
            // the page chosen by locale, so an English device asking for /index.html receives
            // index_en.html.
            boolean flagIndex =
                    !TextUtils
                            .isEmpty(this.path)
                            && (this.path.equals("/") || this.path.equals("/index.html") || this.path
                                    .endsWith("/index_en.html"));
            if (false == flagIndex) {
                // Tests are substring checks in the order js, img, css, so a path containing "js"
                // never reaches the img or css branch. Within js and img only the listed exact
                // paths are served; for example, /js/jquery.js maps to the asset
                // remoteinstall/js/jquery.js, and any other path returns with no body set.
                if (this.path.indexOf("js") != -1) {
                    List<String> jsList = new ArrayList<String>();
                    jsList.add("/js/index.js");
                    jsList.add("/js/jquery.form.js");
                    jsList.add("/js/jquery.js");
                    jsList.add("/js/jquery.pagination.js");
                    for (int i = 0, size = jsList.size(); i < size; i++) {
                        String temp = jsList.get(i);
                        if (temp.equals(path)) {
                            assetPath = "remoteinstall" + path;
                            contentType = "application/javascript";
                            sendResponse();
                            return true;
                        }
                    }
                } else if (this.path.indexOf("img") != -1) {
                    List<String> imgList = new ArrayList<String>();
                    imgList.add("/img/close.png");
                    imgList.add("/img/loading.gif");
                    imgList.add("/img/upload-icon.jpg");
                    imgList.add("/img/upload-en-icon.png");
                    imgList.add("/img/favicon.ico");
                    imgList.add("/img/used-pic.png");
                    imgList.add("/img/useless-pic.png");
                    for (int i = 0, size = imgList.size(); i < size; i++) {
                        String temp = imgList.get(i);
                        if (temp.equals(path)) {
                            assetPath = "remoteinstall" + path;
                            // PNG is the default type; the .ico and .gif entries are overridden
                            // just below.
                            contentType = "image/png";
                            if ("/img/favicon.ico".equals(path)) {
                                contentType = "image/x-ico";
                            }
                            if ("/img/loading.gif".equals(path)) {
                                contentType = "image/gif";
                            }
                            sendResponse();
                            return true;
                        }
                    }
                } else if (this.path.indexOf("css") != -1) {
                    List<String> cssList = new ArrayList<String>();
                    cssList.add("/css/index.css");
                    cssList.add("/css/pagination.css");
                    // Any path containing "css" is mapped to remoteinstall plus the path and sent
                    // as text/css.
                    if (cssList.size() > 0) {
                        assetPath = "remoteinstall" + path;
                        contentType = "text/css";
                        sendResponse();
                    }
                }
                // Non-index paths end here whether or not an asset matched.
                return true;
            }
            contentType = "text/html";
            statusCode = HttpStatus.SC_OK;
            selectIndexPage();
            sendResponse();
        }

        return true;
    }

    /**
     * 选择主界面.
     */
    private void selectIndexPage() {
        // Locales whose language ends in "zh" get the Chinese index; all others get index_en.html.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            assetPath = "remoteinstall/index.html";
        } else {
            assetPath = "remoteinstall/index_en.html";
        }
    }

}
