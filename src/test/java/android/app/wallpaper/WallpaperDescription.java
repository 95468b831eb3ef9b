package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods,
 * so on SDK 35 WallpaperManager cannot even load unless a class of this name is on the class path
 * (an Android build has it there through the compile SDK's android.jar). Nothing uses it.
 */
public final class WallpaperDescription {
}
