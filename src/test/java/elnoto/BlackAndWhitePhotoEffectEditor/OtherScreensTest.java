/*
 * Drives the crop screen, the wallpaper list and the two full-screen wallpaper pagers through
 * Robolectric, each started with the extras it reads. The list and the image downloads talk to a
 * local HTTP front that redirects to the server run by standin.StandInServer, or fails with 503
 * while serviceDown is set. Both servers start in the first test and stay up for the rest, while
 * each test resets the ad flags and serviceDown before it runs. The helpers build the JSON list
 * extra, run the ad countdown and drive the download sheet, so the tests read as user steps and
 * then check started intents, counters, toasts and wallpaper bitmaps.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.prefsessions.AdCountPrefs;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import model.WallpaperItem;

/** The crop screen and the three wallpaper screens, started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /** Port of the stand-in server (wallpaper pages and their images). */
    static int standIn;
    /**
     * wallpaper.url points at this front: it forwards to the stand-in, or answers 503 while
     * serviceDown, so one test sees the service fail after a success.
     */
    static volatile boolean serviceDown;

    @Before
    public void servers() throws Exception {
        // Ads start off in each test, so only tests that call adsOn take the ad path, and a test
        // that fails the service cannot leave it failed for the next one.
        AppConstants.adsEnabled = false;
        serviceDown = false;
        StartApp.useDeviceStorage();
        // The servers live in static state, so they are started once and later tests reuse them.
        if (standIn != 0) return;
        // Binding port 0 and closing the socket at once finds a free port to hand to the server.
        try (ServerSocket free = new ServerSocket(0)) {
            standIn = free.getLocalPort();
        }
        // The server is given only its port as a string argument.
        standin.StandInServer.main(new String[]{"" + standIn});
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            // The redirect keeps the request's path and query, so /images/2.png on the front
            // becomes the same path on the server.
            exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + standIn + exchange.getRequestURI());
            // 307 redirects with the method kept and 503 reports the service unavailable; -1 tells
            // HttpServer the response has no body.
            exchange.sendResponseHeaders(serviceDown ? 503 : 307, -1);
            exchange.close();
        });
        front.start();
        // The URL ends in a slash, so the request paths land on the front's single "/" context.
        System.setProperty("wallpaper.url", "http://127.0.0.1:" + front.getAddress().getPort() + "/");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Turns the boolean into the null-means-not-yet result that PhotoJobsTest.waitFor takes.
        PhotoJobsTest.waitFor(() -> done.getAsBoolean() ? true : null);
    }

    /**
     * Builds the JSON array the screens take as their "list" extra, numbered from 1, e.g. list(2)
     * gives two items whose imageUrl ends in /images/1.png and /images/2.png on the server's port.
     */
    static String list(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int k = 1; k <= count; k++) {
            json.append(k > 1 ? "," : "").append("{\"imageUrl\":\"http://127.0.0.1:").append(standIn).append("/images/").append(k).append(".png\"}");
        }
        return json.append(']').toString();
    }

    /**
     * setup() runs the whole create, start and resume lifecycle, so the returned screen has
     * already read its extras.
     */
    static <T extends Activity> T start(Class<T> screen, int count, int position) {
        Intent intent = new Intent().putExtra("list", list(count)).putExtra("position", position);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void adsOn() {
        AppConstants.adsEnabled = true;
        AppConstants.showInterstitialAds = true;
        AppConstants.interstitialAdCoolDown = 1; // the countdown's seed is then always 2
    }

    @Test
    public void cropShowsImageFollowsWindowRotatesSavesAndGoesBack() throws Exception {
        // A 300x200 red PNG in the cache gives the crop screen a known whole-image size to check.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("imageUri", Uri.fromFile(file).toString());
        // The host has no GL, so the cropper's EGL query for the largest texture cannot run: it is
        // given the size a device reports.
        Field maxTexture = Class.forName("com.canhub.cropper.BitmapUtils").getDeclaredField("mMaxTextureSize");
        // The field is static, so null stands for the object, and 4096 is set before the screen
        // loads the image.
        maxTexture.setAccessible(true);
        maxTexture.setInt(null, 4096);
        CustomCropImageActivity crop = Robolectric.buildActivity(CustomCropImageActivity.class, intent).setup().get();
        // The image loads off the main thread, so the test waits for a crop rectangle and the size
        // text before it reads them.
        waitFor(() -> crop.cropImageView.getCropRect() != null && crop.expectedImageSizeText.length() > 0);
        assertEquals(new Rect(0, 0, 300, 200), crop.cropImageView.getWholeImageRect());

        // (10,20)-(110,70) is 110-10 = 100 wide and 70-20 = 50 high, hence "100 x 50".
        crop.cropImageView.setCropRect(new Rect(10, 20, 110, 70));
        assertEquals("100 x 50", crop.expectedImageSizeText.getText().toString());
        crop.rotateButton.performClick();
        assertEquals(90, crop.cropImageView.getRotatedDegrees());
        // A 90 degree turn swaps the sides, so 100 x 50 becomes 50 x 100.
        assertEquals("50 x 100", crop.expectedImageSizeText.getText().toString());
        crop.saveButton.performClick();
        // The cropped result is read from a static field on the class, and its size must equal the
        // size text shown.
        Bitmap saved = CustomCropImageActivity.sharedBitmap;
        assertEquals(crop.expectedImageSizeText.getText().toString(), saved.getWidth() + " x " + saved.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        // Started without an imageUri, the screen's back button still finishes it.
        CustomCropImageActivity other = Robolectric.buildActivity(CustomCropImageActivity.class).setup().get();
        other.backButton.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void listPagesFromTheServiceOpensAnItemAndFallsBackWhenItFails() throws Exception {
        // With the service failing and nothing saved yet, the list shows the API-limit message.
        serviceDown = true;
        WallPaperListActivity failed = Robolectric.buildActivity(WallPaperListActivity.class).setup().get();
        waitFor(() -> failed.noStatusText.getVisibility() == View.VISIBLE);
        assertEquals(failed.getString(R.string.wallpaper_api_limit), failed.noStatusText.getText().toString());

        serviceDown = false;
        WallPaperListActivity list = Robolectric.buildActivity(WallPaperListActivity.class).setup().get();
        // The first page holds 10 items, and the test also waits for the grid to lay out children
        // so an item can be clicked.
        waitFor(() -> list.wallpapers.size() == 10 && list.recyclerView.getChildCount() > 0);
        assertEquals(2, ((GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, list.progressBar.getVisibility());
        // Clicking position 1 must pass that position and the whole list (up to 10.png) to the
        // full-screen screen.
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WallpaperFullScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        assertTrue(open.getStringExtra("list").contains("/images/10.png"));

        // Scrolling far past the end makes the list ask for the next page, which takes it to 20
        // items and page 2.
        list.recyclerView.scrollBy(0, 100000);
        waitFor(() -> list.wallpapers.size() == 20);
        assertEquals(2, list.page);

        serviceDown = true;
        // With the service failing again, a new list still shows the 20 items loaded before, with
        // no message and no progress bar.
        WallPaperListActivity saved = Robolectric.buildActivity(WallPaperListActivity.class).setup().get();
        waitFor(() -> saved.wallpapers.size() == 20);
        assertEquals(View.GONE, saved.noStatusText.getVisibility());
        assertEquals(View.GONE, saved.progressBar.getVisibility());
    }

    @Test
    public void loadSavedWallpapersShowsTheSavedListOrTheMessage() throws Exception {
        serviceDown = true;
        WallPaperListActivity list = Robolectric.buildActivity(WallPaperListActivity.class).setup().get();
        waitFor(() -> list.noStatusText.getVisibility() == View.VISIBLE);
        // With the flag false and no list saved, the screen shows the something-wrong message and
        // hides the grid.
        WallPaperListActivity.loadSavedWallpapers(list, false);
        assertEquals(list.getString(R.string.something_wrong_check_after), list.noStatusText.getText().toString());
        assertEquals(View.GONE, list.recyclerView.getVisibility());

        // Gson turns the three-item JSON into a List<WallpaperItem> through the TypeToken and
        // saves it as the saved list.
        AdCountPrefs.saveWallpapers(new Gson().fromJson(list(3), new TypeToken<List<WallpaperItem>>() {}.getType()));
        WallPaperListActivity.loadSavedWallpapers(list, true);
        assertEquals(3, list.wallpapers.size());
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(View.GONE, list.noStatusText.getVisibility());
        assertTrue(list.hasLoaded);
        assertFalse(list.loading);
        WallPaperListActivity.loadSavedWallpapers(list, true); // a list already shown stays as it is
        assertEquals(3, list.wallpapers.size());
    }

    @Test
    public void fullScreenPagesAndGoesBack() {
        WallpaperFullScreenActivity screen = start(WallpaperFullScreenActivity.class, 3, 1);
        assertEquals(1, screen.pager.getCurrentItem());
        // Moving the pager must update selectedPosition, and index 2 is the third item, whose
        // image is 3.png because list numbers from 1.
        screen.pager.setCurrentItem(2);
        assertEquals(2, screen.selectedPosition);
        assertTrue(WallpaperFullScreenActivity.getCurrentWallpaper(screen).getImageUrl().endsWith("/images/3.png"));
        screen.ivBack.performClick();
        assertTrue(screen.isFinishing());
        WallpaperFullScreenActivity other = start(WallpaperFullScreenActivity.class, 3, 0);
        // The system back press finishes the screen just as the back icon does.
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void blackAndWhiteDownloadsCropsAndOpensTheEditor() throws Exception {
        WallpaperFullScreenActivity screen = start(WallpaperFullScreenActivity.class, 3, 2);
        // The download runs in the background, so the test waits until a for-result start appears,
        // and by then the progress dialog is closed.
        screen.fbBlackAndWhite.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertFalse(screen.progressDialog.isShowing());
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // uCrop's input is the downloaded cache file wallpaper.jpg.
        assertEquals(new File(screen.getCacheDir(), "wallpaper.jpg").getPath(), ((Uri) cropIntent.getParcelableExtra("com.yalantis.ucrop.InputUri")).getPath());

        // The real crop screen runs with that intent and its result goes back to the wallpaper
        // screen, which must then open the editor on cache/crop.jpg.
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
        shadowOf(screen).receiveResult(cropIntent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(screen.getCacheDir(), "crop.jpg")).toString(), edit.getStringExtra("path"));
    }

    @Test
    public void shareSharesTheDownloadedFile() throws Exception {
        WallpaperFullScreenActivity screen = start(WallpaperFullScreenActivity.class, 3, 0);
        screen.fbShare.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the ACTION_SEND it wraps sits in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/wallpaper.jpg"));
        assertTrue(new File(screen.getCacheDir(), "wallpaper.jpg").length() > 0);
    }

    /** Opens the download sheet, taps one of its rows and waits until that row's work is done. */
    static void sheetRow(WallpaperFullScreenActivity screen, int row) throws Exception {
        screen.fbDownload.performClick();
        // The sheet opens only after the download and ad steps run, so the test waits for the row
        // to exist before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(row) != null);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // A row's work ends when the progress dialog closes.
        waitFor(() -> !screen.progressDialog.isShowing());
    }

    @Test
    public void downloadSheetSetsHomeLockBothOrSavesAfterTheAdCountdown() throws Exception {
        adsOn(); // first use: the ad stand-in has no fill and the sheet still opens
        WallpaperFullScreenActivity screen = start(WallpaperFullScreenActivity.class, 3, 1);
        WallpaperManager manager = WallpaperManager.getInstance(screen);
        // Each row holds the row's id, then whether a home (FLAG_SYSTEM) and a lock (FLAG_LOCK)
        // bitmap must be set, e.g. {llSetLockScreen, 0, 1} sets only the lock screen.
        int[][] rows = {{R.id.llSetHomeScreen, 1, 0}, {R.id.llSetLockScreen, 0, 1}, {R.id.llSetHomeLockScreen, 1, 1}};
        for (int[] row : rows) {
            // Clears the bitmaps of the previous row, so each row is checked alone.
            ShadowWallpaperManager.reset();
            sheetRow(screen, row[0]);
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
            assertEquals(row[1] == 1, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
            assertEquals(row[2] == 1, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != null);
        }
        sheetRow(screen, R.id.llDownload);
        assertEquals("Wallpaper downloaded", ShadowToast.getTextOfLatestToast());
        // Exactly one file is in the app folder, so the three set rows wrote nothing there and the
        // download wrote one non-empty .jpg.
        File[] saved = new File(ImageUtils.getAppFolderPath()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    /** Runs showAdThenAction and tells whether it took the ad path (its loading dialog). */
    static boolean adPath(WallpaperFullScreenActivity screen, WallpaperAction action) throws Exception {
        // Clears earlier dialogs, so the latest dialog can only come from this call.
        ShadowDialog.reset();
        WallpaperFullScreenActivity.showAdThenAction(screen, action);
        boolean ad = ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog;
        // The progress dialog may never have been created, so null counts as done.
        waitFor(() -> screen.progressDialog == null || !screen.progressDialog.isShowing());
        return ad;
    }

    @Test
    public void showAdThenActionCountsDownBothCounters() throws Exception {
        adsOn();
        WallpaperFullScreenActivity screen = start(WallpaperFullScreenActivity.class, 1, 0);
        String shareKey = "SHARE_DOWNLOAD_WALLPAPER_INTERSTITIAL_AD_COUNT_KEY";
        // share/download: the first use seeds the counter and shows the ad; 2, 1, 0, then ad and reseed
        int[] shareCounts = {2, 1, 0, 2};
        for (int i = 0; i < 4; i++) {
            // DOWNLOAD and SHARE alternate but share one counter: an ad at step 0 (counter seeded
            // to 2), then 1 and 0 with no ad, and at step 3 the counter is at 0, so the ad shows
            // and the counter is reseeded to 2.
            assertEquals(i == 0 || i == 3, adPath(screen, i % 2 == 0 ? WallpaperAction.DOWNLOAD : WallpaperAction.SHARE));
            assertEquals(shareCounts[i], PrefManager.getInt(shareKey));
        }
        // black and white: the first use counts down from the seed; the ad comes at 0
        String bwKey = "CNVRT_B_W_WALLPAPER_INTERSTITIAL_AD_COUNT_KEY";
        // Black and white has its own key: 2 counts down to 1, then to 0, then the ad shows and
        // the counter is reseeded to 2, and the next use takes no ad.
        assertFalse(adPath(screen, WallpaperAction.BLACK_AND_WHITE));
        assertEquals(1, PrefManager.getInt(bwKey));
        assertFalse(adPath(screen, WallpaperAction.BLACK_AND_WHITE));
        assertEquals(0, PrefManager.getInt(bwKey));
        assertTrue(adPath(screen, WallpaperAction.BLACK_AND_WHITE));
        assertEquals(2, PrefManager.getInt(bwKey));
        assertFalse(adPath(screen, WallpaperAction.BLACK_AND_WHITE));

        AppConstants.adsEnabled = false; // ads off: no countdown, the action runs at once
        assertFalse(adPath(screen, WallpaperAction.DOWNLOAD));
        // With ads off the shared counter stays at 2, the value it had after the ad at step 3.
        assertEquals(2, PrefManager.getInt(shareKey));
    }

    @Test
    public void mediumPagerOpensAtThePositionAndBackCloses() {
        MediumFullScreenWallPaper screen = start(MediumFullScreenWallPaper.class, 5, 3);
        // The pager's adapter holds all five items and opens at position 3.
        assertEquals(5, screen.pager.getAdapter().getItemCount());
        assertEquals(3, screen.pager.getCurrentItem());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        MediumFullScreenWallPaper other = start(MediumFullScreenWallPaper.class, 5, 0);
        other.backButton.performClick();
        assertTrue(other.isFinishing());
    }

    /** A finger drag from the middle of the view, in ten moves. */
    static void drag(View view, float dx, float dy) {
        // All events share one down time, and the gesture lasts 110 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves covers a tenth more of the distance, e.g. dx -100 steps
            // through -10, -20 … -100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Running the main looper lets the scroll or page change and its callbacks finish before
        // the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragPastTheEndOfTheGridAndOfThePagerKeepsTheScreensRunning() throws Exception {
        WallPaperListActivity list = Robolectric.buildActivity(WallPaperListActivity.class).setup().get();
        waitFor(() -> list.wallpapers.size() == 10 && list.recyclerView.getChildCount() > 0);
        // Dragging up by three heights and then one more scrolls the grid down towards and past
        // its end, and the grid must have moved while the screen stays open.
        drag(list.recyclerView, 0, -3 * list.recyclerView.getHeight());
        drag(list.recyclerView, 0, -list.recyclerView.getHeight());
        assertTrue(list.recyclerView.computeVerticalScrollOffset() > 0);
        assertFalse(list.isFinishing());

        MediumFullScreenWallPaper pager = start(MediumFullScreenWallPaper.class, 3, 2);
        // The pager is on its last item (2 of 3), so a full-width drag to the left has no page to
        // go to and it stays on 2.
        drag(pager.pager, -pager.pager.getWidth(), 0);
        assertEquals(2, pager.pager.getCurrentItem());
        assertFalse(pager.isFinishing());
    }
}
