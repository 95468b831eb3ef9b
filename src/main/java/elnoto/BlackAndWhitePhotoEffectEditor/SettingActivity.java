/*
 * Settings screen that routes taps on its rows to other activities or to ImageUtils actions. It
 * also hosts an adaptive banner ad. onCreate binds every row to this activity's onClick, which
 * dispatches by view id. The "play games" row may first show an interstitial when AdManager says
 * so. The banner is built after layout in loadAd, and onPause, onResume and onDestroy hand the
 * same adView to AdManager for pause, resume and cleanup.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * adNoticeText stays visible until a banner actually loads.
     */
    private TextView titleText, adNoticeText;
    private ImageView backButton;
    private RelativeLayout imageToPdfLayout, shareLayout, rateUsLayout;
    private RelativeLayout feedbackLayout, privacyLayout, playGamesLayout, otherAppsLayout;

    private FrameLayout adContainer;
    private AdView adView;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the system back action.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        int viewId = v.getId();

        if (viewId == R.id.rlImageToPdf) {
            startActivity(new Intent(SettingActivity.this, ImageToPdfActivity.class));
        } else if (viewId == R.id.rlShare) {
            ImageUtils.shareApp(this);
        } else if (viewId == R.id.rlRateUs) {
            ImageUtils.rateApp(this);
        } else if (viewId == R.id.rlFeedback) {
            startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
        } else if (viewId == R.id.rlPrivacyPolicy) {
            ImageUtils.openWebPage(this);
        } else if (viewId == R.id.rlPlayGames) {
            // Check if we should show interstitial
            if (AdManager.getInstance().shouldShowGameInterstitial()) {
                // Closed, failed and unavailable all open the game, so a failed interstitial never
                // blocks navigation. Requested and loaded do nothing here.
                AdManager.getInstance().showInterstitialAd(this, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        openGameActivity();
                    }

                    @Override
                    public void onAdLoadFailed() {
                        openGameActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdUnavailable() {
                        openGameActivity();
                    }

                    @Override
                    public void onAdRequested() {
                    }
                });
            } else {
                openGameActivity();
            }
        } else if (viewId == R.id.rlOtherApps) {
            ImageUtils.openWebLink(this);
        }
    }

    private void openGameActivity() {
        startActivity(new Intent(SettingActivity.this, GameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_setting);

        setupStatusBar();

        // Initialize views
        titleText = findViewById(R.id.txtAppBarTitle);
        backButton = findViewById(R.id.back);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adNoticeText = findViewById(R.id.txtAdView);
        imageToPdfLayout = findViewById(R.id.rlImageToPdf);
        shareLayout = findViewById(R.id.rlShare);
        rateUsLayout = findViewById(R.id.rlRateUs);
        feedbackLayout = findViewById(R.id.rlFeedback);
        privacyLayout = findViewById(R.id.rlPrivacyPolicy);
        playGamesLayout = findViewById(R.id.rlPlayGames);
        otherAppsLayout = findViewById(R.id.rlOtherApps);

        // Set title
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.setting));

        // Back button
        backButton.setOnClickListener(view -> finish());

        // Load ad
        adContainer.post(this::loadAd);

        // Setup click listeners
        imageToPdfLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        playGamesLayout.setOnClickListener(this);
        otherAppsLayout.setOnClickListener(this);
    }

    /**
     * The status bar colour and the system-bar background flag are applied only from Lollipop on.
     * Translucent status is cleared on every version.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }

    private void loadAd() {
        // When ads or banners are switched off, adView stays null, and the lifecycle methods below
        // then pass null to AdManager.
        if (!AppConstants.adsEnabled || !AppConstants.showBannerAds) {
            return;
        }

        // Create AdView
        adView = new AdView(this);
        adView.setAdUnitId(AppConstants.bannerAdId);
        // Clearing the container first keeps a repeated call from stacking a second banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Get ad size
        AdSize adSize = AdManager.getInstance().getAdaptiveBannerSize(this, adContainer);
        adView.setAdSize(adSize);

        // Set callbacks
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The notice text is hidden only from onAdLoaded. Every other callback leaves it
                // visible.
                adNoticeText.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        // Load ad
        AdRequest adRequest = AdManager.createAdRequest(false);
        // The request is built by AdManager with the false flag, the same flag used when recording
        // interstitial show times elsewhere.
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup ad
        AdManager.getInstance().destroyAds(adView, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // adView may be null here if loadAd returned early or has not run yet.
        AdManager.getInstance().pauseBanner(adView);
    }

    @Override
    public void onResume() {
        super.onResume();

        AdManager.getInstance().resumeBanner(adView);
    }
}
