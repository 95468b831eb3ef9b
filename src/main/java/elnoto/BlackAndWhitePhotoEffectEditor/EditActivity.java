/*
 * Runs a photo editing screen that loads the picture named by the "path" extra, scaled to the
 * display, into a GPUImageView and lets the user pick lookup-table filters from a horizontal list.
 * Locked filters and watermark removal go through a premium dialog that loads and shows a rewarded
 * ad. The reward unlocks the filter or hides the watermark, while the failure paths fall back to
 * proceedWithFilter. Saving may show an interstitial first, then saveImage hands the view and the
 * watermark flag to ImageSaver on an io thread and opens SaveActivity with the resulting path.
 * selectedIndex, showWatermark, the single progressDialog field and the AppConstants flags and
 * unlockedFilters list carry state between these callbacks.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.adapter.FilterAdapter;
import elnoto.BlackAndWhitePhotoEffectEditor.adapter.FilterClickListener;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.BitmapUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ImageSaver;

/**
 * The activity is registered with App as a NetworkListener in onCreate and removed again in
 * onDestroy.
 */
public class EditActivity extends AppCompatActivity implements NetworkListener {

    private RelativeLayout watermarkLayout;
    ImageView backButton;
    TextView saveText;
    private NativeAd nativeAd;

    FrameLayout adPlaceholder;
    private TextView adViewText;
    private AdView adView;
    /**
     * Holds a rewarded ad from its load callback until showRewardedAd uses it. It is reset to null
     * on load failure, on show failure and on dismissal, so an ad that has been shown is not kept.
     */
    RewardedAd rewardedAd;
    /**
     * This is the only handle to the current progress dialog. showProgress overwrites it, so
     * callers dismiss first; otherwise an earlier non-cancelable dialog would stay on screen with
     * nothing left to close it.
     */
    ProgressDialog progressDialog;

