/*
 * Creates timestamped JPEG files in the app's pictures folder and sends files to other apps
 * through ACTION_SEND chooser intents. It turns file paths into FileProvider URIs using the
 * authority packageName + ".provider". getShareTargets scans the installed packages for a fixed
 * set of names. Instances hold no state, so any instance behaves the same.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import elnoto.BlackAndWhitePhotoEffectEditor.App;
import elnoto.BlackAndWhitePhotoEffectEditor.R;

public class ShareHelper {

    public class ShareTarget{
        public String packageName;
    }

    /**
     * Tries createTempFile, which creates an empty file on disk from a timestamp prefix plus a
     * random suffix. On IOException it returns a File for fallbackPath, which is not created on
     * disk.
     */
    public File createImageFile() {
        String fileName = generateFileName();
        Log.d("nullTest", "generateFileName: " +fileName);
        File galleryFolder = getGalleryFolder();
        Log.d("nullTest", "galleryFolder: " +galleryFolder);
        // generateFileName calls generateBaseName separately, so the fallback's timestamp can
        // differ from the prefix passed to createTempFile.
        String fallbackPath = galleryFolder + "/" + fileName;
        Log.d("nullTest", "fallbackPath: " +fallbackPath);
        File image = null;
        try {
            image = File.createTempFile(generateBaseName(), ".jpg", galleryFolder);
            Log.d("nullTest", image == null ? "0 image is null" : "image: "+image.getAbsolutePath());
        } catch (IOException e) {
             Log.d("nullTest", "0 exception: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return image == null ? new File(fallbackPath) : image;
    }

    public String generateFileName() {
        return generateBaseName() + ".jpg";
    }

    public String generateBaseName() {
        // The timestamp goes down to milliseconds and uses Locale.US, so calls made at least a
        // millisecond apart give different names.
        return "BlackWhitePhotoEffect_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US)
                .format(new Date());
    }

    /**
     * Returns the installed packages whose name equals one of six fixed strings, in the order
     * getInstalledPackages lists them.
     */
    public List<ShareTarget> getShareTargets(Context context) {
        new Intent("android.intent.action.SEND").setType("image/jpeg");
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        List<ShareTarget> targets = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (packageName != null) {
                ShareTarget target = new ShareTarget();
                target.packageName = packageName;
                if (packageName.equals("com.google.android.apps.plus")) {
                    context.getString(R.string.share_googleplus_skip);
                } else if (target.packageName.equals("com.twitter.android")) {
                    context.getString(R.string.share_twitter_skip);
                } else if (target.packageName.equals("com.instagram.android")) {
                    context.getString(R.string.share_instagram_skip);
                } else if (target.packageName.equals("com.whatsapp")) {
                    context.getString(R.string.share_whatsapp_skip);
                } else if (target.packageName.equals("com.facebook.katana")) {
                    context.getString(R.string.share_facebook_skip);
                } else if (!target.packageName.equals("com.whatsapp.w4b")) {
                    continue;
                } else {
                    context.getString(R.string.share_whatsapp_skip);
                }
                targets.add(target);
            }
        }
        return targets;
    }

    /**
     * The app-specific external pictures folder can be null when external storage is unavailable.
     * The public pictures folder is then used instead.
     */
    public File getGalleryFolder() {
        File folder = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (!folder.exists()) {
            // mkdir creates only the last path level, and its result is not checked.
            folder.mkdir();
        }
        return folder;
    }

    public void shareFileWithPackage(Context context, String packageName, String filePath, boolean isFilePdf) {
        try {
            Intent shareIntent;
            String shareText = "Download " + context.getString(R.string.app_name) + " " + ("http://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());
            // getUriForFile throws IllegalArgumentException when the path is outside the
            // provider's configured roots. Here that exception is caught and printed, and no
            // chooser opens.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
            shareIntent = new Intent();
            shareIntent.setType(isFilePdf ? "application/pdf" : "image/jpeg");
            // Restricts the intent to the named package. The text extra adds a store link built
            // from the app's own package name.
            shareIntent.setPackage(packageName);
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.putExtra("android.intent.extra.TEXT",shareText);
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setDataAndType replaces the type set earlier with the resolver's type for this URI,
            // which can be null.
            shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));

            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as shareFileWithPackage without naming a package, so the user can
     * pick any app. It has no try, so FileProvider or startActivity exceptions reach the caller.
     */
    public void shareFile(Context context, String filePath, boolean isFilePdf) {
        String shareText = "Download " + context.getString(R.string.app_name) + " " + ("http://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        Intent shareIntent = new Intent();
        shareIntent.setType(isFilePdf ? "application/pdf" : "image/jpeg");
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
        shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }
}
