/*
 * Serializable holder for one resource download: id, type, title, logo, destination folder, file
 * name, download path and download id. Neither constructor sets downloadPath, which comes only
 * from its setter. The seven-argument constructor chains to the six-argument one and then sets
 * fileName.
 */
package com.melvabex.sdk.business.downloader.oversea;

import java.io.Serializable;

public class ResourceDownloadInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets instances serialized before a compatible change to the fields
     * still deserialize.
     */
    public static final long serialVersionUID = 20170523L;
    //资源ID
    private String resourceId;
    //资源类型
    private int resourceType;
    //资源标题
    private String resourcetitle;
    //资源宣传图
    private String resourceLogo;
    //下载路径
    private String downloadPath;
    //文件名
    private String fileName;
    //文件下载目录
    private String resourceDestFolder;
    //下载ID
    private long downloadId;

    /**
     * Leaves every reference field null and the numbers zero; callers fill it through the setters.
     */
    public ResourceDownloadInfo() {
    }

    /**
     * destFolder comes before downloadId in the parameter list, and fileName and downloadPath stay
     * null.
     */
    public ResourceDownloadInfo(String resourceId, int resourceType, String resourcetitle,
        String resourceLogo, String destFolder, long downloadId) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.resourcetitle = resourcetitle;
        this.resourceLogo = resourceLogo;
        this.downloadId = downloadId;
        this.resourceDestFolder = destFolder;
    }

    public ResourceDownloadInfo(String resourceId, int resourceType, String resourcetitle,
        String resourceLogo, String destFolder, String file, long downloadId) {
        // Only fileName differs from the six-argument form; all other fields come from the chained
        // constructor.
        this(resourceId, resourceType, resourcetitle, resourceLogo, destFolder, downloadId);
        this.fileName = file;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResourceDestFolder() {
        return resourceDestFolder;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceLogo() {
        return resourceLogo;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getResourcetitle() {
        return resourcetitle;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setResourceDestFolder(String resourceDestFolder) {
        this.resourceDestFolder = resourceDestFolder;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceLogo(String resourceLogo) {
        this.resourceLogo = resourceLogo;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourcetitle(String resourcetitle) {
        this.resourcetitle = resourcetitle;
    }
}
