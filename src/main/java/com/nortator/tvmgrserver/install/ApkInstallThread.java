package com.nortator.tvmgrserver.install;

import android.content.Intent;
import android.net.Uri;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.messaging.CommandTask;
import com.nortator.tvmgrserver.utils.ChannelDeviceUtil;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.ExecUtil;
import com.nortator.tvmgrserver.utils.ProcessModelUtil;

import java.io.File;

/**
 * Tries adb "pm install -r", which replaces an existing package. It falls back to the system
 * installer screen when adb is skipped or does not report success.
 */
public final class ApkInstallThread extends Thread {

    private String mApkPath;
    private ExecUtil execUtil;
    private ChannelDeviceUtil channelDeviceUtil;


    public ApkInstallThread(final String apkPath) {
        this.mApkPath = apkPath;
        this.execUtil = new ExecUtil();
        this.channelDeviceUtil = new ChannelDeviceUtil();
    }

    @Override
    public final void run() {
        execUtil.openADBSer();
        final String info = DeviceUtil.getDeviceName();

        boolean success = false;

        // Air devices skip the adb install and go straight to the intent install
        if (channelDeviceUtil.isAirDevice(info)) {
            success = false;
        } else {
            // Quoting the path keeps spaces and shell characters inside a single argument to pm.
            final String cmds = "adb -s emulator-5554 shell pm install -r " + quoteForShell(mApkPath);
            final String ret = ProcessModelUtil.do_exec(cmds);

            // Success means only that "success" appears somewhere in the output, in any case.
            if (ret.toLowerCase().contains("success")) {
                success = true;
            }
        }

        if (!success) {
            // Sent whenever the adb route did not succeed, even if the file check below then
            // returns early.
            CommandTask.sendPacket(19, "");
            final String path = mApkPath;
            if (path == null) return;
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            try {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TVMgrApplication.appContext.startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the value in single quotes and rewrites each inner quote: it's becomes 'it'\''s'. null
     * becomes ''.
     */
    private static String quoteForShell(String value) {
        if (value == null) {
            return "''";
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
