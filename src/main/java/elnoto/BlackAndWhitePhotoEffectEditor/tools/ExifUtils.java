/*
 * Maps a file's EXIF orientation tag to the rotation in degrees that it asks for, so callers can
 * turn the decoded image upright.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import androidx.exifinterface.media.ExifInterface;

public class ExifUtils {

    /**
     * Degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for; 0 on any failure.
     */
    public static int getRotation(String path) {
        try {
            // A file without the tag reads as normal, which maps to 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to the default, so mirroring is ignored and
            // those cases give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable or missing file is logged and treated as unrotated rather than thrown
            // to the caller.
            e.printStackTrace();
            return 0;
        }
    }
}
