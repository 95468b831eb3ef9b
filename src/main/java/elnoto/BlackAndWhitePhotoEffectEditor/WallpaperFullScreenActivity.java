/*
 * Shows the wallpapers passed in the launching intent, as a JSON list plus a start position, in a
 * full-screen swipeable pager, and acts on whichever wallpaper is on screen. showAdThenAction
 * counts down a per-action counter kept in preferences and either hands the action to an
 * interstitial ad or runs performAction at once. Downloads, sharing and setting the wallpaper run
 * in AsyncRunner tasks behind a modal progress dialog, with downloadCurrentWallpaper fetching the
 * bitmap of the current pager item. Cropping goes through UCrop, and onActivityResult passes the
 * cropped image URI on to EditActivity.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import adapters.WallpaperPagerAdapter;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AsyncRunner;
import model.WallpaperItem;

/**
 * Static helpers take the activity as a parameter and read its public fields, such as the pager,
 * the wallpapers list and progressDialog.
 */
public class WallpaperFullScreenActivity extends AppCompatActivity {

    /**
     * Used as the start page when the intent has no "position" extra.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Filled once in onCreate and handed to the pager adapter, so a pager position is also an
     * index into this list.
     */
    public final ArrayList<WallpaperItem> wallpapers = new ArrayList<>();

    public ViewPager pager;
    public ImageView ivBack;
    public FloatingActionButton fbBlackAndWhite, fbShare, fbDownload;
    public ProgressDialog progressDialog;

    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public boolean ad_is_already_show = false;
    /**
     * The page shown first, read from the intent's "position" extra.
     */
    public int pageIndex = DEFAULT_POSITION;
    public int selectedPosition = DEFAULT_POSITION;

    /*---------------------------------------------------Ad Method Start---------------------------------------------------*/

    public static void showAdThenAction(WallpaperFullScreenActivity activity, WallpaperAction action) {
        // Stays false when ads are off, interstitials are off or there is no connection, and the
        // action then runs directly.
        boolean show_ad_session = false;
        // BLACK_AND_WHITE has its own counter key, and every other action shares the second key.
        boolean is_conversions = action == WallpaperAction.BLACK_AND_WHITE;
        AdManager.getInstance();
        // Each action counts down a stored counter; the interstitial is shown when it runs out
        if (AppConstants.adsEnabled && AppConstants.showInterstitialAds && NetworkUtils.isConnected(App.instance)) {
            Random random = new Random();
            // The counter is reset to a random value from 2 to interstitialAdCoolDown + 1, so with
            // interstitialAdCoolDown 3 it is 2, 3 or 4. interstitialAdCoolDown must be positive, or
            // nextInt throws.
            int seed_count = random.nextInt(AppConstants.interstitialAdCoolDown) + 2;
            String key = is_conversions ? "CNVRT_B_W_WALLPAPER_INTERSTITIAL_AD_COUNT_KEY" : "SHARE_DOWNLOAD_WALLPAPER_INTERSTITIAL_AD_COUNT_KEY";
            // A missing key yields the fresh seed_count rather than zero.
            int ad_value = PrefManager.getIntOrDefault(key, seed_count);
            // Trace: a stored 1 becomes 0 with no ad, and the next call reads 0, reseeds and shows
            // the ad. With no stored counter, the first call stores seed_count - 1 and shows
            // nothing.
            if (is_conversions) {
                if (ad_value <= 0) {
                    PrefManager.putInt(key, seed_count);
                    show_ad_session = true;
                } else PrefManager.putInt(key, ad_value - 1);
            } else {
                // -100 marks "no stored counter", so the first share or download shows an ad at
                // once. After that a stored 2 becomes 1, 1 becomes 0, and 0 reseeds and shows the
                // ad.
                int stored_count = PrefManager.getIntOrDefault(key, -100);
                if (stored_count != -100 && ad_value > 0) PrefManager.putInt(key, ad_value - 1);
                else {
                    PrefManager.putInt(key, seed_count);
                    show_ad_session = true;
                }
            }
        }
        // When an ad is due, the action is passed to AdCompleteCallback instead of being run here.
        if (show_ad_session)
            AdManager.getInstance().showInterstitialAd(activity, new AdCompleteCallback(activity, action));
        else activity.performAction(action);
    }

