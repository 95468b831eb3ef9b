/*
 * Loads and shows AdMob ads and decides when interstitials should appear. showInterstitialAd puts
 * up a non-cancelable loading dialog, requests an interstitial, and shows it as soon as it loads,
 * reporting each stage to an AdCallback. Banner helpers size adaptive banners and pause, resume or
 * destroy them, and each of these except resume also closes the loading dialog. Several shouldShow
 * methods count user actions against AppConstants.interstitialAdCoolDown or
 * pdfInterstitialAdLimit. They persist their counts through PrefManager. loadAdCounters copies two
 * persisted counters into AppConstants, and the in-memory checks start from those values.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.ad_setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import elnoto.BlackAndWhitePhotoEffectEditor.App;
import elnoto.BlackAndWhitePhotoEffectEditor.R;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class AdManager {
    public static String nativeBannerAdKey = "AD_SHOW_NATIVE_BANNER_AD_KEY";
    /**
     * Preference keys under which the interstitial counters and countdowns below are stored
     * through PrefManager.
     */
    public static String interstitialAdCountKey = "INTERSTITIAL_AD_COUNT_KEY";
    public static String pdfInterstitialAdCountKey = "PDF_INTERSTITIAL_AD_COUNT_KEY";
    public static String pdfShareInterstitialAdCountKey = "PDF_SHARE_INTERSTITIAL_AD_COUNT_KEY";
    public static String saveViewInterstitialAdCountKey = "SAVE_VIEW_INTERSTITIAL_AD_COUNT_KEY";
    public static String gameInterstitialAdCountKey = "GAME_INTERSTITIAL_AD_COUNT_KEY";
    /**
     * Holds the epoch-millisecond time written by recordAdShowTime. A stored 0 is treated as never
     * shown.
     */
    private static String adShowTimeKey = "AD_SHOW_TIME_KEY";
    /**
     * 60 * 1000 = 60,000 ms, the minimum gap isAdIntervalElapsed requires since the recorded show
     * time.
     */
    public static long adIntervalMillis = 60 * 1000;
    /**
     * AdManager is used as a singleton, so every caller shares this one dialog reference.
     * showInterstitialAd replaces it, and dismissLoadingDialog closes it.
     */
    private AlertDialog loadingDialog;

    /**
     * Adds AdMob network extras to the request so the banner is asked for as a collapsible one,
     * anchored at the edge chosen by isTopCollapsible.
     */
    public static AdRequest createAdRequest(boolean isTopCollapsible) {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, createCollapsibleExtras(isTopCollapsible));
        return builder.build();
    }

    public static Bundle createCollapsibleExtras(boolean isTopCollapsible) {
        Bundle extras = new Bundle();
        // true gives "top" and false gives "bottom". No other value is ever written.
        extras.putString("collapsible", isTopCollapsible ? "top" : "bottom");
        return extras;
    }

    private static AdManager instance;

    /**
     * Created on the first call and reused afterwards, which is what lets loadingDialog survive
     * between calls.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Any path that does not show an ad ends in onAdUnavailable or onAdLoadFailed, also when a
     * loaded ad fails to show. onAdClosed fires only after a shown ad is dismissed. The context
     * must be an Activity, because the loaded ad is shown through a cast to Activity.
     */
    public void showInterstitialAd(final Context context, final AdCallback callback) {
        // Both flags must be on. Otherwise control falls to the final else, which only reports
        // onAdUnavailable.
        if (AppConstants.adsEnabled && AppConstants.showInterstitialAds) {
            try {
                if (!NetworkUtils.isConnected(context)) {
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    return;
                }
                // Show loading dialog
                if (loadingDialog != null) {
                    // Any earlier dialog is closed and dropped first, so no orphaned dialog stays
                    // on screen once the field is overwritten.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(R.layout.layout_loading_dialog);
                // The user cannot dismiss the dialog. It closes only through dismissLoadingDialog,
                // which the load callbacks, the catch block and the banner helpers call.
                alertDialogBuilder.setCancelable(false);
                loadingDialog = alertDialogBuilder.create();
                if (loadingDialog != null)
                    loadingDialog.show();

                AdRequest adRequest = new AdRequest.Builder().build();
                // onAdRequested fires after the dialog is visible and before the load starts, so
                // the callback sees it ahead of onAdLoaded or onAdLoadFailed.
                if (callback != null) {
                    callback.onAdRequested();
                }
                Log.d("adTest", "interstitialAd request id: " + AppConstants.interstitialAdId);
                // The load runs asynchronously, so this try/catch covers only exceptions thrown
                // while starting the request, not ones raised inside these callbacks.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(
                        context,
                        AppConstants.interstitialAdId,
                        adRequest,
                        new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                dismissLoadingDialog();
                                Log.d("adTest", "interstitialAd fail code:" + adError.getCode() + " message:" + adError.getMessage());
                                if (callback != null) {
                                    callback.onAdLoadFailed();
                                }
                            }

                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                // The dialog is closed before the ad is shown, so it does not
                                // remain over the app after the ad.
                                dismissLoadingDialog();
                                Log.d("adTest", "interstitialAd loaded");
                                if (callback != null) {
                                    callback.onAdLoaded();
                                }
                                // Set the ad dismissed callback
                                if (interstitialAd != null) {
                                    // The full-screen callback is registered before show() so that
                                    // dismissal or show failure reaches the AdCallback.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            if (callback != null) {
                                                callback.onAdClosed();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            if (callback != null) {
                                                callback.onAdUnavailable();
                                            }
                                        }
                                    });
                                    // Show the interstitial ad
                                    interstitialAd.show((Activity) context);
                                }
                            }
                        });
            } catch (Exception e) {
                // Closes the dialog opened above, so an exception does not leave the
                // non-cancelable dialog on screen.
                dismissLoadingDialog();
                Log.d("adTest", "interstitialAd exception: " + e.getLocalizedMessage());
                e.printStackTrace();
                if (callback != null) {
                    callback.onAdUnavailable();
                }
            }
        } else if (callback != null) {
            callback.onAdUnavailable();
        }
    }

    /**
     * Banner width in dp is the container's pixel width divided by screen density. For example,
     * 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    public AdSize getAdaptiveBannerSize(Activity activity, FrameLayout adContainerView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // The container width is 0 before it has been laid out, so the full display width is used
        // instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
    }


    /**
     * Does nothing when there is no dialog or it is already hidden. The reference is kept until
     * showInterstitialAd replaces it.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * If the time was recorded at t, a check at t + 59,999 ms returns false and one at t + 60,000
     * ms returns true.
     */
    public boolean isAdIntervalElapsed() {
        return PrefManager.getLong(adShowTimeKey) == 0 ||
                new Date().getTime() - PrefManager.getLong(adShowTimeKey) >= adIntervalMillis;
    }

    public void destroyAds(AdView adView, NativeAd nativeAd) {
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Destroying ads also closes a pending interstitial loading dialog owned by this shared
        // instance.
        dismissLoadingDialog();
    }

    public void pauseBanner(AdView adView) {
        if (adView != null) {
            adView.pause();
        }
        // Pausing also closes the loading dialog, and resumeBanner does not reopen it.
        dismissLoadingDialog();
    }

    public void resumeBanner(AdView adView) {
        if (adView != null) {
            adView.resume();
        }
    }

    public void recordAdShowTime(boolean isBanner) {
        // Non-banner shows always overwrite the time. A banner sets it only when nothing has been
        // stored yet, so repeated banner impressions do not push back the interval.
        if (!isBanner || PrefManager.getLong(adShowTimeKey) == 0) {
            PrefManager.putLong(adShowTimeKey, new Date().getTime());
        }
    }

    /**
     * Registers these device ids with MobileAds so that those devices receive test ads. The
     * configuration is global for the SDK.
     */
    public void initializeMobileAds() {
        // Create a list of test device IDs
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("7ACA3527F19C3C0D8EF975A28977ABFA");
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("CED75AB190F64D3907FEB884B41240AA");
        testDeviceIds.add("");
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configurationBuilder.build());
    }

    /**
     * This is a persisted countdown. A new frequency falls in [3, interstitialAdCoolDown + 2], and
     * interstitialAdCoolDown must be positive for nextInt. A stored 3 returns false, false, false,
     * then true and re-arms. Calls made while offline or with ads off leave the counter alone.
     */
    public boolean shouldShowGameInterstitial() {
        // The game, save-view and pdf-share methods share one countdown scheme, each under its own
        // key, so they count down independently.
        if (AppConstants.adsEnabled && AppConstants.showInterstitialAds) {
            if (!NetworkUtils.isConnected(App.getInstance())) {
                return false;
            }
            Random random = new Random();
            // A fresh random frequency is drawn on every call. It is only used as the starting
            // count when the key is missing, or as the new count after a show.
            int frequency = random.nextInt(AppConstants.interstitialAdCoolDown) + 3;
            int lastSavedCount = PrefManager.getIntOrDefault(gameInterstitialAdCountKey, frequency);
            // With no stored value the countdown starts from frequency and is decremented on this
            // same call, so the first ad needs frequency + 1 calls.
            if (lastSavedCount <= 0) {
                PrefManager.putInt(gameInterstitialAdCountKey, frequency);
                return true;
            }
            PrefManager.putInt(gameInterstitialAdCountKey, lastSavedCount - 1);
        }
        return false;
    }

    public boolean shouldShowInterstitial() {
        // Once the counter reaches interstitialAdCoolDown this keeps returning true, since nothing
        // here resets it.
        boolean limitReached = AppConstants.interstitialAdCount >= AppConstants.interstitialAdCoolDown;
        if (!limitReached) {
            // Increment the counter
            AppConstants.interstitialAdCount++;
            // Persisted so that loadAdCounters can restore the count into AppConstants on a later
            // launch.
            PrefManager.putInt(interstitialAdCountKey, AppConstants.interstitialAdCount);
        }
        // Starting from 0 with interstitialAdCoolDown 3, the calls return false, false, false, and
        // then true, with the count at 3.
        return limitReached;
    }

    public boolean shouldShowPdfInterstitial() {
        // This method never increments pdfInterstitialAdCount. It only resets it, in memory and in
        // prefs, once it reaches pdfInterstitialAdLimit.
        if (AppConstants.pdfInterstitialAdCount < AppConstants.pdfInterstitialAdLimit) {
            // With a limit of 2 and a count of 2, the call returns false and resets the count to
            // 0. The next call then returns true.
            return true;
        } else {
            AppConstants.pdfInterstitialAdCount = 0;
            PrefManager.putInt(pdfInterstitialAdCountKey, 0);
            return false;
        }
    }

    public boolean shouldShowSaveViewInterstitial() {
        // Same countdown as shouldShowGameInterstitial, kept under saveViewInterstitialAdCountKey.
        if (AppConstants.adsEnabled && AppConstants.showInterstitialAds) {
            if (!NetworkUtils.isConnected(App.getInstance())) {
                return false;
            }
            Random random = new Random();
            int frequency = random.nextInt(AppConstants.interstitialAdCoolDown) + 3;
            int lastSavedCount = PrefManager.getIntOrDefault(saveViewInterstitialAdCountKey, frequency);
            if (lastSavedCount <= 0) {
                PrefManager.putInt(saveViewInterstitialAdCountKey, frequency);
                return true;
            }
            PrefManager.putInt(saveViewInterstitialAdCountKey, lastSavedCount - 1);
        }
        return false;
    }

    public boolean shouldShowPdfShareInterstitial() {
        if (AppConstants.adsEnabled && AppConstants.showInterstitialAds) {
            if (!NetworkUtils.isConnected(App.getInstance())) {
                return false;
            }
            Random random = new Random();
            // Here the frequency range is [2, interstitialAdCoolDown + 1], one lower than the other
            // countdowns.
            int frequency = random.nextInt(AppConstants.interstitialAdCoolDown) + 2;
            int lastSavedCount = PrefManager.getIntOrDefault(pdfShareInterstitialAdCountKey, frequency);
            // A stored 2 returns false, then false, then true. On the true call a new frequency is
            // stored.
            if (lastSavedCount <= 0) {
                PrefManager.putInt(pdfShareInterstitialAdCountKey, frequency);
                return true;
            }
            PrefManager.putInt(pdfShareInterstitialAdCountKey, lastSavedCount - 1);
        }
        return false;
    }

    /**
     * shouldShowInterstitial and shouldShowPdfInterstitial compare only the in-memory AppConstants
     * values. These copies are therefore the counts they start from.
     */
    public void loadAdCounters() {
        AppConstants.interstitialAdCount = PrefManager.getInt(interstitialAdCountKey);
        AppConstants.pdfInterstitialAdCount = PrefManager.getInt(pdfInterstitialAdCountKey);
    }
}
