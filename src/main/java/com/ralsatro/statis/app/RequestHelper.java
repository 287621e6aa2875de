/*
 * Builds the asynchronous HTTP POST requests this statistics client sends: batch event reports,
 * configuration fetches, crash reports and time calibration. The batch, config and crash builders
 * each fill a new HashMap through getCommonParamsMap, add their own keys, log the map, and hand it
 * to AsyncHttpRequest as the post object with a JsonModelParser for the response model. The common
 * fields are read from static fields of Common at call time, so Common must be populated before
 * those three builders run. The time-calibration request takes only the MAC and session id passed
 * to it.
 */
package com.ralsatro.statis.app;

import com.ralsatro.statis.http.AsyncHttp;
import com.ralsatro.statis.http.AsyncHttpRequest;
import com.ralsatro.statis.util.Common;
import com.ralsatro.statis.util.Logger;
import com.ralsatro.statis.util.StringUtil;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static factory methods; each call builds a fresh map and request, so nothing is
 * shared between calls except the static Common fields.
 */
public abstract class RequestHelper {

    /**
     * The five lists are stored under their keys as given, with no null or empty check, so a null
     * list becomes a null map value.
     */
    public static AsyncHttpRequest getBatchReportRequest(List<Map<String, String>> startUps,
                                                         List<Map<String, String>> startupDurs,
                                                         List<Map<String, String>> pageJumps,
                                                         List<Map<String, Object>> cEvents,
                                                         List<Map<String, String>> crashes) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Common fields go in first so that the puts below can replace any key with the same name.
        getCommonParamsMap(params);
        params.put("wfmac", Common.common_wifiMac);
        params.put("wdmac", Common.common_lanMac);
        // The same common_macAdd also goes under "mac", but here it is stored raw, without
        // null-to-empty conversion.
        params.put("udid", Common.common_macAdd);
        params.put("dn", Common.common_hwModel);
        //设备本地时间戳
        params.put("dvt", System.currentTimeMillis());
        // The calibrated time is the TimeManager clock plus the stored offset; for example
        // 1,000,000 plus an offset of -3,000 gives 997,000, while "dvt" keeps the uncorrected
        // device clock.
        params.put("pvt", TimeManager.get().currentTimeMillis() + TimeManager.get().proofedTimeDiff());

        // This replaces the "ro" entry set by getCommonParamsMap, so a null common_ro is sent as
        // null here rather than as an empty string.
        params.put("ro", Common.common_ro);
        params.put("startups", startUps);
        params.put("durs",startupDurs);
        params.put("pjumps",pageJumps);
        params.put("cevents", cEvents);
        params.put("crashs", crashes);
        Logger.d("batch report: params=" + params);

