package elnoto.BlackAndWhitePhotoEffectEditor;

/**
 * The actions of the full-screen wallpaper buttons.
 */
enum WallpaperAction {
    BLACK_AND_WHITE, SHARE, DOWNLOAD
}
