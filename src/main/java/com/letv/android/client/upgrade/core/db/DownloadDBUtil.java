/*
 * Stores upgrade download tasks in SQLite across two tables. upgrade_apkinfo holds one row per
 * download, and upgrade_section_info holds that download's byte-range parts, linked through
 * download_id to the download's _id row id. Two keys are in play: the string column id, used by
 * the lookup and delete-by-id methods, and the numeric _id, which inserts write back into
 * DownloadInfo.taskId and which updates and part loading match on. Writers map objects into
 * ContentValues through the DownloadValues mappers. Readers rebuild DownloadInfo objects column by
 * column, load their parts with loadPartInfos and point each part back at its download.
 * saveDownloadInfo combines these as update-or-insert, so a download has to be inserted, which
 * gives it a taskId, before a later save can write its parts.
 */
package com.letv.android.client.upgrade.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.android.client.upgrade.bean.DownloadInfo;
import com.letv.android.client.upgrade.bean.PartInfo;
import com.letv.component.core.db.BaseDBHelper;
import com.letv.component.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access helper built on BaseDBHelper, whose getReadableDb and getWritableDb supply the
 * connection for every query and write below.
 */
public class DownloadDBUtil extends BaseDBHelper {
    /**
     * Log tag for most messages here; the two update methods log under a fixed text instead.
     */
    public static final String TAG = DownloadDBUtil.class.getSimpleName();

    public DownloadDBUtil(Context ctx) {
    }

    public int getVersion() {
        return 0;
    }

    /**
     * Writes a new download row and stores the generated row id in info.taskId, which updates,
     * part inserts and part loading later match on. The result is false only for null input or an
     * exception. SQLiteDatabase.insert reports most errors by returning -1, and that value then
     * lands in taskId while the result is still true.
     */
    public boolean insertDownloadInfo(DownloadInfo info) {
        boolean success = false;
        if (null == info)
            return success;
        // Negative sizes are clamped before mapping, and the caller's object changes too: a
        // totalSize of -1 is stored, and left on the object, as 0.
        if (info.totalSize < 0) {
            info.totalSize = 0;
        }
        ContentValues values = new ContentValues();
        DownloadValues.DownloadInfoMapper.fill(values, info);
        try {
            info.taskId = getWritableDb().insert("upgrade_apkinfo", null, values);
            success = true;
        } catch (Exception ex) {
            LogUtil.log(TAG, ex.getMessage());
        }
        return success;
    }

    /**
     * Adds one part row and writes its generated row id into part.id, which updatePartInfo later
     * matches on. The mapper also gets the owning download. Neither argument is checked here, and
     * the mapping runs outside the try block.
     */
    public boolean insertPartInfo(DownloadInfo info, PartInfo part) {
        ContentValues values = new ContentValues();
        DownloadValues.PartInfoMapper.fill(values, part, info);
        boolean success = false;
        try {
            part.id = getWritableDb().insert("upgrade_section_info", null, values);
            success = true;
        } catch (Exception ex) {
            LogUtil.log(TAG, ex.getMessage());
        }
        return success;
    }

    /**
     * Finds the download by its string id and deletes it only when exactly one row matches. It
     * then removes that row and every part row whose download_id equals its _id. Zero or several
     * matches leave both tables untouched.
     */
    public void deleteDownloadById(String id) {
        Cursor cursor = null;
        String sql = "select * from upgrade_apkinfo where id=?";
        try {
            cursor = getReadableDb().rawQuery(sql, new String[] { String.valueOf(id) });
            if (null != cursor && cursor.getCount() == 1) {
                cursor.moveToFirst();
                // The row id is read as text so it can be quoted into both delete statements
                // below.
                int columnIndexId = cursor.getColumnIndex("_id");
                String taskId = cursor.getString(columnIndexId);
                LogUtil.log(TAG, "deleteDownloadById: " + id + "--" + taskId);
                if (null != taskId) {
                    String AppInfoSql = "delete from upgrade_apkinfo where _id='" + taskId + "'";
                    // The two deletes run as separate statements. An exception on the second one
                    // is logged after the download row is already gone.
                    getWritableDb().execSQL(AppInfoSql);
                    String PartInfoSql = "delete from upgrade_section_info where download_id='" + taskId + "'";
                    getWritableDb().execSQL(PartInfoSql);
                }
            }
        } catch (Exception ex) {
            LogUtil.logException(TAG, ex);
        } finally {
            // Runs on every path, including when the query itself threw and cursor is still null.
            closeCursor(cursor);
        }
    }

