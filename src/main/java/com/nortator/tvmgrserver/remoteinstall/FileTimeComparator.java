/*
 * Orders FileInfo entries by lastModified, descending, so newer files come first; equal times
 * compare as 0. Both arguments are cast to FileInfo, so other types are rejected with a
 * ClassCastException.
 */
package com.nortator.tvmgrserver.remoteinstall;

import java.util.Comparator;

/**
 * Description: 文件時間比較器(按修改時間倒序)
 */
final class FileTimeComparator implements Comparator {

	@Override
	public final int compare(Object arg0, Object arg1) {
		FileInfo f1 = (FileInfo) arg0;
		FileInfo f2 = (FileInfo) arg1;
		if (f1.getLastModified() < f2.getLastModified()) {
			return 1;
		} else {
			if (f1.getLastModified() == f2.getLastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

}
