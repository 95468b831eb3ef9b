/*
 * Callbacks for image deletion requests and for a list becoming empty.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

public interface ImageEventListener {
    void onListEmpty();

    void onImageDelete(int selectedPosition, int position, String imagePath);
}
