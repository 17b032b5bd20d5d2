/*
 * Process-wide registry that maps an adapter id to the factories supplied by extensions;
 * AdExtensionLoader fills it and callers look factories up by id.
 */
package com.ixtatec.assistant;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdRegistry {
    public static final AdRegistry INSTANCE = new AdRegistry();
    /**
     * getCachedIds returns this list object itself, so every caller shares it.
     */
    private List<Integer> idList = new ArrayList();
    private SparseArray<AdAdapterFactory> adapterFactories = new SparseArray();
    private SparseArray<NativeAdCreator> nativeFactories = new SparseArray();

    /**
     * Returns null for an id that has no adapter factory.
     */
    public synchronized AdAdapterFactory getAdapterFactory(int i) {
        return (AdAdapterFactory) this.adapterFactories.get(i);
    }

    /**
     * Ids come back in ascending order, as SparseArray keeps its keys sorted; an id registered
     * with only a native factory is left out, since only adapterFactories is scanned.
     */
    public synchronized List<Integer> getRegisteredIds() {
        List<Integer> arrayList = new ArrayList();
        int size = this.adapterFactories.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                arrayList.add(Integer.valueOf(this.adapterFactories.keyAt(i)));
            }
        }
        return arrayList;
    }

    public List<Integer> getCachedIds() {
        return this.idList;
    }

    /**
     * A null factory leaves any existing entry for that id untouched and a non-null one replaces
     * it, so when two extensions report the same id the one registered later wins.
     */
    public synchronized void register(int i, AdAdapterFactory adAdapterFactory, NativeAdCreator nativeAdCreator) {
        if (adAdapterFactory != null) {
            this.adapterFactories.put(i, adAdapterFactory);
        }
        if (nativeAdCreator != null) {
            this.nativeFactories.put(i, nativeAdCreator);
        }
    }
}
