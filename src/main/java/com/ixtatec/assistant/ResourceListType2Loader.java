package com.ixtatec.assistant;

import android.content.Context;

/**
 * Loads one page of the save-archive list: the same request as ResourceListType1Loader, with
 * download beans of file type 2.
 */
public class ResourceListType2Loader extends ResourceListType1Loader {

    public ResourceListType2Loader(Context context, String url, String params) {
        super(context, url, params, 2);
    }
}
