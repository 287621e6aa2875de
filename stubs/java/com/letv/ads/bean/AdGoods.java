// Stand-in for the ad SDK's AdGoods (the plug-in ad service is not served): a vote result, type only.
package com.letv.ads.bean;

public class AdGoods {
}
