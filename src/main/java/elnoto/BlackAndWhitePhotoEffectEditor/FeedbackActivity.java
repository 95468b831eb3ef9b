/*
 * Collects a name, an email and feedback text, checks them in a fixed order, and sends them as
 * form fields through the Retrofit FeedbackService. A progress dialog covers the asynchronous
 * request, and onFeedbackSent closes the screen with a thank-you toast whether the request
 * succeeds, fails or throws. An adaptive banner is created after the container is posted, and the
 * lifecycle methods pass it to AdManager for pause, resume and destroy.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.feedback.FeedbackClient;
import elnoto.BlackAndWhitePhotoEffectEditor.feedback.FeedbackService;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class FeedbackActivity extends AppCompatActivity {

    private TextView titleView;
    private ImageView backButton;
    private EditText     nameInput;
    private EditText     emailInput;
    private EditText     feedbackInput;
    private Button       submitButton;
    private FrameLayout  adContainer;
    private TextView     adTextView;
    /**
     * This field is null whenever no dialog is showing, because the dismiss listener clears it.
     */
    private AlertDialog  progressDialog;
    /**
     * Stays null unless loadAd creates it; onPause, onResume and onDestroy pass it to AdManager as
     * it is.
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
        setContentView(R.layout.activity_feedback);
        setupStatusBar();

        titleView     = findViewById(R.id.txtAppBarTitle);
        backButton    = findViewById(R.id.back);
        nameInput     = findViewById(R.id.etName);
        emailInput    = findViewById(R.id.etEmail);
        feedbackInput = findViewById(R.id.etFeedback);
        submitButton  = findViewById(R.id.btnSubmit);
        adContainer   = findViewById(R.id.fl_adplaceholder);
        adTextView    = findViewById(R.id.txtAdView);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.feedback));

        // Posting to the container puts loadAd on the main queue, so it runs after the view
        // hierarchy set up here has been attached.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String userName     = nameInput.getText().toString().trim();
                String userEmail    = emailInput.getText().toString().trim();
                String userFeedback = feedbackInput.getText().toString().trim();

                // The checks run in order, and only the first failure gets a toast: an empty name
                // with a bad email shows only the name message.
                if (userName.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please enter your Name!", Toast.LENGTH_SHORT).show();
                } else if (userEmail.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please enter your Email!", Toast.LENGTH_SHORT).show();
                } else if (!ImageUtils.isValidEmail(userEmail)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter your valid Email address!", Toast.LENGTH_SHORT).show();
                } else if (userFeedback.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please enter your Feedback!", Toast.LENGTH_SHORT).show();
                } else {
                    submitFeedback(userName, userEmail, userFeedback);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the keyboard and shows the progress dialog before enqueueing, so the dialog covers the
     * whole request.
     */
    private void submitFeedback(String name, String email, String message) {
        ImageUtils.hideKeyboard(this);
        showProgressDialog();

        try {
            FeedbackService service = FeedbackClient.getFeedbackService();
            Map<String, String> formData = new HashMap<>();
            // The three keys are the server form's field names for name, email and message, and
            // they must match that form exactly.
            formData.put("entry.1719435904", name);
            formData.put("entry.236840890", email);
            formData.put("entry.554573484", message);

            // The activity closes whether the request succeeds or fails
            service.submitFormResponse(formData).enqueue(new Callback<Void>() {
                @Override
                public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                    onFeedbackSent();
                }

                @Override
                public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                    onFeedbackSent();
                }
            });
        } catch (Exception ignored) {
            onFeedbackSent();
        }
    }

    /**
     * Does nothing unless both ad flags are on, which leaves adView null. Clearing the container
     * first keeps a repeated call from stacking banners. The placeholder text is hidden only when
     * a banner loads, so a failed load leaves it visible.
     */
    private void loadAd() {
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
     * Dismisses any earlier dialog first, so the field tracks only one dialog. Because the dialog
     * is cancelable, back closes it and clears the field, but the request keeps running.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        View progressView = getLayoutInflater().inflate(R.layout.progress_loading_view, null, false);
        progressDialog = new AlertDialog.Builder(this, R.style.Style_Dialog_Rounded_Corner).create();
        progressDialog.setView(progressView);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        progressDialog.setCancelable(true);
        progressDialog.show();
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
        AdManager.getInstance().destroyAds(adView, null);
    }

    /**
     * Reached from both Retrofit callbacks and from the catch block, so the thank-you toast and
     * finish happen for every outcome.
     */
    void onFeedbackSent() {
        dismissProgressDialog();
        Toast.makeText(this, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Does nothing when no dialog is showing, so it may run before showProgressDialog or more than
     * once.
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