    /**
     * DOWNLOAD opens the set/download bottom sheet. Every other action starts a ShareCallback task
     * behind the progress dialog.
     */
    public final void performAction(WallpaperAction action) {
        if (action == WallpaperAction.DOWNLOAD) showSetWallpaperDialog();
        else {
            // cropForEditor is true for every action except SHARE, including BLACK_AND_WHITE.
            boolean cropForEditor = action != WallpaperAction.SHARE;
            // The dialog is shown before the task starts, so the user can't tap again while it
            // runs.
            showProgress("", "Please wait, Wallpaper is loading...");
            new AsyncRunner(new ShareCallback(this, cropForEditor)).execute();
        }
    }

    public final void loadAdIfEnabled() {
        // Only asks for an interstitial, and the result goes to AdLoadListener. The check is
        // getConnectionType != 0 rather than the isConnected check used in showAdThenAction.
        if (AppConstants.adsEnabled && AppConstants.showInterstitialAds && NetworkUtils.getConnectionType(this) != 0) {
            InterstitialAd.load(this, AppConstants.interstitialAdId, new AdRequest.Builder().build(), new AdLoadListener(this));
        }
    }

    /**
     * Branches the same way as performAction, but first closes any progress dialog still open.
     */
    public final void onActionSelected(WallpaperAction action) {
        dismissProgress();
        if (action == WallpaperAction.DOWNLOAD) showSetWallpaperDialog();
        else {
            boolean cropForEditor = action != WallpaperAction.SHARE;
            showProgress("", "Please wait, Wallpaper is loading...");
            new AsyncRunner(new ShareCallback(this, cropForEditor)).execute();
        }
    }

    /**
     * The null check covers a call made before any dialog was shown, and isShowing skips a dialog
     * that is already closed.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public final void showSetWallpaperDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottomsheet_layout);
        LinearLayout llSetHomeScreen = dialog.findViewById(R.id.llSetHomeScreen);
        LinearLayout llSetLockScreen = dialog.findViewById(R.id.llSetLockScreen);
        LinearLayout llSetHomeLockScreen = dialog.findViewById(R.id.llSetHomeLockScreen);
        LinearLayout llDownload = dialog.findViewById(R.id.llDownload);
        LinearLayout llClose = dialog.findViewById(R.id.llClose);


        // The integer tells the shared DialogActionListener which row was tapped: 0 to 4 here, and
        // 5 for the dismiss button of the lock dialog.
        llSetHomeScreen.setOnClickListener(new DialogActionListener(this, dialog, 0));
        llSetLockScreen.setOnClickListener(new DialogActionListener(this, dialog, 1));
        llSetHomeLockScreen.setOnClickListener(new DialogActionListener(this, dialog, 2));
        llDownload.setOnClickListener(new DialogActionListener(this, dialog, 3));
        llClose.setOnClickListener(new DialogActionListener(this, dialog, 4));
        dialog.show();
        // Set after show(): full width, content height, a transparent background and pinned to the
        // bottom, so the dialog looks like a bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * Shows the progress dialog, then runs LoadCallback off the main thread.
     */
    public static void saveCurrentWallpaper(WallpaperFullScreenActivity activity) {
        activity.showProgress("", "Please wait, Wallpaper is loading...");
        new AsyncRunner(new LoadCallback(activity)).execute();
    }

    /**
     * type is passed unchanged to WallpaperLoadCallback.
     */
    public static void setAsWallpaper(WallpaperFullScreenActivity activity, int type) {
        activity.showProgress("", "Please wait, Wallpaper is loading...");
        new AsyncRunner(new WallpaperLoadCallback(activity, type)).execute();
    }

    //show progress dialog
    public final void showProgress(String title, String message) {
        // Skipped once the activity is finishing, so no dialog is attached to a window that is
        // going away. In that case progressDialog keeps its previous value.
        if (!this.isFinishing())
            progressDialog = ProgressDialog.show(WallpaperFullScreenActivity.this, "", message, false, false);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_full_screen);
        // Back simply finishes this activity.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
        Window window = getWindow();
        // The status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // the translucent flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lets the pager draw under the now transparent status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        pager = findViewById(R.id.viewpager);
        ivBack = findViewById(R.id.icBack);
        fbBlackAndWhite = findViewById(R.id.fbBlackAndWhite);
        fbShare = findViewById(R.id.fbShare);
        fbDownload = findViewById(R.id.fbDownload);

