package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for AdPolicy; newArray returns an array of null slots.
 */
final class AdPolicyCreator implements Parcelable.Creator<AdPolicy> {
    public AdPolicy createFromParcel(Parcel in) {
        return new AdPolicy(in);
    }

    public AdPolicy[] newArray(int size) {
        return new AdPolicy[size];
    }
}
