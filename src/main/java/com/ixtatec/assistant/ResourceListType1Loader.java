package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceEntity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.utilities.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of the material-pack list: posts the JSON params to url (a path, or the
 * next_page_url of the previous page) and gives every row the download bean its button works
 * with (file type 1). Any failure gives null.
 */
public class ResourceListType1Loader extends AsyncTaskLoader<ResourceEntity> {
    private final String url;
    private final String params;
    private final int fileType;

    public ResourceListType1Loader(Context context, String url, String params) {
        this(context, url, params, 1);
    }

    ResourceListType1Loader(Context context, String url, String params, int fileType) {
        super(context);
        this.url = url;
        this.params = params;
        this.fileType = fileType;
        forceLoad();
    }

    @Override
    public ResourceEntity loadInBackground() {
        try {
            ResourceEntity entity = JsonUtils.fromJson(ApiClient.postJson(url, params), ResourceEntity.class);
            if (entity == null || entity.getData() == null) {
                return null;
            }
            if (entity.getData().getmaterial_list() != null) {
                for (ResourceDataEntity.ItemEntity item : entity.getData().getmaterial_list()) {
                    item.setBean(newGameListBean(item.getResourceId(), item.getTitle(), item.getEn_title(),
                            item.getPic(), item.getDownload_url(), item.getSize(), item.getSize_bytes(),
                            item.getVersion(), item.is_compare(), fileType));
                }
            }
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The download button's bean for a resource, built from a game_list entry of the same shape.
     * The file is saved as en_title plus the extension of the download URL ("zip" when it has
     * none). A resource is no app, so its package name is empty.
     */
    static DownloadInfo.DataBean.GameListBean newGameListBean(int resourceId, String title, String enTitle,
            String icon, String url, String size, int sizeBytes, String version, int isCompare, int fileType)
            throws JSONException {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        JSONObject entry = new JSONObject();
        entry.put("gameId", resourceId);
        entry.put("name", title);
        entry.put("en_title", enTitle);
        entry.put("icon", icon);
        entry.put("url", url);
        entry.put("size", size);
        entry.put("sizeBytes", sizeBytes);
        entry.put("version", version);
        entry.put("is_compare", isCompare);
        entry.put("fileType", fileType);
        entry.put("fileSuffix", name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "zip");
        entry.put("packgeName", "");
        return JsonUtils.fromJson(entry.toString(), DownloadInfo.DataBean.GameListBean.class);
    }
}
