/*
 * Resolves a service interface to its implementation class through a fixed map filled once at
 * class load; any unmapped type resolves to null.
 */
package com.ixtatec.assistant;

import java.util.HashMap;
import java.util.Map;

public final class TypeMapper implements ClassResolver {

    private static final Map<Class, Class> classMap = new HashMap<>();
    static {
        classMap.put(PluginService.class, PluginServiceImpl.class);
        classMap.put(HostService.class, HostServiceImpl.class);
    }

    @Override
    public <T> Class<T> resolve(Class<T> required) {
        return classMap.get(required);
    }
}
