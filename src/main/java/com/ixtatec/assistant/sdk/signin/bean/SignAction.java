/*
 * Models a sign-in reply carrying a message, an int rc and a UserData payload whose AccountInfo
 * holds an account name, a level and two coin counts; every nested class is Serializable.
 */
package com.ixtatec.assistant.sdk.signin.bean;

import java.io.Serializable;

/**
 * 签到bean
 */
@SuppressWarnings("all")
public class SignAction implements Serializable {

    private String msg;
    private int rc;
    private UserData data;

    public UserData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public static class UserData implements Serializable {

        private AccountInfo userInfo;

        public AccountInfo getUserInfo() {
            return userInfo;
        }
    }


    public static class AccountInfo implements Serializable {
        private String accountName;
        private int lv;
        private int coins;
        private int getCoins;

        public String getAccountName() {
            return accountName;
        }

        /**
         * Reads the coins field; getter names here need not match field names, and getGetCoins
         * below reads the getCoins field.
         */
        public int getAllCoins() {
            return coins;
        }

        public int getGetCoins() {
            return getCoins;
        }

        public int getLv() {
            return lv;
        }
    }
}
