/*
 * Drives the clean screen's UI from messages on the fragment's handler. Codes 10001 to 10005
 * finish scan steps, 10006 to 10012 refresh single sizes, 10013 starts cleaning, 10021 to 10025
 * finish clean steps, 10010 shows and stores the result, and 10014 shows the last clean. Cases
 * that read a fragment field rather than the message need that field set before the code is sent.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.tools.PrefsUtil;
import com.nortator.tvmgrserver.tools.SizeFormatter;

import java.util.Calendar;

final class CleanHandler extends Handler {
    final CleanFragment fragment;

    CleanHandler(CleanFragment cleanFragment) {
        this.fragment = cleanFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10001:
                // msg.obj must be a Long here and in 10002, or the cast throws. formatSize returns
                // the number and the unit as two parts, which are joined for display.
                String[] formatSize = SizeFormatter.formatSize(((Long) msg.obj).longValue());
                this.fragment.memorySizeText.setText(formatSize[0] + formatSize[1]);
                this.fragment.memoryIcon.setImageResource(R.drawable.complete_icon);
                // Each scan case sets its own completion icon and then reports its step number, 1
                // to 5, to onScanStepDone.
                CleanFragment.onScanStepDone(this.fragment, 1);
                return;
            case 10002:
                formatSize = SizeFormatter.formatSize(((Long) msg.obj).longValue());
                this.fragment.cacheSizeText.setText(formatSize[0] + formatSize[1]);
                this.fragment.cacheIcon.setImageResource(R.drawable.complete_icon);
                CleanFragment.onScanStepDone(this.fragment, 2);
                return;
            case 10003:
                // The size shown comes from the fragment's cacheSize field, not from the message.
                formatSize = SizeFormatter.formatSize(this.fragment.cacheSize);
                this.fragment.unuseApkSizeText.setText(formatSize[0] + formatSize[1]);
                this.fragment.unuseApkIcon.setImageResource(R.drawable.complete_icon);
                CleanFragment.onScanStepDone(this.fragment, 3);
                return;
            case 10004:
                this.fragment.thumbIcon.setImageResource(R.drawable.complete_icon);
                CleanFragment.onScanStepDone(this.fragment, 4);
                return;
            case 10005:
                this.fragment.uninstallIcon.setImageResource(R.drawable.complete_icon);
                CleanFragment.onScanStepDone(this.fragment, 5);
                return;
            case 10006:
                // Codes 10006 to 10008 read the Bundle key SIZE, which gives 0 when missing, and
                // skip the update when the target text view is null.
                long j = msg.getData().getLong("SIZE");
                formatSize = SizeFormatter.formatSize(j);
                if (this.fragment.uninstallSizeText != null) {
                    this.fragment.uninstallSizeText.setText(formatSize[0] + formatSize[1]);
                    return;
                }
                return;
            case 10007:
                // Same handling as 10006, and it writes the same uninstall size view.
                j = msg.getData().getLong("SIZE");
                formatSize = SizeFormatter.formatSize(j);
                if (this.fragment.uninstallSizeText != null) {
                    this.fragment.uninstallSizeText.setText(formatSize[0] + formatSize[1]);
                    return;
                }
                return;
            case 10008:
                j = msg.getData().getLong("SIZE");
                formatSize = SizeFormatter.formatSize(j);
                if (this.fragment.thumbSizeText != null) {
                    this.fragment.thumbSizeText.setText(formatSize[0] + formatSize[1]);
                    return;
                }
                return;
            case 10009:
                // Shows the fragment's apkFileSize in the unused-APK view; msg carries nothing
                // used here.
                j = this.fragment.apkFileSize;
                formatSize = SizeFormatter.formatSize(j);
                this.fragment.unuseApkSizeText.setText(formatSize[0] + formatSize[1]);
                return;
            case 10010:
                // Result step: it hides the bubble, shows otherSize as this clean's result, saves
                // it with the current epoch-millisecond time, adds it to the stored running total
                // and switches to the result layout.
                if (this.fragment.bubbleView != null) {
                    this.fragment.bubbleView.setVisibility(View.GONE);
                }
                j = this.fragment.otherSize;
                formatSize = SizeFormatter.formatSize(j);
                this.fragment.cleanResultText.setText(formatSize[0] + formatSize[1]);
                PrefsUtil.putPreference(this.fragment.appContext, "nortator_clean_size", Long.valueOf(this.fragment.otherSize));
                PrefsUtil.putPreference(this.fragment.appContext, "nortator_clean_date", Long.valueOf(System.currentTimeMillis()));
                // The running total is read, increased by otherSize and written back, e.g. 500 MB
                // stored plus 120 MB gives 620 MB.
                this.fragment.addupSize = ((Long) PrefsUtil.getPreference(this.fragment.appContext, "nortator_addup_size", Long.valueOf(0))).longValue();
                this.fragment.addupSize += this.fragment.otherSize;
                formatSize = SizeFormatter.formatSize(this.fragment.addupSize);
                this.fragment.resultAddupText.setText(formatSize[0] + formatSize[1]);
                PrefsUtil.putPreference(this.fragment.appContext, "nortator_addup_size", Long.valueOf(this.fragment.addupSize));
                // Only the day number is kept, not the month.
                PrefsUtil.putPreference(this.fragment.appContext, "nortator_last_clean_day", Integer.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
                // Only the result layout is left visible; the start, last and scan layouts are
                // hidden.
                this.fragment.cleanStartLayout.setVisibility(View.GONE);
                this.fragment.cleanLastLayout.setVisibility(View.GONE);
                this.fragment.cleanResultLayout.setVisibility(View.VISIBLE);
                this.fragment.cleanScanLayout.setVisibility(View.GONE);
                // Unless cleanPaused or cleanShowing is set, 10014 follows after 1500 ms and calls
                // showLastClean.
                if (!this.fragment.cleanPaused && !this.fragment.cleanShowing) {
                    this.fragment.handler.sendEmptyMessageDelayed(10014, 1500);
                    return;
                }
                return;
            case 10011:
                // Number and unit go to two separate views here, unlike the joined text in the
                // other cases.
                formatSize = SizeFormatter.formatSize(this.fragment.totalScanSize);
                this.fragment.scanSizeText.setText(formatSize[0]);
                this.fragment.scanUnitText.setText(formatSize[1]);
                return;
            case 10012:
                // Shows memorySize in the cache size view.
                j = this.fragment.memorySize;
                formatSize = SizeFormatter.formatSize(j);
                this.fragment.cacheSizeText.setText(formatSize[0] + formatSize[1]);
                return;
            case 10013:
                // Clean start: it reverses the bubble animation, shows the cleaning tip, fixes the
                // amount to report, starts the junk clean, then sends 10021 and starts the cache
                // and APK cleans.
                if (this.fragment.bubbleView != null) {
                    this.fragment.bubbleView.setAnimDirection(false);
                }
                this.fragment.scanTipText.setText(CleanFragment.cleaningTip);
                // otherSize is set to the scanned total here, so 10010 later shows that total as
                // the cleaned amount.
                this.fragment.otherSize = this.fragment.totalScanSize;
                CleanFragment.startJunkClean(this.fragment);
                this.fragment.handler.sendEmptyMessage(10021);
                CleanFragment.startCacheClean(this.fragment);
                CleanFragment.startApkClean(this.fragment);
                return;
            case 10014:
                this.fragment.showLastClean();
                return;
            case 10021:
                // Adds uninstallSize to the cleaned total before reporting clean step 1.
                this.fragment.memorySizeText.setText(CleanFragment.cleanDoneTip);
                CleanFragment.onCleanSizeAdded(this.fragment, this.fragment.uninstallSize);
                CleanFragment.onCleanStepDone(this.fragment, 1);
                return;
            case 10022:
                // Codes 10022 to 10025 replace the size text with the done tip and report clean
                // steps 2 to 5, writing without a null check, so these views must exist.
                this.fragment.cacheSizeText.setText(CleanFragment.cleanDoneTip);
                CleanFragment.onCleanStepDone(this.fragment, 2);
                return;
            case 10023:
                this.fragment.unuseApkSizeText.setText(CleanFragment.cleanDoneTip);
                CleanFragment.onCleanStepDone(this.fragment, 3);
                return;
            case 10024:
                this.fragment.thumbSizeText.setText(CleanFragment.cleanDoneTip);
                CleanFragment.onCleanStepDone(this.fragment, 4);
                return;
            case 10025:
                this.fragment.uninstallSizeText.setText(CleanFragment.cleanDoneTip);
                CleanFragment.onCleanStepDone(this.fragment, 5);
                return;
            default:
                return;
        }
    }
}
