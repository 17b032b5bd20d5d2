/*
 * Supplies the shared SelfAdLoader instance as this source's ad loader.
 */
package com.ixtatec.assistant.ad.self;

import com.ixtatec.assistant.ad.common.AdLoader;
import com.ixtatec.assistant.ad.common.AdLoaderProvider;

public final class SelfAdSource implements AdLoaderProvider {

    @Override
    public final AdLoader getLoader() {
        return SelfAdLoader.getInstance();
    }

}
