/*
 * Checks the rules the photo jobs rely on, each in isolation: bitmap scaling and watermark
 * placement, the interstitial countdowns and ad interval kept in preferences, grouping library
 * JPEGs by calendar day, sharing several images, dropping empty days, the camera permission check
 * and filter unlocking. Several tests reuse PhotoJobsTest's helpers to write images and start the
 * editor or main screen, and the filter test clears the static unlock list again when it ends.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.BitmapUtils;

/** The rules the photo jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    @Test
    public void bitmapSizesAndWatermarkPlacement() {
        // 4000 by 3000 with a limit of 1000 samples down by 4. When the longer side is already
        // within the limit, as with 3000 by 4000 against 4000 or 500 by 300 against 1000, the
        // sample size stays 1.
        assertEquals(4, BitmapUtils.calculateInSampleSize(4000, 3000, 1000));
        assertEquals(1, BitmapUtils.calculateInSampleSize(3000, 4000, 4000));
        assertEquals(1, BitmapUtils.calculateInSampleSize(500, 300, 1000));
        // The longer side is scaled to the limit and the other side keeps the ratio: 4000 by 3000
        // becomes 1000 by 750, and 1001 by 2000 becomes 1000 tall with a width of 500.5 rounded up
        // to 501.
        BitmapFactory.Options landscape = BitmapUtils.calculateScaledOptions(4000, 3000, 1000);
        assertEquals(1000, landscape.outWidth);
        assertEquals(750, landscape.outHeight);
        BitmapFactory.Options portrait = BitmapUtils.calculateScaledOptions(1001, 2000, 1000);
        assertEquals(501, portrait.outWidth);
        assertEquals(1000, portrait.outHeight);

        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Bitmap mark = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        // scale 0.75: the mark covers 775..925 x 850..925, with a 75 px margin to the right and bottom
        Bitmap marked = BitmapUtils.overlayWatermark(photo, mark, 0.075f);
        // The two red checks sit just inside opposite corners of the mark. The blue checks sit
        // just left of it, in the right margin and in the bottom margin. The last check shows that
        // the input photo itself is left unchanged.
        assertEquals(Color.RED, marked.getPixel(780, 855));
        assertEquals(Color.RED, marked.getPixel(920, 920));
        assertEquals(Color.BLUE, marked.getPixel(770, 900));
        assertEquals(Color.BLUE, marked.getPixel(930, 900));
        assertEquals(Color.BLUE, marked.getPixel(800, 930));
        assertEquals(Color.BLUE, photo.getPixel(800, 900));
    }

    @Test
    public void adCountdownsAndIntervalLiveInThePreferences() {
        AdManager ads = AdManager.getInstance();
        AppConstants.adsEnabled = AppConstants.showInterstitialAds = true;
        AppConstants.interstitialAdCoolDown = 3;
        // Starting from a count of 1 with a cooldown of 3, the first two calls refuse, the third
        // and fourth allow, and the stored count then reads 3.
        AppConstants.interstitialAdCount = 1;
        assertFalse(ads.shouldShowInterstitial());
        assertFalse(ads.shouldShowInterstitial());
        assertTrue(ads.shouldShowInterstitial());
        assertTrue(ads.shouldShowInterstitial());
        assertEquals(3, PrefManager.getInt(AdManager.interstitialAdCountKey));

        PrefManager.putInt(AdManager.gameInterstitialAdCountKey, 1);
        // A stored count of 1 refuses and drops to 0. At 0 the call allows and rearms the count to
        // a value from 3 to 5. With interstitials switched off, the call refuses and leaves the
        // count as it was.
        assertFalse(ads.shouldShowGameInterstitial());
        assertEquals(0, PrefManager.getInt(AdManager.gameInterstitialAdCountKey));
        assertTrue(ads.shouldShowGameInterstitial());
        int rearmed = PrefManager.getInt(AdManager.gameInterstitialAdCountKey);
        assertTrue(rearmed >= 3 && rearmed <= 5);
        AppConstants.showInterstitialAds = false;
        assertFalse(ads.shouldShowGameInterstitial());
        assertEquals(rearmed, PrefManager.getInt(AdManager.gameInterstitialAdCountKey));
        AppConstants.showInterstitialAds = true;

        // A stored show time of 0 counts as elapsed. Recording with false marks the interval as
        // just started. After the stored time is set a full interval in the past, recording with
        // true is expected to leave the interval elapsed.
        PrefManager.putLong("AD_SHOW_TIME_KEY", 0);
        assertTrue(ads.isAdIntervalElapsed());
        ads.recordAdShowTime(false);
        assertFalse(ads.isAdIntervalElapsed());
        PrefManager.putLong("AD_SHOW_TIME_KEY", new Date().getTime() - AdManager.adIntervalMillis);
        ads.recordAdShowTime(true);
        assertTrue(ads.isAdIntervalElapsed());
    }

    @Test
    public void libraryGroupsJpegsByCalendarDayNewestFirst() throws Exception {
        // The times sit 30 seconds after the start of one day, 30 seconds before its end, and 30
        // seconds into the next day, so a wrong day boundary would move an image to another group.
        long[] times = {new GregorianCalendar(2026, 11, 17, 0, 0, 30).getTimeInMillis(),
                new GregorianCalendar(2026, 11, 17, 23, 59, 30).getTimeInMillis(),
                new GregorianCalendar(2026, 11, 18, 0, 0, 30).getTimeInMillis()};
        String[] names = {"early.jpg", "late.jpg", "next.jpg", "other.png"};
        for (int i = 0; i < names.length; i++) {
            // other.png gets the next-day time through Math.min, yet only next.jpg ends up in that
            // day, because only JPEGs are grouped.
            PhotoJobsTest.writeImage(new File(ImageUtils.getAppFolderPath(), names[i]), Color.GRAY)
                    .setLastModified(times[Math.min(i, 2)]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ImageUtils.getStoragePermissions());
        ArrayList<Runnable> loads = new ArrayList<>();
        // Library loads run on an AsyncTask. Overriding the executor collects each background job
        // instead of running it, so the test can run the grouping on its own thread.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(MyLibraryListActivity.class).setup();
        PhotoJobsTest.waitFor(() -> loads.isEmpty() ? null : loads.get(0)).run(); // the pool thread's grouping
        assertEquals(0, MyLibraryListActivity.libraryAdapter.getItemCount()); // the list changes with its notify
        PhotoJobsTest.waitFor(() -> MyLibraryListActivity.libraryAdapter.getItemCount() == 2 ? true : null);
        ArrayList<Folder> days = MyLibraryListActivity.libraryAdapter.folders;
        // Days come newest first, and inside a day the later image comes first.
        assertEquals("18 Dec 2026", days.get(0).getTitle());
        assertEquals(Arrays.asList(new File(ImageUtils.getAppFolderPath(), "next.jpg").getPath()), days.get(0).getImages());
        assertEquals("17 Dec 2026", days.get(1).getTitle());
        assertEquals(2, days.get(1).getImages().size());
        assertTrue(days.get(1).getImages().get(0).endsWith("late.jpg"));
    }

    @Test
    public void multipleSharingSendsTheImageAsAList() throws Exception {
        StartApp.useDeviceStorage();
        File photo = PhotoJobsTest.writeImage(new File(ImageUtils.getAppFolderPath(), "shared.jpg"), Color.GRAY);
        // With the flag set to true, sharing is expected to send ACTION_SEND_MULTIPLE, with
        // EXTRA_STREAM holding a list of Uris even for a single photo.
        ImageUtils.shareImages(new HashMap<>(), true, photo);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("shared.jpg", send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getLastPathSegment());
    }

    @Test
    public void removingTheLastImageOfADayDropsTheDay() {
        boolean[] emptied = {false};
        ArrayList<Folder> days = new ArrayList<>(Arrays.asList(
                new Folder("17 Dec 2026", new ArrayList<>(Arrays.asList("a", "b"))),
                new Folder("16 Dec 2026", new ArrayList<>(Arrays.asList("c")))));
        FolderAdapter adapter = new FolderAdapter(RuntimeEnvironment.getApplication(), days, new ImageEventListener() {
            @Override public void onListEmpty() { emptied[0] = true; }
            @Override public void onImageDelete(int folder, int position, String path) { }
        });
        // Removing one of two images keeps the day. Removing the only image of a day drops that
        // day. An index out of range changes nothing and does not report an empty list. Removing
        // the very last image reports it through onListEmpty.
        adapter.removeImage(0, 0, "a");
        assertEquals(Arrays.asList("b"), days.get(0).getImages());
        adapter.removeImage(1, 0, "c");
        assertEquals(1, adapter.getItemCount());
        adapter.removeImage(5, 0, "x");
        assertFalse(emptied[0]);
        adapter.removeImage(0, 0, "b");
        assertEquals(0, adapter.getItemCount());
        assertTrue(emptied[0]);
    }

    @Test
    public void theCameraOpensOnlyWhenTheCameraAnswerIsGranted() {
        StartApp.useDeviceStorage();
        PhotoJobsTest.cameraApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // All three permissions are requested together, and the permission dialog appears as an
        // activity started for a result, which is consumed here.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(main).getNextStartedActivityForResult(); // the permission dialog
        int yes = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        // Only the camera answer, the third, matters: denying it starts nothing, and granting it
        // opens image capture even when the video permission is denied.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{yes, yes, no});
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{yes, no, yes});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aFilterIsUnlockedOnlyWhileItsNameIsInUnlockedFilters() throws Exception {
        AppConstants.unlockedFilters.clear();
        // Unlocked names are checked by isFilterLocked in lower case. With flare unlocked, the
        // filter at position 3 shows unlocked, while position 4 stays locked.
        AppConstants.unlockedFilters.add(AppConstants.flareFilter);
        AppConstants.unlockedFilters.add(AppConstants.platiniumFilter);
        EditActivity editor = PhotoJobsTest.edit(Color.RED);
        assertFalse(editor.isFilterLocked("flare"));
        assertTrue(editor.isFilterLocked("vintage"));
        assertFalse(editor.filters.get(3).isLocked());
        assertTrue(editor.filters.get(4).isLocked());
        assertTrue(editor.filters.get(10).isLocked());
        // The unlock list is static, so it is cleared to leave no unlocked filter behind for the
        // next test.
        AppConstants.unlockedFilters.clear();
    }
}
