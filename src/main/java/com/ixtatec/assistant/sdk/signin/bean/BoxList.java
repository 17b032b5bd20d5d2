/*
 * Models a response tree made of a message string, an int rc and a BoxData payload; the payload
 * pairs a title with a list of BoxInfo entries, each holding an apk name, an icon string and a
 * display name. Every class in the tree implements Serializable, which default Java serialization
 * needs for each non-null object reachable from a BoxList.
 */
package com.ixtatec.assistant.sdk.signin.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class BoxList implements Serializable {

    private String msg;
    private int rc;
    private BoxData data;

    public BoxData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class BoxData implements Serializable {

        private List<BoxInfo> boxList;
        private String boxListTitle;

        /**
         * Returns the stored list itself rather than a copy, so changes made through it show up in
         * this object.
         */
        public List<BoxInfo> getBoxList() {
            return boxList;
        }

        public String getBoxListTitle() {
            return boxListTitle;
        }

        public void setBoxListTitle(String boxListTitle) {
            this.boxListTitle = boxListTitle;
        }
    }

    public static class BoxInfo implements Serializable {
        String boxApkName;
        String boxIcon;
        String boxName;

        public String getBoxApkName() {
            return boxApkName;
        }

        public String getBoxIcon() {
            return boxIcon;
        }

        public String getBoxName() {
            return boxName;
        }

        public void setBoxApkName(String boxApkName) {
            this.boxApkName = boxApkName;
        }

        public void setBoxIcon(String boxIcon) {
            this.boxIcon = boxIcon;
        }

        public void setBoxName(String boxName) {
            this.boxName = boxName;
        }
    }

}
