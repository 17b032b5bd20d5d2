/*
 * Builds the set of ad network extensions at startup by reflection, so each network's code is used
 * only when its class is on the classpath. For each listed class name it creates an instance,
 * initializes it with the context, and then registers that extension's adapter and native
 * factories in AdRegistry under every id the extension reports.
 */
package com.ixtatec.assistant;

import android.content.Context;

public final class AdExtensionLoader {
    private static final String[] EXTENSION_CLASSES = new String[]{"com.virgo.kika.VirgoExtKika", "com.virgo.applovin.VirgoExtAppLovin", "com.virgo.unity.VirgoExtUnity", "com.virgo.mopub.VirgoExtMopub", "com.virgo.adcolony.VirgoExtAdColony", "com.virgo.vungle.VirgoExtVungle"};

    // Instantiates each optional extension that is on the classpath and registers its factories
    public static void loadExtensions(Context context) {
        for (String className : EXTENSION_CLASSES) {
            try {
                // A missing class or a failed instantiation is swallowed, so the remaining names
                // are still tried; exceptions thrown by initialize or by registration are not
                // caught and end the loop.
                Object instance = Class.forName(className).newInstance();
                // An instance that is not an AdExtension is skipped silently.
                if (instance instanceof AdExtension) {
                    AdExtension adExtension = (AdExtension) instance;
                    adExtension.initialize(context);
                    int[] adapterIds = adExtension.getAdapterIds();
                    for (int i : adapterIds) {
                        AdRegistry.INSTANCE.register(i, adExtension.getAdapterFactory(i), adExtension.getNativeFactory(i));
                    }
                }
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }
}
