/*
 * Collects device details into fields of MyDeviceFragment and then sends message 1110 to its
 * refreshHandler so they can be shown. Every field is written before the message goes out, so a
 * handler reading them sees all six set.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.utils.ChannelDeviceUtil;
import com.nortator.tvmgrserver.utils.DeviceUtil;

final class DeviceInfoLoader implements Runnable {
    final MyDeviceFragment fragment;

    DeviceInfoLoader(final MyDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // memoryInfo gets the device name as mapped by ChannelDeviceUtil; the next lines store the
        // "Android" OS label, the core count and the CPU ABI, each in the field named on its line.
        this.fragment.memoryInfo = ChannelDeviceUtil.getDeviceName(DeviceUtil.getDeviceName());
        this.fragment.cpuInfo = "Android " + DeviceUtil.getOSVersion();
        this.fragment.cpuCores = DeviceUtil.getCpuCoreNum();
        this.fragment.deviceModel = DeviceUtil.getCpuABI();
        final MyDeviceFragment fragment = this.fragment;
        final MyDeviceFragment fragment2 = this.fragment;
        fragment.osVersion = MyDeviceFragment.formatSize(DeviceUtil.getTotalMemory());
        final long[] internalSDInfo = DeviceUtil.getInternalSDInfo();
        final MyDeviceFragment fragment3 = this.fragment;
        final MyDeviceFragment fragment4 = this.fragment;
        // Only element 0 of the internal storage array is formatted into storageInfo.
        fragment3.storageInfo = MyDeviceFragment.formatSize(internalSDInfo[0]);
        // Sent last so the handler runs only after every field above is assigned.
        this.fragment.refreshHandler.sendEmptyMessage(1110);
    }
}
