/*
 * Application entry point that sets up process-wide services in onCreate: ads, analytics, remote
 * config, network monitoring, push messaging and the image pipeline with a memory-scaled bitmap
 * cache. It registers itself both for activity callbacks, to remember the last started activity,
 * and as a process lifecycle observer, so that each move to the foreground asks the app-open ad
 * manager to show an ad on that activity. Remote config values reach ImageUtils.applyRemoteConfig
 * asynchronously, with defaults used when fetching fails. A static list holds network listeners
 * that other code adds and removes through the shared instance.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AppOpenAdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.startup.AppStartup;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class App extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Set in onCreate; null before that runs.
     */
    public static App instance;
    /**
     * Static and shared by every caller; getListeners hands out this live list, not a copy.
     */
    public static List<NetworkListener> networkListeners = new ArrayList();
    private AppOpenAdManager adManager;
    private FirebaseAnalytics analytics;
    private Activity currentActivity;
    private boolean useDefaultConfig = false;

    public static App getInstance() {
        return instance;
    }

    public void addListener(NetworkListener networkListener) {
        networkListeners.add(networkListener);
    }

    public List<NetworkListener> getListeners() {
        return networkListeners;
    }

    /**
     * Logs a single analytics event; any exception, including a NullPointerException if analytics
     * is not yet set, is caught and printed.
     */
    public void removeWaterMark() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("water_mark_removed", "0");
            this.analytics.logEvent("remove_water_mark", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(NetworkListener networkListener) {
        // The guard makes removal on an empty list a no-op.
        if (networkListeners != null && networkListeners.size() > 0) {
            networkListeners.remove(networkListener);
        }
    }

    public void showAppOpenAd(Activity activity, AdCompletionListener adCompletionListener) {
        this.adManager.showAdWithCallback(activity, adCompletionListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is showing, started activities are not recorded, so currentActivity keeps
        // the activity the ad was shown over.
        if (!this.adManager.isAdShowing) {
            this.currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets onActivityStarted track activities from the first one the app
        // opens.
        registerActivityLifecycleCallbacks(this);
        instance = this;
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        AdManager.getInstance().initializeMobileAds();
        new AppStartup(this);
        AdManager.getInstance().loadAdCounters();
        this.analytics = FirebaseAnalytics.getInstance(this);
        try {
            // The fetch below is asynchronous, so applyRemoteConfig runs after onCreate has likely
            // returned; useDefaultConfig is false unless changed elsewhere.
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().build());
            AdManager.getInstance().recordAdShowTime(true);

            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        // On success every flag, count and ad ID is read from remote config, with
                        // longs narrowed to int.
                        ImageUtils.applyRemoteConfig(useDefaultConfig, remoteConfig.getBoolean("black_white_ad_enable"), remoteConfig.getBoolean("black_white_show_app_open_ad"), remoteConfig.getBoolean("black_white_show_banner_ad"), remoteConfig.getBoolean("black_white_show_interstitial_ad"), remoteConfig.getBoolean("black_white_show_native_advanced_ad"), remoteConfig.getBoolean("black_white_show_rewarded_ad"), (int) remoteConfig.getLong("black_white_interstitial_ad_cool_down"), (int) remoteConfig.getLong("black_white_pdf_interstitial_ad_count"), remoteConfig.getString("black_white_banner_id"), remoteConfig.getString("black_white_interstitial_id"), remoteConfig.getString("black_white_native_advanced_id"), remoteConfig.getString("black_white_app_open_id"), remoteConfig.getString("black_white_rewarded_id"));
                        return;
                    }
                    // A failed fetch falls back to enabling all ad types, the AppConstants
                    // cool-down and limit, and empty ID strings.
                    ImageUtils.applyRemoteConfig(useDefaultConfig, true, true, true, true, true, true, AppConstants.interstitialAdCoolDown, AppConstants.pdfInterstitialAdLimit, "", "", "", "", "");
                }
            });
        } catch (Exception e) {
            // The same fallback covers exceptions thrown while setting up the fetch.
            ImageUtils.applyRemoteConfig(useDefaultConfig, true, true, true, true, true, true, AppConstants.interstitialAdCoolDown, AppConstants.pdfInterstitialAdLimit, "", "", "", "", "");
            e.printStackTrace();
        }
        // onMoveToForeground dereferences adManager, which is created on the next line.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.adManager = new AppOpenAdManager();
        NetworkUtils.startTempService(this);
        NetworkUtils.registerNetworkReceiver(this);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        Context applicationContext = getApplicationContext();
        com.facebook.imagepipeline.core.ImagePipelineConfig.Builder pipelineConfigBuilder = com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(getApplicationContext());
        pipelineConfigBuilder.setDownsampleEnabled(true);
        // The supplier bases the bitmap cache size on the device's memory class.
        pipelineConfigBuilder.setBitmapMemoryCacheParamsSupplier(new MemoryCacheSupplier((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)));
        com.facebook.drawee.backends.pipeline.Fresco.initialize(applicationContext, pipelineConfigBuilder.build());
        Task<com.google.android.gms.appset.AppSetIdInfo> appSetIdTask = com.google.android.gms.appset.AppSet.getClient(getApplicationContext()).getAppSetIdInfo();
        Log.d("admobAppId", "start main");
        // The AppSet ID is only logged, once the task succeeds.
        appSetIdTask.addOnSuccessListener(new OnSuccessListener<com.google.android.gms.appset.AppSetIdInfo>() {
            @Override
            public void onSuccess(com.google.android.gms.appset.AppSetIdInfo appSetIdInfo) {
                Log.d("admobAppId", "scope: " + appSetIdInfo.getScope() + " id: " + appSetIdInfo.getId());
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // currentActivity is whatever onActivityStarted last recorded; it may be null if no
        // activity has started yet.
        this.adManager.showAdIfAvailable(this.currentActivity);
    }

    /**
     * Supplies bitmap memory cache limits to the image pipeline.
     */
    public static class MemoryCacheSupplier implements Supplier<MemoryCacheParams> {
        private final ActivityManager activityManager;

        public MemoryCacheSupplier(ActivityManager activityManager) {
            this.activityManager = activityManager;
        }

        private int calculateCacheSize() {
            // The memory class is in megabytes, so multiplying by ByteConstants.MB gives bytes;
            // for example, 128 becomes 134217728.
            int min = Math.min(this.activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            // For example, a memory class of 16 gives 16777216 bytes, below this threshold, so the
            // cache is 4194304 bytes.
            if (min < 33554432) {
                return 4194304;
            }
            // A memory class of 48 gives 50331648 bytes, which lands here and yields 6291456.
            if (min < 67108864) {
                return 6291456;
            }
            // Larger devices get a quarter of their memory class: 128 gives 134217728 bytes, so
            // 33554432.
            return min / 4;
        }

        @Override
        public MemoryCacheParams get() {
            // Both branches use the same size; from API 21 the other four limits are all 1, while
            // older versions get 256 and Integer.MAX_VALUE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new MemoryCacheParams(calculateCacheSize(), 1, 1, 1, 1);
            }
            return new MemoryCacheParams(calculateCacheSize(), 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    /**
     * Passed to the app-open ad manager through showAppOpenAd.
     */
    public interface AdCompletionListener {
        void onComplete();
    }

}