    /**
     * True when at least one row carries this string id; a failed query reports false.
     */
    public boolean isDownloadExist(String id) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String sql = "select * from upgrade_apkinfo where id=?";
            // String.valueOf turns a null id into the text "null", so the query matches that
            // literal instead of throwing.
            cursor = getReadableDb().rawQuery(sql, new String[] { String.valueOf(id) });
            if (null != cursor && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return isExist;
    }

    /**
     * Counts rows whose state column equals the STARTED constant, rendered as text by string
     * concatenation. It reads the whole matching set only to take the cursor count, and returns 0
     * when the query fails.
     */
    public int getStartedCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "select * from upgrade_apkinfo where state='"
                    + DownloadInfo.DownloadStatus.STARTED + "'";
            cursor = getReadableDb().rawQuery(sql, null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Update-or-insert. If updating the download by taskId changes a row, each part is updated by
     * part.id, and a part is inserted when no row matched. If the download update changes nothing,
     * only the download row is inserted; its parts are written on a later call that takes the
     * update branch. A null downloadInfo fails both branches and writes nothing.
     */
    public void saveDownloadInfo(DownloadInfo downloadInfo) {
        if (updateDownloadInfo(downloadInfo)) {
            PartInfo[] partInfos = downloadInfo.parts;
            if (partInfos != null) {
                for (int j = 0; j < partInfos.length; j++) {
                    PartInfo part = partInfos[j];
                    if (!updatePartInfo(part, downloadInfo)) {
                        // insertPartInfo gives the part a new id, so the next save updates this
                        // part instead of inserting it again.
                        insertPartInfo(downloadInfo, part);
                    }
                }
            }
        } else {
            insertDownloadInfo(downloadInfo);
        }
    }

    /**
     * Overwrites the mapped columns of the row whose _id equals info.taskId and returns true only
     * if at least one row changed. A taskId that was never inserted matches nothing and yields
     * false, which saveDownloadInfo takes as the cue to insert.
     */
    public boolean updateDownloadInfo(DownloadInfo info) {
        boolean success = false;
        if (null == info) {
            return success;
        }
        ContentValues values = new ContentValues();
        DownloadValues.DownloadInfoMapper.fill(values, info);
        try {
            int num = getWritableDb().update("upgrade_apkinfo", values,
                    "_id='" + info.taskId + "'", null);
            if (num > 0)
                success = true;
        } catch (Exception ex) {
            LogUtil.log("update():Excepiton=", ex.getMessage());
        }

        return success;
    }

    /**
     * Same pattern for one part, matched by part.id. The part is not null-checked, and its mapping
     * runs before the try block.
     */
    public boolean updatePartInfo(PartInfo part, DownloadInfo info) {
        boolean success = false;
        ContentValues values = new ContentValues();
        DownloadValues.PartInfoMapper.fill(values, part, info);
        try {
            int num = getWritableDb().update("upgrade_section_info", values,
                    "_id='" + part.id + "'", null);
            if (num > 0)
                success = true;
        } catch (Exception ex) {
            LogUtil.log("update():Excepiton=", ex.getMessage());
        }

        return success;
    }

    /**
     * Builds a DownloadInfo from the first row with this string id. Returns null when no row
     * exists or reading fails.
     */
    public DownloadInfo getDownloadById(String id) {
        Cursor cursor = null;
        DownloadInfo downloadInfo = null;
        String sql = "select * from upgrade_apkinfo where id = ?";
        try {
            cursor = getReadableDb().rawQuery(sql, new String[] { String.valueOf(id) });

            // The count check keeps moveToFirst and the reads away from an empty result, which
            // leaves downloadInfo null.
            if (null != cursor && cursor.getCount() > 0) {

                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndex_id = cursor.getColumnIndex("id");
                int columnIndexUrl = cursor.getColumnIndex("url");
                int columnIndexDirectory = cursor.getColumnIndex("directory");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexCretime = cursor.getColumnIndex("created");
                int columnIndexElapsedtime = cursor.getColumnIndex("elapsed_time");
                int columnIndexDownloaded = cursor.getColumnIndex("downloaded");
                int columnIndexTotal = cursor.getColumnIndex("total");
                int columnIndexThreads = cursor.getColumnIndex("threads");
                int columnIndexState = cursor.getColumnIndex("state");
                int columnIndexInstallType = cursor.getColumnIndex("install_type");

                // Column indexes need no row position, so they are looked up first; only the first
                // matching row is read.
                cursor.moveToFirst();

                long taskId = cursor.getLong(columnIndexId);
                String _id = cursor.getString(columnIndex_id);
                String url = cursor.getString(columnIndexUrl);
                String name = cursor.getString(columnIndexName);
                String fileDir = cursor.getString(columnIndexDirectory);
                // Numeric columns are read as text and parsed, so a null or non-numeric value
                // throws NumberFormatException. The catch below then returns null, because the
                // object is built only after every parse succeeds.
                int threads = Integer.parseInt(cursor.getString(columnIndexThreads));
                long cretime = Long.parseLong(cursor.getString(columnIndexCretime));
                long downloaded = Long.parseLong(cursor.getString(columnIndexDownloaded));
                long total = Long.parseLong(cursor.getString(columnIndexTotal));
                long elapsedtime = Long.parseLong(cursor.getString(columnIndexElapsedtime));
                int state = Integer.parseInt(cursor.getString(columnIndexState));
                int installType = Integer.parseInt(cursor.getString(columnIndexInstallType));
                PartInfo[] partInfos = loadPartInfos(taskId);
                downloadInfo = new DownloadInfo(taskId, _id, url, name, fileDir, threads, cretime, downloaded, total,
                        elapsedtime, state, partInfos, installType);
                // Back-links each part, so code holding only a part can reach its download.
                if (partInfos != null) {
                    for (int j = 0; j < partInfos.length; j++) {
                        PartInfo partInfo = partInfos[j];
                        partInfo.downloadInfo = downloadInfo;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloadInfo;
    }

    /**
     * Returns rows unless their known size is fully downloaded: a row passes when totalSize
     * differs from completedSize or totalSize is at most 0. With totalSize 100 and completedSize
     * 100 the row is dropped; 100 and 40 is kept; 0 and 0 is kept. An empty table gives null. An
     * exception mid-loop returns the rows gathered so far, because the list already exists.
     */
    public List<DownloadInfo> getAllDownloads() {
        Cursor cursor = null;
        List<DownloadInfo> downloads = null;
        try {
            cursor = getReadableDb().rawQuery("select * from upgrade_apkinfo", null);
            if (null != cursor && cursor.getCount() > 0) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndex_id = cursor.getColumnIndex("id");
                int columnIndexUrl = cursor.getColumnIndex("url");
                int columnIndexDirectory = cursor.getColumnIndex("directory");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexCretime = cursor.getColumnIndex("created");
                int columnIndexElapsedtime = cursor.getColumnIndex("elapsed_time");
                int columnIndexDownloaded = cursor.getColumnIndex("downloaded");
                int columnIndexTotal = cursor.getColumnIndex("total");
                int columnIndexThreads = cursor.getColumnIndex("threads");
                int columnIndexState = cursor.getColumnIndex("state");
                int columnIndexInstallType = cursor.getColumnIndex("install_type");
                downloads = new ArrayList<DownloadInfo>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long taskId = cursor.getLong(columnIndexId);
                    String _id = cursor.getString(columnIndex_id);
                    String url = cursor.getString(columnIndexUrl);
                    String name = cursor.getString(columnIndexName);
                    String directory = cursor.getString(columnIndexDirectory);
                    int threads = Integer.parseInt(cursor.getString(columnIndexThreads));
                    long cretime = Long.parseLong(cursor.getString(columnIndexCretime));
                    long downloaded = Long.parseLong(cursor.getString(columnIndexDownloaded));
                    long total = Long.parseLong(cursor.getString(columnIndexTotal));
                    long elapsedtime = Long.parseLong(cursor.getString(columnIndexElapsedtime));
                    int state = Integer.parseInt(cursor.getString(columnIndexState));
                    int installType = Integer.parseInt(cursor.getString(columnIndexInstallType));
                    PartInfo[] partInfos = loadPartInfos(taskId);

                    // Now create the download and link the parts to it
                    DownloadInfo downloadInfo = new DownloadInfo(taskId, _id, url, name, directory, threads, cretime,
                            downloaded, total, elapsedtime, state, partInfos, installType);
                    if (partInfos != null) {
                        for (int j = 0; j < partInfos.length; j++) {
                            PartInfo partInfo = partInfos[j];
                            partInfo.downloadInfo = downloadInfo;
                        }
                    }

                    // skip downloads whose known size is fully downloaded
                    if (downloadInfo.totalSize != downloadInfo.completedSize || downloadInfo.totalSize <= 0) {
                        downloads.add(downloadInfo);
                    }

                    // Advancing at the end of each pass is what lets isAfterLast end the loop
                    // after the last row.
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            // Any exception here, not only a null pointer, logs this same text.
            LogUtil.log(TAG, "null pointer");
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloads;
    }

    /**
     * Selects only rows with state FINISHED that are fully downloaded or of unknown size. Returns
     * null when nothing matches.
     */
    public List<DownloadInfo> getFinishedDownloads() {
        Cursor cursor = null;
        List<DownloadInfo> downloads = null;
        try {
            String sql = "select * from upgrade_apkinfo where state = '"
                    + DownloadInfo.DownloadStatus.FINISHED + "'";
            cursor = getReadableDb().rawQuery(sql, null);
            // No matching rows leaves downloads null, while rows that all fail the size check
            // below give an empty list.
            if (null != cursor && cursor.getCount() > 0) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndex_id = cursor.getColumnIndex("id");
                int columnIndexUrl = cursor.getColumnIndex("url");
                int columnIndexDirectory = cursor.getColumnIndex("directory");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexCretime = cursor.getColumnIndex("created");
                int columnIndexElapsedtime = cursor.getColumnIndex("elapsed_time");
                int columnIndexDownloaded = cursor.getColumnIndex("downloaded");
                int columnIndexTotal = cursor.getColumnIndex("total");
                int columnIndexThreads = cursor.getColumnIndex("threads");
                int columnIndexState = cursor.getColumnIndex("state");
                int columnIndexInstallType = cursor.getColumnIndex("install_type");
                downloads = new ArrayList<DownloadInfo>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long taskId = cursor.getLong(columnIndexId);
                    String _id = cursor.getString(columnIndex_id);
                    String url = cursor.getString(columnIndexUrl);
                    String name = cursor.getString(columnIndexName);
                    String directory = cursor.getString(columnIndexDirectory);
                    int threads = Integer.parseInt(cursor.getString(columnIndexThreads));
                    long cretime = Long.parseLong(cursor.getString(columnIndexCretime));
                    long downloaded = Long.parseLong(cursor.getString(columnIndexDownloaded));
                    long total = Long.parseLong(cursor.getString(columnIndexTotal));
                    long elapsedtime = Long.parseLong(cursor.getString(columnIndexElapsedtime));
                    int state = Integer.parseInt(cursor.getString(columnIndexState));
                    int installType = Integer.parseInt(cursor.getString(columnIndexInstallType));
                    PartInfo[] partInfos = loadPartInfos(taskId);

                    // Now create the download and link the parts to it
                    DownloadInfo downloadInfo = new DownloadInfo(taskId, _id, url, name, directory, threads, cretime,
                            downloaded, total, elapsedtime, state, partInfos, installType);
                    if (partInfos != null) {
                        for (int j = 0; j < partInfos.length; j++) {
                            PartInfo partInfo = partInfos[j];
                            partInfo.downloadInfo = downloadInfo;
                        }
                    }
                    // keep downloads whose known size is fully downloaded

                    if (downloadInfo.totalSize == downloadInfo.completedSize || downloadInfo.totalSize <= 0) {
                        downloads.add(downloadInfo);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloads;
    }

    /**
     * Reads rows whose state text differs from FINISHED and applies the same size filter as
     * getAllDownloads. A non-finished row whose totalSize equals completedSize and is above 0 is
     * therefore left out. No matching rows gives null.
     */
    public List<DownloadInfo> getUnfinishedDownloads() {
        Cursor cursor = null;
        List<DownloadInfo> downloads = null;
        try {
            String sql = "select * from upgrade_apkinfo where state <> '"
                    + DownloadInfo.DownloadStatus.FINISHED + "'";
            cursor = getReadableDb().rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndex_id = cursor.getColumnIndex("id");
                int columnIndexUrl = cursor.getColumnIndex("url");
                int columnIndexDirectory = cursor.getColumnIndex("directory");
                int columnIndexName = cursor.getColumnIndex("name");
                int columnIndexCretime = cursor.getColumnIndex("created");
                int columnIndexElapsedtime = cursor.getColumnIndex("elapsed_time");
                int columnIndexDownloaded = cursor.getColumnIndex("downloaded");
                int columnIndexTotal = cursor.getColumnIndex("total");
                int columnIndexThreads = cursor.getColumnIndex("threads");
                int columnIndexState = cursor.getColumnIndex("state");
                int columnIndexInstallType = cursor.getColumnIndex("install_type");
                downloads = new ArrayList<DownloadInfo>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long taskId = cursor.getLong(columnIndexId);
                    String _id = cursor.getString(columnIndex_id);
                    String url = cursor.getString(columnIndexUrl);
                    String name = cursor.getString(columnIndexName);
                    String directory = cursor.getString(columnIndexDirectory);
                    int threads = Integer.parseInt(cursor.getString(columnIndexThreads));
                    long cretime = Long.parseLong(cursor.getString(columnIndexCretime));
                    long downloaded = Long.parseLong(cursor.getString(columnIndexDownloaded));
                    long total = Long.parseLong(cursor.getString(columnIndexTotal));
                    long elapsedtime = Long.parseLong(cursor.getString(columnIndexElapsedtime));
                    int state = Integer.parseInt(cursor.getString(columnIndexState));
                    int installType = Integer.parseInt(cursor.getString(columnIndexInstallType));
                    PartInfo[] partInfos = loadPartInfos(taskId);

                    // Now create the download and link the parts to it
                    DownloadInfo downloadInfo = new DownloadInfo(taskId, _id, url, name, directory, threads, cretime,
                            downloaded, total, elapsedtime, state, partInfos, installType);
                    if (partInfos != null) {
                        for (int j = 0; j < partInfos.length; j++) {
                            PartInfo partInfo = partInfos[j];
                            partInfo.downloadInfo = downloadInfo;
                        }
                    }
                    // skip downloads whose known size is fully downloaded

                    if (downloadInfo.totalSize != downloadInfo.completedSize || downloadInfo.totalSize <= 0) {
                        downloads.add(downloadInfo);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloads;
    }

    /**
     * Loads every part linked to a download's row id into an array sized from the cursor count.
     * Returns null when there are none. If reading fails partway, the array is still returned,
     * with its remaining entries null.
     */
    private PartInfo[] loadPartInfos(long taskId) {
        PartInfo[] parts = null;
        Cursor cursor = null;
        // The numeric row id is quoted into the statement as text.
        String partsSql = "select * from upgrade_section_info where download_id = '" + taskId + "'";
        try {
            cursor = getReadableDb().rawQuery(partsSql, null);
            if (null != cursor && cursor.getCount() > 0) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndexStart = cursor.getColumnIndex("first_byte");
                int columnIndexEnd = cursor.getColumnIndex("last_byte");
                int columnIndexDownloaded = cursor.getColumnIndex("downloaded");
                parts = new PartInfo[cursor.getCount()];
                cursor.moveToFirst();
                for (int i = 0; i < parts.length; i++) {
                    long id = cursor.getLong(columnIndexId);
                    long start = Long.parseLong(cursor.getString(columnIndexStart));
                    long end = Long.parseLong(cursor.getString(columnIndexEnd));
                    long downloaded = Long.parseLong(cursor.getString(columnIndexDownloaded));
                    // a part is incomplete while fewer bytes than its range are downloaded
                    boolean incomplete = downloaded < end - start;
                    PartInfo part = new PartInfo(id, taskId, start, end, downloaded, incomplete);
                    parts[i] = part;
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            LogUtil.log(TAG, "delete loadPartsFromDB");
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return parts;
    }

    /**
     * Empties both tables in order. Any exception is swallowed and returns false; if the second
     * statement fails, the download table is already empty.
     */
    public boolean deleteAll() {
        boolean success = false;
        try {
            getWritableDb().execSQL("delete from upgrade_apkinfo");
            getWritableDb().execSQL("delete from upgrade_section_info");
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Accepts null and already-closed cursors, so the finally blocks above can call it whatever
     * happened before.
     */
    public void closeCursor(Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
