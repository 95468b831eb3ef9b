/*
 * Keeps at most one preloaded app-open ad and shows it when asked. showAdWithCallback completes
 * the listener at once when ads are off or no fresh ad is cached, and in the second case it starts
 * a load for next time. When an ad is shown, the listener is called only after the ad is dismissed
 * or fails to show, and then the next ad is loaded. The state is shared across calls through
 * appOpenAd, isLoading, loadTimeMillis and isAdShowing, and a cached ad older than four hours is
 * treated as unavailable.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.ad_setup;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.Date;

import elnoto.BlackAndWhitePhotoEffectEditor.App;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.CustomPrefs;

public class AppOpenAdManager {
    /**
     * Set just before show() and cleared in the dismiss and failure callbacks. While it is true,
     * show requests return without calling their listener.
     */
    public boolean isAdShowing = false;
    private static final String LOG_TAG = "AppOpenAdManager";
    private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd = null;
    private boolean isLoading = false;
    /**
     * Read by isWithinHours and set only when a load succeeds.
     */
    private long loadTimeMillis = 0;

    private boolean isAdAvailable() {
        // Check if ad exists and can be shown.
        return appOpenAd != null && isWithinHours(4);
    }

    /**
     * The ad unit id comes from appOpenAdId and falls back to the stored preference. If
     * both are empty, nothing is requested.
     */
    private void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoading || isAdAvailable()) {
            return;
        }
        if(AppConstants.appOpenAdId.isEmpty()) {
            // The value read from preferences is cached into AppConstants.appOpenAdId, so later
            // loads skip the preference read once it is non-empty.
            AppConstants.appOpenAdId = CustomPrefs.getString(App.getInstance(), "CUST_PREF_APP_OPEN_ID_KEY");
        }
        if(AppConstants.appOpenAdId.isEmpty()) {
            return;
        }
        // Set before the asynchronous load so that calls made while it is pending return early.
        // Both load callbacks clear it.
        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        com.google.android.gms.ads.appopen.AppOpenAd.load(
                context,
                AppConstants.appOpenAdId,
                request,
                1,
                new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad cached, so the next show request triggers a
                        // new load.
                        isLoading = false;
                        Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoading = false;
                        loadTimeMillis = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAdLoaded.");
                    }
                }
        );
    }

    private boolean isWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTimeMillis;
        // For numHours 4 the limit is 4 * 3,600,000 = 14,400,000 ms. An ad loaded 3 h 59 m ago
        // passes and one loaded 4 h ago does not.
        long maxAgeMillis = DateUtils.HOUR_IN_MILLIS * numHours;
        return dateDifference < maxAgeMillis;
    }

    public void showAdIfAvailable(final Activity activity) {
        showAdWithCallback(activity, new App.AdCompletionListener() {
            @Override
            public void onComplete() {
                // No follow-up action needed
            }
        });
    }

    public void showAdWithCallback(
            final Activity activity,
            final App.AdCompletionListener listener) {
        if(!AppConstants.adsEnabled || !AppConstants.showAppOpenAds) {
            listener.onComplete();
            return;
        }

        // This return does not call the listener, so the caller's completion step does not run for
        // this request.
        if (isAdShowing) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            return;
        }

        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            // The listener completes before the load starts, so an ad that arrives quickly is
            // still not shown for this request.
            listener.onComplete();
            loadAd(activity);
            return;
        }

        Log.d(LOG_TAG, "Will show ad.");
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad is cleared before loadAd, so isAdAvailable is false and the
                        // reload goes ahead. Each loaded ad is shown at most once.
                        appOpenAd = null;
                        isAdShowing = false;
                        Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                        listener.onComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        appOpenAd = null;
                        isAdShowing = false;
                        Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        listener.onComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                    }
                });
        // Set before show() so that a second request arriving while the ad is up returns at the
        // isAdShowing check.
        isAdShowing = true;
        appOpenAd.show(activity);
    }

}
