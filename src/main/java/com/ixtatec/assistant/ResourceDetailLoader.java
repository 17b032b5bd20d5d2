package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDetailDataEntity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDetailEntity;
import com.ixtatec.assistant.utilities.ApiClient;

/**
 * Loads one resource's detail (params {"fm_id": id}) and gives it the download bean of its button:
 * game id resourceId, file type pageType (1 material, 2 archive). Any failure gives null.
 */
public class ResourceDetailLoader extends AsyncTaskLoader<ResourceDetailEntity> {
    private final String path;
    private final String params;
    private final int resourceId;
    private final int pageType;

    public ResourceDetailLoader(Context context, String path, String params, int resourceId, int pageType) {
        super(context);
        this.path = path;
        this.params = params;
        this.resourceId = resourceId;
        this.pageType = pageType;
        forceLoad();
    }

    @Override
    public ResourceDetailEntity loadInBackground() {
        try {
            ResourceDetailEntity entity = JsonUtils.fromJson(ApiClient.postJson(path, params), ResourceDetailEntity.class);
            if (entity == null || entity.getData() == null) {
                return null;
            }
            ResourceDetailDataEntity.ItemDetailEntity detail = entity.getData().getTerraria_detail();
            if (detail != null) {
                detail.setBean(ResourceListType1Loader.newGameListBean(resourceId, detail.getTitle(),
                        detail.getEn_title(), detail.getIcon_url(), detail.getDownload_url(), detail.getSize(),
                        detail.getSize_bytes(), detail.getGame_code(), detail.is_compare(), pageType));
            }
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
