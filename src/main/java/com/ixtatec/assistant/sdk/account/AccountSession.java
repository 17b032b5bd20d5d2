/*
 * Keeps the login session as a process-wide singleton that holds no fields of its own: every
 * getter and setter reads or writes AppSettings, and login and logout also update AppConfig's
 * mode. Login state depends on the stored token alone.
 */
package com.ixtatec.assistant.sdk.account;

import android.text.TextUtils;

import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.utilities.AppSettings;

public class AccountSession {
    public static AccountSession instance;

    private AccountSession() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    /**
     * 保存登陆信息
     */
    public void saveLogin(String accountName, int id_type, String sign) {
        AppSettings.setAccountName(accountName);
        AppSettings.setIdType(id_type);
        AppSettings.setToken(sign);
        AppSettings.save();
        // The same token is also handed to AppConfig.setMode, and AppSettings is saved once more
        // after that call.
        AppConfig.setMode(sign);
        AppSettings.save();
    }

    /** Same as saveLogin (the code also calls this class AccountManager). */
    public void saveAccount(String accountName, int id_type, String sign) {
        saveLogin(accountName, id_type, sign);
    }

    /**
     * 只要有帐号就算登陆，没有区分当前是在线还是离线
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppSettings.getToken());
    }

    public void logout() {
        // Clears the fields that saveLogin set: name and token become null and the id type 0, so
        // isLoggedIn then returns false; the mode is reset to an empty string.
        AppSettings.setAccountName(null);
        AppSettings.setIdType(0);
        AppSettings.setToken(null);
        AppSettings.save();
        AppConfig.setMode("");
        AppSettings.save();
    }

    public String getAccountName() {
        return AppSettings.getAccountName();
    }

    public String getToken() {
        return AppSettings.getToken();
    }

    /**
     * Alias for getAccountName.
     */
    public String getAccount() {
        return getAccountName();
    }

    /** The account's coin balance as the server last reported it. */
    public void setCoins(int coins) {
        AppSettings.setCoins(coins);
    }
}
