/*
 * Holds the app, install and account attributes that describe this client, and turns them into a
 * JSONObject through toJson or into a readable string through toString. Callers fill values
 * through the setters and then serialise. Many fields have no setter in this class, such as
 * gpCountry, channel, the login flags, the channel network, campaign and ad group fields, debug
 * and the parallel-install fields, so they keep their Java defaults of null, 0 or false.
 */
package com.ixtatec.assistant;

import org.json.JSONException;
import org.json.JSONObject;

public class AdClientInfo {
    private String gpCountry;
    private String channel;
    private String fileMD5;
    private String pkgName;
    private String signatureMD5;
    private int versionCode;
    private String versionName;

    private boolean loginFb;
    private boolean loginGp;
    private boolean loginFbInPs;
    private boolean loginGpInPs;
    private String installerPackageName;
    private String psGpCountry;
    private String channelNetwork;
    private String channelCampaign;
    private String channelAdGroup;
    private int userGroupId;
    private boolean debug;
    private int installParallel;
    private int parallelVersionCode;

    /**
     * Builds a fresh JSONObject on each call, so field changes made after the call are not
     * reflected in an object already returned. Several keys differ from the field names: the login
     * flags gain an "is" prefix, and installParallel becomes "isInstallParallel". Anything reading
     * this payload must use the keys written here.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json removes a key when the value put is null, so any string field that was
            // never set is absent from the output rather than present as null.
            jsonObject.put("gpCountry", this.gpCountry);
            jsonObject.put("channel", this.channel);
            jsonObject.put("fileMD5", this.fileMD5);
            jsonObject.put("pkgName", this.pkgName);
            jsonObject.put("signatureMD5", this.signatureMD5);
            jsonObject.put("versionCode", this.versionCode);
            jsonObject.put("versionName", this.versionName);

            jsonObject.put("isLoginFB", this.loginFb);
            jsonObject.put("isLoginGP", this.loginGp);
            jsonObject.put("isLoginFBInPS", this.loginFbInPs);
            jsonObject.put("isLoginGPInPS", this.loginGpInPs);
            jsonObject.put("installerPackageName", this.installerPackageName);
            jsonObject.put("psGpCountry", this.psGpCountry);
            jsonObject.put("channelNetwork", this.channelNetwork);
            jsonObject.put("channelCampaign", this.channelCampaign);
            jsonObject.put("channelAdGroup", this.channelAdGroup);
            jsonObject.put("userGroupId", this.userGroupId);
            jsonObject.put("debug", this.debug);
            // installParallel is an int, so this key carries a number rather than true or false,
            // despite its boolean-style name.
            jsonObject.put("isInstallParallel", this.installParallel);
            jsonObject.put("parallelVersionCode", this.parallelVersionCode);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSignatureMD5(String signatureMD5) {
        this.signatureMD5 = signatureMD5;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    @Override
    public String toString() {
        // Uses the same key spellings as toJson, so logged output can be matched against the JSON
        // payload field by field.
        return "AdClientInfo{" +
                "gpCountry='" + gpCountry + '\'' +
                ", channel='" + channel + '\'' +
                ", fileMD5='" + fileMD5 + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", signatureMD5='" + signatureMD5 + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", isLoginFB=" + loginFb +
                ", isLoginGP=" + loginGp +
                ", isLoginFBInPS=" + loginFbInPs +
                ", isLoginGPInPS=" + loginGpInPs +
                ", installerPackageName='" + installerPackageName + '\'' +
                ", psGpCountry='" + psGpCountry + '\'' +
                ", channelNetwork='" + channelNetwork + '\'' +
                ", channelCampaign='" + channelCampaign + '\'' +
                ", channelAdGroup='" + channelAdGroup + '\'' +
                ", userGroupId=" + userGroupId +
                ", debug=" + debug +
                ", isInstallParallel=" + installParallel +
                ", parallelVersionCode=" + parallelVersionCode +
                '}';
    }
}
