/*
 * Serializable beans for a list of resource tabs. A top-level result holds a data object, a
 * message and an integer rc. The data object holds a list of tabs, and each tab carries a click
 * URL, a title and an int type. Values pass straight through setters and getters with no checks.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏资源页签信息
 */
public class ResourceTab implements Serializable {

    public static class ResourceTabs implements Serializable {

        /**
         * Static nested, so a tab can be made without an outer instance. The no-argument
         * constructor leaves clickUrl and title null and type 0, while the three-argument one sets
         * all three at once.
         */
        public static class Tabs implements Serializable {
            String clickUrl;
            String title;
            int type;

            public Tabs(){}

            public Tabs(String clickUrl, String title, int type) {
                this.clickUrl = clickUrl;
                this.title = title;
                this.type = type;
            }

            public String getClickUrl() {
                return clickUrl;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setClickUrl(String clickUrl) {
                this.clickUrl = clickUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Public as well as exposed through accessors. It is null until set, so callers must check
         * it before iterating.
         */
        public List<Tabs> materialTab;

        public List<Tabs> getMaterialTab() {
            return materialTab;
        }

        public void setMaterialTab(List<Tabs> materialTab) {
            this.materialTab = materialTab;
        }
    }

    private ResourceTabs data;
    private String msg;
    /**
     * rc starts at 0 when no value is ever set.
     */
    private int rc = 0;

    public ResourceTabs getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setData(ResourceTabs data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

}
