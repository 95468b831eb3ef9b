/*
 * Shows wallpapers in a two-column grid, loading pages from a remote service through a Retrofit
 * call. The call runs on RxJava's io scheduler and its result arrives on the main thread.
 * WallPaperObserver and WallPaperScrollListener get this activity and work on its public state:
 * the wallpapers list, page, loading, hasLoaded, requestCount and usedIndices. When the list is
 * still empty, loadSavedWallpapers falls back to wallpapers stored in AdCountPrefs, or shows a
 * message chosen by whether an error occurred. Tapping an item opens WallpaperFullScreenActivity.
 * onDestroy ends open subscriptions, releases the banner and clears
 * AppConstants.isWallpaperListOpen.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.prefsessions.AdCountPrefs;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import model.WallpaperItem;
import retrofit2.Call;

public class WallPaperListActivity extends AppCompatActivity {
    public TextView appBarTitle,adTextView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public FrameLayout adPlaceholder;
    public ImageView backButton;
    public TextView noStatusText;
    public static final int defaultOffset = 0;
    /**
     * Holds each fetch's observer so that disposing it in onDestroy ends every subscription still
     * open.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One list instance is shared by the adapter, the fallback loader and the JSON sent to the
     * full-screen screen.
     */
    public final ArrayList wallpapers = new ArrayList<>();
    /**
     * randomUnusedIndex rejects any value found here; it compares boxed Integers.
     */
    public final ArrayList usedIndices = new ArrayList<>();
    public WallPaperAdapter adapter;
    /**
     * Incremented by each fetchWallpapers call and never reset in this class.
     */
    public int requestCount = 0;
    /**
     * Sent as the page argument of getWallpapers; starts at 1.
     */
    public int page = 1;
    /**
     * Set true only while loadSavedWallpapers is filling the list.
     */
    public boolean loading = false;
    /**
     * Set true once saved wallpapers have been put into the list.
     */
    public boolean hasLoaded = false;

    public AdView adView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_list);

        //StatusBar
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));

        appBarTitle = findViewById(R.id.txtAppBarTitle);

        recyclerView = findViewById(R.id.recyclerView);

        backButton = findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.progressBar);

        noStatusText = findViewById(R.id.no_status);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);


        ImageUtils.tintProgressBar(this, progressBar);

        appBarTitle.setText(getResources().getString(R.string.wall_paper));

        // Two columns in total; how many of them each item spans comes from
        // WallPaperSpanSizeLookup.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new WallPaperSpanSizeLookup());
        recyclerView.setLayoutManager(gridLayoutManager);
        // A tap opens the wallpaper full screen, with the whole list as JSON and the tapped index.
        WallPaperAdapter.OnItemClickListener itemClickListener = position -> {
            Intent intent = new Intent(this, WallpaperFullScreenActivity.class);
            // Serialized at tap time, so it holds every item loaded so far, not just the first
            // page.
            intent.putExtra("list", new Gson().toJson(wallpapers));
            intent.putExtra("position", position);
            startActivity(intent);
        };

        adapter = new WallPaperAdapter(this, wallpapers, itemClickListener);
        recyclerView.setAdapter(adapter);
        // The first fetch starts before the scroll listener is attached and, not being a refresh,
        // shows the progress bar.
        fetchWallpapers(false);

        // Add a scroll listener to the list
        recyclerView.addOnScrollListener(new WallPaperScrollListener(this, gridLayoutManager));
        adPlaceholder.post(this::loadBannerAd);

        backButton.setOnClickListener(v -> finish());
    }

    /**
     * A refresh leaves the progress bar as it is; hiding it is not done here.
     */
    public final void fetchWallpapers(boolean isRefresh) {
        if(!isRefresh) {
            progressBar.setVisibility(View.VISIBLE);
        }
        requestCount++;

        Call<List<WallpaperItem>> call = WallpaperClient.getWallpaperService().getWallpapers(page);
        // execute() blocks, so it is wrapped in fromCallable to run off the main thread. A null
        // body, as on a non-2xx response, reaches the observer as an error, since RxJava 2 emits
        // no null items.
        Observable<List<WallpaperItem>> request = Observable.fromCallable(() -> call.execute().body());
        Scheduler ioScheduler = Schedulers.io();
        if (ioScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        Observable<List<WallpaperItem>> subscribed = request.subscribeOn(ioScheduler);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The observer runs on the main thread, so it may touch views and the adapter.
        Observable<List<WallpaperItem>> observed = subscribed.observeOn(mainScheduler);
        WallPaperObserver observer = new WallPaperObserver(this, isRefresh);
        observed.subscribe(observer);
        // The observer is registered in disposables, which onDestroy disposes.
        disposables.add(observer);
    }

    public final int randomUnusedIndex(int min, int max) {
        // Uniform over [min, max] inclusive: for min 2 and max 5, nextInt(4) gives 0 to 3, so the
        // result is 2 to 5.
        int randomIndex = new Random().nextInt((max - min) + 1) + min;
        // Each hit on a used value recurses for a new draw, so callers need max at least min and
        // some value in range missing from usedIndices.
        if (usedIndices.contains(randomIndex)) {
            return randomUnusedIndex(min, max);
        }
        return randomIndex;
    }

    /**
     * Only acts when nothing has been loaded yet; otherwise it returns without any change.
     */
    public static void loadSavedWallpapers(WallPaperListActivity activity, boolean isError) {
        if (activity.wallpapers.isEmpty()){
            if (activity.progressBar.getVisibility() == android.view.View.GONE) {
                activity.progressBar.setVisibility(android.view.View.VISIBLE);
            }

            activity.loading = true;
            List savedWallpapers = AdCountPrefs.getSavedWallpapers();
            if (savedWallpapers.isEmpty()){
                activity.noStatusText.setVisibility(android.view.View.VISIBLE);
                activity.recyclerView.setVisibility(android.view.View.GONE);
                // isError true shows the API-limit message; false shows the generic "try later"
                // text.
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
                // A full refresh, since the whole saved list is added at once into what was an
                // empty list.
                activity.adapter.notifyDataSetChanged();

            }

            activity.loading = false;
            if (activity.progressBar.getVisibility() == android.view.View.VISIBLE) {
                activity.progressBar.setVisibility(android.view.View.GONE);
            }
        }
    }

    public final void scrollDelayed(int position) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the scroll happens 300 ms later.
        new Handler().postDelayed(() -> recyclerView.scrollToPosition(position), 300L);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; this screen handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        AdManager.getInstance().destroyAds(adView, null);
        // Disposing stops pending fetches from delivering into the destroyed activity's views.
        if (disposables != null) {disposables.dispose();}
        // Cleared here so other code reading this shared flag sees the list screen as closed.
        AppConstants.isWallpaperListOpen = false;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        AdManager.getInstance().pauseBanner(adView);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation takes the same path as a system back press.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Queued through adPlaceholder.post in onCreate, so the adaptive size below is computed from
     * the attached placeholder.
     */
    private void loadBannerAd() {
        // Either flag off leaves adView null for pause, resume and destroy.
        if (!AppConstants.adsEnabled || !AppConstants.showBannerAds) {
            return;
        }
        adView = new AdView(this);
        adView.setAdUnitId(AppConstants.bannerAdId);
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
        // The SDK requires the size to be set before the loadAd call below.
        adView.setAdSize(AdManager.getInstance().getAdaptiveBannerSize(this, adPlaceholder));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The placeholder text remains if the ad never loads.
                adTextView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(AdManager.createAdRequest(false));
    }

}
