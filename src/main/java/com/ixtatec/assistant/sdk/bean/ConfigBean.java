/*
 * Holds configuration data as a tree of Parcelable beans so that it can be carried in an Android
 * Parcel between components or processes. ConfigBean wraps a result code, a message and a
 * ConfigData. ConfigData holds a Config of flags and URLs with a nested Share, a BackupRule whose
 * BackupFiles hold include and exclude path lists, a Tips with an OptionInfo, and a GgDownload.
 * Each type writes its fields in writeToParcel and reads them back in its protected Parcel
 * constructor, which its static CREATOR calls. A Parcel stores values by position only, with no
 * field names, so each pair of methods must keep the same order and types.
 */
package com.ixtatec.assistant.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level envelope: the parcel holds an int (rc), then a string (msg), then the nested
 * ConfigData, in that order.
 */
public class ConfigBean
        implements Parcelable {
    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR; newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {

        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }

    };

    private int rc;

    /**
     * Travels through the parcel with rc and data, but this class declares no accessor for it.
     */
    private String msg;

    /**
     * Leaves rc at 0 and msg and data null until something else fills them.
     */
    public ConfigBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering one side alone shifts every
     * later value, for example reading msg's bytes as part of data.
     */
    protected ConfigBean(Parcel in) {
        rc = in.readInt();
        msg = in.readString();
        // The ConfigData class loader lets readParcelable resolve the class name that
        // writeParcelable recorded; a null written by the sender comes back as null here.
        data = in.readParcelable(ConfigData.class.getClassLoader());
    }

    public int getResultCode() {
        return rc;
    }

    /**
     * Returns null if the bean came from the no-arg constructor or the sender wrote a null
     * ConfigData.
     */
    public ConfigData getData() {
        return data;
    }

    /**
     * Its place in the source has no effect on the parcel layout, which follows only the order in
     * writeToParcel and the Parcel constructor.
     */
    private ConfigData data;

    /**
     * Returns 0 because none of the fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(msg);
        // Passes the caller's flags on so that the nested ConfigData is written under the same
        // write conditions.
        dest.writeParcelable(data, flags);
    }

    /**
     * Groups three include/exclude rule sets. Inside this class, DataData, SdcardData and
     * SdcardRoot resolve to its own nested classes, not the same-named ones in BackupRule.
     * writeParcelable records the concrete class name, so a parcel written from one set cannot be
     * read as the other.
     */
    public static class BackupFileInfo
            implements Parcelable {
        public static final Creator<BackupFileInfo> CREATOR = new Creator<BackupFileInfo>() {

            @Override
            public BackupFileInfo createFromParcel(Parcel in) {
                return new BackupFileInfo(in);
            }

            @Override
            public BackupFileInfo[] newArray(int size) {
                return new BackupFileInfo[size];
            }

        };

        private DataData data;
        private SdcardData sdcardData;
        private SdcardRoot sdcardRoot;

        public BackupFileInfo() {
        }

        /**
         * Reads data, sdcardData and sdcardRoot in the order writeToParcel writes them, each
         * through its own class loader.
         */
        protected BackupFileInfo(Parcel in) {
            data = in.readParcelable(DataData.class.getClassLoader());
            sdcardData = in.readParcelable(SdcardData.class.getClassLoader());
            sdcardRoot = in.readParcelable(SdcardRoot.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(data, flags);
            dest.writeParcelable(sdcardData, flags);
            dest.writeParcelable(sdcardRoot, flags);
        }

        /**
         * Two string lists, include then exclude, with no accessors declared in this copy of the
         * type.
         */
        public static class SdcardRoot
                implements Parcelable {
            public static final Creator<SdcardRoot> CREATOR = new Creator<SdcardRoot>() {

                @Override
                public SdcardRoot createFromParcel(Parcel in) {
                    return new SdcardRoot(in);
                }

                @Override
                public SdcardRoot[] newArray(int size) {
                    return new SdcardRoot[size];
                }

            };

            private List<String> include;
            private List<String> exclude;

            public SdcardRoot() {
            }

            /**
             * createStringArrayList builds a new ArrayList from what writeStringList stored; a
             * null list written by the sender reads back as null, and an empty list stays empty.
             */
            protected SdcardRoot(Parcel in) {
                include = in.createStringArrayList();
                exclude = in.createStringArrayList();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(include);
                dest.writeStringList(exclude);
            }
        }

        /**
         * Declares no no-arg constructor, so its Parcel constructor is the only one.
         */
        public static class SdcardData
                implements Parcelable {
            public static final Creator<SdcardData> CREATOR = new Creator<SdcardData>() {

                @Override
                public SdcardData createFromParcel(Parcel in) {
                    return new SdcardData(in);
                }

                @Override
                public SdcardData[] newArray(int size) {
                    return new SdcardData[size];
                }

            };

            private List<String> include;
            private List<String> exclude;

            protected SdcardData(Parcel in) {
                include = in.createStringArrayList();
                exclude = in.createStringArrayList();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(include);
                dest.writeStringList(exclude);
            }
        }

        /**
         * Same include-then-exclude layout as the two sibling types above, kept as a separate
         * class.
         */
        public static class DataData
                implements Parcelable {
            public static final Creator<DataData> CREATOR = new Creator<DataData>() {

                @Override
                public DataData createFromParcel(Parcel in) {
                    return new DataData(in);
                }

                @Override
                public DataData[] newArray(int size) {
                    return new DataData[size];
                }

            };

            private List<String> include;
            private List<String> exclude;

            public DataData() {
            }

            protected DataData(Parcel in) {
                include = in.createStringArrayList();
                exclude = in.createStringArrayList();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(include);
                dest.writeStringList(exclude);
            }

        }

    }

    /**
     * Middle layer under ConfigBean that gathers the four configuration parts; callers reach them
     * as, for example, getData().getConfig().
     */
    public static class ConfigData
            implements Parcelable {
        public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {

            @Override
            public ConfigData createFromParcel(Parcel in) {
                return new ConfigData(in);
            }

            @Override
            public ConfigData[] newArray(int size) {
                return new ConfigData[size];
            }

        };

        private Config config;
        private BackupRule suitRule;
        private Tips tips;
        private GgDownload gg_download;

        public ConfigData() {
        }

        /**
         * Reads config, suitRule, tips and gg_download in that order; any of them may be null if
         * the sender wrote null.
         */
        protected ConfigData(Parcel in) {
            config = in.readParcelable(ConfigBean.Config.class.getClassLoader());
            suitRule = in.readParcelable(ConfigBean.BackupRule.class.getClassLoader());
            tips = in.readParcelable(ConfigBean.Tips.class.getClassLoader());
            gg_download = in.readParcelable(GgDownload.class.getClassLoader());
        }

        /**
         * Returns null when no GgDownload was carried.
         */
        public GgDownload getGg_download() {
            return gg_download;
        }

        public Config getConfig() {
            return config;
        }

        public BackupRule getSuitRule() {
            return suitRule;
        }

        public Tips getTips() {
            return tips;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the Parcel constructor above, one writeParcelable per part.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(config, flags);
            dest.writeParcelable(suitRule, flags);
            dest.writeParcelable(tips, flags);
            dest.writeParcelable(gg_download, flags);
        }
    }

    /**
     * The "gg_download" tip of the config: title, task, reward and download_url.
     */
    public static class GgDownload
            implements Parcelable {
        public static final Creator<GgDownload> CREATOR = new Creator<GgDownload>() {

            @Override
            public GgDownload createFromParcel(Parcel in) {
                return new GgDownload(in);
            }

            @Override
            public GgDownload[] newArray(int size) {
                return new GgDownload[size];
            }

        };
        private String title;
        private String task;
        private String reward;
        private String download_url;

        public GgDownload() {
        }

        /**
         * Reads the four strings in the same order writeToParcel writes them: title, task, reward,
         * download_url.
         */
        protected GgDownload(Parcel in) {
            title = in.readString();
            task = in.readString();
            reward = in.readString();
            download_url = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getTask() {
            return task;
        }

        public String getReward() {
            return reward;
        }

        public String getDownload_url() {
            return download_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(task);
            dest.writeString(reward);
            dest.writeString(download_url);
        }
    }

    /**
     * Carries an OptionInfo followed by two strings; only option_info has an accessor, while
     * qq_key and qq_group travel through the parcel only.
     */
    public static class Tips
            implements Parcelable {
        public static final Creator<Tips> CREATOR = new Creator<Tips>() {

            @Override
            public Tips createFromParcel(Parcel in) {
                return new Tips(in);
            }

            @Override
            public Tips[] newArray(int size) {
                return new Tips[size];
            }

        };

        private OptionInfo option_info;
        private String qq_key;
        private String qq_group;

        public OptionInfo getOptionInfo() {
            return option_info;
        }

        public Tips() {
        }

        /**
         * Reads the nested OptionInfo first, then qq_key and qq_group, matching the write order.
         */
        protected Tips(Parcel in) {
            option_info = in.readParcelable(OptionInfo.class.getClassLoader());
            qq_key = in.readString();
            qq_group = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(option_info, flags);
            dest.writeString(qq_key);
            dest.writeString(qq_group);
        }
    }

    /**
     * Two strings, title then desc, written and read in that order.
     */
    public static class OptionInfo
            implements Parcelable {
        public static final Creator<OptionInfo> CREATOR = new Creator<OptionInfo>() {

            @Override
            public OptionInfo createFromParcel(Parcel in) {
                return new OptionInfo(in);
            }

            @Override
            public OptionInfo[] newArray(int size) {
                return new OptionInfo[size];
            }

        };
        private String title;
        private String desc;

        public OptionInfo() {
        }

        protected OptionInfo(Parcel in) {
            title = in.readString();
            desc = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(desc);
        }

    }

    /**
     * Wraps one BackupFiles. Callers reach the path lists through
     * ConfigData.getSuitRule().getFiles().
     */
    public static class BackupRule
            implements Parcelable {
        public static final Creator<BackupRule> CREATOR = new Creator<BackupRule>() {

            @Override
            public BackupRule createFromParcel(Parcel in) {
                return new BackupRule(in);
            }

            @Override
            public BackupRule[] newArray(int size) {
                return new BackupRule[size];
            }

        };
        private BackupFiles files;

        public BackupRule() {
        }

        protected BackupRule(Parcel in) {
            files = in.readParcelable(BackupFiles.class.getClassLoader());
        }

        public BackupFiles getFiles() {
            return files;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(files, flags);
        }

        /**
         * Its DataData, SdcardData and SdcardRoot fields resolve to the classes nested in
         * BackupRule, which, unlike the ones in BackupFileInfo, expose getInclude and getExclude.
         */
        public static class BackupFiles
                implements Parcelable {
            public static final Creator<BackupFiles> CREATOR = new Creator<BackupFiles>() {

                @Override
                public BackupFiles createFromParcel(Parcel in) {
                    return new BackupFiles(in);
                }

                @Override
                public BackupFiles[] newArray(int size) {
                    return new BackupFiles[size];
                }

            };
            private DataData data;
            private SdcardData sdcardData;
            private SdcardRoot sdcardRoot;

            public BackupFiles() {
            }

            /**
             * Reads the three rule sets in the order writeToParcel writes them: data, sdcardData,
             * sdcardRoot.
             */
            protected BackupFiles(Parcel in) {
                data = in.readParcelable(DataData.class.getClassLoader());
                sdcardData = in.readParcelable(SdcardData.class.getClassLoader());
                sdcardRoot = in.readParcelable(SdcardRoot.class.getClassLoader());
            }

            public DataData getData() {
                return data;
            }

            public SdcardData getSdcardData() {
                return sdcardData;
            }

            public SdcardRoot getSdcardRoot() {
                return sdcardRoot;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(data, flags);
                dest.writeParcelable(sdcardData, flags);
                dest.writeParcelable(sdcardRoot, flags);
            }

        }

        public static class SdcardRoot
                implements Parcelable {
            public static final Creator<SdcardRoot> CREATOR = new Creator<SdcardRoot>() {

                @Override
                public SdcardRoot createFromParcel(Parcel in) {
                    return new SdcardRoot(in);
                }

                @Override
                public SdcardRoot[] newArray(int size) {
                    return new SdcardRoot[size];
                }

            };
            private List<String> include;
            private List<String> exclude;

            public SdcardRoot() {
            }

            protected SdcardRoot(Parcel in) {
                include = in.createStringArrayList();
                exclude = in.createStringArrayList();
            }

            /**
             * Returns the list held by the bean itself, so changes a caller makes to it show up in
             * this bean.
             */
            public List<String> getInclude() {
                return include;
            }

            public List<String> getExclude() {
                return exclude;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(include);
                dest.writeStringList(exclude);
            }
        }

        public static class SdcardData
                implements Parcelable {
            public static final Creator<SdcardData> CREATOR = new Creator<SdcardData>() {

                @Override
                public SdcardData createFromParcel(Parcel in) {
                    return new SdcardData(in);
                }

                @Override
                public SdcardData[] newArray(int size) {
                    return new SdcardData[size];
                }

            };
            private List<String> include;
            private List<String> exclude;

            /**
             * The only constructor of this type, as in its namesake under BackupFileInfo.
             */
            protected SdcardData(Parcel in) {
                include = in.createStringArrayList();
                exclude = in.createStringArrayList();
            }

            public List<String> getInclude() {
                return include;
            }

            public List<String> getExclude() {
                return exclude;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(include);
                dest.writeStringList(exclude);
            }
        }

        public static class DataData
                implements Parcelable {
            public static final Creator<DataData> CREATOR = new Creator<DataData>() {

                @Override
                public DataData createFromParcel(Parcel in) {
                    return new DataData(in);
                }

                @Override
                public DataData[] newArray(int size) {
                    return new DataData[size];
                }

            };

            private List<String> include;
            private List<String> exclude;

            public DataData() {
            }

            protected DataData(Parcel in) {
                include = in.createStringArrayList();
                exclude = in.createStringArrayList();
            }

            public List<String> getInclude() {
                return include;
            }

            public List<String> getExclude() {
                return exclude;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(include);
                dest.writeStringList(exclude);
            }

        }
    }

    /**
     * Feature flags and URLs. The declaration order of the fields has no bearing on the parcel;
     * the layout is the fixed sequence of 23 values in writeToParcel: 13 strings, 9 booleans and
     * one Share.
     */
    public static class Config
            implements Parcelable {
        public static final Creator<Config> CREATOR = new Creator<Config>() {

            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }

        };

        public String getQqAppId() {
            return qqAppId;
        }

        public String getWechatAppId() {
            return wechatAppId;
        }

        public boolean isShowWeChatPay() {
            return showWeChatPay;
        }

        public boolean isShowAlipay() {
            return showAlipay;
        }

        /**
         * Booleans default to false until read from a parcel, so a bean from the no-arg
         * constructor shows none of these features.
         */
        private boolean showWeChatPay;

        private boolean showAlipay;

        public boolean isShowQQPay() {
            return showQQPay;
        }

        private boolean showQQPay;

        public String getAppTopBanner() {
            return appTopBanner;
        }

        private String appTopBanner;

        public String getGgDownloadUrl() {
            return ggDownloadUrl;
        }

        private String ggDownloadUrl;

        public boolean isShowSign() {
            return showSign;
        }

        public boolean isShowShare() {
            return showShare;
        }

        public boolean isShowLogin() {
            return showLogin;
        }

        public boolean isShowFiveStarPage() {
            return showFiveStarPage;
        }

        public String getDisclaimerUrl() {
            return disclaimerUrl;
        }

        private String disclaimerUrl;

        public boolean isShowContrib() {
            return showContrib;
        }

        public boolean isShowFiveStar() {
            return showFiveStar;
        }

        private boolean showContrib;

        public String getFbPageUrl() {
            return fbPageUrl;
        }

        public String getQqGroupKey() {
            return qqGroupKey;
        }

        public String getFbPageId() {
            return fbPageId;
        }

        public String getAboutUsUrl() {
            return aboutUsUrl;
        }

        public String getQqGroup() {
            return qqGroup;
        }

        public String getLevelInstructionUrl() {
            return levelInstructionUrl;
        }

        public Share getShare() {
            return share;
        }

        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        // 隐私政策
        private String privacyPolicyUrl;

        private String fbPageUrl;
        // 联系方式
        private String contactEmail;
        private String qqGroupKey;
        private String fbPageId;
        private String levelInstructionUrl;
        private String aboutUsUrl;
        private String qqGroup;
        private boolean showFiveStar;
        private boolean showFiveStarPage;
        private boolean showSign;
        private boolean showShare;
        private boolean showLogin;
        private String qqAppId;
        private String wechatAppId;

        private Share share;

        public Config() {
        }

        /**
         * Reads seven strings, the Share, a flag byte, four strings, five flag bytes, a string,
         * three flag bytes and a final string. Adding a field means inserting the matching read
         * and write at the same position on both sides.
         */
        protected Config(Parcel in) {
            privacyPolicyUrl = in.readString();
            disclaimerUrl = in.readString();
            fbPageUrl = in.readString();
            contactEmail = in.readString();
            fbPageId = in.readString();
            aboutUsUrl = in.readString();
            levelInstructionUrl = in.readString();
            // Nested in the middle of the sequence, so its whole layout (five strings, see Share)
            // sits between levelInstructionUrl and the showFiveStarPage byte.
            share = in.readParcelable(Share.class.getClassLoader());
            // Parcel has no boolean read used here, so each flag is one byte, and any non-zero
            // byte counts as true.
            showFiveStarPage = in.readByte() != 0;
            qqGroup = in.readString();
            qqGroupKey = in.readString();
            qqAppId = in.readString();
            wechatAppId = in.readString();
            showContrib = in.readByte() != 0;
            showFiveStar = in.readByte() != 0;
            showSign = in.readByte() != 0;
            showLogin = in.readByte() != 0;
            showShare = in.readByte() != 0;
            ggDownloadUrl = in.readString();
            showWeChatPay = in.readByte() != 0;
            showAlipay = in.readByte() != 0;
            showQQPay = in.readByte() != 0;
            appTopBanner = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * For example, if showSign is true, (byte) 1 is written in the eleventh flag-or-string
         * slot after the Share, and the constructor's readByte() != 0 turns it back into true.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(privacyPolicyUrl);
            dest.writeString(disclaimerUrl);
            dest.writeString(fbPageUrl);
            dest.writeString(contactEmail);
            dest.writeString(fbPageId);
            dest.writeString(aboutUsUrl);
            dest.writeString(levelInstructionUrl);
            dest.writeParcelable(share, flags);
            // writeByte stores the flag as 1 or 0; this must stay in step with the readByte() != 0
            // test in the constructor.
            dest.writeByte((byte) (showFiveStarPage ? 1 : 0));
            dest.writeString(qqGroup);
            dest.writeString(qqGroupKey);
            dest.writeString(qqAppId);
            dest.writeString(wechatAppId);
            dest.writeByte((byte) (showContrib ? 1 : 0));
            dest.writeByte((byte) (showFiveStar ? 1 : 0));
            dest.writeByte((byte) (showSign ? 1 : 0));
            dest.writeByte((byte) (showLogin ? 1 : 0));
            dest.writeByte((byte) (showShare ? 1 : 0));
            dest.writeString(ggDownloadUrl);
            dest.writeByte((byte) (showWeChatPay ? 1 : 0));
            dest.writeByte((byte) (showAlipay ? 1 : 0));
            dest.writeByte((byte) (showQQPay ? 1 : 0));
            dest.writeString(appTopBanner);
        }
    }

    /**
     * Five strings used by Config.getShare(). Although writeToParcel is declared above the fields,
     * the layout is url, iconUrl, title, bannerUrl, desc.
     */
    public static class Share
            implements Parcelable {
        public static final Creator<Share> CREATOR = new Creator<Share>() {

            @Override
            public Share createFromParcel(Parcel in) {
                return new Share(in);
            }

            @Override
            public Share[] newArray(int size) {
                return new Share[size];
            }

        };

        public String getUrl() {
            return url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(iconUrl);
            dest.writeString(title);
            dest.writeString(bannerUrl);
            dest.writeString(desc);
        }

        private String url;
        private String iconUrl;
        private String title;
        private String bannerUrl;
        private String desc;

        public Share() {
        }

        /**
         * Reads the five strings in the same order writeToParcel writes them; a null string
         * written by the sender reads back as null.
         */
        protected Share(Parcel in) {
            url = in.readString();
            iconUrl = in.readString();
            title = in.readString();
            bannerUrl = in.readString();
            desc = in.readString();
        }

    }

}