    RecyclerView filterList;
    /**
     * The scaled source image, set once in onCreate and handed to gpuImageView. Filters are
     * applied by the GPU view, and this bitmap is not modified.
     */
    Bitmap bitmap = null;
    public GPUImageView gpuImageView;
    /**
     * Holds pending save subscriptions. It is cleared in onDestroy so that a save finishing after
     * the screen is gone does not reach its observer.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passed to every FilterAdapter this screen creates. Positions in this list are what
     * selectedIndex and the click listener refer to.
     */
    List<FilterItem> filters = new ArrayList<>();
    /**
     * Stays true until a reward or proceedWithFilter hides the watermark. It is passed to
     * ImageSaver on every save and is checked before the save flow offers removal.
     */
    boolean showWatermark = true;
    FilterAdapter filterAdapter;
    /**
     * Position of the last tapped filter. It is set even when that filter is locked, so the reward
     * path knows which entry to unlock and apply.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
        setStatusBarTransparent();

        watermarkLayout = findViewById(R.id.rlWaterMark);
        // Tapping the watermark offers removal with interstitialWithWatermark false, so no
        // interstitial or save follows once the watermark is gone.
        watermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWatermarkDialog(false);

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adViewText = findViewById(R.id.txtAdView);

        setSupportActionBar(toolbar);

        initFilters();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
            // The image is bounded by the screen width and by the screen height minus 135dp, e.g.
            // 1080x2340 at density 3 gives 1080x1935 px. If loading fails, bitmap stays null, the
            // user is told and the screen closes.
            bitmap = ImageUtils.loadScaledBitmap(this, Uri.parse(getIntent().getStringExtra("path")), displaymetrics.widthPixels, displaymetrics.heightPixels - BitmapUtils.dpToPx(this, 135));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            finish();
        }

        filterList = findViewById(R.id.holist);

        // -1 is passed as the selected position before any filter has been applied. applyFilter
        // later swaps in a new adapter built with selectedIndex.
        filterAdapter = new FilterAdapter(EditActivity.this, filters, -1);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        filterList.setItemAnimator(new DefaultItemAnimator());
        filterList.setAdapter(filterAdapter);
        // Taps are routed by position to onFilterSelected, which does not read the child view.
        filterList.addOnItemTouchListener(new FilterClickListener(EditActivity.this, (child, position) -> onFilterSelected(child, position)));

        gpuImageView = findViewById(R.id.gpuimage);
        gpuImageView.setImage(bitmap);
        saveText = findViewById(R.id.txtSave);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removal prompt appears only when rewarded ads are enabled, the device is
                // online and the watermark is still visible. In every other case saving goes
                // straight to the interstitial step.
                boolean offerAds = AppConstants.adsEnabled && AppConstants.showRewardedAds;
                boolean hasInternet = NetworkUtils.isConnected(EditActivity.this);
                boolean shouldAskForWatermarkRemoval = offerAds && hasInternet;
                boolean isWatermarkVisible = showWatermark;

                if (shouldAskForWatermarkRemoval && isWatermarkVisible) {
                    AlertDialog dialog = new AlertDialog.Builder(EditActivity.this).create();
                    dialog.setMessage("Would you like to remove watermark?");
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // YES opens the premium dialog with interstitialWithWatermark true, so
                            // a rewarded removal is followed by the interstitial and the save. NO
                            // keeps the watermark and goes to the interstitial step and the save.
                            if (which == AlertDialog.BUTTON_POSITIVE) {
                                showWatermarkDialog(true);
                            }else if (which == AlertDialog.BUTTON_NEGATIVE){
                                showInterstitialAd();
                            }
                        }
                    };
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", dialogClickListener);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", dialogClickListener);
                    dialog.show();
                }else {
                    showInterstitialAd();
                }
            }
        });

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this::onBackClicked);

        App.getInstance().addListener(this);

        // Banner loading is queued on the placeholder so it runs after onCreate returns and the
        // placeholder is attached, before getAdaptiveBannerSize reads it.
        adPlaceholder.post(new Runnable() {
            @Override
            public void run() {

                loadBannerAd();
            }
        });
    }

    private void loadBannerAd() {
        // When banner ads are off, no AdView is created and adView stays null for the pause,
        // resume and destroy calls.
        if (AppConstants.adsEnabled && AppConstants.showBannerAds) {
            adView = new AdView(this);
            adView.setAdUnitId(AppConstants.bannerAdId);

            // Clearing the placeholder first keeps at most one AdView in it if this runs again.
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adView);

            AdSize adSize = AdManager.getInstance().getAdaptiveBannerSize(this, adPlaceholder);

            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    // The placeholder text is hidden only once an ad arrives. If loading fails it
                    // stays visible.
                    adViewText.setVisibility(View.GONE);

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdImpression() {

                }

            });

            AdRequest adRequest = AdManager.createAdRequest(false);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Does nothing when no dialog was shown or it is already closed, so every flow can call it
     * before opening another dialog or moving on.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed before teardown.
        dismissProgress();
        if (disposables != null) {
            // clear disposes the pending save observer, so it cannot open SaveActivity or show a
            // toast after destroy.
            disposables.clear();
        }
        AdManager.getInstance().destroyAds(adView, nativeAd);
        App.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume. adView may
        // be null here when banners are off.
        AdManager.getInstance().pauseBanner(adView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    @Override
    public void onNetworkChanged(int networkState) {

    }

    /**
     * List order fixes each filter's position, and selectedIndex and the adapter refer to filters
     * by that position. Platinium is locked on every creation. The filters checked with
     * isFilterLocked start unlocked only if their name is already in unlockedFilters. All others are
     * always free.
     */
    private void initFilters() {
        filters.add(new FilterItem(R.drawable.lookup_classic, AppConstants.classicFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_vintage_deep, AppConstants.vintageDeepFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_noir, AppConstants.noirFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_flare, AppConstants.flareFilter, isFilterLocked(AppConstants.flareFilter)));
        filters.add(new FilterItem(R.drawable.lookup_vintage, AppConstants.vintageFilter, isFilterLocked(AppConstants.vintageFilter)));
        filters.add(new FilterItem(R.drawable.lookup_gleam, AppConstants.gleamFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_low_contrast, AppConstants.lowContrastFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_hard_boiled, AppConstants.hardBoiledFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_mid_contrast, AppConstants.midContrastFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_high_contrast, AppConstants.highContrastFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_platinium, AppConstants.platiniumFilter, true));
        filters.add(new FilterItem(R.drawable.lookup_intense, AppConstants.intenseFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_light, AppConstants.lightFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_shadow, AppConstants.shadowFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_red, AppConstants.redFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_selenium, AppConstants.seleniumFilter, isFilterLocked(AppConstants.seleniumFilter)));
        filters.add(new FilterItem(R.drawable.lookup_gotham, AppConstants.gothamFilter, isFilterLocked(AppConstants.gothamFilter)));
        filters.add(new FilterItem(R.drawable.lookup_orange, AppConstants.orangeFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_yellow, AppConstants.yellowFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_green, AppConstants.greenFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_inkwell, AppConstants.inkwellFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_soft, AppConstants.softFilter, isFilterLocked(AppConstants.softFilter)));
        filters.add(new FilterItem(R.drawable.lookup_link, AppConstants.linkFilter, isFilterLocked(AppConstants.linkFilter)));
        filters.add(new FilterItem(R.drawable.lookup_fade1, AppConstants.fade1Filter, false));
        filters.add(new FilterItem(R.drawable.lookup_fade2, AppConstants.fade2Filter, false));
        filters.add(new FilterItem(R.drawable.lookup_cold, AppConstants.coldFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_standard, AppConstants.standardFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_xnexpress_4, AppConstants.expressFilter, false));
        filters.add(new FilterItem(R.drawable.lookup_infrared, AppConstants.infraredFilter, false));
    }

