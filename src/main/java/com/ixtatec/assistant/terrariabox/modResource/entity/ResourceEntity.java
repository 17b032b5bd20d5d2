package com.ixtatec.assistant.terrariabox.modResource.entity;

import java.io.Serializable;

/**
 * One page of the material or archive list (rc, msg, data).
 */
public class ResourceEntity implements Serializable {
    private int rc;
    private String msg;
    private ResourceDataEntity data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public ResourceDataEntity getData() {
        return data;
    }
}
