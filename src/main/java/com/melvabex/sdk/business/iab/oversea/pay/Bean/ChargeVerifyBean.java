package com.melvabex.sdk.business.iab.oversea.pay.Bean;

import java.io.Serializable;

/**
 * Reply of /box/iap/order/verify: rc, msg, data.userInfo{accountName, coins, lv}, data.token.
 */
public class ChargeVerifyBean implements Serializable {
    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private UserInfo userInfo;
        private String token;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public String getToken() {
            return token;
        }

        public static class UserInfo implements Serializable {
            private String accountName;
            private int coins;
            private int lv;

            public String getAccountName() {
                return accountName;
            }

            public int getCoins() {
                return coins;
            }

            public int getLv() {
                return lv;
            }
        }
    }
}
