package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.oi1;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ads.AdManager;
import config.AdConfig;
import elnoto.BlackAndWhitePhotoEffectEditor.prefsessions.AdCountPrefs;

/**
 * Wallpaper grid, two spans wide. Pages are fetched by page number, with a fallback to saved
 * wallpapers when the list is still empty.
 */
public class WallPaperListActivity extends f.q_2 {
    public TextView appBarTitle,adTextView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public FrameLayout adPlaceholder;
    public ImageView backButton;
    public TextView noStatusText;
    public static final int defaultOffset = 0;
    public final pe.a_2 disposables = new pe.a_2(0);
    public final ArrayList wallpapers = new ArrayList<>();
    public final ArrayList usedIndices = new ArrayList<>();
    public WallPaperAdapter adapter;
    public int requestCount = 0;
    public int page = 1;
    public boolean loading = false;
    public boolean hasLoaded = false;

    public a6.i_2 adView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_list);

        //StatusBar
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(b0.g_2.b(this, R.color.background_color));

        appBarTitle = findViewById(R.id.txtAppBarTitle);

        recyclerView = findViewById(R.id.recyclerView);

        backButton = findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.progressBar);

        noStatusText = findViewById(R.id.no_status);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);


        oi1.e(this, progressBar);

        appBarTitle.setText(getResources().getString(R.string.wall_paper));

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(2);
        // The span lookup is set before the manager is attached, so the first layout already uses
        // it.
        gridLayoutManager.K = new WallPaperSpanSizeLookup(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        listeners.f_2 itemClickListener = new listeners.f_2(13, this);

        adapter = new WallPaperAdapter(this, wallpapers, itemClickListener);
        recyclerView.setAdapter(adapter);
        // The first fetch is not a refresh, so the progress bar is shown while it runs.
        fetchWallpapers(false);

        // Add a scroll listener to the list
        recyclerView.j(new WallPaperScrollListener(this, gridLayoutManager));
        adPlaceholder.post(new n9.f_2(21, this));

        backButton.setOnClickListener(new f.b_2(14, this));
    }

    public final void fetchWallpapers(boolean isRefresh) {
        if(!isRefresh) {
            // Refreshes leave the progress bar hidden.
            progressBar.setVisibility(View.VISIBLE);
        }
        // This counts every call, including refreshes.
        requestCount++;

        // The request is built from the current value of page, so page must be updated before a
        // fetch for the next page.
        ue.c_2 request = new ue.c_2(new e9.b_2(page));
        ne.g_2 ioScheduler = ze.e_2.a;
        if (ioScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        k4.b_2 subscribed = new ue.g_2(request, ioScheduler);
        ne.g_2 mainScheduler = oe.c_2.a;
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        k4.b_2 observed = subscribed.u(mainScheduler);
        WallPaperObserver observer = new WallPaperObserver(this, isRefresh);
        observed.I(observer);
        // The observer is registered in disposables, which onDestroy clears through a().
        disposables.b(observer);
    }

    public final int randomUnusedIndex(int min, int max) {
        // The bound is inclusive on both ends. For example, min 0 and max 9 gives nextInt(10),
        // which yields 0 to 9. max must be at least min, or nextInt throws.
        int randomIndex = new Random().nextInt((max - min) + 1) + min;
        // Redraws recursively until the draw is not in usedIndices.
        if (usedIndices.contains(randomIndex)) {
            return randomUnusedIndex(min, max);
        }
        return randomIndex;
    }

    public static void loadSavedWallpapers(WallPaperListActivity activity, boolean isError) {
        // Does nothing once any wallpapers are already shown.
        if (activity.wallpapers.isEmpty()){
            if (activity.progressBar.getVisibility() == android.view.View.GONE) {
                activity.progressBar.setVisibility(android.view.View.VISIBLE);
            }

            // loading stays true only while the saved list is read, and it is reset below on both
            // paths.
            activity.loading = true;
            List savedWallpapers = AdCountPrefs.getSavedWallpapers();
            if (savedWallpapers.isEmpty()){
                activity.noStatusText.setVisibility(android.view.View.VISIBLE);
                activity.recyclerView.setVisibility(android.view.View.GONE);
                // isError picks the message shown when there is nothing saved to fall back on.
                if (isError){
                    activity.noStatusText.setText(activity.getResources().getString(R.string.wallpaper_api_limit));
                }else {
                    activity.noStatusText.setText(activity.getResources().getString(R.string.something_wrong_check_after));
                }
            }else {
                activity.hasLoaded = true;
                activity.wallpapers.addAll(savedWallpapers);
                activity.noStatusText.setVisibility(android.view.View.GONE);
                activity.recyclerView.setVisibility(android.view.View.VISIBLE);
                activity.adapter.d();

            }

            activity.loading = false;
            if (activity.progressBar.getVisibility() == android.view.View.VISIBLE) {
                activity.progressBar.setVisibility(android.view.View.GONE);
            }
        }
    }

    public final void scrollDelayed(int scrollto) {
        // The scroll is delayed by 300 ms.
        new Handler().postDelayed(new c2.p_2(this, scrollto, 10), 300L);
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public final void onDestroy() {
        AdManager.getInstance().destroyAd(adView, null);
        if (disposables != null) {disposables.a();}
        // Cleared here so the global flag does not stay true after this screen is gone.
        AdConfig.isWallpaperListOpen = false;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        AdManager.getInstance().pauseAd(adView);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdManager.getInstance().resumeAd(adView);
    }

    @Override
    public final boolean M() {
        A().c();
        return true;
    }

}
