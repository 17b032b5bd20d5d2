/*
 * Maps a requested class to the class to use in its place, keeping the generic type.
 */
package com.ixtatec.assistant;

public interface ClassResolver {
    <T> Class<T> resolve(Class<T> cls);
}
