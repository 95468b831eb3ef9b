/*
 * Shows a finished PDF conversion: a preview from the "savedFile" path, the file name, and actions
 * on the PDF at "pdfPath". All three extras are read once in onCreate into fields that every
 * handler uses. Generic sharing and targeted messaging sharing share one interstitial check and
 * run only after the ad step ends. "Open with" hands the PDF to an external app and falls back to
 * the in-app viewer on any exception. The in-app viewer opens from a button or the preview, and a
 * dialog shows the PDF path. Banner and App listener handling follow the activity lifecycle.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

public class SavedPrfReviewActivity extends AppCompatActivity implements NetworkListener {
    private TextView appBarTitle;
    private ImageView backButton;
    private ImageView previewImage;
    private TextView fileNameText;
    private LinearLayout shareButton;
    private LinearLayout openWithButton;
    private LinearLayout viewPdfButton;
    private LinearLayout saveLocationButton;
    private LinearLayout whatsAppButton;

    /**
     * The empty defaults are overwritten in onCreate by getStringExtra, which yields null for a
     * missing extra. So these fields can be null afterwards.
     */
    private String savedFilePath = "";
    private String fileName = "";
    private String pdfPath = "";

    private AdView adView;
    private FrameLayout adContainer;

    private TextView adLabel;

    /**
     * Only null is rejected. A null pdfPath shows a toast instead of opening the viewer, but an
     * empty string is still passed on to PdfViewerActivity.
     */
    private void openPdfViewer() {
        if (pdfPath != null) {
            Intent pdfViewerIntent = new Intent(this, PdfViewerActivity.class);
            pdfViewerIntent.putExtra("pdfPath", pdfPath);
            pdfViewerIntent.putExtra("fileName", fileName);
            startActivity(pdfViewerIntent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.something_wrong_try_again), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    void initViews() {
        adContainer = findViewById(R.id.fl_adplaceholder);
        adLabel = findViewById(R.id.txtAdView);
        appBarTitle = findViewById(R.id.txtAppBarTitle);
        backButton = findViewById(R.id.back);
        previewImage = findViewById(R.id.imgPreview);
        fileNameText = findViewById(R.id.fileText);
        shareButton = findViewById(R.id.ll_share);
        openWithButton = findViewById(R.id.ll_open_with);
        viewPdfButton = findViewById(R.id.ll_view_pdf);
        saveLocationButton = findViewById(R.id.ll_save_location);
        whatsAppButton = findViewById(R.id.ll_whats_app);

        appBarTitle.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 shares through the generic path. Any other value tries the standard messaging
     * package, then the business one. With neither installed, it only shows a toast. The true flag
     * is used for PDF shares.
     */
    private void shareFile(int type) {
        if (type == 0) {
            ShareHelper shareHelper = new ShareHelper();
            shareHelper.shareFile(this, pdfPath, true);
        } else {
            // The order sets priority: with both packages installed, the standard one is always
            // chosen.
            if (ImageUtils.isAppInstalled(this, "com.whatsapp", false)) {
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.shareFileWithPackage(this, "com.whatsapp", pdfPath, true);
            } else if (ImageUtils.isAppInstalled(this, "com.whatsapp.w4b", false)) {
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.shareFileWithPackage(this, "com.whatsapp.w4b", pdfPath, true);
            } else {
                Toast.makeText(this, "Sorry, required app is not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadBannerAd() {
        if (AppConstants.adsEnabled
                && AppConstants.showBannerAds) {
            adView = new AdView(this);
            adView.setAdUnitId(AppConstants.bannerAdId);

            adContainer.removeAllViews();
            adContainer.addView(adView);

            AdSize adSize = AdManager.getInstance()
                    .getAdaptiveBannerSize(this, adContainer);
            adView.setAdSize(adSize);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The placeholder label stays visible unless a banner loads.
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
     * A new untitled dialog is built on each call and shows pdfPath, not the image path; OK is its
     * only explicit dismiss action.
     */
    private void showSaveLocationDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_save_location);

        final TextView filePathText = dialog.findViewById(R.id.txtFilePath);
        final LinearLayout okButton = dialog.findViewById(R.id.ll_ok);

        filePathText.setText(pdfPath);

        okButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_prf_review);

        configureStatusBar();
        initViews();
        App.getInstance().addListener(this);

        Intent intent = getIntent();
        // The caller must supply savedFile: new File below throws NullPointerException on a null
        // path.
        savedFilePath = intent.getStringExtra("savedFile");
        fileName = intent.getStringExtra("fileName");
        pdfPath = intent.getStringExtra("pdfPath");

        fileNameText.setText(fileName);

        // A missing or undecodable image leaves the preview empty; decodeFile returns null in that
        // case.
        File file = new File(savedFilePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            previewImage.setImageBitmap(bitmap);
        }

        // Deferred with post so the adaptive size is computed after onCreate returns.
        adContainer.post(this::loadBannerAd);

        backButton.setOnClickListener(v -> finish());

        shareButton.setOnClickListener(v -> {
            // Sharing runs once when no ad is available, the ad fails to load or it is closed.
            if (AdManager.getInstance().shouldShowPdfShareInterstitial()) {
                AdManager.getInstance().showInterstitialAd(SavedPrfReviewActivity.this, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdUnavailable() {
                        shareFile(0);
                    }

                    @Override
                    public void onAdClosed() {
                        shareFile(0);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        shareFile(0);
                    }

                    @Override
                    public void onAdRequested() {
                    }
                });
            } else {
                shareFile(0);
            }
        });

        openWithButton.setOnClickListener(v -> {
            try {
                Intent pdfOpenIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Using FileProvider for Android 7.0 and above
                    File pdfFile = new File(pdfPath);
                    Uri pdfUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);

                    // No MIME type is set here, so the handler is resolved from the type the
                    // provider reports for the content URI.
                    pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenIntent.setData(pdfUri);
                    // setFlags replaces all flags with the read grant that lets the receiving app
                    // open the URI.
                    pdfOpenIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Using a file:// Uri of the path for Android 6.0 and below
                    pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenIntent.setDataAndType(Uri.fromFile(new File(pdfPath)), "application/pdf");
                    // Below API 24, a chooser is always shown, and NEW_TASK is added to the
                    // chooser intent rather than the inner one.
                    pdfOpenIntent = Intent.createChooser(pdfOpenIntent, "Open with");
                    pdfOpenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(pdfOpenIntent);
            } catch (Exception e) {
                // Any failure falls through here, including no app to handle the intent or a path
                // the provider cannot map. The in-app viewer then opens through the button's own
                // click handler.
                e.printStackTrace();
                // Fallback to PDF viewer if external app fails
                viewPdfButton.performClick();
            }
        });

        viewPdfButton.setOnClickListener(v -> openPdfViewer());

        saveLocationButton.setOnClickListener(v -> showSaveLocationDialog());

        whatsAppButton.setOnClickListener(v -> {
            // Same ad gating and outcomes as the share button, but they go to the WhatsApp
            // share.
            if (AdManager.getInstance().shouldShowPdfShareInterstitial()) {
                AdManager.getInstance().showInterstitialAd(SavedPrfReviewActivity.this, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdUnavailable() {
                        shareFile(1);
                    }

                    @Override
                    public void onAdClosed() {
                        shareFile(1);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        shareFile(1);
                    }

                    @Override
                    public void onAdRequested() {
                    }
                });
            } else {
                shareFile(1);
            }
        });

        // Tapping the preview behaves exactly like the view-PDF button.
        previewImage.setOnClickListener(v -> openPdfViewer());
    }

    @Override
    protected void onDestroy() {
        // This screen has no native ad, so null is passed in that slot.
        AdManager.getInstance().destroyAds(adView, null);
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

    @Override
    public void onNetworkChanged(int status) {
    }

    private void configureStatusBar() {
        Window window = getWindow();
        // API level 21 is LOLLIPOP, the same gate as in SaveActivity; clearing the translucent
        // flag runs on every version.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }
}
