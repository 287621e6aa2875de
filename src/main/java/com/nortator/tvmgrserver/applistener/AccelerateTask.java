package com.nortator.tvmgrserver.applistener;

/**
 * Cleans memory off the timer thread and, on success, posts the result so the handler shows the
 * accelerate toast.
 */
final class AccelerateTask implements Runnable {
    private final AppStartListener listener;

    AccelerateTask(AppStartListener listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.extraInfo = listener.memoryUtils.cleanMemory();
        if (listener.extraInfo.optBoolean("flag")) {
            listener.handler.sendEmptyMessage(AppStartHandler.MSG_ACCELERATED);
        }
    }
}