        // register the page change listener on the pager's listener list
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        // Registered before the adapter and the start page are set.
        pager.addOnPageChangeListener(pageChangeListener);
        loadAdIfEnabled();
        // Without the extra, pageIndex stays at DEFAULT_POSITION.
        if (getIntent().hasExtra("position"))
            pageIndex = getIntent().getIntExtra("position", DEFAULT_POSITION);
        TypeToken<List<WallpaperItem>> token = new TypeToken<List<WallpaperItem>>() {
        };
        // Gson returns null for a missing "list" extra, which is why the list is then left empty.
        List<WallpaperItem> data = new Gson().fromJson(getIntent().getStringExtra("list"), token.getType());
        if (data != null)
            wallpapers.addAll(data);
        // The adapter gets this same list instance, keeping pager positions and list indexes in
        // step.
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(this, wallpapers);
        pager.setAdapter(adapter);
        pager.setCurrentItem(pageIndex);

        // Codes 0 to 3 select back, black-and-white, share and download in ActionClickListener.
        ivBack.setOnClickListener(new ActionClickListener(this, 0));
        fbBlackAndWhite.setOnClickListener(new ActionClickListener(this, 1));
        fbShare.setOnClickListener(new ActionClickListener(this, 2));
        fbDownload.setOnClickListener(new ActionClickListener(this, 3));
    }

    public static WallpaperItem getCurrentWallpaper(WallpaperFullScreenActivity activity) {
        // Throws IndexOutOfBoundsException when the list is empty.
        return activity.wallpapers.get(activity.pager.getCurrentItem());
    }

    /**
     * Downloads the current wallpaper's image. Blocks: call it off the main thread.
     */
    static Bitmap downloadCurrentWallpaper(WallpaperFullScreenActivity activity) throws Exception {
        // submit() with no size loads the image at its original size. get() throws when the load
        // fails or the thread is interrupted.
        return Glide.with(activity).asBitmap().load(getCurrentWallpaper(activity).getImageUrl()).submit().get();
    }

    /**
     * Downloads the current wallpaper into file as JPEG. Null when the download or the write fails.
     */
    static File downloadCurrentWallpaper(WallpaperFullScreenActivity activity, File file) {
        try {
            Bitmap bitmap = downloadCurrentWallpaper(activity);
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 keeps the most detail the JPEG format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // UCrop stores the cropped image's URI under this key.
                Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if (resultUri != null) {
                    // This is the URI string, a file: URI, since startCrop builds the destination
                    // with Uri.fromFile, rather than a plain file path.
                    String finalPath = resultUri + "";
                    Intent intent = new Intent(WallpaperFullScreenActivity.this, EditActivity.class);
                    intent.putExtra("path", finalPath);
                    startActivity(intent);
                } else
                    Toast.makeText(this, "Failed To Crop", Toast.LENGTH_SHORT).show();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // When an error is present it is only logged. The toast appears only when no error
                // was attached.
                Throwable cropError = data != null ? (Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error") : null;
                if (cropError != null) cropError.printStackTrace();
                else
                    Toast.makeText(this, this.getResources().getString(R.string.something_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static void showLockScreenDialog(WallpaperFullScreenActivity activity, WallpaperAction action) {
        // Same bottom-sheet window setup as showSetWallpaperDialog, but with a watch-ad button and
        // a dismiss button.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_bottomsheet_layout);
        Button btnWatchAd = dialog.findViewById(R.id.btnWatchAd),
                btnDismiss = dialog.findViewById(R.id.btnDismiss);
        // The pending action is passed to WatchAdClickListener.
        btnWatchAd.setOnClickListener(new WatchAdClickListener(activity, dialog, action));
        btnDismiss.setOnClickListener(new DialogActionListener(activity, dialog, 5));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static void startCrop(WallpaperFullScreenActivity activity, Uri uri) {
        // Every crop writes to the same crop.jpg in the cache directory, replacing the previous
        // one.
        Uri destinationUri = Uri.fromFile(new File(activity.getCacheDir(), "crop.jpg"));
        UCrop uCrop = UCrop.of(uri, destinationUri);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(activity.getResources().getColor(R.color.colorTextLibWhite));
        options.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarTitle("Crop");
        uCrop.withOptions(options);
        // UCrop.REQUEST_CROP is the request code onActivityResult matches to handle the crop result.
        uCrop.start(activity, UCrop.REQUEST_CROP);
    }
}
