/*
 * Robolectric tests of the app's start. They cover the splash leading to the main screen, the
 * splash starting the next screen only once when the purchase flag is already set, the three
 * memory cache sizes, and the fallback ids used when remote config gives empty values.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.CustomPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashReachesMainThroughTheAppsOwnStart() throws Exception {
        // The test application must be the app's own App class, so the start runs through App.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent next = StartApp.launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFlagSetBeforeTheSplashOpensMainOnce() throws Exception {
        AppConstants.hasPurchased = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int started = 0;
        // Each of the 60 rounds gives the timer thread 10 ms of real time and the looper 100 ms.
        // Every started intent is drained and counted, so a second start would show as 2.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10); // the splash polls its flag on a java.util.Timer thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            while (shadowOf(splash).getNextStartedActivity() != null) started++;
        }
        assertEquals(1, started);
    }

    @Test
    public void memoryCacheHasThreeBands() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        App.MemoryCacheSupplier supplier = new App.MemoryCacheSupplier(manager);
        // Memory classes of 16, 48 and 256 MB give caches of 4, 6 and 64 MiB.
        shadowOf(manager).setMemoryClass(16);
        assertEquals(4194304, supplier.get().maxCacheSize);
        shadowOf(manager).setMemoryClass(48);
        assertEquals(6291456, supplier.get().maxCacheSize);
        shadowOf(manager).setMemoryClass(256);
        assertEquals(67108864, supplier.get().maxCacheSize);
    }

    @Test
    public void remoteConfigFallbackTakesStoredIdsThenResourcesAndSetsTheFlag() {
        App app = (App) RuntimeEnvironment.getApplication();
        CustomPrefs.putString(app, "CUST_PREF_BANNER_ID_KEY", "stored-banner");
        AppConstants.hasPurchased = false;
        // With empty id strings, the banner falls back to the value stored under its preference
        // key, and the interstitial, which has nothing stored, falls back to its string resource.
        ImageUtils.applyRemoteConfig(false, true, true, true, true, true, true, 3, 2, "", "", "", "", "");
        assertEquals("stored-banner", AppConstants.bannerAdId);
        assertEquals(app.getString(R.string.admob_interstitial_id), AppConstants.interstitialAdId);
        // The call also turns hasPurchased from false to true.
        assertTrue(AppConstants.hasPurchased);
    }
}
