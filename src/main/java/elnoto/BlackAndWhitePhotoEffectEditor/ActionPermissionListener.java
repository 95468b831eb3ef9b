/*
 * Runs the full-screen viewer's bottom-bar actions after Dexter reports on the storage
 * permissions, and picks the action by the id of the tapped view. FullScreenImageActivity builds
 * one instance per click, carrying the path of the page shown at that moment. The listener then
 * deletes the image, shares it, sends it through shareViaWhatsApp, possibly after an interstitial
 * handled by AdActionCallback, or opens ImageToPdfActivity. If any permission is denied, nothing
 * happens.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Intent;
import android.view.View;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;

class ActionPermissionListener implements MultiplePermissionsListener {

    /**
     * These fields are package-visible so that AdActionCallback and DelayedShareRunnable can reach
     * the activity and path after this listener has returned.
     */
    final FullScreenImageActivity activity;
    final View view;
    final String imagePath;

    ActionPermissionListener(FullScreenImageActivity activity, View view, String path) {
        this.activity = activity;
        this.view = view;
        this.imagePath = path;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
        // Continues straight to the system permission dialog without an app rationale; Dexter
        // waits until the token is continued or cancelled.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            switch (view.getId()) {
                case R.id.rlDeleteView:
                    // On success the path is removed everywhere at once; on failure it is parked
                    // on the activity so onActivityResult can finish the removal.
                    if (ImageUtils.deleteImage(activity, imagePath)) {
                        activity.onImageDeleted(imagePath);
                        activity.pendingPath = "";
                        return;
                    }
                    // Kept until the user confirms the delete
                    activity.pendingPath = this.imagePath;
                    return;
                case R.id.rlShare:
                    activity.shareImage(imagePath);
                    return;
                case R.id.rlWhatsAppView:
                    // When an interstitial is due, the share is handed to AdActionCallback, which
                    // still shares if the ad is unavailable, fails to load, or is closed.
                    if (AdManager.getInstance().shouldShowInterstitial()) {
                        AdManager.getInstance().showInterstitialAd(activity, new AdActionCallback(this));
                    } else {
                        activity.shareViaWhatsApp(imagePath);
                    }
                    return;
                case R.id.txtConvertToPdf:
                    Intent intent = new Intent(activity, ImageToPdfActivity.class);
                    intent.putExtra("savedFile", imagePath);
                    activity.startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    }
}
