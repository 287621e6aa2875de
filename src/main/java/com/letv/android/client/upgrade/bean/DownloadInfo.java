/*
 * Holds one download task's record: source, target file, progress, state, segment parts, plus a
 * listener and task reference. Every constructor funnels into one of two full constructors, which
 * make the save path end with a separator. The short forms create a fresh task with id
 * Long.MAX_VALUE, the current time as creation time, zero sizes and TOSTART status. Parceling
 * writes only data fields; the Parcel constructor restores nothing.
 */
package com.letv.android.client.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.letv.android.client.upgrade.core.service.DownloadTask;
import com.letv.android.client.upgrade.core.service.listener.DownloadListener;

import java.io.File;

/**
 * 集合下载任务的各种信息;
 */
public class DownloadInfo implements Parcelable, Cloneable {

	/**
	 * Codes are 0, 1, 3, 4 and 5; no state has code 2.
	 */
	public static enum DownloadStatus {
		TOSTART(0), STARTED(1), STOPPED(3), FINISHED(4), // 完成
		ERROR(5); // 错误
		private int code;

		private DownloadStatus(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Linear scan over the values; any unmatched code, such as 2, yields null.
		 */
		public static DownloadStatus fromCode(int code) {
			for (int i = 0; i < DownloadStatus.values().length; i++) {
				if (DownloadStatus.values()[i].code == code) {
					return DownloadStatus.values()[i];
				}
			}
			return null;
		}
	}

	public long taskId; // 任务ID
	public String fileName; // 文件名称
	public String url; // 下载地址
	public String checksum; // 文件校验和
	public String savePath; // 保存路径
	public int threadCount; // 线程数量
	public long createTime; // 任务的创建时间
	public long updateTime; // 任务的更新时间
	public long completedSize; // 已经完成的文件大小
	public long totalSize; // 文件总大小
	public DownloadStatus status; // 任务状态
	public PartInfo[] parts; // 分段信息
	public int priority = 0; // 下载优先级 默认为0
	public DownloadListener listener = null;
	public long lastOffset;
	public DownloadTask task = null;

	public DownloadInfo(long taskId, String fileName, String url, String checksum, String saveFilePath, Integer threadCount,
			long createTime, long completedSize, long totalSize, long updateTime, int status, final PartInfo[] parts,
			int priority) {
		super();
		// For example "/sdcard/dl" becomes "/sdcard/dl/", while "/sdcard/dl/" is kept. An empty
		// path gives -1 on both sides, so it stays empty. A null path throws NullPointerException
		// here.
		if (saveFilePath.lastIndexOf(File.separator) != saveFilePath.length() - 1) {// 结尾没有文件分隔符
			saveFilePath += File.separator;
		}
		this.taskId = taskId;
		this.url = url;
		this.checksum = checksum;
		this.savePath = saveFilePath;
		// Unboxing the Integer throws NullPointerException when threadCount is null.
		this.threadCount = threadCount;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.completedSize = completedSize;
		this.totalSize = totalSize;
		// An unknown code leaves status null.
		this.status = DownloadStatus.fromCode(status);
		this.parts = parts;
		this.fileName = fileName;
		this.priority = priority;
	}

	public DownloadInfo(long taskId, String fileName, String url, String checksum, String saveFilePath, Integer threadCount,
			long createTime, long completedSize, long totalSize, long updateTime, int status, final PartInfo[] parts,
			String resolve, String version, String multiple, String name) {
		super();
		// Same path normalization as the other full constructor.
		if (saveFilePath.lastIndexOf(File.separator) != saveFilePath.length() - 1) {// 结尾没有文件分隔符
			saveFilePath += File.separator;
		}
		this.taskId = taskId;
		this.url = url;
		this.checksum = checksum;
		this.savePath = saveFilePath;
		this.threadCount = threadCount;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.completedSize = completedSize;
		this.totalSize = totalSize;
		this.status = DownloadStatus.fromCode(status);
		this.parts = parts;
		// The resolve, version, multiple and name arguments are not stored, and priority keeps its
		// default of 0.
		this.fileName = fileName;
	}

	// 文件名同时用作下载地址
	public DownloadInfo(String fileName, String checksum, String saveFilePath, Integer threadCount) {
		// The file name is passed twice, so it becomes both fileName and url.
		this(Long.MAX_VALUE, fileName, fileName, checksum, saveFilePath, threadCount, System.currentTimeMillis(), 0, 0, 0, DownloadStatus.TOSTART.getCode(), null, 0);
	}

	public DownloadInfo(String fileName, String url, String checksum, String filePath, Integer threadCount, int priority) {
		this(Long.MAX_VALUE, fileName, url, checksum, filePath, threadCount, System.currentTimeMillis(), 0, 0, 0, DownloadStatus.TOSTART
				.getCode(), null, priority);
	}
	public DownloadInfo(final String fileName, final String url, final String checksum, final String saveFilePath,
	    final Integer threadCount, String resolve, String version, String multiple, String name) {
		// Delegates to the full constructor that takes the resolve, version, multiple and name
		// arguments.
		this(Long.MAX_VALUE, fileName, url, checksum, saveFilePath, threadCount, System.currentTimeMillis(), 0, 0, 0,
				DownloadStatus.TOSTART.getCode(), null, resolve, version, multiple, name);
	}
	
	/**
	 * Synchronized, so increments made through this method by several threads are not lost.
	 */
	public synchronized void addCompletedSize(int size) {
		completedSize += size;
	}
	/**
	 * 本实现中将不序列化的对象去掉，仅包括数据项目
	 */
	public static final Creator<DownloadInfo> CREATOR = new DownloadInfoCreator();

	// 不从Parcel中恢复任何字段
	public DownloadInfo(Parcel source) {
	}

	/**
	 * Writes threadCount, taskId, completedSize, totalSize, url, checksum, fileName, savePath and
	 * status in that order. A reader must use the same order. Parts, priority, times, listener and
	 * task are not written.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// 每个参数必须对应一个类的成员，并且这个类的成员变量要保持跟writeToParcel()中的写入顺序保持一致
		parcel.writeInt(threadCount);
		parcel.writeLong(taskId);
		parcel.writeLong(completedSize);
		parcel.writeLong(totalSize);
		parcel.writeString(url); // 下载的URL
		parcel.writeString(checksum); // 文件校验和
		parcel.writeString(fileName); // 下载到本地的文件名
		parcel.writeString(savePath); // 存储的路径名
		parcel.writeSerializable(status); // 枚举实现了Serializable接口，可以直接序列化
	}

	@Override
	public int describeContents() {
		// 其他数据类型都返回0
		return 0;
	}

	/**
	 * Object.clone makes a shallow copy, so the parts array, listener and task are shared with the
	 * original.
	 */
	@Override
	public Object clone() {
		DownloadInfo o = null;
		try {
			o = (DownloadInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
