// Stand-in for the ad SDK's AdElementMime (the plug-in ad service is not served): one ad's media.
package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdElementMime implements Parcelable {
    public int commonType;
    /** 0 = image. */
    public int mediaFileType;
    public String mediaFileUrl;
    /** In seconds. */
    public int duration;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commonType);
        dest.writeInt(mediaFileType);
        dest.writeString(mediaFileUrl);
        dest.writeInt(duration);
    }
}
