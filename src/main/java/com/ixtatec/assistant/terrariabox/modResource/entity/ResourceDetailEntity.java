package com.ixtatec.assistant.terrariabox.modResource.entity;

import java.io.Serializable;

/**
 * Answer of the material detail request (rc, msg, data).
 */
public class ResourceDetailEntity implements Serializable {
    private int rc;
    private String msg;
    private ResourceDetailDataEntity data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public ResourceDetailDataEntity getData() {
        return data;
    }
}
