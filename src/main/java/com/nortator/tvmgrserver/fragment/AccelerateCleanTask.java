/*
 * Cleaning step of the accelerate flow: it asks memoryUtils to clean memory, then copies the JSON
 * result's "flag" and "size" into the fragment's isScanning and usedBytes. Only on a true flag
 * does it record the new used percentage in baselinePercent, log it next to usedPercent, and send
 * 10032 to the handler if the fragment is visible.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.utils.LogUtil;

final class AccelerateCleanTask implements Runnable {
    final AccelerateFragment fragment;

    AccelerateCleanTask(AccelerateFragment accelerateFragment) {
        this.fragment = accelerateFragment;
    }

    @Override
    public final void run() {
        this.fragment.resultJson = this.fragment.memoryUtils.cleanMemory();
        // optBoolean gives false when "flag" is absent, so a result without it skips the percent
        // update and the message.
        this.fragment.isScanning = this.fragment.resultJson.optBoolean("flag");
        this.fragment.usedBytes = this.fragment.resultJson.optLong("size");
        if (this.fragment.isScanning) {
            this.fragment.baselinePercent = this.fragment.memoryUtils.getUsedPercentValue();
            LogUtil.DebugLog("percent", "before:" + this.fragment.usedPercent + "\tafter:" + this.fragment.baselinePercent);
            if (this.fragment.userVisible) {
                this.fragment.handler.sendEmptyMessage(10032);
            }
        }
    }
}
