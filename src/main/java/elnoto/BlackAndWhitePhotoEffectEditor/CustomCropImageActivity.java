/*
 * Shows an image in a CropImageView, taking the image from a URI string in the starting Intent,
 * and hosts a banner ad under it. The save, back and rotate buttons share one ClickHandler class,
 * told apart by the index 0, 1 or 2, and CropWindowListener receives this activity to react to
 * crop-window changes. The public static sharedBitmap is cleared at each creation and outlives any
 * one instance. The banner is built after layout through a posted task, then paused, resumed and
 * destroyed with the activity through AdManager.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class CustomCropImageActivity extends AppCompatActivity {
    public CropImageView cropImageView;
    public TextView saveButton,expectedImageSizeText;
    public ImageView backButton;

    /**
     * Static, so one value is shared by every instance of this screen and kept after the activity
     * is gone; onCreate resets it to null.
     */
    public  static  Bitmap sharedBitmap = null;
    public ImageView rotateButton;

    public FrameLayout adPlaceholder;
    public AdView adView;
    public TextView adTextView;

    @Override
    public final void onDestroy() {
        // adView stays null when ads are off or loadBannerAd has not run yet, so destroyAds can
        // receive null here; the ad is released before the superclass tears down the activity.
        AdManager.getInstance().destroyAds(adView, null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Called before super.onPause so the banner stops before the activity leaves the
        // foreground.
        AdManager.getInstance().pauseBanner(adView);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        //StatusBar
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));

        // Reset on every creation so a bitmap left by an earlier crop session does not carry over
        // into this one.
        sharedBitmap = null;

        // Initialize views
        cropImageView = findViewById(R.id.cropImageView);
        expectedImageSizeText=findViewById(R.id.expectedImageSize);
        saveButton = findViewById(R.id.saveBtn);
        backButton = findViewById(R.id.backBtn);
        rotateButton = findViewById(R.id.ivRotate);
        adPlaceholder =    findViewById(R.id.fl_adplaceholder);
        adTextView =    findViewById(R.id.txtAdView);

        adPlaceholder.post(this::loadBannerAd);


        // Save button click listener
        saveButton.setOnClickListener(new ClickHandler(this, 0));

        // Back button click listener
        backButton.setOnClickListener(new ClickHandler(this, 1));

        // Rotate button click listener
        rotateButton.setOnClickListener(new ClickHandler(this, 2));

        // Crop window change listener
        cropImageView.setOnCropWindowChangedListener(new CropWindowListener(this));

        // Load the selected image URI and set it to CropImageView
        Intent intent = getIntent();
        // The extra "imageUri" carries the URI as a string; when it is missing the crop view
        // simply stays empty.
        String imageUriStr = intent.getStringExtra("imageUri");
        if (imageUriStr != null) {
            Uri imageUri = Uri.parse(imageUriStr);
            // Loading is asynchronous, so the image is not yet in the view when onCreate returns.
            cropImageView.setImageUriAsync(imageUri);

        }

    }

    /**
     * Queued through adPlaceholder.post in onCreate, so the adaptive size below is computed from
     * the attached placeholder.
     */
    private void loadBannerAd() {
        // If either flag is off no AdView is made and adView stays null for the lifecycle calls
        // above.
        if (!AppConstants.adsEnabled || !AppConstants.showBannerAds) {
            return;
        }
        adView = new AdView(this);
        adView.setAdUnitId(AppConstants.bannerAdId);
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
        // The Mobile Ads SDK needs the size and unit id set before loadAd, so both come before the
        // request below.
        adView.setAdSize(AdManager.getInstance().getAdaptiveBannerSize(this, adPlaceholder));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The placeholder text stays visible until an ad actually loads; a failed load
                // leaves it showing.
                adTextView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(AdManager.createAdRequest(false));
    }

}
