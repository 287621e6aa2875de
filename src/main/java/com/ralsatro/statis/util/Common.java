/*
 * Gathers device and app identity values into public static fields. The static block fills the
 * session ID and Build values at class load, and init(Context) fills screen size, network
 * addresses, package, version, manifest meta-data, platform flags and IMEI. Other code reads these
 * fields directly, so init must run before the fields it sets are used. init also reads and may
 * update the persisted device address through Config, and throws IllegalArgumentException when the
 * channel fails the pattern check. The package and class helpers swallow lookup failures,
 * returning null or false.
 */
package com.ralsatro.statis.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.ralsatro.statis.Config;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

    public final static String APP_KEY = "LetvSDKAppKey";
    public final static String CHANNEL_ID = "LetvSDKChannel";

    // 设备类型
    public final static String DEVICE_MODEL = "LetvSDKDeviceModel";

    /** 屏幕分辨率，格式: 宽_高 */
    public static String common_ro;

    /** wifi 模块返回 */
    public static String common_wifiMac;
    /** 普通返回 */
    public static String common_lanMac;

    public static String common_macAdd;
    /** 包名 */
    public static String common_packageName;
    /** 应用key */
    public static String common_appkey;

    public static String common_appver;
    /** sv sdk版本号 */
    public static String common_sv = "2.0";

    public static String common_sessionId;

    public static String common_sn;
    public static String common_imei;
    public static String common_sdkver = "88";

    public static String common_os = "2";
    /** android版本号 */
    public static int common_osver = Build.VERSION.SDK_INT;

    /** 品牌 */
    public static String common_hwBrand;
    public static String common_hwDevice;
    public static String common_hwModel;
    public static String common_hwHardware;
    public static String common_hwId;
    public static String common_hwSerial;
    /** 是否是系统应用 */
    public static String common_bundle;
    /** 1：乐视设备，0：非乐视设备 */
    public static int common_isLetv = 0;

    public static String letvDeviceModel = null;

    static {
        // Generated once per class load, so every report from the same process shares one session
        // ID while the class stays loaded.
        common_sessionId = UUID.randomUUID().toString();
        common_hwBrand = Build.BRAND;
        common_hwDevice = Build.DEVICE;
        common_hwModel = Build.MODEL;
        common_hwHardware = Build.HARDWARE;
        common_hwId = Build.ID;
        common_hwSerial = Build.SERIAL;
    }

    /** 网络状态 */
    public static String common_nt = "1";

    /** 渠道 */
    public static String common_channel = "";

    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Returns null when the telephony service is unavailable; otherwise whatever getDeviceId
        // reports.
        if (manager != null) {
            imei = manager.getDeviceId();
        }
        return imei;
    }

    /**
     * Looks up key in this app's manifest meta-data and returns its toString, so a numeric value
     * 123 comes back as "123". Missing app info, meta-data or key, or any lookup exception, yields
     * null.
     */
    public static String getMetaDataValue(Context context, String key) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(key);
                }
            }

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value != null ? value.toString() : null;
    }

    public static void init(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Width and height joined by an underscore, e.g. a 1920x1080 display gives "1920_1080".
        common_ro = (new StringBuilder(String.valueOf(display.getWidth()))).append("_")
                .append(display.getHeight()).toString();
        common_wifiMac = NetworkUtil.getWifiMacAddress();
        common_lanMac = NetworkUtil.getEth0MacAddress();
        // Only a null wifi address triggers the wlan0 fallback; an empty string is left for the
        // placeholder check below.
        if (common_wifiMac == null) {
            common_wifiMac = NetworkUtil.getWan0MacAddress();
        }

        // Null or empty addresses become the twelve-zero placeholder, so the replace and equals
        // calls below never see null.
        if (common_lanMac == null || "".equals(common_lanMac)) {
            common_lanMac = "000000000000";
        }

        if (common_wifiMac == null || "".equals(common_wifiMac)) {
            common_wifiMac = "000000000000";
        }

        // Colons are stripped so addresses compare and report as bare hex, e.g.
        // "00:1a:2b:3c:4d:5e" becomes "001a2b3c4d5e".
        common_lanMac = common_lanMac.replace(":", "");
        common_wifiMac = common_wifiMac.replace(":", "");

        // A stored address from Config wins; only when it holds the placeholder is one chosen
        // here, preferring the wired address over wifi.
        common_macAdd = Config.getDeviceMac();
        if (common_macAdd.equals("000000000000")) {
            if (!common_lanMac.equals("000000000000")) {
                common_macAdd = common_lanMac;
            } else if (!common_wifiMac.equals("000000000000")) {
                common_macAdd = common_wifiMac;
            }

            // Only a real address is written back to Config; the placeholder is never persisted.
            if (!common_macAdd.equals("000000000000")) {
                Config.setDeviceMac(common_macAdd);
            }
        }

        common_packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On failure common_appver keeps its previous value (null before any successful init),
            // since both exceptions are only logged.
            common_appver = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        common_nt = "1";

        common_appkey = getMetaDataValue(context, APP_KEY);

        common_channel = getMetaDataValue(context, CHANNEL_ID);
        // A missing or empty channel becomes "default" before validation, so the pattern check
        // always sees a non-empty string.
        if (common_channel == null || "".equals(common_channel)) {
            common_channel = "default";
        }

        // matches() requires the whole channel to fit the pattern, not just a prefix; a mismatch
        // throws out of init, so fields assigned after this point are not updated.
        Matcher matcher = Pattern.compile("^[A-z0-9]+[A-z0-9_]{0,29}").matcher(common_channel);

        if (!common_channel.equals("") && !matcher.matches()) {
            throw new IllegalArgumentException("channel 由字母、数字、下划线组成，不超过30个字符");
        }

        letvDeviceModel = getMetaDataValue(context, DEVICE_MODEL);

        // The platform flag is stored as an int 1 or 0 but the system-app flag as the string "1"
        // or "0", so callers must read each in its own type.
        common_isLetv = isLetvUi(context) ? 1 : 0;
        common_bundle = isSystemApp(context, common_packageName) ? "1" : "0";
        common_sn = "";
        common_imei = getImei(context);

    }

    /**
     * Class.forName also initializes the class, so its static initializers run here. The result is
     * true only when loading succeeds; any Exception leaves it false, while Errors are not caught.
     */
    public static boolean isClassExist(String className) {
        boolean result = false;
        try {
            Class.forName(className);
            result = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks short-circuit left to right and return true as soon as one listed package is
     * installed or the listed class loads.
     */
    public static boolean isLetvUi(Context context) {
        return isPackageExist(context, "com.letv.t2.launcher")
                || isClassExist("com.android.letvmanager.LetvManager")
                || isPackageExist(context, "com.quadatec.launcher")
                || isPackageExist(context, "com.letv.t1.launcher");
    }

    public static boolean isPackageExist(Context context,String packageName) {

        PackageManager packageManager = context.getPackageManager();

        boolean isIt = false;
        if (packageManager != null) {
            try {
                // getPackageInfo throws NameNotFoundException for an uninstalled package, which
                // leaves isIt false; the returned info is unused.
                packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

                isIt = true;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isIt;
    }

    /**
     * 判断指定包是否是系统应用
     */
    public static boolean isSystemApp(Context context, String packageName) {
        boolean isSystemApp = false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
            // Only the FLAG_SYSTEM bit of the application flags decides the result; an unknown
            // package or any other exception yields false.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystemApp = true;
            }
        } catch (NameNotFoundException e) {
            // 无法找到包名
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }


}
