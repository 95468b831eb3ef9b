package elnoto.BlackAndWhitePhotoEffectEditor.prefsessions;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import elnoto.BlackAndWhitePhotoEffectEditor.App;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.CustomPrefs;
import model.WallpaperItem;

/**
 * The last wallpaper list shown, kept as JSON in the app's preferences, so the list screen has
 * something to show when the service does not answer.
 */
public class AdCountPrefs {
    private static final String savedWallpapersKey = "SAVED_WALLPAPERS_KEY";

    public static List<WallpaperItem> getSavedWallpapers() {
        List<WallpaperItem> saved = new Gson().fromJson(CustomPrefs.getString(App.getInstance(), savedWallpapersKey), new SavedWallpapersType().getType());
        // Nothing saved yet reads as an empty list.
        return saved == null ? new ArrayList<>() : saved;
    }

    public static void saveWallpapers(List<WallpaperItem> wallpapers) {
        CustomPrefs.putString(App.getInstance(), savedWallpapersKey, new Gson().toJson(wallpapers));
    }
}
