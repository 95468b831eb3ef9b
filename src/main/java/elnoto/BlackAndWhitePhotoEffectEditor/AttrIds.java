/*
 * Holds a one-element array containing a single attribute resource id.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

public final class AttrIds {
    public static final int[] ids = {2130903515};
}
