package android.app.wallpaper;

/**
 * The host's part: Robolectric 4.18.1's WallpaperManager shadow names this class from a later SDK
 * than 35, so without it the shadow, and so any wallpaper set on SDK 35, fails to load.
 */
public final class WallpaperDescription {
}
