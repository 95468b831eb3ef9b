/*
 * Lets the user pick a gallery image or take a photo and crop it with UCrop. The crop is saved to
 * a fixed cache file, which is then converted into a timestamped PDF in an app-named folder under
 * public Documents. Button clicks check permissions and then start the camera or gallery, and
 * onActivityResult sends either image on to cropping. A successful crop calls convertToPdf, whose
 * ConvertCallback drives the progress UI and ends in showConversionResult, which opens the review
 * screen. A "savedFile" launch extra skips picking and converts that path directly.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.pdf.convert.PageLayoutList;
import app.pdf.convert.PdfConverter;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

public class ImageToPdfActivity extends AppCompatActivity implements NetworkListener {

    /**
     * Static, so the file created in openCamera is still readable in onActivityResult if this
     * instance is recreated while the camera app runs, as long as the process lives.
     */
    private static File cameraImageFile;
    private PdfConverter pdfConverter;
    FrameLayout adContainer;
    private TextView titleText;
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;

    private AdView adView;
    private ImageView backButton;
    private TextView adLabel;
    /**
     * Package-private because ConvertCallback shows and hides it.
     */
    ProgressBar progressBar;
    private LinearLayout galleryButton;
    private LinearLayout cameraButton;
    /**
     * Package-private because ConvertCallback toggles it opposite to the progress bar.
     */
    LinearLayout buttonsLayout;

    /**
     * The camera and crop requests use the literals 1889 and 1890, so these codes must stay
     * different from those.
     */
    int galleryRequestCode = 12;
    int storagePermissionRequestCode = 1003;
    int cameraPermissionRequestCode = 1004;

    //region UCrop
    private void showCropError(Intent data) {
        Throwable cropError;
        // Uses UCrop's error message when the result carries one, otherwise a generic message.
        if (data != null && (cropError = UCrop.getError(data)) != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Something went wrong..!", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropResult(Intent result) {
        // The returned intent is only null-checked; the image is read from the same cache file
        // that startCrop sets as the destination, so the two names must match.
        if (result != null) {
            File file = new File(getCacheDir(), "crop.jpg");
            String imgPath = file.getAbsolutePath();
            convertToPdf(imgPath);
        } else {
            Toast.makeText(this, "Failed To Crop", Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region  Ad Manager Code

    private void loadAd() {
        // A banner is built only when both flags are set; otherwise adView stays null and is
        // passed that way to the AdManager pause, resume and destroy calls.
        if (AppConstants.adsEnabled) {
            if (AppConstants.showBannerAds) {

                adView = new AdView(ImageToPdfActivity.this);
                adView.setAdUnitId(AppConstants.bannerAdId);
                // Clears the container first so only this AdView is attached.
                adContainer.removeAllViews();
                adContainer.addView(adView);

                // The adaptive size is measured from the container, which is why onCreate defers
                // loadAd with post.
                AdSize adSize = AdManager.getInstance()
                        .getAdaptiveBannerSize(ImageToPdfActivity.this, adContainer);
                adView.setAdSize(adSize);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // The label is hidden only after a successful load; after a failed load it
                        // stays.
                        adLabel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdImpression() {
                    }
                });
                adView.loadAd(AdManager.createAdRequest(false));
            }
        }
    }

    //endregion

    //region Camera & Gallery

    private void openCamera() {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app that can take a picture, the tap does nothing.
        if (imageIntent.resolveActivity(getPackageManager()) != null) {
            // Reset first so a failed createImageFile leaves null rather than the previous photo's
            // file.
            cameraImageFile = null;
            try {
                cameraImageFile = new ShareHelper().createImageFile();
            } catch (Exception ex) {
                Log.d("nullTest", "1 exception: " + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
            if (cameraImageFile != null) {
                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared for the app; the camera writes the full image to this
                // file.
                Uri photoUri = FileProvider.getUriForFile(
                        this, getPackageName() + ".provider", cameraImageFile);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // onActivityResult matches this literal request code.
                startActivityForResult(imageIntent, 1889);
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only one image is picked per conversion.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setType("image/*");
        startActivityForResult(intent, galleryRequestCode);
    }


    //endregion




    final void showConversionResult(String filePath, String outputPath, String outputFileName) {
        // Reached from ConvertCallback on the no-ad path, from AdResultListener, and from the
        // delayed task after an ad closes; the buttons are restored before anything else.
        progressBar.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.VISIBLE);
        // filePath is the source image path given to ConvertCallback, not the PDF path.
        if (filePath != null) {
            Toast.makeText(this, "✅ Converted to PDF successfully!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, SavedPrfReviewActivity.class);
            intent.putExtra("savedFile", filePath);
            intent.putExtra("pdfPath", outputPath);
            intent.putExtra("fileName", outputFileName);
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.something_wrong_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void convertToPdf(String imgPath) {
        // The pattern gives 14 digits: year, month, day, hour, minute and second, so the name
        // reads B_W_ plus those digits plus the PDF extension.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String timeStamp = sdf.format(new Date().getTime());

        // mkdirs also creates missing parent folders.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), App.getInstance().getResources().getString(R.string.app_name));
        if (!dir.exists())
            dir.mkdirs();

        String storageDir = dir.getAbsolutePath();

        // Names differ only by the second, so two conversions started in the same second get the
        // same output path.
        final String pdfFileName = "B_W_" + timeStamp + AppConstants.pdfExtension;
        File output = new File(storageDir + "/" + pdfFileName);
        File imageFile = new File(imgPath);

        // imgPath goes in as the callback's filePath, so the review screen receives the cropped
        // source image path.
        pdfConverter.convert(imageFile, output, new ConvertCallback(this, imgPath, pdfFileName));
    }

    private void startCrop(Uri uri) {
        // Fixed destination: each crop replaces the previous crop.jpg, and handleCropResult reads
        // this same file.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "crop.jpg"));
        UCrop uCrop = UCrop.of(uri, destinationUri);

        UCrop.Options options = new UCrop.Options();
        int toolbarColor=getResources().getColor(R.color.colorPrimaryDark);
        int statusBarColor = getResources().getColor(R.color.colorPrimaryDark);
        int toolbarWidgetColor = getResources().getColor(R.color.colorTextLibWhite);
        options.setToolbarColor(toolbarColor);
        options.setToolbarWidgetColor(toolbarWidgetColor);
        options.setStatusBarColor(statusBarColor);
        options.setToolbarTitle("Crop");

        uCrop.withOptions(options);
        // 1890 marks the crop result in onActivityResult.
        uCrop.start(this, 1890);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_pdf);
        configureStatusBar();
        initViews();
        // Registers for network callbacks and is removed in onDestroy; onNetworkChanged ignores
        // the state.
        App.getInstance().addListener(this);
        // Deferred with post so loadAd runs once the layout has measured adContainer, whose width
        // the adaptive banner size depends on.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
        PageLayoutList pageLayouts = new PageLayoutList(getApplicationContext());
        // Built before the savedFile check because convertToPdf uses pdfConverter right away.
        pdfConverter = new PdfConverter(pageLayouts,getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            // A launch with a path converts that file directly, with no picking or cropping.
            if (intent.hasExtra("savedFile")) {
                convertToPdf(intent.getStringExtra("savedFile"));
            }
        }
        backButton.setOnClickListener(v -> finish());
        galleryButton.setOnClickListener(view -> {
            // Without permission, the gallery opens from onRequestPermissionsResult after the user
            // grants it.
            if (ImageUtils.hasPermissions(ImageToPdfActivity.this, ImageUtils.getStoragePermissions())) {
                openGallery();
            } else {
                ActivityCompat.requestPermissions(ImageToPdfActivity.this,
                        ImageUtils.getStoragePermissions(),
                        storagePermissionRequestCode);
            }
        });
        cameraButton.setOnClickListener(view -> {
            // On API 33 and later the media read permissions replace the legacy storage pair; all
            // three permissions are required.
            String storage1 = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String storage2 = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
            String[] cameraPermissions = new String[]{storage1, storage2, Manifest.permission.CAMERA};
            if (ImageUtils.hasPermissions(this, cameraPermissions)) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, cameraPermissions, cameraPermissionRequestCode);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Ads are released before super.onDestroy, and this listener is removed so App stops
        // calling a destroyed activity.
        AdManager.getInstance().destroyAds(adView, nativeAd);
        App.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode) {
            // Only the first grant result is checked for the gallery request; an empty array, as
            // on a dismissed dialog, does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        } else if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length > 0) {
                int count = 0;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        count++;
                    }
                }
                // Every requested permission must be granted: with three requested and two
                // granted, count is 2 against a length of 3, so the camera does not open.
                if (count == grantResults.length) {
                    openCamera();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanner(adView);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Camera result: the image is read from cameraImageFile, since EXTRA_OUTPUT sent the photo
        // there rather than into data.
        if (requestCode == 1889) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Log.d("nullTest", "cameraImageFile: " + cameraImageFile);
            // Null when the static file was never set, such as after createImageFile failed.
            if (cameraImageFile == null) {
                Toast.makeText(this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            uri = Uri.fromFile(cameraImageFile);
        } else {
            // Gallery result: the picked content URI comes from the returned intent.
            if (resultCode == RESULT_OK && requestCode == galleryRequestCode && data != null) {
                uri = data.getData();
            } else {
                // A crop result converts on success or shows the UCrop error; a cancelled crop
                // returns silently, like any other request code.
                if (requestCode == 1890) {
                    if (resultCode == RESULT_OK) {
                        handleCropResult(data);
                    } else if (resultCode == UCrop.RESULT_ERROR) {
                        showCropError(data);
                    }
                }
                return;
            }
        }
        // Both camera and gallery images go through cropping before conversion.
        startCrop(uri);
    }

    //region Initialization and Setup

    private void configureStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Clearing the translucent flag lets the status bar color set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }

    void initViews() {
        titleText = findViewById(R.id.txtAppBarTitle);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adLabel = findViewById(R.id.txtAdView);
        backButton = findViewById(R.id.back);
        progressBar = findViewById(R.id.progressBar);
        galleryButton = findViewById(R.id.ll_open_gallery);
        cameraButton = findViewById(R.id.ll_open_camera);
        buttonsLayout = findViewById(R.id.ll_buttons);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("PDF Converter");
        // Applies ImageUtils' tint to the progress bar that ConvertCallback later shows.
        ImageUtils.tintProgressBar(this,progressBar);
    }



    @Override
    public void onNetworkChanged(int state) {

    }

    //endregion
}
