/*
 * Takes every exception that reaches the default handler and saves it through the database helper
 * under the current session. In debug mode it also writes the stack trace to a text file, then
 * passes the exception to the handler that was installed before. init must run first, because it
 * supplies the Context and remembers that earlier handler. The one shared instance is created when
 * the class loads.
 */
package com.ralsatro.statis.event;

import android.content.Context;

import com.ralsatro.statis.Config;
import com.ralsatro.statis.app.TimeManager;
import com.ralsatro.statis.db.DBOperetor;
import com.ralsatro.statis.util.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CrashEventHandler implements Thread.UncaughtExceptionHandler {

	private static CrashEventHandler sInstance = new CrashEventHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashEventHandler() {
		super();
	}

	public static CrashEventHandler getInstance() {
		return sInstance;
	}

	/**
	 * Must run before any crash, because uncaughtException uses mContext and calls the handler
	 * remembered here.
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintStream printStream = null;
		FileOutputStream fos = null;
		try {
			DBOperetor dbUtils = DBOperetor.getInstance(mContext);
			// The row key is the wall-clock millis plus a random UUID's hash. The hash may be
			// negative, so the key can fall below the current time (e.g. 1000 + (-250) = 750).
			long id = System.currentTimeMillis() + UUID.randomUUID().toString().hashCode();
			long proofTime = TimeManager.get().currentTimeMillis();
			dbUtils.saveCrashLog(id, Common.common_sessionId, proofTime, ex);
            if(Config.isDebugMode()){
            	// The trace is rendered into memory first so that a single write puts it in the
            	// file.
            	ByteArrayOutputStream bos = new ByteArrayOutputStream();
                printStream = new PrintStream(bos);
                ex.printStackTrace(printStream);
                // hh is the 12-hour field, so two crashes in the same second, or exactly twelve
                // hours apart, give the same name. The new FileOutputStream then replaces the
                // older file.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-hh-mm-ss");
                File letvcrash = new File("/mnt/sdcard/letvcrash");
                if(!letvcrash.exists()){
                	letvcrash.mkdir();
                }
                File file = new File(letvcrash,"crash_" + formatter.format(new Date(System.currentTimeMillis()) ) + ".txt");
                fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
            }
		} catch (Exception e) {
			// A failure while saving is only printed, so the exception still reaches the earlier
			// handler below.
			e.printStackTrace();
		} finally {
			if (printStream != null) {
				try {
					printStream.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		// Passing the exception on lets the earlier handler carry out its usual handling of the
		// crash.
		mDefaultHandler.uncaughtException(thread, ex);
	}

}
