/*
 * Serves one uploaded file as an HTTP attachment. serveFile reads the fileName parameter from
 * RemoteRequestProcessor's static queryParams, URL-decodes and trims it, and resolves it against
 * the upload directory on external storage. When external storage is unmounted or removed, it uses
 * the app's files directory instead. It then attaches a FileEntity to the response. It returns
 * false when the name is missing or empty, contains a slash, or names a file that does not exist.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.os.Environment;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.FileEntity;

/**
 * 文件下载类
 */
public final class FileDownloader {
	public HttpRequest request;
	public HttpResponse response;
	String sdcardPath = Environment.getExternalStorageDirectory().getPath();

	public FileDownloader(HttpRequest request, HttpResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * Turns the name's GB2312 bytes into ISO-8859-1 characters one-to-one, so the header carries
	 * those raw bytes; an unsupported charset yields an empty name.
	 */
	private static String encodeFileName(String fileName) {
		String encodedFileName;
		try {
			encodedFileName = new String(fileName.getBytes("gb2312"),
					"ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedFileName = "";
		}
		return encodedFileName;
	}

	/**
	 * 处理文件下载请求
	 */
	public final boolean serveFile() {
		// queryParams must already hold this request's parameters before this call.
		String fileNameFromPost = RemoteRequestProcessor.queryParams.get("fileName");

		boolean flag = true;

		if (fileNameFromPost == null || fileNameFromPost.equals("")) {
			return false;
		}
		try {
			String decodedFileName = URLDecoder.decode(fileNameFromPost, "UTF-8");
			String trimmedFileName = decodedFileName.trim();
			final String path;
			// A name such as "a/b" gets a null path and so returns false below.
			if (trimmedFileName.equals("")) {
				path = null;
			} else if (trimmedFileName.contains("/")) {
				// 不允许访问上传目录以外的文件
				path = null;
			} else if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_UNMOUNTED)
					|| Environment.getExternalStorageState().equals(
							Environment.MEDIA_REMOVED)) {
				path = TVMgrApplication.appContext.getFilesDir()
						.getAbsolutePath() + "/" + trimmedFileName;
			} else {
				File tempDir = new File(Environment
						.getExternalStorageDirectory(), CommonUtil.uploadDir);
				// The directory is created even when the requested file turns out not to exist.
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
				path = tempDir.getAbsolutePath() + "/"
						+ trimmedFileName;
			}
			if (path == null || !new File(path).exists()) {

				System.out.println("文件不存在,或者禁止下载");
				flag = false;

			} else {
				LogUtil.DebugLog("remoteinstall", "filename:"
						+ decodedFileName + "\t path:" + path);
				String mimeType = URLConnection.guessContentTypeFromName(path);
				// When the extension is not recognised, only the charset is sent; "x.txt" gives
				// "text/plain; charset=UTF-8".
				String contentType = mimeType == null ? "charset=UTF-8"
						: (mimeType + "; charset=UTF-8");
				// The header uses the name as posted, before URL decoding, run through
				// encodeFileName.
				response.setHeader("Content-Disposition",
						"attachment;filename=\""
								+ encodeFileName(fileNameFromPost) + "\"");
				response.setHeader("Content-Type", contentType);
				File file = new File(path);
				// The entity's own type is octet-stream, separate from the Content-Type header set
				// above.
				FileEntity fileEntity = new FileEntity(file,
						"application/octet-stream");
				response.setEntity(fileEntity);
				flag = true;
			}
		} catch (UnsupportedEncodingException e) {

			flag = false;
		} catch (Exception e) {

		}
		return flag;

	}
}
