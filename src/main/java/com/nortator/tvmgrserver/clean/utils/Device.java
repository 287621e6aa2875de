package com.nortator.tvmgrserver.clean.utils;

import android.os.Environment;
import android.os.StatFs;

public class Device {

	/**
	 * Defaults to true, and nothing in this class updates it. The static checks below ask
	 * Environment directly.
	 */
	protected boolean mSDCardMounted = true; // 是否存在sdcard
	protected boolean mSDCard2Mounted = false; // 是否存在SDCard2
	protected String mSDCardPath = null; // sdcard目录
	protected String mSDCard2Path = null; // sdcard2目录
	public static final int MIN_AVALIABLE_SIZE = 15; // sdcard最低可用空间
	protected static DevMountInfo dev = DevMountInfo.getInstance();

	/**
	 * Fixed once when the class loads, so an external card mounted or removed later is not seen.
	 */
	protected static DevInfo internal = dev.getInternalInfo();
	protected static DevInfo external = dev.getExternalInfo();

	/**
	 * 判断SDCard1是否存在
	 */
	public static boolean isSDCardMounted() {
		final String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSDCard2Mounted() {
		if (external == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取SDCard1目录
	 */
	public static String getSDCardDirectory() {
		if (!isSDCardMounted()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取SDCard1总容量大小
	 */
	public static int getSDCardTotalSize() {
		if (!isSDCardMounted()) {
			return 0;
		}
		final StatFs stat = new StatFs(getSDCardDirectory());
		// The multiply is done in long, so a size of 2 GiB or more does not overflow before the division to MiB.
		// For example, 1,048,576 blocks × 4096 bytes = 2^32 bytes, which gives 4096 MiB.
		final int totalSize = (int) ((long) stat.getBlockCount() * stat.getBlockSize() / 1024
				/ 1024);
		return totalSize;
	}

	/**
	 * 获取SDCard1可用容量大小
	 */
	public static int getSDCardAvaliableSize() {
		if (!isSDCardMounted()) {
			return 0;
		}
		final StatFs stat = new StatFs(getSDCardDirectory());
		// Result is in MiB, with the multiply done in long before the division.
		final int availableSize = (int) ((long) stat.getAvailableBlocks()
				* stat.getBlockSize() / 1024 / 1024);
		return availableSize;
	}

	/**
	 * 获取SDCard2总容量大小
	 */
	public static int getSDCard2TotalSize() {
		if (external == null) {
			return 0;
		}
		// A path that exists but is not mounted makes the StatFs constructor throw
		// IllegalArgumentException.
		final StatFs stat;
		try {
			stat = new StatFs(external.getPath());
		} catch (IllegalArgumentException e) {
			return 0;
		}
		final int totalSize = (int) ((long) stat.getBlockCount() * stat.getBlockSize() / 1024
				/ 1024);
		return totalSize;
	}

	/**
	 * 获取SDCard2可用容量大小
	 */
	public static int getSDCard2AvaliableSize() {
		if (external == null) {
			return 0;
		}
		final StatFs stat = new StatFs(external.getPath());
		final int availableSize = (int) ((long) stat.getAvailableBlocks()
				* stat.getBlockSize() / 1024 / 1024);
		return availableSize;
	}
}
