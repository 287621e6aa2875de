/*
 * Holds six int ad-policy values (cue point, type, slice, start time, duration, time type) and
 * supports both Android Parcel and Java serialization. The Parcel form is the six ints in a fixed
 * order, read back by the protected Parcel constructor. CREATOR is an AdPolicyCreator instance.
 */
package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdPolicy implements Parcelable, Serializable {
    public static final Creator<AdPolicy> CREATOR = new AdPolicyCreator();
    /**
     * Fixed so that objects serialized earlier still deserialize; changing it makes old serialized
     * data fail to load.
     */
    private static final long serialVersionUID = -5198964998762376952L;
    public int cuePonintId;
    public int duration;
    public int oneSlice;
    public int startTime;
    public int timeType;
    public int type;

    /**
     * Leaves all six fields at 0.
     */
    public AdPolicy() {
    }

    /**
     * A value of 0 declares that no file descriptors are among the parcelled contents.
     */
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "AdPolicy{cuePonintId=" + this.cuePonintId + ", type=" + this.type + ", oneSlice=" + this.oneSlice + ", startTime=" + this.startTime + ", duration=" + this.duration + ", timeType=" + this.timeType + '}';
    }

    // oneSlice is written to the parcel last
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in AdPolicy(Parcel).
        dest.writeInt(this.cuePonintId);
        dest.writeInt(this.type);
        dest.writeInt(this.startTime);
        dest.writeInt(this.duration);
        dest.writeInt(this.timeType);
        dest.writeInt(this.oneSlice);
    }

    /**
     * Reads in exactly the write order; reading type first, for example, would give it the
     * cuePonintId value and shift every later field.
     */
    protected AdPolicy(Parcel in) {
        this.cuePonintId = in.readInt();
        this.type = in.readInt();
        this.startTime = in.readInt();
        this.duration = in.readInt();
        this.timeType = in.readInt();
        this.oneSlice = in.readInt();
    }
}
