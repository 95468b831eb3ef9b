/*
 * Checks the image-to-PDF flow from each source, a saved file, a gallery pick or a camera shot,
 * each passing through uCrop before conversion and ending in an intent to the review screen. Then
 * it checks the review screen's share, WhatsApp, open-with, viewer and save-location actions
 * against a FileProvider URI, and the viewer's hand-off of a two-page PDF to PDFView until a red
 * pixel is drawn. It also checks the AdManager PDF interstitial gate and ConvertCallback. Each
 * test starts with ads and interstitials on and the PDF gate closed at count 2 of limit 2, so a
 * test that needs the ad path opens the gate itself.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCropActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class PdfJobsTest {
    /**
     * The FileProvider authority the review test registers, used to work out the content URIs the
     * screen must send.
     */
    private static final String AUTHORITY = "elnoto.BlackAndWhitePhotoEffectEditor.provider";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(Looper.getMainLooper()).idle(); // the App's start applies its ad config first
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null); // and no earlier screen's dialog
        StartApp.useDeviceStorage();
        AppConstants.adsEnabled = true;
        AppConstants.showInterstitialAds = true;
        AppConstants.pdfInterstitialAdLimit = 2;
        AppConstants.pdfInterstitialAdCount = 2; // the PDF interstitial gate is closed unless a test opens it
    }

    /**
     * Writes a 300x200 mid-grey PNG into the cache under the given name, as a decodable source
     * image.
     */
    private File image(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff808080);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The PDF must be in Documents under the app's name, named B_W_ plus fourteen digits and .pdf,
     * with fileName the same as that name and the file not empty.
     */
    private static void assertReview(Intent review, String source) {
        assertEquals(SavedPrfReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(source, review.getStringExtra("savedFile"));
        File pdf = new File(review.getStringExtra("pdfPath"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                RuntimeEnvironment.getApplication().getString(R.string.app_name)), pdf.getParentFile());
        assertTrue(pdf.getName(), pdf.getName().matches("B_W_\\d{14}\\.pdf"));
        assertEquals(pdf.getName(), review.getStringExtra("fileName"));
        assertTrue(pdf.length() > 0);
    }

    /** Runs the crop request (code 1890) through the crop screen and hands its result back. */
    private static Intent crop(ImageToPdfActivity activity) {
        // The crop request must use code 1890.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1890, request.requestCode);
        // Clears the started list, so the next getNextStartedActivity call sees only what the crop
        // result causes.
        shadowOf(activity).clearNextStartedActivities();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        // Returns the crop request, so callers can check which input URI was cropped.
        return request.intent;
    }

    @Test
    public void savedFileConvertsAtOnceAndOpensTheReviewThroughTheAdGate() throws Exception {
        String source = image("saved.png").getPath();
        // Count 0 is below limit 2, so the gate is open for this conversion.
        AppConstants.pdfInterstitialAdCount = 0;
        ImageToPdfActivity activity = Robolectric.buildActivity(ImageToPdfActivity.class,
                new Intent(app, ImageToPdfActivity.class).putExtra("savedFile", source)).setup().get();

        assertReview(PhotoJobsTest.waitFor(() -> shadowOf(activity).getNextStartedActivity()), source);
        // The ad is tried and logs that it got no fill, and the review still opens.
        assertTrue(ShadowLog.getLogsForTag("adTest").stream().anyMatch(log -> log.msg.endsWith("No fill.")));
        // After the hand-off the convert buttons are shown again.
        assertEquals(View.VISIBLE, activity.buttonsLayout.getVisibility());
    }

    @Test
    public void galleryImageIsCroppedAndConvertedAndACropErrorShowsItsMessage() throws Exception {
        // Granting storage permission first lets the gallery open without a permission request.
        shadowOf(app).grantPermissions(ImageUtils.getStoragePermissions());
        ImageToPdfActivity activity = Robolectric.buildActivity(ImageToPdfActivity.class).setup().get();
        File picked = image("picked.png");

        activity.findViewById(R.id.ll_open_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(activity);
        // A gallery pick is converted from the cropped cache file crop.jpg, not from the picked
        // file.
        assertReview(PhotoJobsTest.waitFor(() -> shadowOf(activity).getNextStartedActivity()), new File(app.getCacheDir(), "crop.jpg").getAbsolutePath());

        File notAnImage = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("text".getBytes("UTF-8"));
        }
        activity.findViewById(R.id.ll_open_gallery).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notAnImage)));
        // A text file cannot be decoded by the crop screen, and its error reaches the user as a
        // toast naming the URI.
        crop(activity);
        assertEquals("Cannot decode the image " + Uri.fromFile(notAnImage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAsksItsThreePermissionsThenCropsAndConvertsThePhoto() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an app for ACTION_IMAGE_CAPTURE, so the screen finds a camera to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        ImageToPdfActivity activity = Robolectric.buildActivity(ImageToPdfActivity.class).setup().get();

        activity.findViewById(R.id.ll_open_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The screen asks three permissions in one request, code 1004, with CAMERA third.
        assertEquals(1004, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[2]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Calls the callback by hand with all three granted, since it is the permissions callback
        // that goes on to start the camera.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // The capture uses code 1889 and passes an output URI, and the photo file is named by that
        // URI's last segment in the app's Pictures folder.
        assertEquals(1889, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        image("shot.png").renameTo(photo); // what the camera app writes
        // The result carries no data, so the screen must read the photo from its own output URI.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // uCrop must be given the photo's file URI as its input.
        assertEquals(Uri.fromFile(photo), crop(activity).getParcelableExtra("com.yalantis.ucrop.InputUri"));
        assertReview(PhotoJobsTest.waitFor(() -> shadowOf(activity).getNextStartedActivity()), new File(app.getCacheDir(), "crop.jpg").getAbsolutePath());
    }

    @Test
    public void reviewScreenSharesOpensViewsAndShowsTheLocation() throws Exception {
        ProviderInfo provider = new ProviderInfo(); // the manifest's FileProvider, as a device creates it
        provider.authority = AUTHORITY;
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "review");
        dir.mkdirs();
        File pdf = new File(dir, "B_W_2026121700.pdf");
        // An empty file is enough, since only the review screen's intents are checked.
        new FileOutputStream(pdf).close();
        // The content URI that every share and open intent must carry.
        Uri pdfUri = FileProvider.getUriForFile(app, AUTHORITY, pdf);
        AppConstants.adsEnabled = false; // the share interstitial gate stays closed
        SavedPrfReviewActivity activity = Robolectric.buildActivity(SavedPrfReviewActivity.class,
                new Intent(app, SavedPrfReviewActivity.class).putExtra("savedFile", image("preview.png").getPath())
                        .putExtra("pdfPath", pdf.getPath()).putExtra("fileName", pdf.getName())).setup().get();
        ShadowActivity screen = shadowOf(activity);
        assertEquals(pdf.getName(), ((TextView) activity.findViewById(R.id.fileText)).getText().toString());

        activity.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser whose wrapped intent has the PDF type and the content URI as its
        // stream.
        Intent shared = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", shared.getType());
        assertEquals(pdfUri, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.ll_whats_app).performClick();
        // With no WhatsApp package installed, the button only shows a toast.
        assertEquals("Sorry, required app is not installed", ShadowToast.getTextOfLatestToast());
        // com.whatsapp.w4b is installed first and is used; once com.whatsapp is installed too, the
        // button targets com.whatsapp.
        for (String whatsApp : new String[]{"com.whatsapp.w4b", "com.whatsapp"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = whatsApp;
            shadowOf(app.getPackageManager()).installPackage(installed);
            activity.findViewById(R.id.ll_whats_app).performClick();
            Intent sent = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(whatsApp, sent.getPackage());
            assertEquals(pdfUri, sent.getData());
        }

        activity.findViewById(R.id.ll_open_with).performClick();
        Intent opened = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(pdfUri, opened.getData());

        // The view button and the preview image open the same viewer with the file's path and
        // name.
        for (int id : new int[]{R.id.ll_view_pdf, R.id.imgPreview}) {
            activity.findViewById(id).performClick();
            Intent viewer = screen.getNextStartedActivity();
            assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(pdf.getPath(), viewer.getStringExtra("pdfPath"));
            assertEquals(pdf.getName(), viewer.getStringExtra("fileName"));
        }

        activity.findViewById(R.id.ll_save_location).performClick();
        // The save-location dialog shows the PDF's full path.
        TextView path = ShadowDialog.getLatestDialog().findViewById(R.id.txtFilePath);
        assertEquals(pdf.getPath(), path.getText().toString());
    }

    /** A red 200x300 page, then a blue 300x200 one. */
    private File twoPagePdf() throws Exception {
        File pdf = new File(app.getCacheDir(), "shown.pdf");
        try (PDDocument document = new PDDocument()) {
            // Each row is width, height, then the red and blue parts of the fill, e.g. {200, 300,
            // 1, 0} is a 200x300 page filled red.
            for (float[] page : new float[][]{{200, 300, 1, 0}, {300, 200, 0, 1}}) {
                PDPage added = new PDPage(new PDRectangle(page[0], page[1]));
                document.addPage(added);
                try (PDPageContentStream content = new PDPageContentStream(document, added)) {
                    // The colour parts run from 0 to 1, so (1, 0, 0) is pure red and (0, 0, 1)
                    // pure blue.
                    content.setNonStrokingColor(page[2], 0f, page[3]);
                    content.addRect(0, 0, page[0], page[1]);
                    content.fill();
                }
            }
            document.save(pdf);
        }
        return pdf;
    }

    @Test
    public void viewerHandsThePdfToPdfViewUnderItsNameOrShowsItsToast() throws Exception {
        File pdf = twoPagePdf();
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, new Intent(app, PdfViewerActivity.class)
                .putExtra("pdfPath", pdf.getPath()).putExtra("fileName", "shown.pdf")).setup().get();
        // The title bar shows the fileName extra.
        assertEquals("shown.pdf", ((TextView) viewer.findViewById(R.id.txtAppBarTitle)).getText().toString());
        View pdfView = viewer.findViewById(R.id.pdfView);
        // PDFView's private decoding task must hold the same file the screen was given.
        Object handed = ReflectionHelpers.getField(pdfView, "decodingAsyncTask");
        assertEquals(pdf, ReflectionHelpers.getField(ReflectionHelpers.getField(handed, "docSource"), "file"));
        // PDFView decodes and renders on its own threads; the first page is at the view's top, centred
        int[] at = new int[2];
        pdfView.getLocationInWindow(at);
        // The sample point is the view's horizontal centre, 10 px below its top in window
        // coordinates, which lies inside the red first page.
        int x = at[0] + pdfView.getWidth() / 2, y = at[1] + 10;
        // The window is redrawn until that pixel turns red, and the frame that shows it is
        // returned.
        Bitmap frame = PhotoJobsTest.waitFor(() -> {
            Bitmap drawn = StartApp.drawWindow(viewer);
            return drawn.getPixel(x, y) == Color.RED ? drawn : null;
        });
        assertEquals(Color.RED, frame.getPixel(x, y));

        ShadowToast.reset();
        // With no extras the title falls back to the pdf string, nothing is handed to PDFView and
        // the error toast shows.
        PdfViewerActivity empty = Robolectric.buildActivity(PdfViewerActivity.class).setup().get();
        assertEquals(app.getString(R.string.pdf), ((TextView) empty.findViewById(R.id.txtAppBarTitle)).getText().toString());
        assertNull(ReflectionHelpers.getField(empty.findViewById(R.id.pdfView), "decodingAsyncTask"));
        assertEquals("Something went wrong, Please try again later..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfInterstitialGateOpensBelowItsLimitAndResetsAtIt() {
        // Count 1 is below limit 2, so the gate opens and the count is left as it is.
        AppConstants.pdfInterstitialAdCount = 1;
        assertTrue(AdManager.getInstance().shouldShowPdfInterstitial());
        assertEquals(1, AppConstants.pdfInterstitialAdCount);

        AppConstants.pdfInterstitialAdCount = 2;
        PrefManager.putInt(AdManager.pdfInterstitialAdCountKey, 2);
        // At the limit the gate stays shut and resets both the count in memory and the one in
        // preferences to 0, so the next call opens it.
        assertFalse(AdManager.getInstance().shouldShowPdfInterstitial());
        assertEquals(0, AppConstants.pdfInterstitialAdCount);
        assertEquals(0, PrefManager.getInt(AdManager.pdfInterstitialAdCountKey));
        assertTrue(AdManager.getInstance().shouldShowPdfInterstitial());
    }

    @Test
    public void convertCallbackRestoresTheButtonsOnErrorAndOnCancel() {
        ImageToPdfActivity activity = Robolectric.buildActivity(ImageToPdfActivity.class).setup().get();
        // The callback updates the activity's views directly.
        ConvertCallback callback = new ConvertCallback(activity, "in.png", "out.pdf");

        // onStart shows the progress bar and hides the buttons, and onError reverses that and
        // shows a retry toast.
        callback.onStart();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.buttonsLayout.getVisibility());
        callback.onError(new RuntimeException("Error in File"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonsLayout.getVisibility());
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());

        callback.onStart();
        // A cancel restores the buttons the same way and starts no review screen.
        callback.onCancelled();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonsLayout.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
