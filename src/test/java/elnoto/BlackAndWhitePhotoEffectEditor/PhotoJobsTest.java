/*
 * Runs the app's photo jobs end to end under Robolectric: picking from the gallery or the camera,
 * cropping, filtering and saving in the editor, the save screen, the day-grouped library and the
 * full-screen viewer. Static helpers write a solid-colour JPEG, pump the main looper until a
 * condition holds, and replay the intent each activity starts into the next activity, so one test
 * can follow a job across several screens. setUp resets the static ad and unlock settings before
 * every test. library() and openThirdImageOfTheFirstDay are chained by both library tests, and
 * PhotoRulesTest reuses writeImage, waitFor, edit and cameraApp.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.function.Supplier;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

/** Photo jobs driven from their own screens, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    @Before
    public void setUp() throws Exception {
        // The three media and camera permissions are granted up front, so no screen stops at a
        // permission prompt unless a test asks for one.
        StartApp.useDeviceStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        // AppConstants holds static fields that one test can change for the next, so ads are
        // switched on with a cooldown of 3 and a count of 0, and every filter starts locked.
        AppConstants.adsEnabled = AppConstants.showRewardedAds = AppConstants.showInterstitialAds = true;
        AppConstants.interstitialAdCoolDown = 3;
        AppConstants.interstitialAdCount = 0;
        AppConstants.unlockedFilters.clear();
    }

    /**
     * Creates a 160 by 120 bitmap filled with one colour and writes it as a JPEG at quality 100,
     * creating missing parent folders first. Tests check the width of 160 on screen, and JPEG
     * output only comes close to the colour, so checks use thresholds. The file is returned so a
     * caller can chain setLastModified.
     */
    static File writeImage(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Runs the main looper (and its clock) until the supplier gives a value. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = null;
        // Each round sleeps 10 ms of real time so background threads can move on, then advances
        // the main looper's clock by 100 ms. After 1000 rounds, about 10 s of real time and 100 s
        // of looper time, a result that is still null fails the assertion. Callers turn a
        // condition into a value by returning true or null.
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }

    /**
     * Casts to BitmapDrawable, so a view showing any other kind of drawable throws
     * ClassCastException instead of returning a bitmap.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Runs the crop screen that the activity started and hands its result back; returns what opens next. */
    static Intent crop(Activity main) throws InterruptedException {
        // The crop screen is started for a result. The intent is taken from the activity's shadow,
        // the crop activity is only created, and its result code and data are passed to the caller
        // through receiveResult, as the framework would do.
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get();
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Reacting to the crop result can take looper turns, so the next started activity is
        // awaited rather than read at once.
        return waitFor(() -> shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void galleryPickIsCroppedAndShownInEdit() throws Exception {
        File picked = writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg"), Color.RED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image comes back as a file Uri in the result data, as a gallery app would
        // return it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent edit = crop(main);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The crop output is written to crop.jpg in the cache folder, and the editor receives that
        // Uri as a string in the "path" extra.
        assertEquals(Uri.fromFile(new File(main.getCacheDir(), "crop.jpg")).toString(), edit.getStringExtra("path"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // The editor shows the image in the first child of gpuImageView. The red channel is
        // checked against 200 rather than 255 because of JPEG rounding.
        Bitmap image = shown((ImageView) editor.gpuImageView.getChildAt(0));
        assertEquals(160, image.getWidth());
        assertTrue(Color.red(image.getPixel(40, 30)) > 200);

        main.findViewById(R.id.ll_gallery).performClick();
        // A second gallery pick that is cancelled, with no data, makes the main screen finish.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    /** A camera app on the device, for ACTION_IMAGE_CAPTURE. */
    static void cameraApp() {
        // Registers a resolvable activity for ACTION_IMAGE_CAPTURE, so the app finds a camera
        // handler. The package and class name are both the plain string "camera".
        android.content.pm.ResolveInfo camApp = new android.content.pm.ResolveInfo();
        camApp.activityInfo = new android.content.pm.ActivityInfo();
        camApp.activityInfo.packageName = camApp.activityInfo.name = "camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camApp);
    }

    @Test
    public void cameraShotIsCroppedAndOpensEdit() throws Exception {
        cameraApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1888, camera.requestCode);
        // The app passes the output Uri in EXTRA_OUTPUT. Its last path segment gives the file name
        // inside the external pictures folder, and the app must already have created that file
        // before starting the camera.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(shot.getName().startsWith("BlackWhitePhotoEffect_") && shot.exists());
        writeImage(shot, Color.BLUE);
        // The result carries no data, so the app has to read the shot from the output file, which
        // was overwritten with blue just before.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent edit = crop(main);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("path").endsWith("crop.jpg"));
    }

    /**
     * Sets up the same state the crop step leaves behind: a solid image at crop.jpg in the cache
     * and an editor started with its file Uri as a string in "path".
     */
    static EditActivity edit(int color) throws Exception {
        File image = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg"), color);
        Intent intent = new Intent().putExtra("path", Uri.fromFile(image).toString());
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    static void tap(RecyclerView list, int position) {
        // findViewByPosition only finds a child that is laid out, so position must be on screen,
        // or item is null and the next line throws.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the item's centre, 50 ms apart, make a click. The idle that follows
        // runs the work the click posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean grey(EditActivity editor) {
        // Samples pixel (40, 30) of the shown bitmap. It counts as grey when red, green and blue
        // differ by less than 3, which leaves room for rounding in the filter and JPEG output.
        int pixel = shown((ImageView) editor.gpuImageView.getChildAt(0)).getPixel(40, 30);
        return Math.abs(Color.red(pixel) - Color.green(pixel)) < 3 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 3;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void filtersListApplyAndLockedOnesGoThroughTheRewardPath() throws Exception {
        EditActivity editor = edit(Color.RED);
        // Raw adapter types let the test bind each position into a fresh holder of view type 0, so
        // filter names and lock icons are read without scrolling the list.
        RecyclerView.Adapter adapter = editor.filterList.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(editor.filterList, 0);
            adapter.bindViewHolder(holder, i);
            names.append(((TextView) holder.itemView.findViewById(R.id.txtFilterName)).getText())
                    .append(holder.itemView.findViewById(R.id.imgLock).getVisibility() == View.VISIBLE ? "*," : ",");
        }
        // A name followed by * has its lock icon visible. Positions 3 (Flare) and 4 (Vintage) are
        // among the locked ones used below.
        assertEquals("Classic,Vintage Deep,Noir,Flare*,Vintage*,Gleam,Low Contrast,Hard Boiled,Mid Contrast,"
                + "High Contrast,Platinium*,Intense,Light,Shadow,Red,Selenium*,Gotham*,Orange,Yellow,Green,Inkwell,"
                + "Soft*,Link*,Fade 1,Fade 2,Cold,Standard,Express,Infrared,", names.toString());
        assertFalse(grey(editor));
        // The red source image becomes grey only after the unlocked filter at position 0 is
        // tapped, and that item is then marked selected.
        tap(editor.filterList, 0);
        assertTrue(grey(editor));
        assertTrue(editor.filterList.getLayoutManager().findViewByPosition(0).isSelected());

        editor = edit(Color.RED);
        // A locked filter opens the premium dialog instead of being applied. The image stays red
        // until the dialog's OK goes through the reward path.
        tap(editor.filterList, 3);
        Dialog premium = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.ad_message_unlock_premium), text(premium, R.id.tvTitle));
        assertFalse(grey(editor));
        premium.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grey(editor));
        // After being applied through the reward dialog, the filter is still expected to report
        // itself locked.
        assertTrue(editor.filters.get(3).isLocked());

        editor.findViewById(R.id.rlWaterMark).performClick();
        assertEquals(editor.getString(R.string.ad_message_remove_watermark), text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
    }

    @Test
    public void saveAsksAboutTheWatermarkThenWritesAMarkedJpegAndOpensSaveScreen() throws Exception {
        EditActivity editor = edit(Color.RED);
        editor.findViewById(R.id.txtSave).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to remove watermark?", text(ask, android.R.id.message));
        // The negative answer keeps the watermark.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent next = waitFor(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("savedFile"));
        assertEquals(ImageUtils.getAppFolderPath(), saved.getParent());
        // The saved file goes in the app folder and is named IMG_B_W_ followed by 14 digits and
        // .jpg.
        assertTrue(saved.getName().matches("IMG_B_W_\\d{14}\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The red photo has almost no green at the corner (5, 5). The bright pixel at (114, 87),
        // towards the lower right of the 160 by 120 image, is what the test takes as the
        // watermark.
        assertTrue(Color.green(image.getPixel(5, 5)) < 40);
        assertTrue(Color.green(image.getPixel(114, 87)) > 200);
    }

    @Test
    public void saveScreenShowsSharesOpensFullScreenAndConverts() throws Exception {
        File file = writeImage(new File(ImageUtils.getAppFolderPath(), "IMG_B_W_2026121701.jpg"), Color.GRAY);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, new Intent().putExtra("savedFile", file.getPath())).setup().get();
        assertEquals(160, shown(save.findViewById(R.id.imgPreview)).getWidth());

        save.findViewById(R.id.optionOther).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the stream as
        // a FileProvider Uri whose authority is the package name plus ".provider".
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(save, save.getPackageName() + ".provider", file), shared);

        save.findViewById(R.id.rlMainImageView).performClick();
        Intent full = waitFor(() -> shadowOf(save).getNextStartedActivity());
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        assertEquals(Collections.singletonList(file.getAbsolutePath()), viewer.imagePaths);
        // The viewer gets a list holding only this file's path, and its delete button is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.rlDeleteView).getVisibility());
        // The expected colour is read back from the decoded JPEG rather than taken as Color.GRAY,
        // because compression can shift the value.
        int gray = BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5);
        // Fresco loads on its own threads and fades the image in from the first draw after it arrives.
        waitFor(() -> {
            Bitmap frame = StartApp.drawWindow(viewer);
            // Returning true or null turns the match of the centre pixel into a waitFor condition.
            return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) == gray ? true : null;
        });

        save.findViewById(R.id.ll_open_convert_to_pdf).performClick();
        Intent convert = shadowOf(save).getNextStartedActivity();
        assertEquals(ImageToPdfActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(file.getPath(), convert.getStringExtra("savedFile"));
    }

    /** Seven photos saved on 17 Dec 2026 and one on the 16th; returns the library screen once it has loaded. */
    static MyLibraryListActivity library() throws Exception {
        // Images 0 to 6 share the later day at minutes 50 down to 44, so IMG_B_W_0 is the newest.
        // Image 7 sits alone on the day before. The loading is done once the adapter shows two day
        // groups.
        for (int i = 0; i < 8; i++) {
            long time = new GregorianCalendar(2026, 11, i < 7 ? 17 : 16, 12, 50 - i).getTimeInMillis();
            writeImage(new File(ImageUtils.getAppFolderPath(), "IMG_B_W_" + i + ".jpg"), Color.GRAY).setLastModified(time);
        }
        MyLibraryListActivity library = Robolectric.buildActivity(MyLibraryListActivity.class).setup().get();
        waitFor(() -> MyLibraryListActivity.libraryAdapter.getItemCount() == 2 ? true : null);
        return library;
    }

    static View item(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Forces an exact 480 by 800 px measure and layout, so the layout manager has children to
        // find by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Library, first day, third image: the full-screen viewer the app opens. */
    static FullScreenImageActivity openThirdImageOfTheFirstDay(MyLibraryListActivity library) throws Exception {
        View day = item(library, 0);
        assertEquals("17 Dec 2026", ((TextView) day.findViewById(R.id.txtDate)).getText());
        // The day row's inner strip is expected to list 6 items even though that day holds 7
        // images.
        assertEquals(6, ((RecyclerView) day.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        day.findViewById(R.id.id_open_data).performClick();
        Intent creationsIntent = waitFor(() -> shadowOf(library).getNextStartedActivity());
        MyCreationsActivity creations = Robolectric.buildActivity(MyCreationsActivity.class, creationsIntent).setup().get();
        // The day's own screen shows all 7 images. Clicking position 2 opens the viewer paged to
        // index 2.
        assertEquals(7, MyCreationsActivity.creationsAdapter.getItemCount());
        item(creations, 2).performClick();
        Intent viewerIntent = waitFor(() -> shadowOf(creations).getNextStartedActivity());
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, viewerIntent).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
        return viewer;
    }

    @Test
    public void libraryGroupsByDayAndOpensADayThenAnImage() throws Exception {
        MyLibraryListActivity library = library();
        assertEquals("16 Dec 2026", ((TextView) item(library, 1).findViewById(R.id.txtDate)).getText());
        FullScreenImageActivity viewer = openThirdImageOfTheFirstDay(library);
        assertEquals(7, viewer.imagePaths.size());
        // With newest first, minutes 50, 49 and 48 put IMG_B_W_2 at index 2.
        assertTrue(viewer.imagePaths.get(2).endsWith("IMG_B_W_2.jpg"));
    }

    /**
     * Clicks, then runs whatever the click posted to the main looper.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media provider, as far as MediaStore.createDeleteRequest asks it: a confirmation to start. */
    public static class SystemMedia extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers every call with a Bundle whose "result" is an immutable PendingIntent for
            // action "confirm". The other provider operations return null or 0.
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent("confirm"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void fullScreenSharesConvertsTogglesAndDeletesEverywhere() throws Exception {
        // The provider is registered under the media authority, so the app's delete request gets a
        // PendingIntent back instead of failing.
        Robolectric.setupContentProvider(SystemMedia.class, MediaStore.AUTHORITY);
        FullScreenImageActivity viewer = openThirdImageOfTheFirstDay(library());
        String path = viewer.imagePaths.get(2);
        click(viewer, R.id.rlShare);
        // The share chooser is started from the application context, so it is read from the
        // application's shadow, not the viewer's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("IMG_B_W_2.jpg"));

        // With activity checking on, a start that no installed activity can resolve fails, and the
        // app shows the please-try-again toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(viewer, R.id.rlWhatsAppView);
        assertEquals(viewer.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        ComponentName business = new ComponentName("com.whatsapp.w4b", "Send");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataScheme("content");
        send.addDataType("image/*");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(business);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(business, send);
        click(viewer, R.id.rlWhatsAppView);
        assertEquals("com.whatsapp.w4b", shadowOf(viewer).getNextStartedActivity().getPackage());
        // With checking off, every start succeeds, and the app is then expected to target the
        // plain package rather than the business one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(viewer, R.id.rlWhatsAppView);
        assertEquals("com.whatsapp", shadowOf(viewer).getNextStartedActivity().getPackage());

        click(viewer, R.id.txtConvertToPdf);
        assertEquals(path, shadowOf(viewer).getNextStartedActivity().getStringExtra("savedFile"));

        View image = viewer.findViewById(R.id.iv_full);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A short tap on the image, followed by 500 ms of looper time for any delayed tap
        // handling, is expected to hide the bottom bar.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, viewer.findViewById(R.id.llBottom).getVisibility());

        viewer.pager.setCurrentItem(0); // the image deleted is not the one the viewer opened at
        String deleted = viewer.imagePaths.get(0);
        click(viewer, R.id.rlDeleteView);
        // The delete goes through the PendingIntent returned by SystemMedia, sent as an
        // intent-sender request with code 1891. Answering RESULT_OK under that code completes the
        // delete.
        assertEquals(1891, shadowOf(viewer).getLastIntentSenderRequest().requestCode);
        shadowOf(viewer).callOnActivityResult(1891, Activity.RESULT_OK, null);
        assertEquals(6, viewer.imagePaths.size());
        assertFalse(viewer.imagePaths.contains(deleted));
        // The path is expected to be removed from the viewer's list, the creations adapter and the
        // library's first day group, which then matches the viewer's list exactly.
        assertFalse(MyCreationsActivity.creationsAdapter.imagePaths.contains(deleted));
        assertEquals(viewer.imagePaths, MyLibraryListActivity.libraryAdapter.folders.get(0).getImages());
    }
}
