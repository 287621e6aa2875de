/*
 * Walks directory trees and the MediaStore file table to collect paths of .apk, .log and cache
 * files, sums their sizes, and deletes files or directories recursively. Collected paths go into a
 * static list that each constructor call replaces and every instance shares, so getFileList,
 * getFiles and resetFileList all read and write the same list. FindFile reports each new hit to
 * the IFindFile callback, which must be set with setIFindFile before a scan reaches a matching
 * file. FindAPKFile and FindEmptyFile fill their own per-instance lists instead.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortator.tvmgrserver.util.DebugLog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Replacing the static fileList here discards paths gathered through any earlier instance.
     */
    public FileUtils(Context c)
    {
        mContext=c;
        fileList=new ArrayList<String>();
    }

    public List<String> getFileList(String filePath)
    {
        FindFile(filePath);
        // Returns the shared list itself, so results accumulate across calls until resetFileList
        // clears it.
        return fileList;
    }

    public void resetFileList(){
        if(fileList!=null)fileList.clear();
    }

    /**
     * 遍历 SDcard 找到 .apk 文件
     * @param filePath
     */
    public void FindAPKFile(String filePath ){

        if(filePath==null)return;

        File file=new File(filePath);//初始化

        // Recurses depth-first; an empty or unreadable directory contributes no entries.
        if(file.isFile())//判断是不是文件
        {
            String fileName=file.getName();
            if(fileName.toLowerCase().endsWith(".apk"))
            {
                apkFileList.add(file.getAbsolutePath());
            }
        }else{

            File[] files=file.listFiles();//获取对象
            if(files!=null&&files.length>0)//是目录的时候判断是否为空
            {
                for(File f:files)
                {
                    FindAPKFile(f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 遍历 SDcard 找到 大小为0的文件
     * @param filePath
     */
    public void FindEmptyFile(String filePath ){

        if(filePath==null)return;

        File file=new File(filePath);//初始化

        if(file.isFile())//判断是不是文件
        {
            long fileSize = file.length();
            if (0 == fileSize) {
                emptyFileList.add(file.getAbsolutePath());
            }
        }else{

            File[] files=file.listFiles();//获取对象
            if(files!=null&&files.length>0)//是目录的时候判断是否为空
            {
                for(File f:files)
                {
                    FindEmptyFile(f.getAbsolutePath());
                }
            }else{
                // Directories are recorded too when listFiles returns null or an empty array,
                // which covers empty directories, unreadable ones and paths that do not exist.
                emptyFileList.add(file.getAbsolutePath());
            }
        }
    }

    public void setIFindFile(IFindFile inter) {
        this.mIFindFile = inter;
    }

    /**
     * 遍历 SDcard 找到所有
     *
     * @param filePath
     */
    public void FindFile(String filePath) {

        if (filePath == null) return;

        File file = new File(filePath);// 初始化

        if (file.isFile())// 判断是不是文件
        {

            String fileName = file.getName();

            if (fileName.toLowerCase().endsWith(".apk")) {
                long lastModified = file.lastModified();
                // The cutoff is now minus 20 minutes, so an .apk qualifies only if it was last
                // modified at least 20 minutes ago.
                long minutes = System.currentTimeMillis() - beforeMinutes;
                if ((lastModified <= minutes) && !fileList.contains(file.getAbsolutePath())) {
                    // The callback fires before the path is added, and the contains check keeps a
                    // path already listed from triggering it again.
                    mIFindFile.getAPKFile(filePath);
                    fileList.add(file.getAbsolutePath());
                }
            } else if (fileName.toLowerCase().endsWith(".log")){
                if (!fileList.contains(file.getAbsolutePath())) {
                    mIFindFile.getCache(filePath);
                    fileList.add(file.getAbsolutePath());
                }
            }
        } else {
            String fileName = file.getName();
            // A directory whose name ends in .cache is not recursed into: each direct child is
            // listed, and the callback receives the directory path once per newly listed child.
            if (fileName.toLowerCase().endsWith(".cache")){
                File[] fileFirst = file.listFiles();
                if (fileFirst !=null && fileFirst.length > 0){
                    for (File file1 : fileFirst) {
                        if (!fileList.contains(file1.getAbsolutePath())) {
                            mIFindFile.getCache(filePath);
                            fileList.add(file1.getAbsolutePath());
                        }
                    }
                }
            }else {
                File[] files = file.listFiles();// 获取对象
                if (files != null && files.length > 0)// 是目录的时候判断是否为空
                {
                    for (File f : files) {
                        FindFile(f.getAbsolutePath());
                    }
                }
            }
        }
    }


    /**
     * 从媒体库中查找带指定后缀的已存在文件
     */
    public List<String> getFiles() {
        Uri uri = MediaStore.Files.getContentUri("external");
        // Rows come ordered by modification date, and each existing file whose lowercase name ends
        // with an entry of suffix is appended once; the cursor is closed after the loop.
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (c != null) {
            while (c.moveToNext()) {
                String filePath = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                if (filePath != null) {
                    File file = new File(filePath);
                    if(file.exists()){
                        String fileName = file.getName().toLowerCase();
                        for (int i = 0; i < suffix.length; i++) {
                            if (fileName.endsWith(suffix[i])) {
                                if (!fileList.contains(filePath)) {
                                    fileList.add(filePath);
                                }
                            }
                        }
                    }
                }
            }
            c.close();
        }
        return fileList;

    }

    public long getFileSize(List<String> list) {
        if(list!=null)
        {
            long size = 0;
            for (int i = 0; i < list.size(); i++)
            {
                // File.length gives 0 for a missing path, so vanished files add nothing to the
                // sum.
                size += new File(list.get(i)).length();
            }
            return size;
        }else{
            return 0;
        }
    }

    /**
     * [0] = bytes of the .apk files, [1] = bytes of the cache and log files.
     */
    public long[] getFileSize2(List<String> list) {
        long[] size = new long[2];
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                size[list.get(i).toLowerCase().endsWith(".apk") ? 0 : 1] += new File(list.get(i)).length();
            }
        }
        return size;
    }
    /**
     *
     * 描述：删除文件或文件夹.
     */
    public boolean delete(String path) {

        File f = new File(path);
        // A missing path returns false; otherwise files and directories go to the matching static
        // deleter.
        if (!f.exists()) {
            return false;
        }

        if (f.isFile()) {
            return FileUtils.deleteFile(path);
        }

        return FileUtils.deleteDirectory(path);
    }

    /**
     *
     * 描述：删除文档.
     */
    public static boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                flag = true;
                DebugLog.log(FileUtils.TAG, "delete:" + path + "\t success!");
            } else {
                DebugLog.log(FileUtils.TAG, "delete:" + path + "\t failed!");
            }
        } else {
            DebugLog.log(FileUtils.TAG, path + "\t is not exist!");
        }
        return flag;
    }

    /**
     * 描述：删除目录（文件夹）以及目录下的文件.
     */
    public static boolean deleteDirectory(String dir) {
        boolean flag = false;
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            DebugLog.log(FileUtils.TAG, dir + "\t is not exist!");
            return flag;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // 删除文件夹中的所有文件包括子目录
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                // Deletion stops at the first failing child, leaving the remaining children and
                // the directory itself in place.
                flag = FileUtils.deleteFile(files[i].getAbsolutePath());
                // 如果删除失败，则跳出
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                // 删除子目录
                flag = FileUtils.deleteDirectory(files[i]
                        .getAbsolutePath());
                // 如果删除失败，则跳出
                if (!flag) {
                    break;
                }
            }
        }
        // The directory itself is removed only after all its children were deleted.
        if (!flag) {
            DebugLog.log(FileUtils.TAG, "delete:" + dir + "\t failed!");
            return flag;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            DebugLog.log(FileUtils.TAG, "delete:" + dir + "\t success!");
            return true;
        }
        return false;
    }

    public String formatSize(long size){
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");
        String ret_size = "";
        // Picks the largest unit reaching 1: 1572864 bytes gives 1.50MB, while 2048 bytes gives
        // 2KB with no decimals.
        double G = size / (double)(1024 * 1024 * 1024) ;
        if (G >= 1) {
            ret_size = df.format(G) + "GB";
        } else {
            double M = size / (double)(1024 * 1024);
            if (M >= 1) {
                ret_size = df.format(M) + "MB";
            } else {
                ret_size = df2.format(size / (double) (1024)) + "KB";
            }
        }
        return ret_size;
    }

    /**
     * Receives paths found by FindFile: getAPKFile for qualifying .apk files, getCache for .log
     * files and for contents of .cache directories.
     */
    public interface IFindFile {
        public void getCache(String path);
        public void getAPKFile(String path);
    }

    private static Context mContext;

    /**
     * Static and shared by all instances; null until the first constructor runs.
     */
    private static List<String> fileList =null;

    private List<String> apkFileList = new ArrayList<String>();
    private List<String> emptyFileList = new ArrayList<String>();

    public IFindFile mIFindFile;
    /**
     * Twenty minutes in milliseconds, the minimum age of an .apk before FindFile collects it.
     */
    private static long beforeMinutes = 1000 * 60 * 20;//20分钟

    /**
     * Lowercase endings that getFiles matches against MediaStore paths.
     */
    private static String[] suffix = {
            ".apk",
            ".log",
            ".cache"
    };
}
