/*
 * Result of a sign action: a result code and message, plus user data wrapping one account record
 * of coins gained, level, total coins and account name. No field has a setter, so values come only
 * from deserialization or reflection.
 */
package com.ixtatec.assistant.sdk.bean;

import java.io.Serializable;

public class SignActionBean implements Serializable {

    private int rc;

    private String msg;

    private UserData data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public UserData getData() {
        return data;
    }

    public static class UserData implements Serializable {

        public AccountInfo getUserInfo() {
            return userInfo;
        }

        private AccountInfo userInfo;
    }

    public static class AccountInfo implements Serializable {

        /**
         * Read through getGetCoins and kept apart from allCoins, which has its own getter.
         */
        private int getCoins;

        private int lv;

        private int allCoins;

        private String accountName;

        public int getGetCoins() {
            return getCoins;
        }

        public int getLv() {
            return lv;
        }

        public int getAllCoins() {
            return allCoins;
        }

        public String getAccountName() {
            return accountName;
        }
    }

}
