/*
 * Defines the ad_info table and provides reads and upserts on it through a process-wide singleton
 * helper. Every operation gets the shared database from DatabaseManager and, in a finally block,
 * ends its own transaction and releases the database, so each open is paired with a close.
 * Exceptions are printed and swallowed, and the method returns an empty or default value.
 */
package com.nortator.tvmgrserver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortator.tvmgrserver.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class AdInfoDbHelper extends SQLiteOpenHelper {
  private final String TAG = AdInfoDbHelper.class.getSimpleName();
  /**
   * id is the primary key, so a second insert with the same id is rejected; callers check
   * queryById first and call updateAd for ids already stored.
   */
  public String createTableSql =
      "CREATE TABLE IF NOT EXISTS ad_info(id integer primary key,name TEXT,plate TEXT,desc TEXT,type TEXT,updateTime TEXT,timestamp TEXT);";
  private static AdInfoDbHelper instance = null;

  /**
   * Double-checked lazy creation under the class lock. The Context from the first call is the one
   * used, and later arguments are ignored.
   */
  public static AdInfoDbHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (AdInfoDbHelper.class) {
        if (instance == null) {
          instance = new AdInfoDbHelper(context);
        }
      }
    }
    return instance;
  }

  private AdInfoDbHelper(Context context) {
    super(context, "diskcachename.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(createTableSql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public static List<ADInfo> queryAll() {
    return queryAds("ad_info", null, null);
  }

  public static List<ADInfo> queryById(long id) {
    String selection = "id=?";
    // The id is bound as a string argument instead of being concatenated into the SQL.
    String[] selectionArgs = {id + ""};
    return queryAds("ad_info", selection, selectionArgs);
  }

  /**
   * Maps each cursor row to an ADInfo by column name. If nothing matches, the result is an empty
   * list. If reading throws partway, the rows read before the failure are still returned.
   */
  private static List<ADInfo> queryAds(String table, String selection, String[] selectionArgs) {
    List<ADInfo> adBeanList = new ArrayList<>();
    SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
    database.beginTransaction();
    try {
      Cursor cursor = database.query(table, null, selection, selectionArgs, null, null, null);
      while (cursor != null && cursor.moveToNext()) {
        ADInfo adBean = new ADInfo();
        adBean.setId(cursor.getLong(cursor.getColumnIndex("id")));
        adBean.setName(cursor.getString(cursor.getColumnIndex("name")));
        adBean.setPlate(cursor.getString(cursor.getColumnIndex("plate")));
        adBean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        adBean.setType(cursor.getString(cursor.getColumnIndex("type")));
        adBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        adBean.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        adBeanList.add(adBean);
      }
      cursor.close();
      database.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // endTransaction commits only after setTransactionSuccessful has run. The closeDatabase call
      // must follow it to keep DatabaseManager's open count balanced.
      database.endTransaction();
      DatabaseManager.getInstance().closeDatabase();
    }
    return adBeanList;
  }

  /**
   * Returns the timestamp of the final row that the unordered query yields, or 0 when the table is
   * empty or the read fails.
   */
  public static long queryLastTimestamp() {
    long timestamp = 0;
    SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
    database.beginTransaction();
    try {
      Cursor cursor =
          database.query("ad_info", null, null, null, null, null, null);
      if (cursor != null && cursor.moveToLast()) {
        timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
      } else {
        timestamp = 0;
      }
      cursor.close();
      database.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      database.endTransaction();
      DatabaseManager.getInstance().closeDatabase();
    }
    return timestamp;
  }

  /**
   * Puts all seven columns, id included, so the same values serve both insert and update.
   */
  private static ContentValues toContentValues(ADInfo adInfo) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("id", adInfo.getId());
    contentValues.put("name", adInfo.getName());
    contentValues.put("plate", adInfo.getPlate());
    contentValues.put("desc", adInfo.getDesc());
    contentValues.put("type", adInfo.getType());
    contentValues.put("updateTime", adInfo.getUpdateTime());
    contentValues.put("timestamp", adInfo.getTimeStamp());
    return contentValues;
  }

  /**
   * Returns the new row id, or -1 when SQLite rejects the insert (for example a duplicate id), or
   * 0 if an exception is thrown. It locks on the helper instance, as updateAd does.
   */
  public final synchronized long insertAd(ADInfo adInfo) {
    long res = 0;
    SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
    database.beginTransaction();
    try {
      ContentValues contentValues = toContentValues(adInfo);
      res = database.insert("ad_info", null, contentValues);
      database.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      database.endTransaction();
      DatabaseManager.getInstance().closeDatabase();
    }
    return res;
  }

  /**
   * Overwrites every column of the row with the matching id. Returns the number of rows changed: 1
   * for a stored id, 0 when no row matches or an exception is thrown.
   */
  public final synchronized long updateAd(ADInfo adInfo) {
    long res = 0;
    SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
    database.beginTransaction();
    try {
      ContentValues contentValues = toContentValues(adInfo);
      res =
          database.update("ad_info", contentValues, "id =? ", new String[] {adInfo.getId() + ""});
      database.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      database.endTransaction();
      DatabaseManager.getInstance().closeDatabase();
    }
    return res;
  }
}
