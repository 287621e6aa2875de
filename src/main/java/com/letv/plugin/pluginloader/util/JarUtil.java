/*
 * Installs the ad plugin APK from the app's assets into the private "dex" directory, checks it,
 * and promotes a staged update over it when that update passes the same checks. initJars parses
 * the asset config through JarXmlParser and records the host app's version code. For the ad plugin
 * entry it checks any existing copy's signature and MD5, and deletes and re-copies it from assets
 * when a check fails, the file is missing, the config version is newer or the host app was
 * upgraded. It then calls updateAdsApk, which verifies an APK staged with an "_update" suffix and
 * moves it, plus any staged native library in "adlibs", over the live files if its versionCode is
 * higher. The steps share state through one private shared preferences file: the plugin version
 * keyed by package name, the expected signature and MD5 values, and the last seen host version
 * code.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.letv.ads.utils.EncryptionUtil;
import com.letv.plugin.pluginloader.application.JarApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class JarUtil {

    /**
     * Name of the live native library in the "adlibs" directory; initJars passes it as the library
     * to delete whenever staged files are discarded.
     */
    public static final String ADS_SO_UPDATE_FILE_NAME = "libLetvAdSDK.so";
    /**
     * Preference key for the MD5 the live plugin file is checked against; updateAdsApk stores the
     * promoted file's hash here, and a fresh copy from assets resets it to empty so the config's
     * MD5 is used instead.
     */
    public static final String KEY_AD_APK_FILE_MD5 = "KEY_AD_APK_FILE_MD5";
    /**
     * Preference key for the expected signature; initJars stores the config value here so that
     * updateAdsApk can check the staged APK against it.
     */
    public static final String KEY_AD_APK_SIGN_MD5 = "KEY_AD_APK_SIGN_MD5";
    /**
     * Preference key for the host app versionCode seen on the previous initJars run.
     */
    public static final String KEY_AD_CLIENT_VERSION = "ad_client_version_code";
    /**
     * Preference key for the staged update's expected MD5; this class only reads it and resets it
     * to empty, and an empty value makes the update check fail.
     */
    public static final String KEY_AD_UPDATE_FILE_MD5 = "KEY_AD_UPDATE_FILE_MD5";

    private static final String LOG_TAG = "JarUtil_check ";

    /**
     * Deletes the staged update APK and the library named adSoFile, then blanks the update MD5 so
     * that checkAdFileMd5 rejects any later staged file until a new value is stored.
     */
    private static void deleteObsoleteAdFiles(Context context,String adSoFile) {

        File updateADApkFile = new File(context.getDir("dex", Context.MODE_PRIVATE),
                "Letv_Ads.apk_update");
        File adSoFileName = new File(context.getDir("adlibs", Context.MODE_PRIVATE),
                adSoFile);
        boolean updateFileExistt = updateADApkFile.exists();
        logDebug(LOG_TAG, "deletebsoletingADS updateFileExist=" + updateFileExistt);
        if (updateFileExistt) {
            updateADApkFile.delete();
        }
        boolean soFileExist = adSoFileName.exists();
        logDebug(LOG_TAG, "deletebsoletingADS soFileExist=" + soFileExist);
        if (soFileExist) {
            adSoFileName.delete();
        }
        SharedPreferences sp = context.getSharedPreferences("letv_jars", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the blank value is on disk before the caller goes on.
        sp.edit().putString(KEY_AD_UPDATE_FILE_MD5, "").commit();

    }


    /**
     * Logs every message at error level through JLog as "tag=>msg", whatever its severity.
     */
    private static void logDebug(String tag, String msg) {
        JLog.e(tag + "=>" + msg);

    }

    /**
     * True only when the file exists, is a regular file, has a non-blank signature from
     * SignInfoUtils, and remoteApkSign is non-empty and equal to it ignoring case; a null file
     * returns false.
     */
    private static boolean checkSignInfo(Context ctx, String remoteApkSign, File file) {
        boolean result = false;


        if (file == null) {
            logDebug(LOG_TAG + "checkSignInfo", "File is null");
            result = false;
            return result;
        }
        if (file.exists() && file.isFile()) {

            String fileSign = SignInfoUtils
                    .getApkSignInfo(ctx, file.getAbsolutePath());
            logDebug(LOG_TAG + "checkSignInfo", "File sign is " + fileSign);
            // The trim test also rejects a signature made only of whitespace.
            if (TextUtils.isEmpty(fileSign) || TextUtils.isEmpty(fileSign.trim())) {
                logDebug(LOG_TAG + "checkSignInfo", "File sign is null " + fileSign);
                result = false;
                return result;
            }
            if (!TextUtils.isEmpty(remoteApkSign) && remoteApkSign.equalsIgnoreCase(fileSign)) {
                result = true;
                logDebug(LOG_TAG + "checkSignInfo", "File sign: " + fileSign + " " +
                        "is equal " + remoteApkSign);
            } else {
                logDebug(LOG_TAG + "checkSignInfo", "File sign: " + fileSign +
                        " not equal " + remoteApkSign);
                result = false;
            }
        } else {
            logDebug(LOG_TAG + "checkSignInfo", "File is " + file.exists() + " exist, " +
                    "File is " + file.isFile() + " a file :" + file.getAbsolutePath());
            result = false;
        }
        return result;
    }

    /**
     * With update true, only the stored update MD5 is used and an empty value fails at once. With
     * update false, the stored live-file MD5 wins and the config's adfileMd5 is the fallback. For
     * example, right after copyJar the stored value is "", so the copied file is checked against
     * the config MD5.
     */
    private static boolean checkAdFileMd5(Context ctx, String adfileMd5, File file, boolean
            update) {

        boolean result = false;
        SharedPreferences sp = ctx.getSharedPreferences("letv_jars", Context
                .MODE_PRIVATE);
        if (update) {
            String updatefileMd5 = sp.getString(KEY_AD_UPDATE_FILE_MD5, "");
            logDebug(LOG_TAG, "update ad file md5 is: " + updatefileMd5);
            if (TextUtils.isEmpty(updatefileMd5) || TextUtils.isEmpty(updatefileMd5.trim())) {
                logDebug(LOG_TAG, "update ad file md5 is null");
                result = false;
                return result;
            }
            result = checkMD5(updatefileMd5, file);
        } else {
            String adsFileMD5 = sp.getString(KEY_AD_APK_FILE_MD5, "");
            logDebug(LOG_TAG, "ad file md5 is: " + adsFileMD5);
            if (TextUtils.isEmpty(adsFileMD5) || TextUtils.isEmpty(adsFileMD5.trim())) {
                adsFileMD5 = adfileMd5;
            }
            result = checkMD5(adsFileMD5, file);
        }
        return result;
    }

    /**
     * MD5检验核心方法
     */
    private static boolean checkMD5(final String remoteMD5, File file) {
        // True only when the file exists, its MD5 is non-blank, and remoteMD5 is non-empty and
        // matches it ignoring case.
        boolean result = false;

        // 比较md5是否相同
        if (file == null) {
            logDebug(LOG_TAG + "checkMD5", "File is null");
            result = false;
            return result;
        }
        if (!file.exists()) {
            logDebug(LOG_TAG + "checkMD5", "File not exist:" +
                    file.getAbsolutePath());
            result = false;
            return result;
        }

        String fileMd5 = "";
        try {
            // An exception while hashing leaves fileMd5 empty, which the blank check below turns
            // into false.
            fileMd5 = EncryptionUtil.MD5Helper(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logDebug(LOG_TAG + "checkMD5", "File MD5: " + fileMd5);
        if (TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(fileMd5.trim())) {
            logDebug(LOG_TAG + "checkMD5", "local file md5 is null: " + fileMd5);
            result = false;
            return result;
        }
        if (!TextUtils.isEmpty(remoteMD5) && remoteMD5.equalsIgnoreCase(fileMd5)) {
            logDebug(LOG_TAG + "checkMD5", "File's MD5 == " + fileMd5 +
                    " is equal compare" + remoteMD5);
            result = true;
        } else {
            logDebug(LOG_TAG + "checkMD5", "File's MD5 == " + fileMd5 +
                    " not equal compare: " + remoteMD5);
            result = false;
        }
        return result;

    }


    /**
     * Checks the staged APK in a fixed order: signature against the stored expected signature,
     * then MD5 against the stored update MD5, then archive parsing. A failed check discards the
     * staged files. Promotion happens only if the archive's versionCode beats the recorded plugin
     * version: recorded 5 and staged 6 moves it, while staged 5 discards it.
     */
    private static void updateAdsApk(Context context,String soName) {
        File updateADApkFile = new File(context.getDir("dex", Context.MODE_PRIVATE),
                "Letv_Ads.apk_update");
        boolean updateFileExist = updateADApkFile.exists();
        // The staged library has a fixed name and is only moved when the APK itself is promoted.
        File adSoFile = new File(context.getDir("adlibs", Context.MODE_PRIVATE),
                "libLetvAdSDK.so_update");
        boolean soUpdateFileExist = adSoFile.exists();
        logDebug(LOG_TAG, "updateADSAPK updateFileExist=" + updateFileExist + " " +
                "soUpdateFileExist=" + soUpdateFileExist);
        SharedPreferences sp = context.getSharedPreferences("letv_jars", Context
                .MODE_PRIVATE);
        if (updateFileExist) {
            // This is empty if initJars has not stored a signature, and then checkSignInfo fails
            // and the staged files are deleted.
            String remoteApkSign = sp.getString(KEY_AD_APK_SIGN_MD5, "");
            boolean updatedApkMd5 = checkSignInfo(context, remoteApkSign, updateADApkFile
                    .getAbsoluteFile());
            if (!updatedApkMd5) {
                logDebug(LOG_TAG, "update apk sign check not ok");
                deleteObsoleteAdFiles(context,soName);
                return;
            } else {
                logDebug(LOG_TAG, "update apk sign check  ok");
            }
            boolean checkMD5 = checkAdFileMd5(context, "", updateADApkFile, true);
            if (!checkMD5) {
                logDebug(LOG_TAG, "update apk md5 check not ok");
                deleteObsoleteAdFiles(context,soName);
                return;
            } else {
                logDebug(LOG_TAG, "update apk md5 check ok");
            }
            // If the archive cannot be parsed, packageInfo is null and nothing is moved or deleted
            // in this call.
            PackageInfo packageInfo = getPackageInfo(context, updateADApkFile.getPath());
            logDebug(LOG_TAG, "updateADSAPK packageInfo=" + packageInfo);
            if (packageInfo != null) {
                File updatedADSAPKFile = new File(context.getDir("dex", Context.MODE_PRIVATE),
                        "Letv_Ads.apk");
                File updatedADSSoFile = new File(context.getDir("adlibs",
                        Context.MODE_PRIVATE), "libLetvAdSDK.so");
                int apkVerscode = packageInfo.versionCode;
                // Defaults to 0 when no version is recorded, so any positive staged versionCode is
                // promoted.
                int curVersion = sp.getInt("com.letv.adsdk", 0);
                logDebug(LOG_TAG, "updateADSAPK apkVerscode=" + apkVerscode + "   " +
                        "curVersion=" + curVersion + "  packageInfo=" + packageInfo
                        + " pkn=" + packageInfo.packageName);
                if (curVersion < apkVerscode) {
                    // The APK and library are moved before the new version is recorded.
                    moveFile(updateADApkFile.getPath(), updatedADSAPKFile.getPath());
                    logDebug(LOG_TAG, "move update file");
                    if (soUpdateFileExist) {
                        moveFile(adSoFile.getPath(), updatedADSSoFile.getPath());
                        logDebug(LOG_TAG, "movie so file");
                    }
                    sp.edit().putInt("com.letv.adsdk", apkVerscode).commit();
                    logDebug(LOG_TAG, "save ad apk version "+apkVerscode);
                    try {
                        // Stores the promoted file's own hash as the live-file MD5, so the next
                        // initJars checks it against this value and not the config MD5, which
                        // describes the asset copy.
                        String updatedADSAPKFileFileMD5 = EncryptionUtil.MD5Helper(updatedADSAPKFile);
                        logDebug(LOG_TAG, "try get update apk md5: "+updatedADSAPKFileFileMD5);
                        if (!TextUtils.isEmpty(updatedADSAPKFileFileMD5)) {
                            sp.edit().putString(KEY_AD_APK_FILE_MD5, updatedADSAPKFileFileMD5).commit();
                            logDebug(LOG_TAG, "save update file's md5 to apk md5 check");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else {
                    // A staged version that is not newer is discarded together with the live
                    // library and the update MD5.
                    deleteObsoleteAdFiles(context,soName);
                }

            }

        }

    }


    /**
     * Copies src onto dst, truncating any existing dst, then deletes src. Nothing happens if src
     * is missing, and exceptions are printed and swallowed, so the caller gets no signal of
     * failure.
     */
    private static void moveFile(String src, String dst) {
        try {
            File file = new File(src);
            if (file.exists()) {
                InputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dst);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sentinel meaning that no host version code has been recorded yet.
     */
    public static final int INVALID_VERSION_CODE = -1;

    /**
     * 将assets中的jar复制到dex目录，失败时返回null
     */
    public static String copyJar(Context context,final String dexName){

        // The source is assets/ad_jars/<dexName>, and any existing target is deleted before
        // writing. The method returns null if the asset cannot be opened or a read or write
        // throws, and the absolute path otherwise.
        String dexPath = null;
        File fileRelease = context.getDir("dex", Context.MODE_PRIVATE);
        File dexInternalStoragePath = new File(fileRelease, dexName);
        if (dexInternalStoragePath.exists()) {
            dexInternalStoragePath.delete();
        }
        JLog.e("clf","!!!!!!!dexInternalStoragePath="+dexInternalStoragePath.getAbsolutePath());
        try {
            BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(
                    "ad_jars" + File.separator + dexName));
            OutputStream dexWriter = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));

            byte[] buf = new byte[8192];
            int len;
            // The loop ends when read returns -1 at the end of the stream.
            while ((len = bis.read(buf, 0, 8192)) > 0) {
                JLog.e("!!!!!!!len="+len);
                dexWriter.write(buf, 0, len);

            }
            dexWriter.close();
            bis.close();
        } catch (Exception e) {
            return dexPath;
        }
        dexPath = dexInternalStoragePath.getAbsolutePath();
        return dexPath;
    }


    /**
     * Returns the absolute path of the named file in the dex directory, or an empty string (not
     * null) if it does not exist.
     */
    public static String getJarInFolderName(Context context,String name){
        String dexPath = "";
        File fileRelease = context.getDir("dex", Context.MODE_PRIVATE);
        File dexInternalStoragePath = new File(fileRelease, name);
        if(dexInternalStoragePath.exists()){
            dexPath = dexInternalStoragePath.getAbsolutePath();
        }
        return dexPath;
    }


    /**
     * getDir creates the directory when needed, so this normally returns its path; an empty string
     * is returned only if it still does not exist.
     */
    public static String getJarOutFolderName(Context context){
        String dexPath = "";
        File outFolder = context.getDir("outdex", Context.MODE_PRIVATE);
        if(outFolder.exists()){
            dexPath = outFolder.getAbsolutePath();
        }
        return dexPath;
    }

    public static boolean isEmpty(String str){
        return TextUtils.isEmpty(str);
    }


    /**
     * getPackageArchiveInfo reads an APK file that is not installed; an unparseable file gives
     * null, and a thrown error is caught and also gives null.
     */
    public static PackageInfo getPackageInfo(Context context,String apkPath){
        PackageManager pkm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pkm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * Always returns null; the two-argument overload does the work.
     */
    public static ArrayList<String> initJars(Context ctx) {
        return null;
    }

    //初始化jar包插件，返回初始化失败的包名列表
    public static ArrayList<String> initJars(Context ctx, String unuseVersionName) {
        // A null context returns null, the same result as a config that failed to parse, while an
        // empty list means nothing failed.
        if (ctx == null) {
            JLog.e("initJars context is "+ctx);
            return null;
        }

        Log.d("jar", "initJars context=" + ctx);
        if (JarApplication.getInstance() == null) {
            JarApplication.setInstance(ctx.getApplicationContext());
        }
        ArrayList<String> initedFailedJarList = new ArrayList<String>();
        JarXmlParser parser = new JarXmlParser(ctx);
        // 解析函数，获得从配置文件jarsconfig中获得的jar包信息列表ArrayList<JarEntity>
        ArrayList<JarXmlParser.JarEntity> jarEntities = parser.parseJars();

        // 如果jar包列表有效，则处理这些jar包信息
        if (jarEntities != null) {
            // SharedPreferences：用于保存数据的工具类，键值存储结构
            SharedPreferences sp = ctx.getSharedPreferences("letv_jars", Context.MODE_PRIVATE);

            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = null;

            try {
                packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            boolean isClientUpgrade = false;
            // 如果获得了当前客户端的包信息，则获得当前版本号和上一次记录的版本号，并比较
            if (packageInfo != null) {
                // On the first run lastVersionCode is -1, so that run is not an upgrade but still
                // records the version. For example, last -1 and current 100 gives no upgrade and
                // stores 100; last 100 and current 101 gives an upgrade and stores 101.
                int lastVersionCode = sp.getInt(KEY_AD_CLIENT_VERSION, INVALID_VERSION_CODE);
                int currentVersionCode = packageInfo.versionCode;
                // 当前客户端版本号大于上一次记录的版本号，表示客户端升级了
                if (INVALID_VERSION_CODE != lastVersionCode &&
                        currentVersionCode > lastVersionCode) {
                    isClientUpgrade = true;
                }
                if (currentVersionCode > lastVersionCode) {
                    sp.edit().putInt(KEY_AD_CLIENT_VERSION, currentVersionCode).apply();
                }
                JLog.e("initJars lastVersionCode is " + lastVersionCode + " currentVersionCode=" +
                        currentVersionCode + " isClientUpgrade=" + isClientUpgrade);
            }
            // Only the entry whose package name matches the ad plugin, ignoring case, is
            // processed; other entries are skipped and never reported as failed.
            for (JarXmlParser.JarEntity jarEntity : jarEntities) {
                // 检查是否有该jar包的上次版本信息，如是更新则获得上次版本号
                String packagename = jarEntity.getPackagename();
                // 0 when this plugin has never been copied, so any positive config version
                // triggers a copy.
                int curVersion = sp.getInt(packagename, 0);
                // 检查是否有判断该jar的签名信息标识
                String remoteApkSign = jarEntity.getSignMD5();
                // 检查是否有该jar包的md5校验码
                String adfileMd5 = jarEntity.getFileMD5();
                if ("com.letv.adsdk".equalsIgnoreCase(packagename)) {//只处理广告插件
                    File file = new File(ctx.getDir("dex", Context.MODE_PRIVATE),
                            jarEntity.getName());
                    boolean tryToUpdate = false;
                    //检查本地文件
                    if (file.exists()) {
                        // The config signature is saved only when a local file exists;
                        // updateAdsApk relies on it later.
                        sp.edit().putString(KEY_AD_APK_SIGN_MD5, remoteApkSign).commit();
                        boolean checkSigned = checkSignInfo(ctx, remoteApkSign, file);
                        if (checkSigned) {//检查签名是否一致
                            logDebug(LOG_TAG, "签名信息和配置的签名信息一致");
                            // The local file is checked against the stored live-file MD5, or
                            // against the config MD5 when none is stored.
                            boolean checkMd5Result = checkAdFileMd5(ctx, adfileMd5, file, false);
                            if (!checkMd5Result) {//检查本地文件md5是否正确
                                logDebug(LOG_TAG, "本地文件校验MD5失败");
                                file.delete();
                                tryToUpdate = true;
                            }

                        } else {
                            logDebug(LOG_TAG, "如果签名不一致,直接删除当前广告插件,可能是被恶意替换");
                            file.delete();
                            tryToUpdate = true;
                        }

                    } else {
                        logDebug(LOG_TAG, "本地广告插件不存在");
                        tryToUpdate = true;
                    }

                    // Forces a re-copy even when both checks pass; for example, recorded version 3
                    // and config version 4 triggers it, as does any host upgrade.
                    if ("com.letv.adsdk".equalsIgnoreCase(packagename) && (jarEntity.getVersion() > curVersion || isClientUpgrade)) {
                        logDebug(LOG_TAG, "广告插件的本地版本高于当前的广告版本或者客户端升级了");
                        tryToUpdate = true;
                    }

                    if (tryToUpdate) {
                        // Clears the staged update and live library before copying, so the
                        // updateAdsApk call after the loop finds no staged APK on this run.
                        deleteObsoleteAdFiles(ctx,ADS_SO_UPDATE_FILE_NAME);
                        try {
                            String dexPath = copyJar(ctx, jarEntity.getName());
                            logDebug(LOG_TAG, "unzip ad jar");
                            if (dexPath == null) {
                                initedFailedJarList.add(jarEntity.getPackagename());
                                logDebug(LOG_TAG, "unzip ad jar error");
                            } else {
                                logDebug(LOG_TAG, "unzip ad jar ok");
                                // Records the config version and blanks the live-file MD5, so the
                                // next check falls back to the config MD5.
                                sp.edit().putInt(jarEntity.getPackagename(),
                                        jarEntity.getVersion()).commit();
                                sp.edit().putString(KEY_AD_APK_FILE_MD5, "").commit();
                            }
                        } catch (Exception e) {
                            logDebug(LOG_TAG, "!!!!!!!e is "+e.getMessage());
                            logDebug(LOG_TAG, "!!!!!!!jarEntity.getPackagename()is"+jarEntity.getPackagename());
                            initedFailedJarList.add(jarEntity.getPackagename());
                        }
                    }

                }
            }
            // Runs after the loop on every successful parse, even when no ad plugin entry was
            // found.
            updateAdsApk(ctx,ADS_SO_UPDATE_FILE_NAME);
            return initedFailedJarList;

        }
        // Reached only when the config could not be parsed.
        return null;
    }



}
