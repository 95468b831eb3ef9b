/*
 * Runs the app's home screen: a navigation drawer, tiles that start a photo flow, and two native
 * ads. A camera or gallery tile records its source in pendingSource and checks runtime
 * permissions. Once they are granted, it launches either the system picker or a camera capture
 * into a FileProvider file. Either image goes to UCrop, which writes to a cache file and returns
 * through onActivityResult, and a successful crop starts EditActivity with the cropped URI.
 * onCreate loads one native ad for the screen and one kept for the exit dialog shown on back
 * press, and onDestroy passes both to AdManager.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.navigation.NavigationView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Map;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.NativeAdBinder;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.NativeAdStyle;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.TemplateView;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

/**
 * setupNavigationDrawer registers this activity as the drawer's item listener, so every drawer tap
 * reaches onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the last URI picked from the gallery. It is public and static, so other classes can
     * read it without an instance of this activity.
     */
    public static Uri photoUri;
    /**
     * Target file of the current camera capture. openCamera resets it to null before creating a
     * new file, and onActivityResult crops from it when request code 1888 returns RESULT_OK. Null
     * at that point means file creation failed, and a retry toast is shown.
     */
    private static File capturedFile;
    /**
     * Assigned in onCreate and read later by selectHomeMenuItem's delayed task.
     */
    public NavigationView navigationView;
    int animationOffset;
    FrameLayout adPlaceholder;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Either "STORAGE" or "CAMERA", written by the tile click listeners just before a permission
     * check. Every permission callback reads it to decide whether a grant opens the gallery or the
     * camera, and any value other than "STORAGE" means camera.
     */
    private String pendingSource = "STORAGE";
    private Uri croppedUri = null;

    /**
     * Reads the UCrop output URI from the result intent and passes its string form as the "path"
     * extra to EditActivity. A null output shows a toast and opens nothing.
     */
    private void handleCropResult(Intent data) {
        this.croppedUri = UCrop.getOutput(data);
        if (this.croppedUri != null) {
            String url = this.croppedUri + "";
            Intent editIntent = new Intent(MainActivity.this, EditActivity.class);
            editIntent.putExtra("path", url);
            startActivity(editIntent);
        } else {
            Toast.makeText(this, "Failed To Crop", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback of permissionsLauncher. A single false in the map, whichever permission it belongs
     * to, leaves the screen as it is with only a log line. Only when every requested permission is
     * granted does openPendingSource run.
     */
    private void onPermissionsResult(Map<String, Boolean> result) {

        if (result.containsValue(false)) {
            Log.d("updateColor", "At least one of the permissions was not granted, launching again...");

        } else {
            openPendingSource();

        }
    }

    /**
     * The ad shown in adPlaceholder. loadNativeAd destroys the previous one before replacing it,
     * and onDestroy hands it to AdManager.
     */
    private NativeAd nativeAd;
    private TextView adStatusText;
    private ImageView gameIcon;
    private ImageView shareIcon;
    private ImageView rateUsIcon;

    /**
     * Ad for the exit dialog, filled by loadExitNativeAd. It stays null until a load succeeds, and
     * while it is null the dialog hides its template view.
     */
    private NativeAd exitNativeAd;

    /**
     * One instance shared by both photo tiles, fading from full to 0.8 alpha on each click.
     */
    public AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.8f);
    int galleryRequestCode = 11;

    /**
     * Request codes passed to ActivityCompat.requestPermissions by checkCameraPermissionAndOpen.
     * onRequestPermissionsResult uses them to tell which array it is reading: storage and camera
     * together, storage only, or camera only.
     */
    int allPermissionsRequestCode = 1000;
    int storagePermissionRequestCode = 1001;
    int cameraPermissionRequestCode = 1002;


    ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    if (uri != null) {
                        photoUri = uri;
                        startCrop(uri);
                    } else {
                        finish();
                    }
                }
            });


    /**
     * Only the gallery path uses this launcher. The camera path asks through
     * ActivityCompat.requestPermissions and gets its answer in onRequestPermissionsResult instead.
     */
    private final ActivityResultLauncher<String[]> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result ->
            {
                onPermissionsResult(result);
            }
    );


    /**
     * Chooses by string comparison, so only the exact value "STORAGE" opens the gallery and
     * anything else opens the camera.
     */
    private void openPendingSource() {
        if (pendingSource.equals("STORAGE")) {
            openGallery();
        } else {
            openCamera();
        }
    }

    /**
     * Exceptions from the permission check or the picker launch are caught and printed, so a
     * failure here leaves the screen unchanged.
     */
    public void checkStoragePermissionAndOpen() {
        try {
            // Below JELLY_BEAN the picker opens with no runtime request. From JELLY_BEAN on, a
            // true needsStoragePermission result sends the request through permissionsLauncher, and
            // the picker opens from that callback. A false result opens the picker directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                openGallery();

            } else if (ImageUtils.needsStoragePermission(this)) {
                permissionsLauncher.launch(ImageUtils.getStoragePermissions());
            } else {
                openGallery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks only for what is missing. With both permissions granted, the camera opens at once. With
     * both missing, one request under allPermissionsRequestCode lists the storage permissions and
     * puts CAMERA last, so the result handler can read CAMERA from the final slot. From TIRAMISU
     * on, the storage part is READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; below it,
     * WRITE_EXTERNAL_STORAGE. With only one missing, only that one is requested, under its own
     * code.
     */
    public void checkCameraPermissionAndOpen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            openCamera();
        } else {
            boolean needsStoragePermission = ImageUtils.needsStoragePermission(this);
            // needsCameraPermission is true when CAMERA is NOT yet granted, so the branches below
            // read it as "camera still needs asking". When both flags are false the camera opens
            // without any request.
            boolean needsCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (!needsStoragePermission && !needsCameraPermission) {
                openCamera();
            } else if (needsStoragePermission && needsCameraPermission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] permission = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.CAMERA
                    };
                    ActivityCompat.requestPermissions(this, permission, allPermissionsRequestCode);

                } else {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    ActivityCompat.requestPermissions(this,
                            permissions,
                            allPermissionsRequestCode);
                }

            } else if (needsStoragePermission) {
                // Here the storage permissions come from ImageUtils rather than a fixed array, and
                // onRequestPermissionsResult reads only index 0 of this result.
                String[] permissions = ImageUtils.getStoragePermissions();
                ActivityCompat.requestPermissions(this,
                        permissions,
                        storagePermissionRequestCode);

            } else {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA
                };
                ActivityCompat.requestPermissions(this,
                        permissions,
                        cameraPermissionRequestCode);

            }
        }


    }

    /**
     * Keeps the loaded ad in exitNativeAd for onBackPressed. An ad that arrives after the activity
     * is destroyed is destroyed at once instead of stored. A failed load only logs, leaving
     * exitNativeAd null, so the dialog shows no ad.
     */
    private void loadExitNativeAd() {

        // Load the native ad shown in the exit dialog
        if (AppConstants.adsEnabled && AppConstants.showNativeAds) {
            AdLoader.Builder builder = new AdLoader.Builder(this, AppConstants.nativeAdId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    Log.d("TAG", "Native Ad Loaded");

                    if (!MainActivity.this.isDestroyed()) {
                        exitNativeAd = ad;

                    } else {
                        if (ad != null) {
                            ad.destroy();
                        }
                        Log.d("TAG", "Native Ad Destroyed");
                    }
                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d("TAG", "Native Ad Failed To Load");
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }


    /**
     * Must run after toolbar is assigned, because the toggle draws its drawer icon into that
     * toolbar; onCreate looks the toolbar up first. Calling syncState after adding the listener
     * makes the icon match the drawer's current open or closed state.
     */
    private void setupNavigationDrawer() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(this.getResources().getColor(R.color.white));

        toggle.syncState();


        // This local lookup resolves the same nav_view id that onCreate stores in the field, so
        // both refer to the same view.
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Every crop writes to the same crop.jpg in the cache directory, so a new crop overwrites the
     * previous output file. uCrop.start(this) opens the crop screen, and its result comes back to
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        String fileName = "crop.jpg";


        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName)));
        uCrop.withOptions(getOptions());
        uCrop.start(this);
    }

    /**
     * Colours the crop screen's toolbar and status bar with the app's colours and titles it
     * "Crop". No aspect ratio or size limit is set here.
     */
    private UCrop.Options getOptions() {

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(getResources().getColor(R.color.colorTextLibWhite));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarTitle("Crop");
        return options;
    }

    // Show an interstitial ad before opening the game when the ad manager allows it
    private void showGameWithAd() {
        // Every outcome (closed, failed to load, unavailable) opens the game, so the game never
        // waits on an ad being available.
        if (AdManager.getInstance().shouldShowGameInterstitial()) {
            AdManager.getInstance().showInterstitialAd(this, new AdCallback() {
                @Override
                public void onAdClosed() {
                    openGameActivity();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdRequested() {
                }

                @Override
                public void onAdLoadFailed() {
                    openGameActivity();
                }

                @Override
                public void onAdUnavailable() {
                    openGameActivity();
                }
            });
        } else {
            openGameActivity();
        }
    }

    /**
     * Does nothing if no app can handle ACTION_IMAGE_CAPTURE or the image file cannot be created.
     * Otherwise the camera app writes into capturedFile through a content URI from FileProvider.
     * That URI's authority is the package name plus ".provider" and must match the provider
     * declared for the app. The result returns to onActivityResult under request code 1888.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(this.getPackageManager()) != null) {
            // Create the File where the photo should go.
            capturedFile = null;
            try {
                ShareHelper shareHelper = new ShareHelper();
                capturedFile = shareHelper.createImageFile();

            } catch (Exception ex) {
                Log.d("nullTest", "1 exception: " + ex.getLocalizedMessage());

                ex.printStackTrace();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (capturedFile != null) {
                Uri capturedUri = FileProvider.getUriForFile(this,
                        this.getPackageName() + ".provider", capturedFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        capturedUri);
                startActivityForResult(intent, 1888);
            }
        }
    }

    /**
     * The picked image arrives in pickImageLauncher's callback, not in onActivityResult.
     */
    private void openGallery() {
        this.pickImageLauncher.launch("image/*");

    }

    /**
     * Sets AppConstants.showRatingPrompt to false and posts a task that sets it back to true 800
     * ms later on the current thread's looper. onActivityResult calls this for every returning
     * result.
     */
    private void suppressAdTemporarily() {
        AppConstants.showRatingPrompt = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConstants.showRatingPrompt = true;
            }
        }, 800);
    }

    /**
     * Adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clears translucency so the window paints the
     * status bar in background_color. setStatusBarColor exists only from LOLLIPOP, hence the
     * version checks. Any exception is printed and the default bar stays.
     */
    private void setupStatusBar() {
        try {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(
                        ContextCompat.getColor(this, R.color.background_color));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks the first drawer menu item after 500 ms through the navigationView field, so the
     * highlight returns to the home entry after another item was tapped.
     */
    private void selectHomeMenuItem() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        }, 500);
    }

    /**
     * Closes the drawer only when it is open at the start edge.
     */
    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Before storing a new ad, the callback drops it if the activity is destroyed, finishing or
     * being recreated for a configuration change. isDestroyed exists only from JELLY_BEAN_MR1, so
     * below that only the other two checks apply. A kept ad destroys and replaces the previous
     * one, hides adStatusText, and is drawn into adPlaceholder by NativeAdBinder.populate.
     */
    private void loadNativeAd() {

        try {

            // Nothing is requested unless both adsEnabled and showNativeAds are true.
            if (!AppConstants.adsEnabled || !AppConstants.showNativeAds) {
                return;
            }

            // AdLoader.Builder takes nativeAdId as its ad unit id.
            AdLoader.Builder builder = new AdLoader.Builder(this, AppConstants.nativeAdId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    if (nativeAd == null) {
                        Log.d("adTest", "native nativeAd add is null");
                    } else {
                        boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && isDestroyed();
                        if (destroyed || isFinishing() || isChangingConfigurations()) {
                            nativeAd.destroy();
                            return;
                        }

                        if (MainActivity.this.nativeAd != null) {
                            MainActivity.this.nativeAd.destroy();
                        }
                        Log.d("adTest", "native nativeAd add loaded");
                        MainActivity.this.nativeAd = nativeAd;
                        adStatusText.setVisibility(View.GONE);
                        NativeAdBinder.populate(MainActivity.this, adPlaceholder, nativeAd);
                    }
                }
            });
            // No ad listener is attached here, so a failed load leaves adStatusText and
            // adPlaceholder as they were.
            AdLoader adLoader = builder.build();
            Log.d("adTest", "native request");
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.d("adTest", "native exception: " + e.getLocalizedMessage());

            e.printStackTrace();
        }
    }

    private void openGameActivity() {
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        startActivity(intent);
    }


    /**
     * Closes the drawer first, then routes by item id. Each recognised item ends with
     * selectHomeMenuItem, so after opening settings, for example, the highlight returns to home;
     * nav_home reaches it twice, once directly and once at the end. An unknown id returns true
     * without re-selecting. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        closeDrawer();
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            selectHomeMenuItem();
        }

        if (id == R.id.nav_rate_us) {

            ImageUtils.rateApp(MainActivity.this);
        } else if (id == R.id.nav_share) {
            ImageUtils.shareApp(MainActivity.this);
        } else if (id == R.id.nav_image_to_pdf) {
            Intent intent = new Intent(MainActivity.this, ImageToPdfActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_privacy_policy) {

            ImageUtils.openWebPage(MainActivity.this);
        } else if (id == R.id.nav_other_apps) {

            ImageUtils.openWebLink(MainActivity.this);
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_play_games) {
            showGameWithAd();
        } else if (id == R.id.nav_feedback) {
            Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
            startActivity(intent);
        } else {
            return true;
        }
        selectHomeMenuItem();
        return true;
    }

    /**
     * Handles the camera capture result (1888) and the crop result (UCrop.REQUEST_CROP); the
     * gallery picker answers through pickImageLauncher instead. suppressAdTemporarily runs first
     * for every result, whatever its code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        suppressAdTemporarily();

        // With RESULT_OK and data, the returned URI is cropped; with no data, the activity
        // finishes. Other result codes for this request are ignored.
        if (requestCode == galleryRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    startCrop(data.getData());
                } else {
                    finish();
                }
            }
        } else if (requestCode == 1888) {
            if (resultCode == Activity.RESULT_OK) {

                Log.d("nullTest", "capturedFile: " + capturedFile);

                if (capturedFile != null) {
                    // The crop reads the captured image through a plain file URI, not the
                    // FileProvider URI that was given to the camera app.
                    Uri newPhoto_uri = Uri.fromFile(capturedFile);
                    startCrop(newPhoto_uri);
                } else {
                    Toast.makeText(this,
                                    getResources().getString(R.string.please_try_again),
                                    Toast.LENGTH_SHORT).
                            show();
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            // Any crop result other than RESULT_ERROR lands here. RESULT_OK opens the editor, and
            // anything else, such as the user backing out of the crop screen, starts a new
            // MainActivity.
            if (resultCode == Activity.RESULT_OK) {
                handleCropResult(data);
            } else {
                Intent backIntent = new Intent(this, MainActivity.class);
                startActivity(backIntent);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The crop screen's error result shows its message.
            showCropError(data);
        }

    }

    /**
     * UCrop.getError returns the error carried in the result intent; when it is null, a generic
     * message is shown instead.
     */
    private void showCropError(Intent data) {
        Throwable cropError = UCrop.getError(data);
        Toast.makeText(this, cropError != null ? cropError.getMessage() : "Something went wrong..!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does it build the exit
     * dialog, which a touch outside its bounds can't dismiss.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View view_alert = this.getLayoutInflater().inflate(R.layout.exit_layout, null);

            Button exit_positive_btn = view_alert.findViewById(R.id.id_exit_pos_btm);
            Button exit_negative_btn = view_alert.findViewById(R.id.id_exit_neg_btm);

            TemplateView templateView = view_alert.findViewById(R.id.my_template);
            templateView.setVisibility(View.GONE);

            // The ad template starts hidden and is shown only when an exit ad has finished
            // loading.
            if (exitNativeAd != null) {
                NativeAdStyle.NativeAdStyleHolder styleHolder = new NativeAdStyle.NativeAdStyleHolder();
                NativeAdStyle nativeTemplateStyle = styleHolder.getStyle();
                templateView.setStyles(nativeTemplateStyle);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(exitNativeAd);
            }


            alert.setView(view_alert);

            final AlertDialog dialog = alert.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            // Exit sends the user to the home screen, finishes this activity and ends the process
            // with System.exit(0).
            exit_positive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();
                    System.exit(0);
                }
            });

            // Staying destroys the ad already shown in this dialog and requests a fresh one, so
            // the next back press can show a new ad if it loads in time. Until then exitNativeAd
            // is null and the template stays hidden.
            exit_negative_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitNativeAd != null) {
                        exitNativeAd.destroy();
                    }
                    exitNativeAd = null;
                    loadExitNativeAd();
                    dialog.cancel();
                }

            });
        }
    }


    /**
     * Order matters here. The toolbar is looked up before setupNavigationDrawer uses it, and
     * adPlaceholder and adStatusText are assigned before loadNativeAd can deliver an ad that
     * writes to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupStatusBar();
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.nav_view);
        // Marks the first drawer item as checked at start, the same item that selectHomeMenuItem
        // restores later.
        navigationView.getMenu().getItem(0).setChecked(true);
        drawerLayout = findViewById(R.id.drawer_layout);

        gameIcon = findViewById(R.id.icGame);
        shareIcon = findViewById(R.id.idShare);
        rateUsIcon = findViewById(R.id.icRateUs);
        gameIcon.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
        rateUsIcon.setVisibility(View.VISIBLE);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adStatusText = findViewById(R.id.txtAdView);

        setupNavigationDrawer();
        loadNativeAd();
        loadExitNativeAd();

        // Each photo tile records its source in pendingSource before the permission check, because
        // the permission callbacks decide from it whether to open the camera or the gallery.
        findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingSource = "CAMERA";
                animationOffset = 15;
                v.startAnimation(clickAnimation);
                checkCameraPermissionAndOpen();
            }
        });

        findViewById(R.id.ll_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingSource = "STORAGE";
                animationOffset = 15;
                v.startAnimation(clickAnimation);
                checkStoragePermissionAndOpen();
            }
        });

        findViewById(R.id.ll_my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyLibraryListActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_convert_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ImageToPdfActivity.class);
                startActivity(intent);
            }
        });


        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.shareApp(MainActivity.this);
            }
        });
        rateUsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.rateApp(MainActivity.this);
            }
        });

        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameWithAd();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager adManager = AdManager.getInstance();
        // On destroy the main and the exit native ads are passed to AdManager.destroyAds.
        adManager.destroyAds(null, nativeAd);
        adManager.destroyAds(null, exitNativeAd);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Answers the ActivityCompat.requestPermissions calls made by checkCameraPermissionAndOpen. An
     * empty grantResults, as when the request is interrupted, returns without opening anything.
     * For each request code, a grant opens the source named by pendingSource and a denial opens
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == allPermissionsRequestCode) {

            if (grantResults.length <= 0) {
                return;
            }
            // Results are read by position, in the order the permissions were placed in the
            // request array. Index 0 is the first requested permission and CAMERA is the last.
            boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            // On TIRAMISU the request array is READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, CAMERA.
            // Results of {GRANTED, DENIED, GRANTED} therefore count as both granted: only slot 0
            // and the last slot are read, and the video slot is skipped.
            boolean cameraPermission = grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;

            if (storagePermission && cameraPermission) {
                if (pendingSource.equals("STORAGE"))
                    openGallery();
                else {
                    openCamera();
                }
            }

        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length <= 0) {
                return;
            }

            // Only the first storage result is read; any further entries from
            // ImageUtils.getStoragePermissions are not checked.
            boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (storagePermission) {
                if (pendingSource.equals("STORAGE"))
                    openGallery();
                else {
                    openCamera();
                }
            }


        } else if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length <= 0) {
                return;
            }

            // This request holds only CAMERA, so its single result decides whether the pending
            // source opens.
            boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (cameraPermission) {
                if (pendingSource.equals("STORAGE"))
                    openGallery();
                else {
                    openCamera();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
