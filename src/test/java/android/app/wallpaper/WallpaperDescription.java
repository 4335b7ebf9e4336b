package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the SDK 35
 * android-all jar lacks; with it on the class path the shadow loads.
 */
public class WallpaperDescription {
}
