/*
 * Collects device identity, locale, network, screen, time zone and location attributes and
 * serialises them into a JSONObject, as AdClientInfo does for the app side. toString dumps the
 * same values. Every field has a setter and otherwise keeps its Java default, so unset strings are
 * null and unset numbers are 0.
 */
package com.ixtatec.assistant;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDeviceInfo {
    private String androidAdId;
    private String androidId;
    private String clientIP;
    private String configLanguage;
    private String deviceCountry;
    private String fingerprint;
    private String imei;
    /**
     * Latitude and longitude default to 0.0, and toJson writes them as ordinary numbers. An unset
     * location therefore looks the same in the payload as a real 0,0 coordinate.
     */
    private double latitude;
    private double longitude;
    private String localLanguage;
    private String mac;
    private String model;
    private String netCarrier;
    private String networkCountry;
    private int networkType;
    private String osVersion;
    private String product;
    private int resolutionWidth;
    private int resolutionHeight;
    private int sdkInt;
    private String timezoneId;
    private int timezoneOffset;
    private String userAgent;
    private String vendor;
    /**
     * rtl is an int rather than a boolean, and toJson writes it under the key isRTL as a number.
     */
    private int rtl;

    /**
     * Builds a new object on each call, with one key per field. Key names match the field names
     * except rtl, which becomes isRTL.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json removes a key when the value put is null, so string fields that were never
            // set are missing from the output instead of appearing as null.
            jsonObject.put("androidAdId", this.androidAdId);
            jsonObject.put("androidId", this.androidId);
            jsonObject.put("clientIP", this.clientIP);
            jsonObject.put("configLanguage", this.configLanguage);
            jsonObject.put("deviceCountry", this.deviceCountry);
            jsonObject.put("fingerprint", this.fingerprint);
            jsonObject.put("imei", this.imei);
            // JSONObject.put rejects NaN and infinite doubles with JSONException. A NaN latitude
            // or longitude therefore sends control to the catch block and makes the whole method
            // return null.
            jsonObject.put("latitude", this.latitude);
            jsonObject.put("longitude", this.longitude);
            jsonObject.put("localLanguage", this.localLanguage);
            jsonObject.put("mac", this.mac);
            jsonObject.put("model", this.model);
            jsonObject.put("netCarrier", this.netCarrier);
            jsonObject.put("networkCountry", this.networkCountry);
            jsonObject.put("networkType", this.networkType);
            jsonObject.put("osVersion", this.osVersion);
            jsonObject.put("product", this.product);
            jsonObject.put("resolutionWidth", this.resolutionWidth);
            jsonObject.put("resolutionHeight", this.resolutionHeight);
            jsonObject.put("sdkInt", this.sdkInt);
            jsonObject.put("timezoneId", this.timezoneId);
            jsonObject.put("timezoneOffset", this.timezoneOffset);
            jsonObject.put("userAgent", this.userAgent);
            jsonObject.put("vendor", this.vendor);
            jsonObject.put("isRTL", this.rtl);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setConfigLanguage(String configLanguage) {
        this.configLanguage = configLanguage;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setDeviceCountry(String deviceCountry) {
        this.deviceCountry = deviceCountry;
    }

    public void setRtl(int rtl) {
        this.rtl = rtl;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetCarrier(String netCarrier) {
        this.netCarrier = netCarrier;
    }

    public void setNetworkCountry(String networkCountry) {
        this.networkCountry = networkCountry;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        // Prints every field, including identifiers such as imei, mac, androidId and androidAdId,
        // so this string exposes the same identifiers as the JSON payload wherever it is logged.
        return "AdDeviceInfo{" +
                "androidAdId='" + androidAdId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", configLanguage='" + configLanguage + '\'' +
                ", deviceCountry='" + deviceCountry + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", imei='" + imei + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localLanguage='" + localLanguage + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", netCarrier='" + netCarrier + '\'' +
                ", networkCountry='" + networkCountry + '\'' +
                ", networkType=" + networkType +
                ", osVersion='" + osVersion + '\'' +
                ", product='" + product + '\'' +
                ", resolutionWidth=" + resolutionWidth +
                ", resolutionHeight=" + resolutionHeight +
                ", sdkInt=" + sdkInt +
                ", timezoneId='" + timezoneId + '\'' +
                ", timezoneOffset=" + timezoneOffset +
                ", userAgent='" + userAgent + '\'' +
                ", vendor='" + vendor + '\'' +
                ", isRTL=" + rtl +
                '}';
    }
}
