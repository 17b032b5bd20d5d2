/*
 * Data holder for a response with a result code, a message and a titled list of boxes, each with
 * an icon, a name and an APK name. All three classes are Serializable, so the whole tree can go
 * through Java serialization together.
 */
package com.ixtatec.assistant.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class BoxList implements Serializable {

    private String msg;
    private int rc;
    /**
     * Nothing in this class assigns msg or data, so they stay null unless filled by
     * deserialization or reflection.
     */
    private BoxData data;

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public BoxData getData() {
        return data;
    }

    public static class BoxData implements Serializable {

        private String boxListTitle;
        /**
         * Has no setter and nothing here assigns it, so getBoxList returns null until the list is
         * filled from outside; check it before iterating.
         */
        private List<BoxInfo> boxList;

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

        String boxIcon;
        String boxName;
        String boxApkName;

        public String getBoxIcon() {
            return boxIcon;
        }

        public void setBoxIcon(String boxIcon) {
            this.boxIcon = boxIcon;
        }

        public String getBoxName() {
            return boxName;
        }

        public void setBoxName(String boxName) {
            this.boxName = boxName;
        }

        public String getBoxApkName() {
            return boxApkName;
        }

        public void setBoxApkName(String boxApkName) {
            this.boxApkName = boxApkName;
        }
    }
}
