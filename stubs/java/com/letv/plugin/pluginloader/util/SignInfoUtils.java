// Stand-in for the plug-in host's SignInfoUtils (not served): the MD5 of a plug-in archive's
// first signature, or null when it has none.
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.letv.ads.utils.EncryptionUtil;

public class SignInfoUtils {

    public static String getApkSignInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        return EncryptionUtil.MD5Helper(info.signatures[0].toByteArray());
    }
}
