/*
 * Shows an image file whose path arrives in the "savedFile" extra and offers actions on it.
 * Tapping the image opens a full-screen view, sometimes after an interstitial ad. Other buttons
 * open PDF conversion, share to specific apps or share through a generic chooser. An adaptive
 * banner is created only when both ad flags allow it. The activity registers with App as a
 * listener in onCreate and unregisters in onDestroy. The banner is paused, resumed and destroyed
 * in step with the activity lifecycle.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.util.ArrayList;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

public class SaveActivity extends AppCompatActivity implements NetworkListener {

    private NativeAd nativeAd;
    private AdView adView;
    FrameLayout adContainer;
    private TextView adLabel;
    private ImageView backButton;
    private ImageView previewImage;
    private LinearLayout convertToPdfButton;
    private RelativeLayout mainImageLayout;

    /**
     * Wraps the single path in a one-element list, because the full-screen viewer takes a list
     * plus positions; both positions are 0 so they point at that only entry. Also called from
     * SaveAdCallback after an interstitial.
     */
    final void openFullScreenImage(String filePath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);


        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        bundle.putInt("position", 0);
        bundle.putInt("mainSetPosition", 0);
        bundle.putString("fromSave", "true");

        // Intent to go to full screen activity
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        // The bundle is nested under AppConstants.extraBundleKey, so the receiver must first
        // unwrap that key before reading "list" and "position".
        intent.putExtra(AppConstants.extraBundleKey, bundle);
        startActivity(intent);
    }

    /**
     * Loads the banner advertisement
     */
    private void loadBannerAd() {
        // If either flag is false, adView stays null, and the pause, resume and destroy calls
        // below pass null to AdManager.
        if (AppConstants.adsEnabled
                && AppConstants.showBannerAds) {
            adView = new AdView(this);
            adView.setAdUnitId(AppConstants.bannerAdId);
            
            // Clearing first keeps exactly one banner in the container, even if this runs more
            // than once.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            
            // The size is computed from the container, so it must already be laid out; onCreate
            // defers this method with post for that reason.
            AdSize adSize = AdManager.getInstance()
                    .getAdaptiveBannerSize(this, adContainer);
            adView.setAdSize(adSize);
            
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The placeholder label stays visible unless a banner actually loads.
                    adLabel.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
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

    /**
     * Binds one button to share the saved file straight to the target's package. The trailing
     * false is used for the image shares; the PDF shares in SavedPrfReviewActivity pass true.
     */
    private void setupShareOption(int optionId, ShareHelper.ShareTarget target, 
                                ShareHelper shareHelper, String savedFile) {
        findViewById(optionId).setOnClickListener(v -> 
            shareHelper.shareFileWithPackage(this, target.packageName, savedFile, false));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_saved_activity);

        makeStatusBarTransparent();

        adContainer = findViewById(R.id.fl_adplaceholder);
        adLabel = findViewById(R.id.txtAdView);
        backButton = findViewById(R.id.back);
        previewImage = findViewById(R.id.imgPreview);
        convertToPdfButton = findViewById(R.id.ll_open_convert_to_pdf);
        mainImageLayout = findViewById(R.id.rlMainImageView);

        backButton.setOnClickListener(v -> finish());

        App.getInstance().addListener(this);

        Intent intent = getIntent();
        // Without the extra, only the back button is wired: no preview, shares, banner or image
        // tap.
        if (intent != null && intent.hasExtra("savedFile")) {
            String savedFile = intent.getStringExtra("savedFile");
            
            File file = new File(savedFile);
            // A missing file leaves the preview empty, but the buttons are still wired to the
            // path.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                previewImage.setImageBitmap(bitmap);
            }

            convertToPdfButton.setOnClickListener(v -> {
                Intent convertToPdf = new Intent(SaveActivity.this, ImageToPdfActivity.class);
                convertToPdf.putExtra("savedFile", savedFile);
                startActivity(convertToPdf);
            });

            ShareHelper shareHelper = new ShareHelper();

            // A button is made visible only when a matching package is among the reported targets.
            // Both messaging packages map to one button, so if both are installed, the later one
            // in the list wins the listener.
            for (ShareHelper.ShareTarget target : shareHelper.getShareTargets(this)) {
                if (target.packageName.equals("com.facebook.katana")) {
                    findViewById(R.id.optionFacebook).setVisibility(View.VISIBLE);
                    setupShareOption(R.id.optionFacebook, target, shareHelper, savedFile);
                } else if (target.packageName.equals("com.instagram.android")) {
                    findViewById(R.id.optionInstagram).setVisibility(View.VISIBLE);
                    setupShareOption(R.id.optionInstagram, target, shareHelper, savedFile);
                } else if (target.packageName.equals("com.whatsapp") || 
                         target.packageName.equals("com.whatsapp.w4b")) {
                    findViewById(R.id.optionWhatsApp).setVisibility(View.VISIBLE);
                    setupShareOption(R.id.optionWhatsApp, target, shareHelper, savedFile);
                }
            }

            // The generic share is wired whatever targets were found.
            findViewById(R.id.optionOther).setOnClickListener(v ->
                shareHelper.shareFile(this, savedFile, false));

            // Posting to the container defers the banner until after onCreate returns.
            adContainer.post(this::loadBannerAd);

            mainImageLayout.setOnClickListener(new SaveFileClickListener(this, file));
        }
    }

    @Override
    public void onNetworkChanged(int status) {
    }


    @Override
    public void onDestroy() {
        // Ads are released and the listener removed before super.onDestroy, so App drops its
        // reference to this activity.
        AdManager.getInstance().destroyAds(adView, nativeAd);
        App.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
        AdManager.getInstance().pauseBanner(adView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    /**
     * The API 21 calls are version-gated; clearing the translucent flag runs on every version.
     */
    private void makeStatusBarTransparent() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }
}
