/*
 * Holds only a result code and a message for a token verification response; both are read-only
 * here.
 */
package com.ixtatec.assistant.sdk.bean;

import java.io.Serializable;

public class VerficatieTokenBean implements Serializable {

    private int rc;

    private String msg;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

}
