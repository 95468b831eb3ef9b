package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host: `mvn -q test -Dtest=StartApp` launches the splash
 * screen as the launcher does, runs the main looper and its clock until the splash starts the
 * next screen, shows that screen, writes a PNG of its window to target/screens/main.png and
 * prints the screen's name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches SplashActivity and returns the intent it starts, after at most a minute of clock. */
    static Intent launchSplash() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("elnoto.BlackAndWhitePhotoEffectEditor", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(10); // the splash polls its flag on a java.util.Timer thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Lays out this test's storage as a device's, for the FileProvider roots of the manifest, and
     * clears FileProvider's static cache of roots, which would keep an earlier test's folders.
     */
    static void useDeviceStorage() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /** Draws the activity's window into a new bitmap, as the screen shows it. */
    static Bitmap drawWindow(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void start() throws Exception {
        Intent next = launchSplash();
        if (next == null) throw new AssertionError("the splash screen started no screen");
        Class<?> screen = Class.forName(next.getComponent().getClassName());
        Bitmap bitmap = drawWindow(Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get());
        File png = new File("target/screens/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + screen.getSimpleName() + " (window written to " + png + ")");
    }
}
