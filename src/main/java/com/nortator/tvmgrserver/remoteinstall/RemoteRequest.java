/*
 * Holds a request, response and context, but its static delete entry point uses none of them. It
 * reads fileName from RemoteRequestProcessor's shared queryParams, URL-decodes it as UTF-8, and
 * passes it to FileStorageUtil.deleteUploadedFile.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/*
 * 远程安装请求(删除上传的文件)
 */
public final class RemoteRequest {

	public HttpResponse response;
	public HttpRequest request;
	Context context;

	public RemoteRequest(Context context, HttpRequest request,
			HttpResponse response) {
		this.request = request;
		this.response = response;
		this.context = context;
	}

	/**
	 * 封装的刪除處理程式
	 */
	public static boolean deleteRequestedFile() {
		boolean flag = false;
		// Returns false when no query has been parsed yet; an empty name also leaves the result
		// false.
		if (RemoteRequestProcessor.queryParams == null) {
			return false;
		}
		String fileNameFromPost = RemoteRequestProcessor.queryParams.get("fileName");
		try {
			if (!TextUtils.isEmpty(fileNameFromPost)) {
				fileNameFromPost = URLDecoder.decode(fileNameFromPost, "UTF-8");
				flag = FileStorageUtil.deleteUploadedFile(fileNameFromPost);
			}
		} catch (UnsupportedEncodingException e) {

		}
		return flag;

	}
}
