package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow refers to this API 36 class, which the
 * SDK 35 android-all jar lacks; without it WallpaperManager.getInstance fails with
 * NoClassDefFoundError. Nothing uses it.
 */
public final class WallpaperDescription {
}
