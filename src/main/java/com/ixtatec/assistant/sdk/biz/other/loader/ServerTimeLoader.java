/*
 * Fetches the server's current time on a loader worker thread, starting as soon as the loader is
 * built, and returns it as a decimal string. ServerTimeBean is the shape the JSON response is
 * parsed into, and only its data.currentTime is read.
 */
package com.ixtatec.assistant.sdk.biz.other.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;

import java.io.Serializable;

public class ServerTimeLoader extends AsyncTaskLoader {
    public ServerTimeLoader(Context context) {
        super(context);
        forceLoad();
    }

    /**
     * The response rc is not checked; only the time value decides the result, so a currentTime of
     * 12345 becomes the string "12345".
     */
    public String loadServerTime() {
        String serverTime = null;
        try {
            String json = ApiClient.postJson("/box/app/get_system_time", null);
            ServerTimeBean serverTimeBean = JsonUtils.fromJson(json, ServerTimeBean.class);
            // A zero time is treated as missing and gives null, the same result as a failed
            // request or a response with no data object, whose access throws and is caught below.
            if (serverTimeBean.getData().getCurrentTime() == 0L) {
                serverTime = null;
            } else {
                serverTime = String.valueOf(serverTimeBean.getData().getCurrentTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverTime;
    }

    @Override
    public Object loadInBackground() {
        return loadServerTime();
    }

    /**
     * Mirrors the response envelope of rc, msg, tips and data; TipsBean and ShowMsgBean have no
     * fields, so they hold none of the contents of those JSON objects.
     */
    public static class ServerTimeBean implements Serializable {
        private TipsBean tips;
        private int rc;
        private String msg;
        private DataBean data;

        public TipsBean getTips() {
            return tips;
        }

        public void setTips(TipsBean tips) {
            this.tips = tips;
        }

        public int getRc() {
            return rc;
        }

        public void setRc(int rc) {
            this.rc = rc;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class TipsBean {
        }

        public static class DataBean implements Serializable{
            private long currentTime;
            private ShowMsgBean showMsg;

            public long getCurrentTime() {
                return currentTime;
            }

            public void setCurrentTime(long currentTime) {
                this.currentTime = currentTime;
            }

            public ShowMsgBean getShowMsg() {
                return showMsg;
            }

            public void setShowMsg(ShowMsgBean showMsg) {
                this.showMsg = showMsg;
            }

            public static class ShowMsgBean {
            }
        }
    }
}
