/*
 * Shows a fixed web page in a WebView with JavaScript enabled, under an app bar whose back button
 * closes the screen. An adaptive banner is created after the container is posted, and onPause,
 * onResume and onDestroy pass it to AdManager for pause, resume and destroy.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class GameActivity extends AppCompatActivity {

    private WebView     webView;
    private TextView    titleView;
    private ImageView   backButton;
    private FrameLayout adContainer;
    private TextView    adTextView;
    /**
     * Stays null unless loadAd creates it, and the lifecycle methods pass it to AdManager as it
     * is.
     */
    private AdView adView;

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow like the back key and reports the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        setupStatusBar();

        titleView   = findViewById(R.id.txtAppBarTitle);
        backButton  = findViewById(R.id.back);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adTextView  = findViewById(R.id.txtAdView);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.play_games));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posting puts loadAd on the main queue, after the views found above are attached.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });

        webView = findViewById(R.id.wbView);
        WebSettings webSettings = webView.getSettings();
        // A failure to enable JavaScript is only logged; the page loads regardless. The
        // empty-string prefix turns a null message into text for Log.d.
        try {
            webSettings.setJavaScriptEnabled(true);
        }
        catch (Exception e) {
            Log.d("GameActivity", "" + e.getLocalizedMessage());
        }

        webView.loadUrl("https://www.google.com/logos/2017/cricket17/cricket17.html");
    }

    private void loadAd() {
        // Does nothing unless both ad flags are on, which leaves adView null. Clearing the
        // container first keeps a repeated call from stacking banners. The placeholder text is
        // hidden only when a banner loads, so a failed load leaves it visible.
        if (AppConstants.adsEnabled && AppConstants.showBannerAds) {
            adView = new AdView(this);
            adView.setAdUnitId(AppConstants.bannerAdId);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdSize adSize = AdManager.getInstance().getAdaptiveBannerSize(this, adContainer);
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {}

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {}

                @Override
                public void onAdClosed() {}

                @Override
                public void onAdLoaded() {
                    adTextView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdImpression() {}
            });
            adView.loadAd(AdManager.createAdRequest(false));
        }
    }

    /**
     * On Lollipop and newer the window draws its own status bar in the app's background color; the
     * translucent flag is cleared on every version.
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

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner after the activity pauses, and onResume resumes it after the activity
        // resumes, keeping ad refreshes tied to visibility.
        AdManager.getInstance().pauseBanner(adView);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released after super.onDestroy; no native ad is passed here.
        AdManager.getInstance().destroyAds(adView, null);
    }
}
