/*
 * Subclassing TypeToken keeps the ArrayList of WallpaperItem type available at runtime for Gson.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.prefsessions;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.WallpaperItem;

class SavedWallpapersType extends TypeToken<ArrayList<WallpaperItem>> {
    public SavedWallpapersType() {
    }
}
