/*
 * Retrofit declaration for the wallpaper list: a GET on the wallpapers path, relative to the
 * client's base URL, with the page number sent as the page query parameter.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import java.util.List;

import model.WallpaperItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Its implementation is obtained through WallpaperClient.getWallpaperService.
 */
interface WallpaperService {
    @GET("wallpapers")
    Call<List<WallpaperItem>> getWallpapers(@Query("page") int page);
}
