/*
 * Splash screen that blocks on AppConstants.hasPurchased before moving on. onCreate starts a
 * three-second countdown at once if the flag is already set. Otherwise a java.util.Timer polls the
 * flag every second on the UI thread and starts the countdown when the flag turns true. When the
 * countdown ends, App may show its app-open ad, and its completion callback opens MainActivity.
 * The timerStarted flag is shared between both entry points so only one countdown runs.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

/**
 * Splash screen. It waits until AppConstants.hasPurchased is true, counts down, lets App show the
 * app-open ad, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set on the first startCountdown call and never reset.
     */
    boolean timerStarted;

    private void startCountdown(long countdownTime) {
        // One countdown only: onCreate and a poll already queued may both ask for it.
        if (timerStarted) return;
        timerStarted = true;
        // countdownTime is in seconds. For example, 3 gives 3000 ms with an empty tick every 1000
        // ms, so only onFinish matters.
        new CountDownTimer(countdownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Application application = getApplication();

                // If the application is not App, the app-open ad is skipped and MainActivity opens
                // directly.
                if (!(application instanceof App)) {
                    openMainActivity();
                    return;
                }

                ((App) application).showAppOpenAd(SplashActivity.this, new App.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        openMainActivity();
                    }
                });
            }
        }.start();
    }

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

    public void openMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setupStatusBar();

        ProgressBar progressBar = findViewById(R.id.progressBar);
        ImageUtils.tintProgressBar(this, progressBar);

        if (AppConstants.hasPurchased) {
            startCountdown(3);
        }

        // The first check runs immediately and then every 1000 ms. While the flag stays false,
        // polling continues.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the flag check and countdown
                // start are moved to the UI thread, where CountDownTimer and activity launches
                // belong.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConstants.hasPurchased) {
                            // The timer is cancelled once the flag is seen. A poll already queued
                            // can still call startCountdown, and timerStarted absorbs that call.
                            timer.cancel();
                            startCountdown(3);
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