        return AsyncHttpRequest.newBuilder()
                .setMethod(AsyncHttp.Method.POST)
                .setProtocol(AsyncHttp.Protocol.HTTP)
                .setUrlString(UrlSet.URL_BATCH_LOG_UPLOADING)
                .setPostObject(params)
                .setModelParser(new JsonModelParser(BatchReportModel.class))
                .build();
    }

    /**
     * Writes into the caller's map in place and overwrites any entries already stored under these
     * keys.
     */
    public static void getCommonParamsMap(Map<String, Object> params) {
        String sv = Common.common_sv;
        String sdkver=Common.common_sdkver;
        String mac = Common.common_macAdd;
        // Integer.parseInt throws NumberFormatException if common_os is null or not a decimal
        // integer, and the exception leaves every builder that calls this method.
        int os = Integer.parseInt(Common.common_os);
        // String.valueOf never returns null, so osver always ends up as non-null text.
        String osVer = String.valueOf(Common.common_osver);
        String appKey = Common.common_appkey;
        String appVer = Common.common_appver;
        String pn = Common.common_packageName;
        int letv = Common.common_isLetv;
        String hwBrand = Common.common_hwBrand;
        String hwDevice = Common.common_hwDevice;
        String hwModel = Common.common_hwModel;
        String hwHardware = Common.common_hwHardware;
        String hwId = Common.common_hwId;
        String hwSerial = Common.common_hwSerial;

        String ro = Common.common_ro;
        String nt = Common.common_nt;
        //渠道号
        String channel = Common.common_channel;
        String bundle = Common.common_bundle;
        //会话ID
        String sessionID = Common.common_sessionId;

        // Unlike most fields, imei and sn are stored without null-to-empty conversion.
        params.put("imei", Common.common_imei);
        params.put("sn", Common.common_sn);
        params.put("sv", StringUtil.changeNullToEmpty(sv));
        params.put("sdkver", StringUtil.changeNullToEmpty(sdkver));

        params.put("mac", StringUtil.changeNullToEmpty(mac));
        params.put("os", os);
        params.put("osver", StringUtil.changeNullToEmpty(osVer));
        //appKey
        params.put("appkey", StringUtil.changeNullToEmpty(appKey));
        params.put("appver", StringUtil.changeNullToEmpty(appVer));
        params.put("pn", StringUtil.changeNullToEmpty(pn));
        params.put("letv", letv);
        params.put("hwBrand", StringUtil.changeNullToEmpty(hwBrand));
        params.put("hwDevice", StringUtil.changeNullToEmpty(hwDevice));
        params.put("hwModel", StringUtil.changeNullToEmpty(hwModel));
        params.put("hwHardware", StringUtil.changeNullToEmpty(hwHardware));
        params.put("hwId", StringUtil.changeNullToEmpty(hwId));
        params.put("hwSerial", StringUtil.changeNullToEmpty(hwSerial));
        params.put("ro", StringUtil.changeNullToEmpty(ro));
        params.put("nt", StringUtil.changeNullToEmpty(nt));
        // The same raw channel value is stored under both "channel" and "brand", so a null channel
        // yields two null entries.
        params.put("channel", channel);
        params.put("brand", channel);
        params.put("bundle", StringUtil.changeNullToEmpty(bundle));
        params.put("sessionId", StringUtil.changeNullToEmpty(sessionID));
    }

    /**
     * Sends the common fields, the device clock and the caller's urls map; the response is parsed
     * as ConfigModel.
     */
    public static AsyncHttpRequest getConfigRequest(Map<String, String> urls) {
        Map<String, Object> params = new HashMap<String, Object>();
        getCommonParamsMap(params);
        params.put("dvt", System.currentTimeMillis());
        params.put("urls", urls);

        Logger.d("config request: params=" + params);

        return AsyncHttpRequest.newBuilder()
                .setMethod(AsyncHttp.Method.POST)
                .setProtocol(AsyncHttp.Protocol.HTTP)
                .setUrlString(UrlSet.URL_CONFIGURATION_PORT)
                .setPostObject(params)
                .setModelParser(new JsonModelParser(ConfigModel.class))
                .build();
    }

    /**
     * Exception name and stack are stored unchanged, and the response is parsed with the same
     * BatchReportModel parser as the batch report.
     */
    public static AsyncHttpRequest getCrashRequest(String exceptionName, String exceptionStack) {
        Map<String, Object> params = new HashMap<String, Object>();
        getCommonParamsMap(params);
        params.put("en", exceptionName);
        params.put("es", exceptionStack);
        Logger.d("crash request: params=" + params);

        return AsyncHttpRequest.newBuilder()
                .setMethod(AsyncHttp.Method.POST)
                .setProtocol(AsyncHttp.Protocol.HTTP)
                .setUrlString(UrlSet.URL_CRASH_LOG_REPORT)
                .setPostObject(params)
                .setModelParser(new JsonModelParser(BatchReportModel.class))
                .build();
    }

    /**
     * Skips getCommonParamsMap, so only the two given values are posted.
     */
    public static AsyncHttpRequest getProofTimeRequest(String macAddr, String sessionID) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mac", macAddr);
        params.put("sessionId", sessionID);

        Logger.d("time proof: params=" + params);

        return AsyncHttpRequest.newBuilder()
                .setMethod(AsyncHttp.Method.POST)
                .setProtocol(AsyncHttp.Protocol.HTTP)
                .setUrlString(UrlSet.URL_TIME_CALIBRATION)
                .setPostObject(params)
                .setModelParser(new JsonModelParser(ProofTimeModel.class))
                .build();
    }
}
