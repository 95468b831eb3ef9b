/*
 * Lets the hosting screen react when the full-screen image is single-tapped.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

public interface FullScreenListener {
    void onFullScreenTap();
}
