package com.ixtatec.assistant.ad.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad config from the server: the policy of every place plus how long it may be kept
 * (AdCache stores it as a marshalled Parcel and drops it when the app version or the TTL no
 * longer match).
 */
public class PolicyTTLModel implements Parcelable {

    private String appId;
    private String appKey;
    private int ttlMinutes;
    private int versionCode;
    private long timestamp;
    private List<PolicyModel> policies;

    public PolicyTTLModel() {
    }

    @SuppressWarnings("unchecked")
    protected PolicyTTLModel(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        ttlMinutes = in.readInt();
        versionCode = in.readInt();
        timestamp = in.readLong();
        policies = (List<PolicyModel>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeInt(ttlMinutes);
        dest.writeInt(versionCode);
        dest.writeLong(timestamp);
        dest.writeSerializable(policies == null ? null : new ArrayList<>(policies));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PolicyTTLModel> CREATOR = new Creator<PolicyTTLModel>() {
        @Override
        public PolicyTTLModel createFromParcel(Parcel in) {
            return new PolicyTTLModel(in);
        }

        @Override
        public PolicyTTLModel[] newArray(int size) {
            return new PolicyTTLModel[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<PolicyModel> getPolicies() {
        return policies;
    }

    public int getTtlMinutes() {
        return ttlMinutes;
    }

    /** The app version the config was issued for. */
    public int getVersionCode() {
        return versionCode;
    }

    /** When the server issued it (ms). */
    public long getTimestamp() {
        return timestamp;
    }
}
