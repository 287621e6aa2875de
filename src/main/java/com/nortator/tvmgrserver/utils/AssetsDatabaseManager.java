/*
 * Copies a database file bundled in the app's assets into the app's databases directory when it is
 * first needed, through one shared instance. initManager creates that instance on its first call
 * and keeps that first context. initDatabase then decides from a SharedPreferences flag and the
 * file's presence whether to copy, and copyAssetsToFilesystem streams the bytes.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance = null;

    /**
     * Filled with the package name to give the databases directory; for a package p it gives
     * /data/data/p/databases.
     */
    private static String databasepath = "/data/data/%s/databases";

    private static String tag = "AssetsDatabase";

    private Context context = null;

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AssetsDatabaseManager initManager(Context context) {
        if (mInstance == null) {
            mInstance = new AssetsDatabaseManager(context);
        }
        return mInstance;
    }

    private String getDatabaseFilepath() {
        return String.format(databasepath, context.getApplicationInfo().packageName);
    }

    private String getDatabaseFile(String databasefile) {
        return getDatabaseFilepath() + "/" + databasefile;
    }

    /**
     * Copies in 1024-byte chunks, and FileOutputStream replaces any existing file at des. Any
     * exception closes whichever streams were opened and returns false.
     */
    private boolean copyAssetsToFilesystem(String assetsSrc, String des) {
        Log.i(tag, "Copy " + assetsSrc + " to " + des);
        InputStream istream = null;
        OutputStream ostream = null;
        try {
            AssetManager am = context.getAssets();
            istream = am.open(assetsSrc);
            ostream = new FileOutputStream(des);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }
            istream.close();
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (istream != null) {
                    istream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return false;
        }
        return true;
    }

    public void initDatabase(String assetsDatabaseName, String sqliteDatabaseName) {
        String databaseFilepath = getDatabaseFilepath();
        String databaseFile = getDatabaseFile(sqliteDatabaseName);
        File dir = new File(databaseFilepath);
        File file = new File(databaseFile);
        // The preferences file is named by the class's toString, and each database name is a
        // separate boolean key in it.
        SharedPreferences sp = context.getSharedPreferences(AssetsDatabaseManager.class.toString(),
                Context.MODE_PRIVATE);
        // A copy runs when the flag is unset or when the file is gone, so deleting the file forces
        // a fresh copy even after an earlier success.
        if (!sp.getBoolean(sqliteDatabaseName, false) || !file.exists()) {
            // A failed mkdirs is only logged, and the copy is still attempted.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.i(tag, "Create \"" + databaseFilepath + "\" fail!");
            }
            if (!copyAssetsToFilesystem(assetsDatabaseName, databaseFile)) {
                Log.i(tag, String.format("Copy %s to %s fail!", sqliteDatabaseName, databaseFile));
                // Deleting here removes any partly written file.
                file.delete();
                return;
            }
            // The flag is set only after a successful copy; a failed copy leaves no file, so it is
            // retried on the next run.
            sp.edit().putBoolean(sqliteDatabaseName, true).commit();
        }
    }
}
