/*
 * Click handler for the lock dialog's watch-ad button. It ties the dialog, the activity and the
 * chosen action together for the rewarded ad flow.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

/**
 * Closes the lock dialog and shows a rewarded ad. The action runs on the reward, or at once when
 * no ad loads.
 */
class WatchAdClickListener implements View.OnClickListener {
    final WallpaperFullScreenActivity activity;
    final Dialog dialog;
    final WallpaperAction action;

    WatchAdClickListener(WallpaperFullScreenActivity activity, Dialog dialog, WallpaperAction action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The ad is requested only on click, so the user waits for the network before it appears.
        RewardedAd.load(activity, AppConstants.rewardedAdId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The loaded ad is kept on the activity so a reference is held while it shows.
                activity.rewardedAd = ad;
                // The action runs only from the reward callback, so closing the ad before the
                // reward is earned leaves it undone.
                ad.show(activity, rewardItem -> activity.performAction(action));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // When no ad can be loaded, the user still gets the action, just without an ad.
                activity.performAction(action);
            }
        });
    }
}