    /**
     * Any earlier progress dialog is closed before the saving dialog replaces the field. The work
     * runs on Schedulers.io and results return on the main thread, where onNext closes the dialog
     * and opens SaveActivity with the path in the "savedFile" extra.
     */
    public void saveImage() {
        dismissProgress();
        showProgress("Please wait...", "Saving image...");
        Observable<String> saveObservable = ImageSaver.getInstance().saveImageAsync(EditActivity.this, gpuImageView, showWatermark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onComplete() {

            }

            // A failed save closes the progress dialog and tells the user. No screen is opened.
            @Override
            public void onError(@NonNull Throwable e) {
                dismissProgress();
                Toast.makeText(EditActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(@NonNull String filePath) {
                dismissProgress();
                Intent intent = new Intent(EditActivity.this, SaveActivity.class);
                intent.putExtra("savedFile", filePath);
                startActivity(intent);
            }
        };
        saveObservable.subscribe(observer);
        // Adding the observer lets onDestroy dispose of it. subscribe returns at once because the
        // work runs on the io scheduler.
        disposables.add(observer);
    }

    /**
     * selectedIndex changes before the lock check. After tapping a locked filter, the image still
     * shows the previous filter while selectedIndex already names the locked one, which the reward
     * path then unlocks and applies.
     */
    private void onFilterSelected(View view, int position) {
        try {
            selectedIndex = position;
            if (filters.get(position).isLocked()) {
                // Passing false, false shows the unlock message, and no interstitial or save
                // follows the reward.
                showPremiumDialog(false, false);
            } else {
                applyFilter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new GPUImageLookupFilter whose color table is the drawable of the filter at
     * selectedIndex, then asks the view to re-render. The source bitmap is left as it was, so
     * switching filters never stacks effects.
     */
    private void applyFilter() {
        try {
            dismissProgress();
            GPUImageLookupFilter gpuImageFilter = new GPUImageLookupFilter();
            // The table bitmap is decoded from resources on every call and is not cached.
            gpuImageFilter.setBitmap(BitmapFactory.decodeResource(getResources(), filters.get(selectedIndex).getImageResId()));
            gpuImageView.setFilter(gpuImageFilter);
            gpuImageView.requestRender();
            // A fresh adapter carrying selectedIndex replaces the old one. The filterAdapter field
            // is updated too, so refreshFilters and the ad callbacks act on the adapter on screen.
            // Passing false to swapAdapter does not force the existing item views to be recycled.
            filterAdapter = new FilterAdapter(EditActivity.this, filters, selectedIndex);
            filterList.swapAdapter(filterAdapter, false);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            Toast.makeText(this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Notifies whichever adapter is attached and also passes filters to filterAdapter. After
     * applyFilter these are the same adapter.
     */
    void refreshFilters() {
        try {
            if (filterList.getAdapter() != null) {
                filterList.getAdapter().notifyDataSetChanged();
            }
            filterAdapter.updateItems(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No dialog is opened once the activity is finishing. cancelable is false, so back presses do
     * not close the dialog and only dismissProgress does.
     */
    private void showProgress(String title, String message) {
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(EditActivity.this, title, message, false, false);
        }
    }

    /**
     * A filter counts as unlocked only while its name is in unlockedFilters.
     */
    boolean isFilterLocked(String filter) {
        return !AppConstants.unlockedFilters.contains(filter);
    }

    /**
     * Runs from the reward callback. Watermark removal is also recorded on App. A filter is added
     * to unlockedFilters at most once, which unlocks it for later isFilterLocked checks while the
     * list lives.
     */
    void applyRewardedFilter(boolean removeWatermark) {
        dismissProgress();
        if (removeWatermark) {
            showWatermark = false;
            watermarkLayout.setVisibility(View.GONE);
            App.getInstance().removeWaterMark();
        } else {
            String filter = filters.get(selectedIndex).getFilterName();
            if (!AppConstants.unlockedFilters.contains(filter)) {
                // The item is unlocked in place and the list is refreshed before applyFilter
                // rebuilds the adapter with the new selection. If the name was already recorded,
                // only the filter is applied.
                filters.get(selectedIndex).setLocked(false);
                AppConstants.unlockedFilters.add(filter);
                refreshFilters();
            }
            applyFilter();
        }
    }

    /**
     * Runs when no reward is obtained: rewarded ads are off, loading fails, no ad is ready or
     * showing fails. The watermark is still hidden. Unlike applyRewardedFilter, nothing is
     * recorded on App and no name is added to unlockedFilters, so a locked filter is applied while
     * its list entry stays locked.
     */
    void proceedWithFilter(boolean removeWatermark, boolean showAd) {
        dismissProgress();
        if (removeWatermark) {
            showWatermark = false;
            watermarkLayout.setVisibility(View.GONE);
            // Only the save flow passes showAd true, so only that flow continues to the
            // interstitial and the save.
            if (showAd) {
                showInterstitialAd();
            }
        } else {
            applyFilter();
        }
    }

    /**
     * With ads off, this falls back to proceedWithFilter. When offline, it shows a toast, keeps
     * the watermark and only continues to the interstitial and save for the save flow; a filter
     * request is left unapplied. When online, it shows a loading dialog and loads an ad whose
     * callbacks continue in proceedWithFilter or showRewardedAd.
     */
    private void checkRewardedAd(boolean removeWatermark, boolean showAd) {
        dismissProgress();
        if (AppConstants.adsEnabled && AppConstants.showRewardedAds) {
            if (!NetworkUtils.isConnected(EditActivity.this)) {
                Toast.makeText(EditActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                if (showAd) showInterstitialAd();
            } else {
                // This dialog stays up until showRewardedAd or proceedWithFilter dismisses it.
                showProgress("", "Ad is loading...");
                // The ad unit id is taken from AppConstants.rewardedAdId.
                String unitId = AppConstants.rewardedAdId;
                // The callbacks capture removeWatermark and showAd, so each load carries its own
                // request through to the end.
                RewardedAd.load(this, unitId, new AdRequest.Builder()
                        .build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("adTest", "rewarded error message: " + loadAdError.getMessage() + " code: " + loadAdError.getCode());
                        rewardedAd = null;
                        proceedWithFilter(removeWatermark, showAd);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        // Ad loaded successfully, ready to show
                        Log.d("adTest", "rewarded loaded");
                        rewardedAd = ad;
                        showRewardedAd(removeWatermark, showAd);
                    }
                });
            }
        } else {
            proceedWithFilter(removeWatermark, showAd);
        }
    }

    /**
     * A null ad falls back to proceedWithFilter. Otherwise the loading dialog is closed before the
     * full-screen ad appears.
     */
    private void showRewardedAd(boolean removeWatermark, boolean showAd) {
        if (rewardedAd == null) {
            proceedWithFilter(removeWatermark, showAd);
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }
        dismissProgress();
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("adTest", "rewarded Ad failed to show.");
                rewardedAd = null;
                proceedWithFilter(removeWatermark, showAd);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("adTest", "rewarded Ad was dismissed.");
                rewardedAd = null;
                dismissProgress();
                // The list is refreshed so a filter unlocked by the reward shows as unlocked.
                filterAdapter.updateItems(filters);
                // The interstitial and save follow only for the save flow, and only if
                // showWatermark is already false. This check relies on the reward callback having
                // run first; if the ad is closed without the reward, showWatermark is still true
                // and no save happens.
                if (showAd && removeWatermark && !showWatermark) {
                    showInterstitialAd();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d("adTest", "rewarded Ad was shown.");
            }
        });

        // The reward listener is where the unlock or watermark removal happens. It receives the
        // reward item but does not read it.
        rewardedAd.show(this, rewardItem -> {
            // Handle the reward.
            Log.d("adTest", "rewarded The user earned the reward.");
            applyRewardedFilter(removeWatermark);
        });
    }

    /**
     * The second argument is isWatermarkRemove from showPremiumDialog.
     */
    private void onWatchAdClicked(Dialog dialog, boolean removeWatermark, boolean interstitialWithWatermark, View v) {
        // The premium dialog is closed before checkRewardedAd opens its loading dialog or falls
        // back.
        dialog.dismiss();
        checkRewardedAd(removeWatermark, interstitialWithWatermark);
    }

    /**
     * Gives the status bar the background_color: the window draws system bar backgrounds,
     * translucent status is cleared and the color is set. The two guarded calls need API 21
     * (LOLLIPOP) or later.
     */
    private void setStatusBarTransparent() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }

    /**
     * The first argument is fixed to true, which selects the watermark message and makes the
     * reward remove the watermark.
     */
    private void showWatermarkDialog(boolean interstitialWithWatermark) {
        showPremiumDialog(true, interstitialWithWatermark);
    }

    /**
     * Every path ends in saveImage except onAdLoaded, which only resets the saved interstitial
     * counter to 0. When the ad is dismissed, the save starts 500 ms later.
     */
    private void showInterstitialAd(){
        if (AdManager.getInstance().shouldShowInterstitial()) {
            AdManager.getInstance().showInterstitialAd(this, new AdCallback() {
                    @Override
                    public void onAdLoadFailed() {
                        saveImage();
                    }

                    @Override
                    public void onAdUnavailable() {
                        saveImage();
                    }

                    @Override
                    public void onAdLoaded() {
                        AppConstants.interstitialAdCount = 0;
                        PrefManager.putInt(AdManager.interstitialAdCountKey, AppConstants.interstitialAdCount);
                    }

                    @Override
                    public void onAdClosed() {
                        // The save is posted with a 500 ms delay on a Handler bound to the thread
                        // running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveImage();
                            }
                        }, 500);
                    }

                    @Override
                    public void onAdRequested() {

                    }
                });
        }else {
            saveImage();
        }
    }

    /**
     * isWatermarkRemove picks the title text and is passed on as removeWatermark. The dialog
     * cannot be cancelled by back or by an outside tap, so the close icon or OK is the only way
     * out. A view missing from the layout is skipped by the null checks and left unwired.
     */
    private void showPremiumDialog(boolean isWatermarkRemove, boolean interstitialWithWatermark) {
        final Dialog dialog = new Dialog(EditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.watermark_premium_dialog_layout);
        TextView title = dialog.findViewById(R.id.tvTitle);
        final ImageView closeButton = dialog.findViewById(R.id.ivClose);
        final Button okButton = dialog.findViewById(R.id.btnOk);
        if (title != null) {
            title.setText(isWatermarkRemove ? R.string.ad_message_remove_watermark : R.string.ad_message_unlock_premium);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dialog.dismiss());
        }
        if (okButton != null) {
            okButton.setOnClickListener(v -> onWatchAdClicked(dialog, isWatermarkRemove, interstitialWithWatermark, v));
        }
        dialog.show();
    }

}
