// Stand-in for the ad SDK's AdInfo (the plug-in ad service is not served): the ads of one answer.
package com.letv.ads.bean;

import java.util.List;

public class AdInfo {
    public List<AdElementMime> adLists;
}
