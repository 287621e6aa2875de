/*
 * Fetches ad records page by page from a remote endpoint, encrypts their text fields and upserts
 * them into the local ad_info table. loadAds hands the work to an executor that calls reload,
 * which starts at page 1. Each reply is RSA-decrypted with a key pair whose public half travels in
 * the request. parseResponse keeps fetching and parsing further pages recursively while pages come
 * back full, and it posts a message to the handler after each page.
 */
package com.nortator.tvmgrserver.database;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nortator.tvmgrserver.entity.ADInfo;
import com.nortator.tvmgrserver.tools.AesUtil;
import com.nortator.tvmgrserver.tools.ReadJni;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.MD5Util;
import com.nortator.tvmgrserver.utils.OkHttpUtils;
import com.nortator.tvmgrserver.utils.RSAUtil;
import com.nortator.tvmgrserver.utils.Tools;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataLoader {
  /**
   * Collects every ad parsed since the last reload, across all pages.
   */
  List<ADInfo> adList = new ArrayList<>();
  int pageNum;
  /**
   * Read once in the constructor and sent unchanged with every page request; it is also written
   * into every parsed ad.
   */
  private long timestamp;
  AdInfoDbHelper dbHelper;
  private int loadCount = 0;
  /**
   * Created without a Looper argument, so it binds to the Looper of the thread that constructs the
   * loader, and that thread must have one.
   */
  private Handler handler = new DataLoadHandler(this);
  private Context context;
  static final String TAG = AdDataLoader.class.getSimpleName();
  private String decodeKey;

  public AdDataLoader(Context context) {
    this.context = context;
    dbHelper = AdInfoDbHelper.getInstance(context);
    decodeKey = ReadJni.stringFromJNI();
    timestamp = AdInfoDbHelper.queryLastTimestamp();
  }

  /**
   * Posts the stored timestamp, an MD5 signature of it, the public key's modulus and exponent, and
   * the page number as JSON, then decrypts the reply with the matching private key. Returns null
   * when there is no key pair or when any step throws.
   */
  private String requestPage(int pageNum) {
    Logger.eLog(TAG, "requestData");
    RSAPublicKey publicKey;
    try {
      KeyPair keyPair = RSAUtil.getInstance();
      if (keyPair == null) {
        return null;
      }
      publicKey = (RSAPublicKey) keyPair.getPublic();
      RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
      Map<String, Object> params = new HashMap<>();
      params.put("timestamp", timestamp);
      params.put("sign", MD5Util.Md5L16(timestamp + "YOUR_SIGN_SALT"));
      params.put("modulus", publicKey.getModulus());
      params.put("publicExponent", publicKey.getPublicExponent());
      params.put("page", pageNum);
      JSONObject json = new JSONObject(params);
      Logger.eLog(TAG, "json:" + json.toString());
      byte[] bytes = OkHttpUtils.post2("http://api.example/store-api/api/webscan/",
          json.toString());
      long startTime = System.currentTimeMillis();
      byte[] decodeBytes = RSAUtil.decrypt(privateKey, bytes);
      long endTime = System.currentTimeMillis();
      Logger.eLog(TAG, "decrypt time:" + (endTime - startTime));
      return new String(decodeBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Expects a JSON array of objects and turns each one into an ADInfo that is added to adList and
   * upserted by id. An empty string does nothing. An empty array only posts message 1000. A parse
   * error stops this page and all later pages, but rows already stored remain.
   */
  private void parseResponse(String data) {
    Logger.eLog(TAG, "analysis");
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray.length() > 0) {
          int size = jsonArray.length();
          Logger.eLog(TAG, "pageNum:" + pageNum + "#size:" + size);
          for (int i = 0; i < size; i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            Logger.eLog(TAG, "analysis：json=" + json.toString());
            ADInfo adInfo = new ADInfo();
            String appName = json.optString("apkName");
            String appType = json.optString("type");
            String slot = json.optString("plate");
            // Only non-empty fields are encrypted; a missing field stays as the empty string
            // returned by optString.
            if (!TextUtils.isEmpty(appName)) {
              appName = AesUtil.encrypt(decodeKey, appName);
            }
            if (!TextUtils.isEmpty(appType)) {
              appType = AesUtil.encrypt(decodeKey, appType);
            }
            if (!TextUtils.isEmpty(slot)) {
              slot = AesUtil.encrypt(decodeKey, slot);
            }
            // optInt gives 0 for a missing id, so every such entry upserts onto the row with id 0.
            adInfo.setId(json.optInt("id"));
            adInfo.setName(appName);
            adInfo.setType(appType);
            adInfo.setPlate(slot);
            adInfo.setTimeStamp(timestamp);
            adList.add(adInfo);
            if (dbHelper.queryById(adInfo.getId()).size() != 0) {
              dbHelper.updateAd(adInfo);
            } else {
              dbHelper.insertAd(adInfo);
            }
          }
          handler.sendEmptyMessage(1000);
          // a full page means more data may follow
          if (size == 80) {
            // Example: pages of 80, 80 and 12 entries lead to requests for pages 2 and 3, and
            // loading stops after the third. Each extra page adds one level of recursion.
            pageNum++;
            String nextData = requestPage(pageNum);
            if (!TextUtils.isEmpty(nextData)) {
              parseResponse(nextData);
            }
          }
        } else {
          handler.sendEmptyMessage(1000);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Clears results from any earlier run and restarts at page 1. If the first response is null or
   * empty, adList stays empty and no message is posted.
   */
  static void reload(AdDataLoader loader) {
    if (loader.adList != null && loader.adList.size() > 0) {
      loader.adList.clear();
    }
    loader.pageNum = 1;
    String data = loader.requestPage(loader.pageNum);
    if (!TextUtils.isEmpty(data)) {
      loader.parseResponse(data);
    }
  }

  /**
   * Returns after queuing a LoadTaskRunnable on the executor from Tools.getSingleExecutorService.
   */
  public final void loadAds() {
    Tools.getSingleExecutorService().execute(new LoadTaskRunnable(this));
  }
}
