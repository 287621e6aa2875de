/*
 * Stores analytics events in a SQLite database spread over five tables (startups, startupdurs,
 * cevent, redirect, crashLogs), reached through one cached instance from getInstance. Callers
 * save, select, update and delete rows; saveEvent, updateEvent and deleteEvent route each Event
 * subclass to its table's method, and saveEvents, updateEvents and deleteEvents run those routers
 * inside one transaction. Most methods are synchronized on the instance and catch their own
 * exceptions, logging them and returning a default such as 0 or null, so failures show up only in
 * return values and logs. selectEvents fills a batch by draining tables in a fixed priority order,
 * and each returned event keeps its _id, which the by-id deletes match on.
 */
package com.ralsatro.statis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsatro.statis.event.CrashEvent;
import com.ralsatro.statis.event.CustomEvent;
import com.ralsatro.statis.event.Event;
import com.ralsatro.statis.event.RedirectEvent;
import com.ralsatro.statis.event.StartupDurationEvent;
import com.ralsatro.statis.event.StartupEvent;
import com.ralsatro.statis.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DBOperetor {

	/**
	 * Each clear statement removes every row of one table but keeps the table itself.
	 */
	private static final String SQL_CLEAR_STARTUPS = "delete FROM startups";
	private static final String SQL_CLEAR_STARTUPDURS = "delete FROM startupdurs";
	private static final String SQL_CLEAR_CEVENTS = "delete FROM cevent";
	private static final String SQL_CLEAR_REDIRECT_EVENTS = "delete FROM redirect";
	private static final String SQL_CLEAR_CRASHLOGS = "delete FROM crashLogs";

	/**
	 * The limit uses SQLite's "offset,count" form with offset 0, so only the count is bound,
	 * passed as its decimal string. With no ORDER BY, the rows come back in whatever order SQLite
	 * scans the table.
	 */
	private static final String SQL_SELECT_STARTUPS = "select * FROM startups limit 0,?";
	private static final String SQL_SELECT_STARTUPDURS = "select * FROM startupdurs  limit 0,?";
	private static final String SQL_SELECT_CEVENTS = "select * FROM cevent limit 0,?";
	private static final String SQL_SELECT_REDIRECT_EVENTS = "select * FROM redirect limit 0,?";
	private static final String SQL_SELECT_CRASHLOGS = "select * FROM crashLogs limit 0,?";

	/**
	 * This is null when both open attempts in the constructor fail, or after close(). Methods that
	 * use it without a null check then throw inside their own try blocks and fall back to their
	 * defaults.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Cached instance handed out by getInstance. close() resets it to null, so the next
	 * getInstance builds a new instance and opens the database again.
	 */
	private static DBOperetor mDBOperetor;

	/**
	 * Static synchronized, so concurrent first calls cannot build two instances. The context is
	 * only used when the instance is created; later calls ignore it.
	 */
	public static synchronized DBOperetor getInstance(Context context) {
		if(mDBOperetor == null){
			mDBOperetor = new DBOperetor(context);
		}
		return mDBOperetor;
	}
	
	/**
	 * Opens the database. If any exception occurs, it calls resetDb on the helper and retries once
	 * with a new DBHelper. If the retry also fails, db stays null and only a stack trace is
	 * printed, so construction itself never throws.
	 */
	private DBOperetor(Context context) {
		DBHelper helper = new DBHelper(context);
		try {
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			helper.resetDb(context);
			DBHelper dbHelper = new DBHelper(context);
			try {
				db = dbHelper.getWritableDatabase();
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The same pattern holds for all five clear methods: an exception from the delete is swallowed
	 * silently, and the "Clear" log line is written even when nothing was removed.
	 */
	public synchronized void clearCeventTable() {
		try {
			db.execSQL(SQL_CLEAR_CEVENTS);
		} catch (Exception e) {

		}

		Logger.i( "Clear custom events");
	}

	public synchronized void clearCrashLogTable() {
		try {
			db.execSQL(SQL_CLEAR_CRASHLOGS);
		} catch (Exception e) {

		}
		Logger.i( "Clear crash log");
	}

	public synchronized void clearRedirectTable() {
		try {
			db.execSQL(SQL_CLEAR_REDIRECT_EVENTS);
		} catch (Exception e) {

		}
		Logger.i( "Clear redirect events");
	}

	public synchronized void clearStartUpDurTable() {
		try {
			db.execSQL(SQL_CLEAR_STARTUPDURS);
		} catch (Exception e) {

		}
		Logger.i( "Clear startupdur events");
	}

	public synchronized void clearStartUpTable() {
		try {
			db.execSQL(SQL_CLEAR_STARTUPS);
		} catch (Exception e) {

		}
		Logger.i( "Clear startup events");
	}

	/**
	 * Not synchronized, unlike the data methods. It clears both this connection and the cached
	 * singleton, so any caller still holding this instance now sees a null db.
	 */
	public void close() {
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "close: " + e.toString());
		}
		this.db = null;
		mDBOperetor = null;
	}

	/**
	 * Returns the number of rows deleted. That is 0 when no row has this _id or when the delete
	 * threw. The id is passed as a string bind argument.
	 */
	public synchronized long deleteCeventsByID(long id) {
		long result = 0;
		try {
			result = db.delete("cevent",
					"_id = ?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();

		}
		Logger.i( "deleteCevents id = " + id);

		return result;
	}

	/**
	 * Unlike deleteCeventsByID, this returns 0 whatever the delete removed. The log line is only
	 * written when the delete did not throw.
	 */
	public synchronized long deleteCrashLogByID(long id) {

		try {
			db.delete("crashLogs", "_id = ?",
					new String[] { id + "" });

			Logger.i( "deleteCrashLog id = " + id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Not synchronized itself, but each target method is. When called from deleteEvents, the lock
	 * is already held and is re-entered. Unknown types are only logged as a warning, whereas
	 * saveEvent throws. A null event matches no branch and fails at getClass().
	 */
	public void deleteEvent(Event event) {
		if (event instanceof StartupEvent) {
			deleteStartupsByID(event.getId());
		} else if (event instanceof CustomEvent) {
			deleteCeventsByID(event.getId());
		} else if (event instanceof CrashEvent) {
			deleteCrashLogByID(event.getId());
		} else if (event instanceof RedirectEvent) {
			deleteRedirectById(event.getId());
		} else if (event instanceof StartupDurationEvent) {
			deleteStartupDursByID(event.getId());
		} else {
			Logger.w( "unknow event " + event.getClass().toString());
		}
	}

	/**
	 * All deletes run in one transaction. Each by-id delete catches its own exceptions, so a
	 * failed delete does not stop the loop. The batch is rolled back only when something escapes
	 * the loop, such as a null list or a null entry.
	 */
	public synchronized void deleteEvents(List<Event> events) {
		if (db != null) {
			try {
				db.beginTransaction();

				for (Event event : events) {
					deleteEvent(event);
				}
				// Without this mark, endTransaction would roll back every delete made in the loop.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e( "deleteEvents: " + e.toString());
			} finally {

				try {
					// Runs in finally so the transaction is ended even after an exception;
					// otherwise it would stay open on this connection for every later call.
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e( "deleteEvents: " + e.toString());
				}

			}
		} else {
			Logger.e( "deleteEvents, unable to open database");
		}
	}

	/**
	 * Removes rows whose deviceTime is below before, which should be given in the same numeric
	 * form the save methods store, for example String.valueOf(cutoffMillis). The startups table is
	 * not pruned. There is no transaction, so if one delete throws, the tables already pruned stay
	 * pruned, the rest are skipped, and the partial sum is returned.
	 */
	public synchronized long deleteOutDate(String before) {
		long result = 0;
		try {
			result += db.delete("cevent", "deviceTime < ?", new String[] { before });

			result += db.delete("startupdurs", "deviceTime < ?", new String[] { before });

			result += db.delete("redirect", "deviceTime < ?", new String[] { before });

			result += db.delete("crashLogs", "deviceTime < ?", new String[] { before });

		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i( "deleteData before" + before);

		return result;
	}

	/**
	 * Always returns 0; the row count from delete is dropped.
	 */
	public synchronized long deleteRedirectById(long id) {
		try {
			db.delete("redirect", "_id = ?",
					new String[] { id + "" });
			Logger.i( "deleteRedirectEvent id = " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Always returns 0. Rows are matched on _id, although saveStartupDurEvent finds rows by
	 * sessionID.
	 */
	public synchronized long deleteStartupDursByID(long id) {

		try {
			db.delete("startupdurs", "_id = ?",
					new String[] { id + "" });
			Logger.i( "deleteStartupDursEvent id = " + id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Always returns 0; the row count from delete is dropped.
	 */
	public synchronized long deleteStartupsByID(long id) {
		try {
			db.delete("startups", "_id = ?",
					new String[] { id + "" });
			Logger.i( "deleteStartupsEvent id = " + id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row,
	 * or 0 when an exception is thrown here. It is only called by saveStartupDurEvent, after an
	 * update by sessionID has matched nothing.
	 */
	public synchronized long insertStartupDur(long id, long deviceTime,
			long proofTime, String sessionID, long stayTime, String uid) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			// The event's own id is written as _id, and the by-id delete and update methods later
			// match on that key.
			values.put("_id", id);
			values.put("deviceTime", deviceTime);
			values.put("proofTime", proofTime);
			values.put("sessionID", sessionID);
			values.put("stayTime", stayTime);
			values.put("uid", uid);

			result = db.insert("startupdurs", null, values);

			Logger.i( "insertStartupDur ：" + values.toString());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "insertStartupDur: " + e.toString());

		}
		return result;
	}

	/**
	 * Same return rule as insertStartupDur: the row id, -1 if SQLite rejects the row, or 0 on an
	 * exception.
	 */
	public synchronized long saveCEvent(long id, String uid, long deviceTime,
			long proofTime, String sessionID, String eventID,
			String extraParameter, long duration, String perEventID, int count) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("deviceTime", deviceTime);
			values.put("proofTime", proofTime);
			values.put("sessionID", sessionID);
			values.put("eventID", eventID);
			values.put("extraParameter", extraParameter);
			values.put("duration", duration);
			values.put("perEventID", perEventID);
			values.put("count", count);
			values.put("uid", uid);
			result = db.insert("cevent", null, values);

			Logger.i( "saveCustomEvet ：" + values.toString());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "saveCEvent: " + e.toString());
		}
		return result;
	}

	/**
	 * Forwards to the six-argument saveCrashLog and drops the insert result.
	 */
	public synchronized void saveCrashEvent(CrashEvent crashEvent) {
		saveCrashLog(crashEvent.getId(), crashEvent.getUid(),
				crashEvent.getSessionID(), crashEvent.getDeviceTime(),
				crashEvent.getExceptionName(), crashEvent.getExceptionStack());

	}

	/**
	 * No proofTime is stored for crash logs, and selectCrashLogs does not read one either.
	 */
	public synchronized long saveCrashLog(long id, String uid, String sessionID,
			long deviceTime, String exceptionName, String exceptionStack) {
		long result = 0;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", id);
			contentValues.put("sessionID", sessionID);
			contentValues.put("exceptionName", exceptionName);
			contentValues.put("exceptionStack", exceptionStack);
			contentValues.put("deviceTime", deviceTime);
			contentValues.put("uid", uid);

			result = db.insert("crashLogs", null,
					contentValues);
			Logger.i( "saveCrashLog ：" + contentValues.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "saveCrashLog: " + e.toString());
		}

		return result;

	}

	/**
	 * Prints the throwable's stack trace into an in-memory buffer and stores it as exceptionStack,
	 * with throwable.toString() as exceptionName. The uid is a fresh random UUID, so rows written
	 * here carry no caller-supplied uid. The PrintStream is closed in finally, and on failure the
	 * throwable is only printed to standard error.
	 */
	public synchronized void saveCrashLog(long id, String sessionID,
			long deviceTime, Throwable throwable) {
		PrintStream ps = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			throwable.printStackTrace(ps);
			baos.toString();
			saveCrashLog(id, UUID.randomUUID().toString(), sessionID,
					deviceTime, throwable.toString(), baos.toString());
		} catch (Exception e1) {
			throwable.printStackTrace();
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Forwards every CustomEvent field to saveCEvent and drops the insert result.
	 */
	public synchronized void saveCustomEvent(CustomEvent customEvent) {
		saveCEvent(customEvent.getId(), customEvent.getUid(),
				customEvent.getDeviceTime(), customEvent.getProofTime(),
				customEvent.getSessionID(), customEvent.getEventID(),
				customEvent.getExtraParameter(), customEvent.getDuration(),
				customEvent.getPerEventID(), customEvent.getCount());
	}

	/**
	 * The only router that throws. Inside saveEvents, this IllegalArgumentException is caught and
	 * the whole transaction is rolled back, so one unknown event discards every insert made before
	 * it in the same batch. A null event fails at toString() with the same effect.
	 */
	public synchronized void saveEvent(Event event) {
		if (event instanceof StartupEvent) {
			saveStartupEvent(event);
		} else if (event instanceof CrashEvent) {
			saveCrashEvent((CrashEvent) event);
		} else if (event instanceof StartupDurationEvent) {
			saveStartupDurEvent((StartupDurationEvent) event);
		} else if (event instanceof CustomEvent) {
			saveCustomEvent((CustomEvent) event);
		} else if (event instanceof RedirectEvent) {
			saveRedirectEvent((RedirectEvent) event);
		} else {
			throw new IllegalArgumentException("invaliude event"
					+ event.toString());
		}
	}

	/**
	 * Inserts run in one transaction. Failed inserts are caught inside the per-type methods and do
	 * not block the commit; only an exception escaping saveEvent, such as from an unknown type,
	 * rolls the batch back.
	 */
	public synchronized void saveEvents(List<Event> events) {
		if (db != null) {
			try {
				db.beginTransaction();
				for (Event event : events) {
					saveEvent(event);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.e( "updateEvents: " + e.toString());
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					Logger.e( "updateEvents: " + e.toString());
				}
			}
		} else {

			Logger.e( "unable to open database");
		}
	}

	/**
	 * Same return rule as the other inserts: the row id, -1 if SQLite rejects the row, or 0 on an
	 * exception.
	 */
	public synchronized long saveRedirectEvent(long id, String uid,
			long deviceTime, long proofTime, String sessionID, String pageName,
			int type, long stayTime, String perPageName) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("deviceTime", deviceTime);
			values.put("proofTime", proofTime);
			values.put("sessionID", sessionID);
			values.put("pageName", pageName);
			values.put("type", type);
			values.put("stayTime", stayTime);
			values.put("perPageName", perPageName);
			values.put("uid", uid);
			result = db.insert("redirect", null, values);
			Logger.i( "saveRedirectEvent ：" + values.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "saveRedirectEvent: " + e.toString());
		}
		return result;
	}

	/**
	 * Returns the insert result from the nine-argument overload.
	 */
	public synchronized long saveRedirectEvent(RedirectEvent redirectEvent) {
		return saveRedirectEvent(redirectEvent.getId(),
				redirectEvent.getUid(), redirectEvent.getDeviceTime(),
				redirectEvent.getProofTime(), redirectEvent.getSessionID(),
				redirectEvent.getPageName(), redirectEvent.getType(),
				redirectEvent.getStayTime(), redirectEvent.getPerPageName());
	}

	/**
	 * Acts as an upsert keyed by sessionID. For example, the first event for session "s1" updates
	 * 0 rows, so a row is inserted; a later event for "s1" overwrites that row's times, stayTime
	 * and _id in place, and no second row is added. The uid is set only at insert, because the
	 * update does not write it.
	 */
	public synchronized void saveStartupDurEvent(
			StartupDurationEvent startupDurEvent) {
		long result = updateStartupDur(startupDurEvent.getId(),
				startupDurEvent.getDeviceTime(),
				startupDurEvent.getProofTime(),
				startupDurEvent.getSessionID(), startupDurEvent.getStayTime());
		if (result == 0)// no row for this session yet
		{
			// An update that threw also returns 0 and arrives here, so an insert is tried even
			// when a row for the session may exist.
			insertStartupDur(startupDurEvent.getId(),
					startupDurEvent.getDeviceTime(),
					startupDurEvent.getProofTime(),
					startupDurEvent.getSessionID(),
					startupDurEvent.getStayTime(), startupDurEvent.getUid());

		}

	}

	/**
	 * Takes a plain Event, not a StartupEvent, and uses only the base fields id, times, sessionID
	 * and uid.
	 */
	public synchronized void saveStartupEvent(Event event) {
		saveStartups(event.getId(), event.getDeviceTime(), event.getProofTime(),
				event.getSessionID(), event.getUid());
	}

	/**
	 * Same return rule as the other inserts.
	 */
	public synchronized long saveStartups(long id, long deviceTime,
			long proofTime, String sessionID, String uid) {
		long result = 0;
		try {
			ContentValues startup = new ContentValues();
			startup.put("_id", id);
			startup.put("deviceTime", deviceTime);
			startup.put("proofTime", proofTime);
			startup.put("sessionID", sessionID);
			startup.put("uid", uid);

			result = db.insert("startups", null, startup);
			Logger.i( "saveStartups: " + startup.toString());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "saveStartups: " + e.toString());
		}
		return result;
	}

	/**
	 * Returns null, not an empty list, when the table is empty or the query fails; selectEvents
	 * checks for this. Column indexes are looked up once before the loop instead of once per row.
	 */
	public synchronized List<CustomEvent> selectCevents(int count) {
		Cursor cursor = null;
		List<CustomEvent> customEvents = null;
		try {
			cursor = db.rawQuery(SQL_SELECT_CEVENTS,
					new String[] { String.valueOf(count) });
			// moveToFirst is false on an empty result, so the list is never created and null is
			// returned.
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");
				int deviceTimeColumn = cursor
						.getColumnIndex("deviceTime");
				int proofTimeColumn = cursor
						.getColumnIndex("proofTime");
				int sessionIdColumn = cursor
						.getColumnIndex("sessionID");

				int eventIDColumn = cursor
						.getColumnIndex("eventID");
				int extraParameterColumn = cursor
						.getColumnIndex("extraParameter");
				int durationColumn = cursor
						.getColumnIndex("duration");
				int perEventIDColumn = cursor
						.getColumnIndex("perEventId");
				int countIDColumn = cursor
						.getColumnIndex("count");
				int uidColumn = cursor.getColumnIndex("uid");

				customEvents = new ArrayList<CustomEvent>();
				do {
					CustomEvent customEvent = new CustomEvent();
					customEvent.setId(cursor.getLong(idColumn));
					customEvent.setDeviceTime(cursor.getLong(deviceTimeColumn));
					customEvent.setProofTime(cursor.getLong(proofTimeColumn));
					customEvent.setSessionID(cursor.getString(sessionIdColumn));
					customEvent.setEventID(cursor.getString(eventIDColumn));
					customEvent.setExtraParameter(cursor
							.getString(extraParameterColumn));
					customEvent.setDuration(cursor.getLong(durationColumn));
					customEvent
							.setPerEventID(cursor.getString(perEventIDColumn));
					customEvent.setCount(cursor.getInt(countIDColumn));
					customEvent.setUid(cursor.getString(uidColumn));
					customEvents.add(customEvent);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released even when reading a row throws partway
			// through.
			if (cursor != null) {
				cursor.close();
			}
		}
		return customEvents;
	}

	/**
	 * Same null-on-empty rule as selectCevents.
	 */
	public synchronized List<CrashEvent> selectCrashLogs(int count) {
		Cursor cursor = null;
		List<CrashEvent> crashEvents = null;
		try {
			cursor = db.rawQuery(SQL_SELECT_CRASHLOGS,
					new String[] { String.valueOf(count) });
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");

				int exceptionNameColumn = cursor
						.getColumnIndex("exceptionName");
				int exceptionStackColumn = cursor
						.getColumnIndex("exceptionStack");
				int deviceTimeColumn = cursor
						.getColumnIndex("deviceTime");

				int sessionIdColumn = cursor
						.getColumnIndex("sessionID");

				int uidColumn = cursor.getColumnIndex("uid");

				crashEvents = new ArrayList<CrashEvent>();
				do {
					CrashEvent crashEvent = new CrashEvent();
					crashEvent.setId(cursor.getLong(idColumn));
					crashEvent.setDeviceTime(cursor.getLong(deviceTimeColumn));
					crashEvent.setExceptionName(cursor
							.getString(exceptionNameColumn));
					crashEvent.setExceptionStack(cursor
							.getString(exceptionStackColumn));
					crashEvent.setSessionID(cursor.getString(sessionIdColumn));
					crashEvent.setUid(cursor.getString(uidColumn));

					crashEvents.add(crashEvent);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return crashEvents;
	}

	// Fills up to count events, crash logs first, then the other tables in turn
	public synchronized List<Event> selectEvents(int count,
			boolean withStartupDur) {
		// Example with count 10: 3 crash logs leave 7; 4 startups leave 3; if withStartupDur, 2
		// duration rows leave 1; then 1 custom event fills the batch and redirect is skipped. A
		// count of 0 returns an empty list, because LIMIT 0 yields no crash logs and no later step
		// runs.
		List<Event> total = new ArrayList<Event>();
		List<CrashEvent> crashEvents = selectCrashLogs(count);
		if (crashEvents != null) {
			total.addAll(crashEvents);
		}

		// loseCount is the room still left in the batch after the tables read so far.
		int loseCount = count - total.size();
		if (loseCount > 0) {
			List<StartupEvent> startupEvents = selectStartups(loseCount);
			if (startupEvents != null) {
				total.addAll(startupEvents);
			}
		}

		loseCount = count - total.size();
		// When withStartupDur is false, the startupdurs table is never read, and its share of the
		// quota passes on to cevent and redirect.
		if (withStartupDur && loseCount > 0) {
			List<StartupDurationEvent> startupDurEvents = selectStartupDurs(loseCount);
			if (startupDurEvents != null) {
				total.addAll(startupDurEvents);
			}
		}

		loseCount = count - total.size();
		if (loseCount > 0) {
			List<CustomEvent> customEvents = selectCevents(loseCount);
			if (customEvents != null) {
				total.addAll(customEvents);
			}
		}

		loseCount = count - total.size();

		if (loseCount > 0) {
			List<RedirectEvent> redirectEvents = selectRedirectEvents(loseCount);

			if (redirectEvents != null) {
				total.addAll(redirectEvents);
			}
		}
		return total;
	}

	/**
	 * Same null-on-empty rule as the other selects.
	 */
	public synchronized List<RedirectEvent> selectRedirectEvents(int count) {
		Cursor cursor = null;
		List<RedirectEvent> redirectEvents = null;
		try {
			cursor = db.rawQuery(SQL_SELECT_REDIRECT_EVENTS,
					new String[] { String.valueOf(count) });
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");
				int deviceTimeColumn = cursor
						.getColumnIndex("deviceTime");
				int proofTimeColumn = cursor
						.getColumnIndex("proofTime");
				int sessionIDColumn = cursor
						.getColumnIndex("sessionID");
				int pageNameColumn = cursor
						.getColumnIndex("pageName");
				int typeColumn = cursor.getColumnIndex("type");
				int stayTimeColumn = cursor
						.getColumnIndex("stayTime");
				int perPageNameColumn = cursor
						.getColumnIndex("perPageName");

				int uidColumn = cursor.getColumnIndex("uid");

				redirectEvents = new ArrayList<RedirectEvent>();
				do {
					RedirectEvent redirectEvent = new RedirectEvent();
					redirectEvent.setId(cursor.getLong(idColumn));
					redirectEvent
							.setDeviceTime(cursor.getLong(deviceTimeColumn));
					redirectEvent.setProofTime(cursor.getLong(proofTimeColumn));
					redirectEvent.setSessionID(cursor.getString(sessionIDColumn));
					redirectEvent.setPageName(cursor.getString(pageNameColumn));

					redirectEvent.setType(cursor.getInt(typeColumn));
					redirectEvent.setStayTime(cursor.getLong(stayTimeColumn));
					redirectEvent
							.setPerPageName(cursor.getString(perPageNameColumn));
					redirectEvent.setUid(cursor.getString(uidColumn));

					redirectEvents.add(redirectEvent);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return redirectEvents;
	}

	/**
	 * Same null-on-empty rule as the other selects.
	 */
	public synchronized List<StartupDurationEvent> selectStartupDurs(int count) {
		Cursor cursor = null;
		List<StartupDurationEvent> startupDurations = null;
		try {
			cursor = db.rawQuery(SQL_SELECT_STARTUPDURS,
					new String[] { String.valueOf(count) });
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");
				int deviceTimeColumn = cursor
						.getColumnIndex("deviceTime");
				int proofTimeColumn = cursor
						.getColumnIndex("proofTime");

				int sessionIdColumn = cursor
						.getColumnIndex("sessionID");
				int stayTimeColumn = cursor
						.getColumnIndex("stayTime");
				int uidColumn = cursor.getColumnIndex("uid");

				startupDurations = new ArrayList<StartupDurationEvent>();
				do {
					StartupDurationEvent startupDur = new StartupDurationEvent();
					startupDur.setId(cursor.getLong(idColumn));
					startupDur.setDeviceTime(cursor.getLong(deviceTimeColumn));
					startupDur.setProofTime(cursor.getLong(proofTimeColumn));
					startupDur.setSessionID(cursor.getString(sessionIdColumn));
					startupDur.setStayTime(cursor.getLong(stayTimeColumn));
					startupDur.setUid(cursor.getString(uidColumn));

					startupDurations.add(startupDur);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return startupDurations;
	}

	/**
	 * Same null-on-empty rule as the other selects; this one also sends the exception message to
	 * the info log.
	 */
	public synchronized List<StartupEvent> selectStartups(int count) {
		Cursor cursor = null;
		List<StartupEvent> startups = null;
		try {
			cursor = db.rawQuery(SQL_SELECT_STARTUPS,
					new String[] { String.valueOf(count) });
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");
				int deviceTimeColumn = cursor
						.getColumnIndex("deviceTime");
				int proofTimeColumn = cursor
						.getColumnIndex("proofTime");

				int sessionIdColumn = cursor
						.getColumnIndex("sessionID");
				int uidColumn = cursor.getColumnIndex("uid");
				startups = new ArrayList<StartupEvent>();
				do {
					StartupEvent startup = new StartupEvent();
					startup.setId(cursor.getLong(idColumn));
					startup.setDeviceTime(cursor.getLong(deviceTimeColumn));
					startup.setProofTime(cursor.getLong(proofTimeColumn));
					startup.setSessionID(cursor.getString(sessionIdColumn));
					startup.setUid(cursor.getString(uidColumn));
					startups.add(startup);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.i( "selectStartups, selectStartups exception: "
					+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return startups;
	}

	/**
	 * Matches on _id and returns the number of rows changed, which is 0 when no row matches or the
	 * update threw. The uid is not written, so the stored uid is kept.
	 */
	public synchronized long updateCEvent(long id, long deviceTime,
			long proofTime, String sessionID, String eventID,
			String extraParameter, long duration, String perEventID, int count) {
		long result = 0;
		try {

			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("deviceTime", deviceTime);
			values.put("proofTime", proofTime);
			values.put("sessionID", sessionID);
			values.put("eventID", eventID);
			values.put("extraParameter", extraParameter);
			values.put("duration", duration);
			values.put("perEventID", perEventID);
			values.put("count", count);
			result = db.update("cevent", values,
					"_id = ?", new String[] { id + "" });
			Logger.i( "updateCEvent ：" + values.toString());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "updateCEvent: " + e.toString());
		}
		return result;
	}

	/**
	 * A null event returns 0 without touching the database.
	 */
	public synchronized long updateCEvent(CustomEvent customEvent) {
		return customEvent != null ? updateCEvent(customEvent.getId(),
				customEvent.getDeviceTime(), customEvent.getProofTime(),
				customEvent.getSessionID(), customEvent.getEventID(),
				customEvent.getExtraParameter(), customEvent.getDuration(),
				customEvent.getPerEventID(), customEvent.getCount()) : 0;
	}

	/**
	 * Only the name, stack, time and _id are rewritten; the stored sessionID and uid are kept.
	 */
	public synchronized long updateCrashLog(long id, long deviceTime,
			String exceptionName, String exceptionStack) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("exceptionName", exceptionName);
			values.put("exceptionStack", exceptionStack);
			values.put("deviceTime", deviceTime);
			result = db.update("crashLogs", values,
					"_id = ?", new String[] { id + "" });
			Logger.i( "updateCrashLog ：" + values.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "updateCrashLog: " + e.toString());
		}
		return result;
	}

	public synchronized long updateCrashLog(CrashEvent crashEvent) {
		return crashEvent != null ? updateCrashLog(crashEvent.getId(),
				crashEvent.getDeviceTime(), crashEvent.getExceptionName(),
				crashEvent.getExceptionStack()) : 0;
	}

	/**
	 * StartupEvent has no branch here, so it falls through with any other type and returns 0
	 * without touching the database.
	 */
	public synchronized long updateEvent(Event event) {
		long result = 0;

		if (event instanceof CustomEvent) {
			result = updateCEvent((CustomEvent) event);
		} else if (event instanceof CrashEvent) {
			result = updateCrashLog((CrashEvent) event);
		} else if (event instanceof RedirectEvent) {
			result = updateRedirectEvent((RedirectEvent) event);
		} else if (event instanceof StartupDurationEvent) {
			result = updateStartupDurEvent((StartupDurationEvent) event);
		}
		return result;

	}

	/**
	 * Returns 0 in every case; the row counts from each update are dropped. A failure in
	 * endTransaction is swallowed without logging.
	 */
	public synchronized long updateEvents(List<Event> events) {
		try {
			db.beginTransaction();
			for (Event event : events) {
				updateEvent(event);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e( "updateEvents: " + e.toString());
		} finally {

			try {
				db.endTransaction();
			} catch (Exception e) {

			}

		}
		return 0;
	}

	/**
	 * Matches on _id; the stored uid is kept because it is not written.
	 */
	public synchronized long updateRedirectEvent(long id, long deviceTime,
			long proofTime, String sessionID, String pageName, int type,
			long stayTime, String perPageName) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("deviceTime", deviceTime);
			values.put("proofTime", proofTime);
			values.put("sessionID", sessionID);
			values.put("pageName", pageName);
			values.put("type", type);
			values.put("stayTime", stayTime);
			values.put("perPageName", perPageName);
			result = db.update("redirect", values,
					"_id = ?", new String[] { id + "" });
			Logger.i( "updateRedirectEvent ：" + values.toString());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( "updateRedirectEvent: " + e.toString());
		}
		return result;
	}

	/**
	 * A null event returns 0 without touching the database.
	 */
	public synchronized long updateRedirectEvent(RedirectEvent redirectEvent) {
		return redirectEvent != null ? updateRedirectEvent(
				redirectEvent.getId(), redirectEvent.getDeviceTime(),
				redirectEvent.getProofTime(), redirectEvent.getSessionID(),
				redirectEvent.getPageName(), redirectEvent.getType(),
				redirectEvent.getStayTime(), redirectEvent.getPerPageName())
				: 0;
	}

	/**
	 * Matches on sessionID, not _id, so it rewrites every row of that session and also sets their
	 * _id to the given id. A null sessionID cannot match a stored row through "=", so it yields 0.
	 */
	public synchronized long updateStartupDur(long id, long deviceTime,
			long proofTime, String sessionID, long stayTime) {
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("deviceTime", deviceTime);
			values.put("proofTime", proofTime);
			values.put("sessionID", sessionID);
			values.put("stayTime", stayTime);
			result = db.update("startupdurs", values,
					"sessionID = ?",
					new String[] { sessionID });
			Logger.i( "updateStartupDur ：" + values.toString());
		} catch (Exception e) {
			Logger.e( "updateStartupDur: " + e.toString());
		}
		return result;

	}

	/**
	 * A null event returns 0 without touching the database.
	 */
	public synchronized long updateStartupDurEvent(
			StartupDurationEvent startupDurEvent) {

		return startupDurEvent != null ? updateStartupDur(
				startupDurEvent.getId(), startupDurEvent.getDeviceTime(),
				startupDurEvent.getProofTime(),
				startupDurEvent.getSessionID(), startupDurEvent.getStayTime())
				: 0;

	}

}
