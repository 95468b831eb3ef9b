package elnoto.BlackAndWhitePhotoEffectEditor;

import retrofit2.Retrofit;

class WallpaperClient {
    private static final Retrofit client;

    static {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The wallpaper server is a setting: the Java system property wallpaper.url (README).
        builder.baseUrl(System.getProperty("wallpaper.url", "https://photo-editor.example/api/"));
        builder.addConverterFactory(converter.gson.GsonConverterFactory.createDefault());
        client = builder.build();
    }

    static WallpaperService getWallpaperService() {
        return client.create(WallpaperService.class);
    }
}
