package com.ralsatro.statis.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A framework class that handles async http operations.
 * 
 */
public class AsyncHttpRunner {

	private ExecutorService mExecutorService;

	/**
	 * One thread per CPU; requests beyond that wait in the pool's unbounded queue.
	 */
	private AsyncHttpRunner() {
		int cpuNum = Runtime.getRuntime().availableProcessors();
		mExecutorService = Executors.newFixedThreadPool(cpuNum);
	}

	private static class SingletonHolder {
		static final AsyncHttpRunner INSTANCE = new AsyncHttpRunner();
	}

	/**
	 * The holder class defers pool creation until first use, and class loading keeps it
	 * thread-safe.
	 */
	public static AsyncHttpRunner getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Executes an async http task.
	 * 
	 * @param request
	 * @param callback
	 */
	public void run(AsyncHttpRequest request, AsyncHttpCallback callback) {
		// Callbacks run on pool threads, not the caller's thread.
		AsyncHttpTask task = new AsyncHttpTask(request, callback);
		mExecutorService.submit(task);
	}
}
