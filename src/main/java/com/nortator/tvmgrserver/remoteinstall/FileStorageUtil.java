/*
 * File operations for the remote-install upload area: listing uploaded files newest first,
 * deleting one by name, and reporting storage sizes. Listing and deletion use the same directory:
 * the upload directory under external storage, created if missing, or the app's files directory
 * when external storage is unmounted or removed. Storage info instead measures the external
 * storage root when it is mounted, and the data directory otherwise.
 */
package com.nortator.tvmgrserver.remoteinstall;

import android.os.Environment;
import android.os.StatFs;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 文件操作的管理类
 */
public final class FileStorageUtil {
	public static String sdcardRoot = Environment
			.getExternalStorageDirectory().getPath() + "/";

	/**
	 * 将字节数转换为G、M或KB
	 * 
	 * @param size
	 */
	private static String formatSize(long size) {
		DecimalFormat df1 = new DecimalFormat("0.00"); // 保留两位小数
		DecimalFormat df2 = new DecimalFormat("0");
		String fileSizeStr = "";
		String UniNameStr = "";
		if (size / (1.0 * 1024 * 1024 * 1024) >= 1.0) {
			fileSizeStr = df1.format(size / (1.0 * 1024 * 1024 * 1024));
			UniNameStr = "G";
		} else if (size / (1.0 * 1024 * 1024) >= 1.0) {
			fileSizeStr = df1.format(size / (1.0 * 1024 * 1024));
			UniNameStr = "M";
		} else {
			fileSizeStr = df2.format(size / (1.0 * 1024));
			UniNameStr = "KB";
		}
		return fileSizeStr + UniNameStr;

	}

	/**
	 * 列出文件
	 */
	public static List<FileInfo> listUploadedFiles() {
		List<FileInfo> fileInfoModels = new ArrayList<FileInfo>();
		final String path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_REMOVED)) {
			path = TVMgrApplication.appContext.getFilesDir()
					.getAbsolutePath();
		} else {
			File tempDir = new File(
					Environment.getExternalStorageDirectory(),
					CommonUtil.uploadDir);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			path = tempDir.getAbsolutePath();
		}
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			File files[] = dir.listFiles();
			int l = files.length;
			if (l == 0) {
				return null;
			}
			for (int i = 0; i < l; i++) {
				final File file = files[i];
				final FileInfo fileModel = new FileInfo();
				final String date = formatDate(String.valueOf(file
						.lastModified()));
				fileModel.setName(file.getName());
				fileModel.setSize(String.valueOf(file.length()));
				fileModel.setDate(date);
				fileModel.setLastModified(file.lastModified());
				fileModel.setKind("1");
				fileInfoModels.add(fileModel);
			}
			// Newest lastModified first, via FileTimeComparator.
			Collections.sort(fileInfoModels, new FileTimeComparator());
		} else {
			return null;
		}
		return fileInfoModels;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	private static synchronized boolean deleteFile(File file) {
		boolean flag = false;
		if (file.isDirectory()) {

		} else if (file.exists()) {
			flag = file.delete();

		}
		return flag;

	}

	/**
	 * 删除上传的文件
	 * 
	 * @param fileName
	 */
	public static boolean deleteUploadedFile(String fileName) {
		// 不允许删除上传目录以外的文件
		if (fileName != null && fileName.contains("/")) {
			return false;
		}
		final String dir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_REMOVED)) {
			dir = TVMgrApplication.appContext.getFilesDir()
					.getAbsolutePath();
		} else {
			File tempDir = new File(
					Environment.getExternalStorageDirectory(),
					CommonUtil.uploadDir);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			dir = tempDir.getAbsolutePath();
		}
		return deleteFile(new File(dir + "/" + fileName));
	}

	/**
	 * 獲取空間資訊
	 */
	public static StorageInfo getStorageInfo() {
		StorageInfo storage = new StorageInfo();
		long totalSize = 0;
		long availSize = 0;
		long usedSize = 0;
		String filePath;

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			filePath =
				Environment.getExternalStorageDirectory().getPath();

		} else {
			filePath = Environment.getDataDirectory().getPath();

		}
		LogUtil.DebugLog("remoteinstall", "data path:" + filePath);
		try {
			StatFs sf = new StatFs(filePath);
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			// The products are computed in long: 2,000,000 blocks of 4,096 bytes give
			// 8,192,000,000 bytes, which formats as "7.63G".
			totalSize = blockCount * blockSize;
			availSize = availCount * blockSize;
			usedSize = totalSize - availSize;
			LogUtil.DebugLog("remoteinstall", "total:" + totalSize
					+ "\t avail:" + availSize + "\t used:" + usedSize);
			storage.setTotalSize(formatSize(totalSize));
			storage.setAvailableSize(formatSize(availSize));
			storage.setUsedSize(formatSize(usedSize));

			LogUtil.DebugLog("remoteinstall", "sdcard totalSize:"
					+ formatSize(totalSize) + "\t availSize:"
					+ formatSize(availSize) + "\t usedSize:" + formatSize(usedSize));
		} catch (Exception e) {
			LogUtil.DebugLog("exception", e.toString());
		}
		return storage;
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateStr
	 */
	private static String formatDate(String dateStr) {
		if (dateStr == null) {
			return " ";

		}
		Date d = new Date();
		try {
			d.setTime(Long.parseLong(dateStr));
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
			return sf.format(d);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "Input string:" + dateStr + " not correct,eg:2015-01-08 ";
		}
	}

}
