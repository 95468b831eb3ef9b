/*
 * Robolectric tests that drive the app's screens by clicks and read back what each click started,
 * from the shadows' started-activity queue, toasts, dialogs and logs. Helpers do the common steps:
 * idle moves the main looper on a second, tap clicks a view and takes the next started intent, and
 * target reduces an intent to a string that can be compared. assertRowJobs checks the same seven
 * jobs for the settings rows and for the drawer items. Ad switches, network listeners and ids live
 * in static fields and the App singleton, so flags resets the switches before each test and tests
 * that add listeners remove them.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.startup.InitializationProvider;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntFunction;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AppOpenAdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

/** Settings, drawer, feedback form, game, exit dialog, network and foreground jobs. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    static final String PKG = "elnoto.BlackAndWhitePhotoEffectEditor";
    static final String MARKET = "market://details?id=" + PKG;
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=" + PKG;
    /** The stand-in form server's port; FeedbackClient reads feedback.url once, so it is set once. */
    static final int PORT = freePort();

    static {
        // Static initialisers run in textual order, so PORT already holds the chosen port when
        // this property is built.
        System.setProperty("feedback.url", "http://localhost:" + PORT + "/");
    }

    static int freePort() {
        // Binding port 0 lets the system choose a free port, and closing the socket on return
        // frees it for the server the feedback test starts later.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void flags() {
        // Turns every ad switch on and sets a cool-down of 3 before each test, so no test sees
        // values another test left behind.
        AppConstants.adsEnabled = true;
        AppConstants.showBannerAds = true;
        AppConstants.showInterstitialAds = true;
        AppConstants.showNativeAds = true;
        AppConstants.showAppOpenAds = true;
        AppConstants.interstitialAdCoolDown = 3;
    }

    static void idle() {
        // Moves the main looper clock on by one second and runs everything posted or delayed up to
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view and returns the screen or intent the tap started. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Takes the started intent off the queue, so each tap is judged by its own result; it
        // returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Share intents come wrapped in a chooser, so the text of the inner intent is returned
        // instead.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return shared.getStringExtra(Intent.EXTRA_TEXT);
        }
        // Explicit intents compare by short class name, such as ".FeedbackActivity" for a class in
        // the app's package, and all other intents compare by their data URI.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    /** PDF, share app, rate, feedback, privacy policy, games and other apps as one screen gives them. */
    static void assertRowJobs(IntFunction<Intent> tap, int pdf, int share, int rate, int feedback, int privacy, int games, int others) {
        // The int arguments are view ids on one screen, and tap maps an id to the intent that its
        // click started.
        assertEquals(".ImageToPdfActivity", target(tap.apply(pdf)));
        // The share text must end with the store page link right after its closing line.
        assertTrue(target(tap.apply(share)).endsWith("for free!\n" + STORE_PAGE));
        assertEquals(MARKET, target(tap.apply(rate)));
        // Rating also shows a thank-you toast.
        assertEquals("Thank You!", ShadowToast.getTextOfLatestToast());
        assertEquals(".FeedbackActivity", target(tap.apply(feedback)));
        assertEquals(AppConstants.privacyPolicyUrl, target(tap.apply(privacy)));
        assertEquals(AppConstants.developerPageUrl, target(tap.apply(others)));
        // Resetting the game ad counter first means the later check sees only what this tap
        // changed.
        PrefManager.putInt(AdManager.gameInterstitialAdCountKey, 0);
        assertEquals(".GameActivity", target(tap.apply(games)));
        // After the games tap the counter must be at least 3, the cool-down that flags sets.
        assertTrue(PrefManager.getInt(AdManager.gameInterstitialAdCountKey) >= 3);
    }

    @Test
    public void settingRowsDoTheirJobsAndRateFallsBackToTheStorePage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertRowJobs(id -> tap(settings, id), R.id.rlImageToPdf, R.id.rlShare, R.id.rlRateUs, R.id.rlFeedback,
                R.id.rlPrivacyPolicy, R.id.rlPlayGames, R.id.rlOtherApps);

        // With activity checks on, starting an intent that no activity resolves fails. Only a
        // browser for the store page URL is registered, so the market link cannot open and the
        // rate row falls back to the store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        assertEquals(STORE_PAGE, target(tap(settings, R.id.rlRateUs)));
    }

    /** The drawer item with this id as the NavigationView shows it. */
    static View drawerItem(View view, int id) {
        // Searches the view tree depth-first for the menu item view whose item has this id, and
        // returns null if no view has it.
        if (view instanceof NavigationMenuItemView && ((NavigationMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        // The loop condition also ends the search at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = drawerItem(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void mainDrawerItemsAndIconsDoTheJobsThenHomeIsCheckedAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        IntFunction<Intent> drawerTap = id -> {
            // Opening the drawer without animation leaves it fully open before the click.
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            drawerItem(nav, id).performClick();
            // The tapped item is checked at once, before the drawer closes.
            assertEquals(id, nav.getCheckedItem().getItemId());
            idle();
            StartApp.drawWindow(main); // Robolectric draws no frames: one draw lets the drawer settle shut
            idle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // After the drawer closes, the first menu item is checked again.
            assertTrue(nav.getMenu().getItem(0).isChecked());
            return shadowOf(main).getNextStartedActivity();
        };
        assertRowJobs(drawerTap, R.id.nav_image_to_pdf, R.id.nav_share, R.id.nav_rate_us, R.id.nav_feedback,
                R.id.nav_privacy_policy, R.id.nav_play_games, R.id.nav_other_apps);
        // Only the drawer has the settings item, so it is checked apart from the shared rows.
        assertEquals(".SettingActivity", target(drawerTap.apply(R.id.nav_setting)));

        assertEquals(".GameActivity", target(tap(main, R.id.icGame)));
        assertTrue(target(tap(main, R.id.idShare)).endsWith(STORE_PAGE));
        assertEquals(MARKET, target(tap(main, R.id.icRateUs)));

        // A fresh menu stays empty after onCreateOptionsMenu, although the method returns true.
        Menu options = new MenuBuilder(main);
        assertTrue(main.onCreateOptionsMenu(options));
        assertEquals(0, options.size());
    }

    /**
     * Sets all three fields and clicks submit; each failed check shows its own toast.
     */
    static void fill(Activity form, String name, String email, String feedback) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etFeedback)).setText(feedback);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    /** Submits a valid form and waits for the screen to close after the thanks toast. */
    static void submitValid(Activity form) throws InterruptedException {
        // The padded name checks that spaces are trimmed before the form is sent.
        fill(form, " Ann ", "ann@mail.example", "Nice!");
        // A valid form shows a dialog while the request runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Real sleeps let the request thread finish and idling runs its result on the main looper,
        // for up to about five seconds.
        for (int i = 0; i < 500 && !form.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(form.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFormChecksEachFieldThenPostsToTheFormServer() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Each call corrects the previous fault and breaks the next field, so the latest toast is
        // always that field's own message; a name of one space counts as empty.
        fill(form, " ", "ann@mail.example", "Nice");
        assertEquals("Please enter your Name!", ShadowToast.getTextOfLatestToast());
        fill(form, "Ann", "", "Nice");
        assertEquals("Please enter your Email!", ShadowToast.getTextOfLatestToast());
        fill(form, "Ann", "ann@mail", "Nice");
        assertEquals("Please enter your valid Email address!", ShadowToast.getTextOfLatestToast());
        fill(form, "Ann", "ann@mail.example", "");
        assertEquals("Please enter your Feedback!", ShadowToast.getTextOfLatestToast());
        // None of the invalid forms opened a dialog or closed the screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());

        // No server listens yet: the failed request ends the screen the same way.
        submitValid(form);

        File records = File.createTempFile("feedback", ".txt");
        // The server listens on the chosen port and writes what it receives to the records file.
        standin.StandInServer.main(new String[]{String.valueOf(PORT), records.getPath()});
        submitValid(Robolectric.buildActivity(FeedbackActivity.class).setup().get());
        // The record is split on spaces and compared as a set, so field order does not matter, and
        // the name arrives trimmed.
        assertEquals(Set.of("formResponse", "entry.1719435904=Ann", "entry.236840890=ann@mail.example", "entry.554573484=Nice!"),
                Set.of(Files.readString(records.toPath()).trim().split(" ")));
    }

    @Test
    public void gameLoadsItsUrlWithJavaScript() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        WebView web = game.findViewById(R.id.wbView);
        assertEquals("https://www.google.com/logos/2017/cricket17/cricket17.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backOpensTheExitDialogWithoutAdAndNoClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first lets the screen's startup work finish before back is pressed.
        idle();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The hidden template view means the exit dialog shows no ad.
        assertEquals(View.GONE, exit.findViewById(R.id.my_template).getVisibility());
        // The negative button closes only the dialog, and the activity stays open.
        exit.findViewById(R.id.id_exit_neg_btm).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    static void connect(Context context, NetworkInfo network) {
        // Changes the network that the ConnectivityManager shadow reports as active.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    static NetworkInfo network(int type) {
        // Builds a connected, available network of the given type.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void connectivityBroadcastReachesEveryListener() {
        App app = App.getInstance();
        List<Integer> first = new ArrayList<>(), second = new ArrayList<>();
        NetworkListener one = first::add, two = second::add;
        app.addListener(one);
        app.addListener(two);
        try {
            // The states are Wi-Fi, then mobile, then no active network, and each broadcast is
            // delivered before the next state is set.
            for (NetworkInfo state : new NetworkInfo[]{network(ConnectivityManager.TYPE_WIFI), network(ConnectivityManager.TYPE_MOBILE), null}) {
                connect(app, state);
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                idle();
            }
        } finally {
            // The listeners are removed even if the test fails, because the App instance outlives
            // this test.
            app.removeListener(one);
            app.removeListener(two);
        }
        // Both listeners receive the codes 1, 2 and 0 in broadcast order.
        assertEquals(List.of(1, 2, 0), first);
        assertEquals(List.of(1, 2, 0), second);
    }

    @Test
    public void networkTypeCodes() {
        Context app = RuntimeEnvironment.getApplication();
        connect(app, network(ConnectivityManager.TYPE_ETHERNET));
        // Ethernet counts as neither Wi-Fi nor mobile, so it gives code 0 and reads as not
        // connected.
        assertEquals(0, NetworkUtils.getConnectionType(app));
        assertEquals(0, NetworkUtils.getNetworkTypeCode(app));
        assertFalse(NetworkUtils.isConnected(app));
        connect(app, network(ConnectivityManager.TYPE_WIFI));
        assertTrue(NetworkUtils.isConnected(app));
    }

    @Test
    public void emailRule() {
        // A plus tag and a dotted local part pass; null, a domain without a dot and an embedded
        // space fail.
        assertTrue(ImageUtils.isValidEmail("ann.lee+news@mail.example"));
        assertFalse(ImageUtils.isValidEmail(null));
        assertFalse(ImageUtils.isValidEmail("ann@mail"));
        assertFalse(ImageUtils.isValidEmail("ann lee@mail.example"));
    }

    @Test
    public void foregroundAsksForAnAppOpenAd() {
        // Runs the androidx.startup initializers, which set up the process lifecycle observation
        // that reports the app coming to the foreground.
        Robolectric.setupContentProvider(InitializationProvider.class);
        AppConstants.appOpenAdId = "app-open-unit";
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        Set<String> log = new HashSet<>();
        // The messages are gathered as a set, so repeats and order do not matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenAdManager")) log.add(item.msg);
        // Back in the background first, as the next test's App expects the process to be.
        game.pause().stop().destroy();
        idle();
        // Apps of earlier tests in this JVM observe the same process lifecycle and log alike.
        assertEquals(Set.of("The app open ad is not ready yet.", "onAdFailedToLoad: No fill."), log);
    }

    @Test
    public void anAppOpenAdIsAskedForOnceItsIdIsKnown() {
        AppConstants.appOpenAdId = ""; // remote config has not answered yet
        AppOpenAdManager manager = new AppOpenAdManager();
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        manager.showAdIfAvailable(screen);
        idle();
        AppConstants.appOpenAdId = "app-open-unit";
        manager.showAdIfAvailable(screen);
        idle();
        // The third message under this tag must be the failed load, which shows that a request
        // went out once the id was set.
        assertEquals("onAdFailedToLoad: No fill.", ShadowLog.getLogsForTag("AppOpenAdManager").get(2).msg);
    }
}
