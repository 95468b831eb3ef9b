/*
 * Static helpers for a black-and-white photo editor. They check installed apps and storage
 * permissions, load a content Uri into a bitmap scaled toward a size bound and rotated by the
 * angle ExifUtils reports, find and delete saved images, and build share, rate and web intents.
 * Saved images are looked up in a folder named after the app under the public Pictures directory:
 * getAppFolderPath creates that folder, getFileByName resolves names against it, and the WhatsApp
 * helpers wrap the result in a FileProvider Uri. applyRemoteConfig and applyDefaultConfig write ad
 * switches and unit ids into static fields of AppConstants and keep ids in CustomPrefs, so a later
 * call that brings no ids can fall back to them.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ExifUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.BitmapUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.CustomPrefs;

public class ImageUtils {

    /**
     * Returns true when the target is installed. The non-Facebook branch relies on getPackageInfo
     * throwing NameNotFoundException for an unknown package, so reaching the next line means the
     * package was found. Any other exception, such as one from a null context, also yields false.
     */
    static public boolean isAppInstalled(Context mContext, String packageName, boolean isFacebook) {
        boolean app_installed = false;
        try {
            // The Facebook branch ignores packageName and mContext and matches either the main or
            // the lite package. On Android 11 and later, the list holds only packages visible to
            // this app.
            if (isFacebook) {
                PackageManager packageManager = App.getInstance().getPackageManager();
                List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
                for (PackageInfo packageInfo : packageInfoList) {
                    if (packageInfo.packageName.equals("com.facebook.katana") || packageInfo.packageName.equals("com.facebook.lite")) {
                        return true;
                    }
                }

            } else {
                PackageManager pm = mContext.getPackageManager();
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        } catch (Exception e) {
            app_installed = false;
        }
        // In the Facebook branch with no matching package, app_installed keeps its initial false.
        return app_installed;
    }

    /**
     * Tints the indeterminate spinner white. Before Lollipop the drawable is wrapped by
     * DrawableCompat so the tint applies, then unwrapped and set back. From Lollipop on, a SRC_IN
     * colour filter keeps the drawable's shape and alpha and replaces its colour with white.
     */
    static void tintProgressBar(Context context, ProgressBar progressBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, android.R.color.white));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returns true when either permission of the pair for this Android version is still missing,
     * so one granted permission is not enough. From Android 13 the pair is the image and video
     * media reads; before that it is external storage write and read, the same pairs
     * getStoragePermissions returns.
     */
    static public boolean needsStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // android 13
        {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                    != PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The copy keeps the source's pixel config and mutability, and changes to a mutable copy leave
     * the source bitmap unchanged.
     */
    static public Bitmap copyBitmap(Bitmap mSourceBitmap) {
        return mSourceBitmap.copy(mSourceBitmap.getConfig(), mSourceBitmap.isMutable());

    }

    /**
     * Looks up the MediaStore row whose DATA column equals the given absolute path, takes its _ID
     * and deletes by content Uri. Returns true only when a row was deleted directly, which happens
     * before Android 11. From Android 11 on, the method returns false right after launching the
     * system confirmation, and the user's answer reaches the activity's result callback under
     * request code 1891.
     */
    static public boolean deleteImage(Context context, String mImageSavePath) {
        boolean deleted = false;
        try {
            Uri mediaContentUri;
            // Stays -1 when no row matches the path, and the Uri below is then built with -1 as
            // its id.
            int imageId = -1;
            String[] projection = {MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATA + "=? ";
            String[] selectionArgs = {mImageSavePath};

            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

            // When several rows share the path, only the first is used. The cursor is closed on
            // both branches.
            if (cursor != null && cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                imageId = cursor.getInt(idColumnIndex);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            // Delete the image using its ID
            mediaContentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
            boolean needsUserConfirmation = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 on, the user has to confirm the deletion
                needsUserConfirmation = true;
                List<Uri> uriList = new ArrayList<>();
                uriList.add(mediaContentUri);
                PendingIntent intent = MediaStore.createDeleteRequest(context.getContentResolver(), uriList);
                try {
                    // The cast needs an Activity context. Any other context throws
                    // ClassCastException, which the outer catch logs, and the method returns
                    // false.
                    Activity activity = (Activity) context;
                    int DELETE_REQUEST_CODE = 1891;
                    activity.startIntentSenderForResult(intent.getIntentSender(), DELETE_REQUEST_CODE, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
            if (!needsUserConfirmation) {
                // True only when a row was deleted; a path with no MediaStore row deletes nothing.
                deleted = context.getContentResolver().delete(mediaContentUri, null, null) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Decodes the image at a content Uri, shrinks it toward a bound set by the larger of destWidth
     * and destHeight, and rotates it by the angle read from the image's file. Returns null on any
     * failure, including an unreadable Uri or a failed decode.
     */
    static public Bitmap loadScaledBitmap(@NonNull Context context, @NonNull Uri image, float destWidth,
                                          float destHeight) {
        Bitmap result = null;
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(image, "r")) {

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the stored width and height into options, without
            // allocating pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            final BitmapFactory.Options finalOptions = new BitmapFactory.Options();
            // The larger target side becomes a single square bound, truncated to int. For 1080 by
            // 1920, maxSize is 1920.
            int maxSize = (int) (destWidth > destHeight ? destWidth : destHeight);
            //2nd decode file descriptor to get end image
            finalOptions.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight,
                    maxSize);

            // The second pass decodes with the sample size computed from the bounds. If it yields
            // null, the getWidth call below throws and the catch returns null.
            Bitmap source = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, finalOptions);

            Matrix matrix = new Matrix();
            // Sampling works in coarse steps, so the decoded bitmap can still exceed maxSize. The
            // remaining shrink goes into the matrix as separate x and y factors, each the target
            // size from calculateScaledOptions divided by the decoded size.
            if (source.getWidth() > maxSize ||
                    source.getHeight() > maxSize) {

                BitmapFactory.Options scaledOptions = BitmapUtils.calculateScaledOptions(source.getWidth(), source.getHeight(), maxSize);
                matrix.postScale((float) scaledOptions.outWidth / (float) source.getWidth(), (float) scaledOptions.outHeight / (float) source.getHeight());

            }
            // The rotation is read from a file path resolved from the Uri, since
            // ExifUtils.getRotation takes a path, not a stream.
            String imagePath = BitmapUtils.getRealPathFromUri(image, context);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                int rotation = ExifUtils.getRotation(imagePath);
                if (rotation != 0) {
                    // The rotation is posted after the scale, so it acts on the already scaled
                    // image. For 90 or 270 degrees the result's width and height swap.
                    matrix.postRotate(rotation);
                }

            }
            // One createBitmap call applies scale and rotation together, with filtering on for
            // smoother resampling.
            result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

            parcelFileDescriptor.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the absolute path of the app-named folder under the public Pictures directory and
     * creates the folder if needed. Returns null when the folder is missing and mkdirs fails.
     */
    static public String getAppFolderPath() {
        String path = null;
        // The folder name comes from the app_name string resource, so changing that resource
        // changes where every lookup through getFileByName goes.
        File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), App.getInstance().getResources().getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (mediaStorage.exists()) {
            path = mediaStorage.getAbsolutePath();
        } else if (mediaStorage.mkdirs()) {
            path = mediaStorage.getAbsolutePath();
        }
        return path;
    }

    /**
     * Maps a filter key to its display label. An unknown key yields an empty string, and a null
     * key throws NullPointerException from the string switch.
     */
    static public String getFilterName(String filterKey) {
        String filterName = "";
        switch (filterKey) {
            case "classic":
                filterName = "Classic";
                break;
            case "express":
                filterName = "Express";
                break;
            case "high_contrast":
                filterName = "High Contrast";
                break;
            case "hard_boiled":
                filterName = "Hard Boiled";
                break;
            case "inkwell":
                filterName = "Inkwell";
                break;
            case "selenium":
                filterName = "Selenium";
                break;
            case "soft":
                filterName = "Soft";
                break;
            case "low_contrast":
                filterName = "Low Contrast";
                break;
            case "intense":
                filterName = "Intense";
                break;
            case "vintage_deep":
                filterName = "Vintage Deep";
                break;
            case "standard":
                filterName = "Standard";
                break;
            case "gotham":
                filterName = "Gotham";
                break;
            case "noir":
                filterName = "Noir";
                break;
            case "shadow":
                filterName = "Shadow";
                break;
            case "fade2":
                filterName = "Fade 2";
                break;
            case "flare":
                filterName = "Flare";
                break;
            case "gleam":
                filterName = "Gleam";
                break;
            case "fade1":
                filterName = "Fade 1";
                break;
            case "blue":
                filterName = "Blue";
                break;
            case "green":
                filterName = "Green";
                break;
            case "infrared":
                filterName = "Infrared";
                break;
            case "mid_contrast":
                filterName = "Mid Contrast";
                break;
            case "orange":
                filterName = "Orange";
                break;
            case "red":
                filterName = "Red";
                break;
            case "yellow":
                filterName = "Yellow";
                break;
            case "link":
                filterName = "Link";
                break;
            case "cold":
                filterName = "Cold";
                break;
            case "platinium":
                filterName = "Platinium";
                break;
            case "vintage":
                filterName = "Vintage";
                break;

            case "light":
                filterName = "Light";
                break;
        }
        return filterName;
    }

    /**
     * Looks for the name inside the app folder first and otherwise treats the argument as a path
     * on its own, so both a bare file name and a full path work. For "IMG_1.jpg" the first
     * candidate is the app folder plus "/IMG_1.jpg". A null folder path makes the first File use
     * the name alone. The returned file may not exist.
     */
    static public File getFileByName(String mFileName) {
        File mFile;
        String path = ImageUtils.getAppFolderPath();
        mFile = new File(path, mFileName);
        if (!mFile.exists()) {
            mFile = new File(mFileName);
        }
        return mFile;
    }

    /**
     * Returns the two permissions to request on this Android version, read permission first. From
     * Android 13 the second slot holds READ_MEDIA_VIDEO, not a write permission. Granting both
     * entries makes needsStoragePermission return false.
     */
    public static String[] getStoragePermissions() {
        String read_permission = null;
        String write_permission = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            read_permission = Manifest.permission.READ_MEDIA_IMAGES;
            write_permission = Manifest.permission.READ_MEDIA_VIDEO;

        } else {
            read_permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            write_permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return new String[]{
                read_permission,
                write_permission};
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all give true without any check.
     */
    static public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(CharSequence target) {

        // matches requires the whole sequence to fit the email pattern, not just contain an
        // address. A null target returns false before the matcher is built.
        return target != null && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Opens the privacy policy URL from AppConstants with an ACTION_VIEW intent, so the system
     * picks the app that shows it.
     */
    public static void openWebPage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.privacyPolicyUrl)));
    }

    public static void rateApp(Context context) {
        // The thank-you toast is shown before any launch, so it appears even when both launches
        // fail.
        Toast.makeText(context, "Thank You!", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            try {
                // The market scheme opens the store app. When no activity handles it,
                // ActivityNotFoundException switches to the https store page for the same package
                // id.
                context.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        } catch (Exception e) {
            // Any other failure, including one from the https fallback, is only logged.
            Log.d("rateUs", "" + e.getLocalizedMessage());
            e.printStackTrace();

        }
    }

    /**
     * Shares one saved image with WhatsApp through a FileProvider Uri. Any failure, including
     * WhatsApp not being installed, hands the same path to shareToWhatsAppBusiness.
     */
    static public void shareToWhatsApp(Context context, String imagePath) {
        Uri uri = null;
        try {
            File mFile = ImageUtils.getFileByName(String.valueOf(imagePath));
            // The authority is the package name plus ".provider" and must match the provider
            // declared in the manifest. A file outside the provider's configured paths makes
            // getUriForFile throw, which also leads to the fallback.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setPackage(AppConstants.whatsappPackage);
            // The read grant lets the receiving app open the content Uri without a storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d("rePostToWhatsApp", "0 exception: " + e.getLocalizedMessage());
            shareToWhatsAppBusiness(context, imagePath);
            e.printStackTrace();
        }

    }

    /**
     * Same steps as shareToWhatsApp, aimed at the WhatsApp Business package. This is the last
     * fallback, so a failure here shows a please-try-again toast instead of trying another target.
     */
    static public void shareToWhatsAppBusiness(Context context, String imagePath) {
        Uri uri = null;
        try {
            File mFile = ImageUtils.getFileByName(String.valueOf(imagePath));
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setPackage(AppConstants.whatsappBusinessPackage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d("rePostToWhatsApp", "1 exception: " + e.getLocalizedMessage());
            Toast.makeText(context, context.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Copies remote ad settings into the static fields of AppConstants. Each of the five ad ids
     * follows the same rule: a non-empty passed id is used and stored under its CustomPrefs key,
     * otherwise the stored id is used, and if that is empty too, the id from the string resources.
     * For example, an empty banner id with a stored one uses the stored one, so the last remote id
     * survives a fetch that sends none.
     */
    public static void applyRemoteConfig(boolean mUseDefaultConfig, boolean mIsAdEnable, boolean mIsAdAppOpen, boolean mIsAdBanner, boolean mIsAdInterstitial, boolean mIsAdNativeAdvanced, boolean mIsAdRewarded, int mInterstitialCoolDown, int mPdfInterstitialCount,
                                         String mAdBannerId, String mAdInterstitialId, String mAdNativeAdvanceId, String mAdAppOpenId, String mAdRewardedId) {

        AppConstants.adsEnabled = mIsAdEnable;
        AppConstants.showAppOpenAds = mIsAdAppOpen;
        AppConstants.showBannerAds = mIsAdBanner;
        AppConstants.showInterstitialAds = mIsAdInterstitial;
        AppConstants.showNativeAds = mIsAdNativeAdvanced;
        AppConstants.showRewardedAds = mIsAdRewarded;
        AppConstants.interstitialAdCoolDown = mInterstitialCoolDown;
        AppConstants.pdfInterstitialAdLimit = mPdfInterstitialCount;

        // With the default config, every enable flag set above is overwritten to true and no
        // stored ids are used. The cool-down and the PDF ad limit keep the passed values.
        // AdManager.nativeBannerAdKey is not written on this path.
        if (mUseDefaultConfig) {
            applyDefaultConfig();
            return;

        } else {
            //set Ad Banner
            if (mAdBannerId != null && !mAdBannerId.isEmpty()) {
                AppConstants.bannerAdId = mAdBannerId;
                CustomPrefs.putString(App.getInstance(), "CUST_PREF_BANNER_ID_KEY", mAdBannerId);
            } else {
                String mPreferenceId = CustomPrefs.getString(App.getInstance(), "CUST_PREF_BANNER_ID_KEY");
                if (mPreferenceId == null || mPreferenceId.isEmpty())
                    mPreferenceId = App.getInstance().getResources().getString(R.string.admob_banner_id);
                AppConstants.bannerAdId = mPreferenceId;
            }

            //set Ad Interstitial
            if (mAdInterstitialId != null && !mAdInterstitialId.isEmpty()) {
                AppConstants.interstitialAdId = mAdInterstitialId;
                CustomPrefs.putString(App.getInstance(), "CUST_PREF_INTERSTITIAL_ID_KEY", mAdInterstitialId);
            } else {
                String mPreferenceId = CustomPrefs.getString(App.getInstance(), "CUST_PREF_INTERSTITIAL_ID_KEY");
                if (mPreferenceId == null || mPreferenceId.isEmpty())
                    mPreferenceId = App.getInstance().getResources().getString(R.string.admob_interstitial_id);
                AppConstants.interstitialAdId = mPreferenceId;
            }

            //set Ad Native Advance
            if (mAdNativeAdvanceId != null && !mAdNativeAdvanceId.isEmpty()) {
                AppConstants.nativeAdId = mAdNativeAdvanceId;
                CustomPrefs.putString(App.getInstance(), "CUST_PREF_NATIVE_ADVANCED_ID_KEY", mAdNativeAdvanceId);
            } else {
                String mPreferenceId = CustomPrefs.getString(App.getInstance(), "CUST_PREF_NATIVE_ADVANCED_ID_KEY");
                if (mPreferenceId == null || mPreferenceId.isEmpty())
                    mPreferenceId = App.getInstance().getResources().getString(R.string.admob_native_id);
                AppConstants.nativeAdId = mPreferenceId;
            }

            //set Ad App Open
            if (mAdAppOpenId != null && !mAdAppOpenId.isEmpty()) {
                AppConstants.appOpenAdId = mAdAppOpenId;
                CustomPrefs.putString(App.getInstance(), "CUST_PREF_APP_OPEN_ID_KEY", mAdAppOpenId);
            } else {
                String mPreferenceId = CustomPrefs.getString(App.getInstance(), "CUST_PREF_APP_OPEN_ID_KEY");
                if (mPreferenceId == null || mPreferenceId.isEmpty())
                    mPreferenceId = App.getInstance().getResources().getString(R.string.admob_app_open_id);
                AppConstants.appOpenAdId = mPreferenceId;
            }

            //set Ad Rewarded
            if (mAdRewardedId != null && !mAdRewardedId.isEmpty()) {
                AppConstants.rewardedAdId = mAdRewardedId;
                CustomPrefs.putString(App.getInstance(), "CUST_PREF_REWARDED_ID_KEY", mAdRewardedId);
            } else {
                String mPreferenceId = CustomPrefs.getString(App.getInstance(), "CUST_PREF_REWARDED_ID_KEY");
                if (mPreferenceId == null || mPreferenceId.isEmpty())
                    mPreferenceId = App.getInstance().getResources().getString(R.string.admob_rewarded_id);
                AppConstants.rewardedAdId = mPreferenceId;
            }

        }
        // Reached only on the non-default path. applyDefaultConfig sets hasPurchased itself
        // but leaves this preference untouched.
        PrefManager.setBoolean(AdManager.nativeBannerAdKey, true);
        AppConstants.hasPurchased = true;
        // The log shows the ids after the fallbacks above, not the raw arguments.
        Log.d("REMOTE_KEY", "SET  isAdEnable: " + mIsAdEnable + " banner: " + AppConstants.bannerAdId + " interstitial: " + AppConstants.interstitialAdId + " nativeAdvanced: " + AppConstants.nativeAdId + " app_open: " + AppConstants.appOpenAdId + " rewarded: " + AppConstants.rewardedAdId);
    }

    /**
     * Turns on every ad switch and takes all five ad ids from string resources without reading
     * stored ids. Only the app open id is written to CustomPrefs, so it replaces any stored remote
     * app open id, while the other stored ids stay for the next applyRemoteConfig. The cool-down
     * and the PDF ad limit are left unchanged.
     */
    public static void applyDefaultConfig() {
        AppConstants.adsEnabled = true;
        AppConstants.showAppOpenAds = true;
        AppConstants.showBannerAds = true;
        AppConstants.showInterstitialAds = true;
        AppConstants.showNativeAds = true;
        AppConstants.showRewardedAds = true;

        AppConstants.bannerAdId = App.getInstance().getResources().getString(R.string.admob_banner_id);
        AppConstants.interstitialAdId = App.getInstance().getResources().getString(R.string.admob_interstitial_id);
        AppConstants.nativeAdId = App.getInstance().getResources().getString(R.string.admob_native_id);
        AppConstants.appOpenAdId = App.getInstance().getResources().getString(R.string.admob_app_open_id);
        CustomPrefs.putString(App.getInstance(), "CUST_PREF_APP_OPEN_ID_KEY", AppConstants.appOpenAdId);
        AppConstants.rewardedAdId = App.getInstance().getResources().getString(R.string.admob_rewarded_id);
        AppConstants.hasPurchased = true;
        Log.d("REMOTE_KEY", "SET banner: " + AppConstants.bannerAdId + " interstitial: " + AppConstants.interstitialAdId + " nativeAdvanced: " + AppConstants.nativeAdId + " app_open: " + AppConstants.appOpenAdId + " rewarded: " + AppConstants.rewardedAdId);
    }

    /**
     * Shares a plain-text invitation with the app name and a store link built from the package
     * name, through a chooser so the user picks the target app.
     */
    public static void shareApp(Context mContext) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey there,\nTry this Android App '" + mContext.getResources().getString(R.string.app_name) + "' which help you to convert your photo into Black & White for free!" + "\n" + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        mContext.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Builds a send intent for one file, as a single stream or, when multiple sharing is allowed,
     * as a one-item list, and shows it in a chooser. It starts from the application instance
     * rather than an activity, so the chooser intent, which is the one launched, needs
     * FLAG_ACTIVITY_NEW_TASK. The read grant on the inner intent lets the chosen app open the
     * FileProvider Uri.
     */
    public static void shareImages(HashMap<String, String> applicationList, boolean isMultipleShareAllow, File mFile) {
        Intent shareIntent = new Intent();
        if (isMultipleShareAllow) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        } else {
            shareIntent.setAction(Intent.ACTION_SEND);
        }
        shareIntent.setType("image/*");
        // The same ".provider" authority as the WhatsApp helpers, so all share paths depend on one
        // provider declaration.
        Uri uri = FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".provider", mFile);
        shareIntent.setDataAndType(uri, App.getInstance().getContentResolver().getType(uri));
        // The multiple-send action takes its streams as a list, even a list of one.
        if (isMultipleShareAllow) {
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(uri)));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = Intent.createChooser(shareIntent, "Open With");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    /**
     * Opens the developer page URL from AppConstants in whatever app handles ACTION_VIEW.
     */
    public static void openWebLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppConstants.developerPageUrl));
        context.startActivity(intent);
    }
}
