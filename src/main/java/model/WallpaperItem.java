package model;

/**
 * One wallpaper of the wallpaper service: its image URL, read and written by Gson.
 */
public class WallpaperItem {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
