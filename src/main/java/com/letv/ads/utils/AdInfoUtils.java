/*
 * Maps integer ad types to request keys and request counts with fixed tables. getARKKey gives a
 * fixed key for modes 1 and 3. Otherwise it gives a "c_"- or "c_h_"-prefixed value for the listed
 * types, or an arkMap lookup. getAdRequestCt and isInPlayerAd are plain switches over the same
 * type numbers.
 */
package com.letv.ads.utils;

import android.util.SparseArray;

public class AdInfoUtils
{
  private static SparseArray<String> arkMap;

  static
  {
    arkMap = new SparseArray();
    arkMap.put(0, "s");
    arkMap.put(1, "f");
    arkMap.put(2, "b");
    arkMap.put(3, "a");
    arkMap.put(4, "k");
    arkMap.put(16, "sd");
    arkMap.put(17, "ss");
    arkMap.put(25, "bt");
    arkMap.put(26, "w");
    arkMap.put(27, "sl");
    arkMap.put(30, "np");
    arkMap.put(31, "vp");
    arkMap.put(23, "e");
  }

  // The mode takes precedence; otherwise the key is derived from the ad type
  public static String getARKKey(int adType, String value, int mode)
  {
    String str;
    switch (mode)
    {
    // Mode wins over type, for example getARKKey(5, "x", 1) returns "c_l" and getARKKey(24, "x",
    // 3) returns "c_offline".
    case 1:
      str = "c_l";
      break;
    case 3:
      str = "c_offline";
      break;
    default:
      switch (adType)
      {
      case 5:
      case 6:
      case 7:
      case 9:
      case 12:
      case 14:
      case 15:
      case 20:
      case 21:
      case 22:
      case 32:
        str = "c_" + value;
        break;
      case 24:
        // For example getARKKey(24, "x", 0) returns "c_h_x".
        str = "c_h_" + value;
        break;
      default:
        // Types absent from both the cases and arkMap, such as 8, give null.
        str = arkMap.get(adType);
        break;
      }
    }
    return str;
  }

  public static int getAdRequestCt(int adType)
  {
    int requestCt;
    switch (adType)
    {
    case 5:
      requestCt = 2;
      break;
    case 6:
      requestCt = 6;
      break;
    case 7:
      requestCt = 7;
      break;
    case 9:
      requestCt = 3;
      break;
    case 14:
      requestCt = 4;
      break;
    case 16:
      requestCt = 10;
      break;
    case 17:
      requestCt = 8;
      break;
    case 21:
      requestCt = 11;
      break;
    case 25:
      requestCt = 9;
      break;
    case 32:
      requestCt = 5;
      break;
    default:
      // Every unlisted type, including the in-player types 2, 3 and 4, gets 0.
      requestCt = 0;
      break;
    }
    return requestCt;
  }

  public static boolean isInPlayerAd(int adType)
  {
    return (adType == 2) || (adType == 6) || (adType == 7) || (adType == 3) || (adType == 4) || (adType == 5);
  }
}
