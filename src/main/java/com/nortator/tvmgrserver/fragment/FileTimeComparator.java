/*
 * Orders File objects by last-modified time, newest first.
 */
package com.nortator.tvmgrserver.fragment;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {

    final FileTransferFragment fragment;

    FileTimeComparator(FileTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        File file1 = (File) lhs;
        File file2 = (File) rhs;
        // An older lhs returns 1, so times 100 and 200 put the 200 file first, and equal times
        // give 0. A missing file reports 0 from lastModified and so sorts last.
        if (file1.lastModified() < file2.lastModified())
            return 1;
        else if (file1.lastModified() == file2.lastModified())
            return 0;
        else
            return -1;
    }
}
