package com.melvabex.sdk.business.iab.oversea.pay.Bean;

import java.io.Serializable;

/**
 * Reply of /box/iap/order/create: rc, msg, data.orderId.
 */
public class OrderBean implements Serializable {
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
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
