/*
 * Pages through a list of wallpapers in a horizontal ViewPager2. The list arrives as JSON in the
 * "list" extra and the starting index in the "position" extra. Both the system back gesture and
 * the on-screen back icon just finish the activity. A banner ad is created after layout in a
 * posted task and follows the activity lifecycle through AdManager, as in the other screens.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import adapters.WallPaperImagePagerAdapter;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import model.WallpaperItem;

public class MediumFullScreenWallPaper extends AppCompatActivity {
    public ViewPager2 pager;
    /**
     * Defaults to startPage (0) when the Intent carries no "position" extra.
     */
    public int currentPosition = 0;
    public static final int startPage = 0;

    public ImageView backButton;

    /**
     * Raw list, filled once in onCreate; the pager adapter is handed this same instance.
     */
    public final ArrayList wallpapers = new ArrayList<>();
    public AdView adView;
    public FrameLayout adPlaceholder;
    public TextView adTextView;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_medium_full_screen_wall_paper);
        // The callback is registered enabled (true), so it takes every back press and only
        // finishes the activity.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

        //StatusBar
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));

        pager = findViewById(R.id.viewpager);
        backButton = findViewById(R.id.icBack);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);

        if (getIntent().hasExtra("position")){
            // startPage is also the fallback here, matching the field's initial value.
            currentPosition = getIntent().getIntExtra("position", startPage);
        }
        // Gson returns null for a null JSON string, which the check below catches; a null or empty
        // list leaves the pager with no pages.
        List<WallpaperItem> list = new Gson().fromJson(getIntent().getStringExtra("list"), (new TypeToken<List<WallpaperItem>>() {
        }).getType());
        if (list != null && list.size() > 0){
            wallpapers.addAll(list);
        }


        adPlaceholder.post(this::loadBannerAd);




        WallPaperImagePagerAdapter adapter = new WallPaperImagePagerAdapter(this, wallpapers);
        pager.setAdapter(adapter);
        // Must follow setAdapter; before it the pager has no items to select.
        pager.setCurrentItem(currentPosition);

        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // A page fades out with its distance from the centre.
        pager.setPageTransformer((page, position) -> page.setAlpha(Math.max(0f, 1f - Math.abs(position))));

        // Same effect as the back callback registered above.
        backButton.setOnClickListener(v -> finish());
    }


    @Override
    public final void onDestroy() {

        // Unlike the other screens, the superclass is destroyed first and the ad afterwards;
        // adView may be null if no banner was created.
        super.onDestroy();

        AdManager.getInstance().destroyAds(adView, null);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // adView is null when ads are disabled, so pauseBanner and resumeBanner can receive null.
        AdManager.getInstance().pauseBanner(adView);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdManager.getInstance().resumeBanner(adView);
    }

    /**
     * Queued through adPlaceholder.post in onCreate, so the adaptive size below is computed from
     * the attached placeholder.
     */
    private void loadBannerAd() {
        // With either flag off, no AdView exists for this screen's lifecycle.
        if (!AppConstants.adsEnabled || !AppConstants.showBannerAds) {
            return;
        }
        adView = new AdView(this);
        adView.setAdUnitId(AppConstants.bannerAdId);
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
        // Size and unit id must both be set before loadAd is called.
        adView.setAdSize(AdManager.getInstance().getAdaptiveBannerSize(this, adPlaceholder));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only hides the placeholder text once an ad arrives; on failure it stays.
                adTextView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(AdManager.createAdRequest(false));
    }

}
