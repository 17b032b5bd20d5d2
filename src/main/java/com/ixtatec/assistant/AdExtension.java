/*
 * Contract for a pluggable ad extension; AdExtensionLoader calls initialize before reading its
 * adapter ids and factories.
 */
package com.ixtatec.assistant;

import android.content.Context;

public interface AdExtension {
    AdAdapterFactory getAdapterFactory(int i);

    int[] getAdapterIds();

    NativeAdCreator getNativeFactory(int i);

    void initialize(Context context);
}
