/*
 * Runs a task on the calling thread, framed by main-thread steps: execute hands a TaskManager
 * runnable to the main thread, computes the result with doInBackground, hands the result to the
 * main thread, and always tries to dismiss the dialog at the end. The inherited cancelled flag is
 * read before and after the computation, so a cancelled task skips the later steps. Any step that
 * touches the UI goes through runOnMainThread.
 */
package com.letv.component.core.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class LetvSimpleAsyncTask extends AbstractTask implements Executable {
	private Handler handler;
	protected Context context;
	Dialog dialog;
	private boolean showProgress = true;//是否在执行此任务过程中确实显示进度框。所有任务默认是显示的。
	/**
	 * 构造器
	 * 
	 * @param context
	 *            当前上下文环境。这是必须的，用于显示等待进度框
	 */
	public LetvSimpleAsyncTask(Context context) {
		this.context = context;
		// Bound to the main looper, so posted runnables run on the UI thread whichever thread
		// builds the task.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            当前上下文环境。这是必须的，用于显示等待进度框
	 * @param showProgress 是否设置本任务执行过程中确实显示进度框。
	 */
	public LetvSimpleAsyncTask(Context context,boolean showProgress) {
		this.context = context;
		this.showProgress=showProgress;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 执行任务
	 * 
	 * @return 始终返回 false
	 */
	@Override
	public final boolean execute() {
		try {
			runOnMainThread(new TaskManager(this));
			if (cancelled)
				return false;
			else {
				Object result = doInBackground();
				// Checked again because cancel may arrive while doInBackground runs; the result is
				// then dropped, not posted.
				if (cancelled)
					return false;
				else {
					runOnMainThread(new PostResultRunnable(this, result));
					return false;
				}
			}
		} finally {
			// Runs even if doInBackground throws.
			dismissDialog();
		}
	}

	/**
	 * 在本任务执行过程中是否有进度框显示。由于并不是所有的异步任务都需要显示一个进度框，故重新此方法。
	 * 
	 * @return true 显示 false 不显示
	 */
	@Override
	public boolean shouldShowDialog() {
		// Returns true whatever showProgress holds; showDialog checks showProgress itself.
		return true;
	}

	/**
	 * 在UI线程执行一个runnable：当前已是UI线程时直接执行，否则post到UI线程
	 * 
	 * @param runnable
	 *            要执行的runnable
	 */
	private void runOnMainThread(Runnable runnable) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			handler.post(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * 取消当前异步任务的执行
	 */
	public synchronized void cancel() {
		runOnMainThread(new CancelRunnable(this));
		TaskManager.cancel(this);
	}

	/**
	 * 显示等待框。仅当允许显示进度框、等待框存在且未显示，并且上下文是未结束、未受限的Activity时才显示。
	 */
	final void showDialog() {
		if (showProgress&&dialog != null && !dialog.isShowing()
				&& (context instanceof Activity)
				&& !((Activity) context).isFinishing() && !context.isRestricted()) {
			// show can throw if the window is already gone, so the error is only printed.
			try {
				dialog.show();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 隐藏等待框。如果等待框存在且正在显示，则在UI线程隐藏之，否则不作操作。
	 */
	final void dismissDialog() {
		// isShowing is read on the calling thread; only the dismissal is moved to the UI thread.
		if (dialog != null && dialog.isShowing())
			runOnMainThread(new DismissDialogRunnable(this));
	}
}
