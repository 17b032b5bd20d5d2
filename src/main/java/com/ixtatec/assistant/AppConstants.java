/*
 * Static, non-final strings: two package names and the name of the database load thread.
 */
package com.ixtatec.assistant;

public final class AppConstants {
    public static String packageName = "com.ixtatec.assistant";
    public static String terrariaPackage = "com.and.games505.TerrariaPaid";
    public static String dbThreadName = "listent_db_thread";
}
