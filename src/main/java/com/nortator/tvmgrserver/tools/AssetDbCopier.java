/*
 * Copies every file in an asset folder into the app's databases directory, renaming each on the
 * way. Any existing target file is deleted first, then the asset is streamed into the target
 * through copyStream.
 */
package com.nortator.tvmgrserver.tools;

import android.content.Context;
import android.content.res.AssetManager;

import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetDbCopier {

    public static void copyAssetDatabases(Context context, String path,String oldStr,String newStr) {
        AssetManager am = context.getAssets();
        String[] files = null;
        try {
            files = am.list(path);
        } catch (IOException e) {
            LogUtil.DebugLog("tag", e.getMessage());
        }
        for (int i = 0; i < files.length; i++) {
            try {
                // The target sits in the databases folder beside the app's files folder. For
                // example, "a.dat" with oldStr "dat" and newStr "db" becomes databases/a.db;
                // replaceAll treats oldStr as a regular expression.
                String destPath = context.getFilesDir().getParentFile()
                        .getAbsolutePath()
                        + File.separator
                        + "databases"
                        + File.separator
                        + files[i].replaceAll(oldStr,newStr);
                File destFile = new File(destPath);
                InputStream is = am.open(path + File.separator + files[i]);
                // 目标文件存在 删除目标文件
                if (destFile.exists()) {
                    destFile.delete();
                }
                // 拷贝后的目标文件
                OutputStream os = new FileOutputStream(destPath);
                copyStream(is, os);
                is.close();
                os.flush();
                os.close();
            } catch (IOException e) {
                // A failure on one file is printed, and the loop moves on to the next file.
                e.printStackTrace();
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1024-byte chunks until read returns -1 at end of stream; the caller closes
        // both streams.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
