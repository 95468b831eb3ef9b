/*
 * Shows a single PDF file whose path arrives in the launching intent. The title is the intent's
 * file name, or a default string when none is given. onCreate reads the extras and loads the file
 * into the PDFView, or shows a toast when no path was given. It then posts the banner ad load to
 * run once the ad placeholder is laid out. The screen is registered with App as a network listener
 * between onCreate and onDestroy, and the banner follows pause, resume and destroy.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class
PdfViewerActivity extends AppCompatActivity implements NetworkListener {

    private PDFView pdfView;
    private FrameLayout adContainer;
    private NativeAd nativeAd;
    private TextView adLabel, titleView;
    private ImageView backButton;
    private AdView bannerAd;
    /**
     * Starts empty, so a missing pdfPath extra leads to the toast instead of a load.
     */
    private String pdfPath = "";

    @Override
    public void onNetworkChanged(int status) {
    }

    void initViews() {
        adContainer = findViewById(R.id.fl_adplaceholder);
        adLabel = findViewById(R.id.txtAdView);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.txtAppBarTitle);
        pdfView = findViewById(R.id.pdfView);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);

        setupStatusBar();

        initViews();

        App.getInstance().addListener(this);

        Intent intent = getIntent();

        // The title falls back to the R.string.pdf text whenever there is no intent or no fileName
        // extra.
        if (intent != null) {
            if (intent.hasExtra("pdfPath")){
                pdfPath = intent.getStringExtra("pdfPath");
            }

            if (intent.hasExtra("fileName")){
                titleView.setText(intent.getStringExtra("fileName"));
            }else {
                titleView.setText(getResources().getString(R.string.pdf));
            }
        }else {
            titleView.setText(getResources().getString(R.string.pdf));
        }

        // A load is only attempted with a non-empty path; fromFile followed by load reads the file
        // into the view.
        if (!pdfPath.isEmpty()){
            pdfView.fromFile(new File(pdfPath))
                    .load();
        }else {
            Toast.makeText(this, "Something went wrong, Please try again later..!", Toast.LENGTH_SHORT).show();
        }

        // Posted so the container is laid out before it sets the adaptive banner size.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupStatusBar() {
        Window window = getWindow();

        int currentApiVersion = Build.VERSION.SDK_INT;

        // System bar backgrounds on and translucent status off are both needed for the status bar
        // color to apply on API 21 and above.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }

    // Banner Ad method
    private void loadBannerAd() {
        // With either flag off, bannerAd stays null and is passed as null to pause, resume and
        // destroy.
        if (AppConstants.adsEnabled && AppConstants.showBannerAds){

            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(AppConstants.bannerAdId);
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);

            AdSize adSize = AdManager.getInstance().getAdaptiveBannerSize(this, adContainer);
            bannerAd.setAdSize(adSize);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad label is hidden once a banner loads.
                    adLabel.setVisibility(View.GONE);
                }
            });

            bannerAd.loadAd(AdManager.createAdRequest(false));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        AdManager.getInstance().resumeBanner(bannerAd);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and unregisters the listener before the activity is torn down.
        AdManager.getInstance().destroyAds(bannerAd, nativeAd);
        App.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanner(bannerAd);
        super.onPause();
    }
}
