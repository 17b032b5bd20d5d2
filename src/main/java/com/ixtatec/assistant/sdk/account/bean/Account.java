/*
 * Holds an account response: a result code rc, a message msg, and a data payload that nests
 * AccountData and then AccountInfo with the user's name, coins, level, expiry text, avatar and
 * member logo URLs and membership flag. The classes expose getters only, so nothing here fills
 * them, and a newly built object returns null, 0 and false.
 */
package com.ixtatec.assistant.sdk.account.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class Account implements Serializable {

    private AccountData data;
    private String msg;
    private int rc;

    public AccountData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public static class AccountData implements Serializable {
        private AccountInfo userInfo;

        public AccountInfo getUserInfo() {
            return userInfo;
        }
    }

    public static class AccountInfo implements Serializable {
        private String accountName;
        private int coins;
        private String expireDesc;
        private String headUrl;
        /**
         * Read through isMember(), not through a get-prefixed getter.
         */
        private boolean isMember;
        private int lv;
        private String memberLogoUrl;

        public String getAccountName() {
            return accountName;
        }

        public int getCoins() {
            return coins;
        }

        public String getExpireDesc() {
            return expireDesc;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getLv() {
            return lv;
        }

        public String getMemberLogoUrl() {
            return memberLogoUrl;
        }

        public boolean isMember() {
            return isMember;
        }
    }
}
