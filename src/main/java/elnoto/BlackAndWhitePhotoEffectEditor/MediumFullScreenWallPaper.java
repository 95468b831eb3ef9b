package elnoto.BlackAndWhitePhotoEffectEditor;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import adapters.WallPaperImagePagerAdapter;
import ads.AdManager;
import model.WallpaperItem;

/**
 * Swipeable full-screen viewer. The wallpapers arrive as JSON in the "list" extra, and the start
 * index in "position".
 */
public class MediumFullScreenWallPaper extends f.q_2 {
    public ViewPager2 pager;
    public int currentPosition = 0;
    public static final int startPage = 0;

    public ImageView backButton;

    public final ArrayList wallpapers = new ArrayList<>();
    public a6.i_2 adView;
    public FrameLayout adPlaceholder;
    public TextView adTextView;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_medium_full_screen_wall_paper);
        A().b(new androidx.activity.c0_2(4, this, true));

        //StatusBar
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(b0.g_2.b(this, R.color.background_color));

        pager = findViewById(R.id.viewpager);
        backButton = findViewById(R.id.icBack);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);

        if (getIntent().hasExtra("position")){
            // currentPosition stays 0 when the extra is absent.
            currentPosition = getIntent().getIntExtra("position", 0);
        }
        List<WallpaperItem> wallpaper = new na.m_2().b(getIntent().getStringExtra("list"), (new TypeToken<List<WallpaperItem>>() {
        }).b);
        // A null or empty parse result leaves wallpapers empty, so the pager shows no pages.
        if (wallpaper != null && wallpaper.size() > 0){
            wallpapers.addAll(wallpaper);
        }


        // Deferred to the message queue, so the ad setup runs after onCreate has finished.
        adPlaceholder.post(new n9.f_2(12, this));




        WallPaperImagePagerAdapter adapter = new WallPaperImagePagerAdapter(this, wallpapers);
        pager.setAdapter(adapter);
        // The adapter must be set first: ViewPager2 ignores setCurrentItem while it has no adapter
        // or no items. An index past the end is clamped to the last page.
        pager.setCurrentItem(currentPosition);

        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        pager.setPageTransformer(new sf.a_2(6));

        backButton.setOnClickListener(new f.b_2(8, this));
    }


    @Override
    public final void onDestroy() {

        super.onDestroy();

        AdManager.getInstance().destroyAd(adView, null);

    }

    @Override
    public final void onPause() {
        super.onPause();
        AdManager.getInstance().pauseAd(adView);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdManager.getInstance().resumeAd(adView);
    }

}
