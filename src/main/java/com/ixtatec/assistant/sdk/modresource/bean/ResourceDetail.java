/*
 * Holds a resource detail response shaped like Resource: msg, an rc that starts at 0 (the same as
 * the int default) and a ResourceDetailData payload, each with a plain getter and setter.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import java.io.Serializable;

/**
 * 资源详情
 */

public class ResourceDetail implements Serializable {

    private String msg;
    private int rc = 0;
    private ResourceDetailData data;

    public ResourceDetailData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setData(ResourceDetailData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
