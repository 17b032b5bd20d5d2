/*
 * Supplies an AdLoader to callers through a single getter.
 */
package com.ixtatec.assistant.ad.common;

public interface AdLoaderProvider {
   public AdLoader getLoader();

}
