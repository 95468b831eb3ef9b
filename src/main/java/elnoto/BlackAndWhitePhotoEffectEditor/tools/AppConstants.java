/*
 * Static settings shared across the app: page URLs, ad unit ids and on/off switches, interstitial
 * counters and limits, purchase and UI flags, file extensions, share-target package names, and the
 * keys of the photo filters. Every field is a public non-final static, so any class can change it
 * at runtime, and the values written here are only the values each process starts with.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    public static String privacyPolicyUrl =
            "https://photo-editor.example/privacy-policy.html";
    public static String developerPageUrl =
            "https://play.google.com/store/apps/developer?id=Sample+Developer";

    /**
     * These two limits are plain ints with no range checks here.
     */
    public static int interstitialAdCoolDown = 3;
    public static int pdfInterstitialAdLimit = 2;

    public static boolean adsEnabled = true;
    public static boolean showRatingPrompt = true;

    public static String bannerAdId = "";
    public static String interstitialAdId = "";

    /**
     * The counters start at 0 in every new process, because nothing in this class persists them.
     */
    public static int interstitialAdCount = 0;
    public static int pdfInterstitialAdCount = 0;
    public static String nativeAdId = "";
    public static String appOpenAdId = "";
    public static String rewardedAdId = "";

    public static boolean showAppOpenAds = true;
    public static boolean showBannerAds = true;
    public static boolean showInterstitialAds = true;
    public static boolean showNativeAds = true;

    public static boolean showRewardedAds = true;
    public static boolean hasPurchased = false;
    public static boolean isWallpaperListOpen = false;

    /**
     * The extensions include the leading dot, so they are appended directly to a base name, as
     * ImageSaver does with jpgExtension.
     */
    public static String jpgExtension = ".jpg";
    public static String pdfExtension = ".pdf";

    /**
     * Starts empty. It is a single mutable list shared by the whole process and is not
     * synchronized here.
     */
    public static List<String> unlockedFilters = new ArrayList<>();

    /**
     * ShareHelper.getShareTargets compares against the same literals instead of reading these
     * fields.
     */
    public static String whatsappPackage = "com.whatsapp";
    public static String whatsappBusinessPackage = "com.whatsapp.w4b";


        /**
         * The 29 filter keys are distinct strings, so each one can be used on its own to identify
         * a filter.
         */
        public static String classicFilter = "classic";
    public static String vintageDeepFilter = "vintage_deep";
    public static String noirFilter = "noir";
    public static String flareFilter =  "flare";
    public static String vintageFilter = "vintage";
    public static String gleamFilter = "gleam";
    public static String lowContrastFilter = "low_contrast";
    public static String hardBoiledFilter = "hard_boiled";
    public static String midContrastFilter = "mid_contrast";
    public static String highContrastFilter = "high_contrast";
    public static String platiniumFilter = "platinium";
    public static String intenseFilter = "intense";
    public static String lightFilter = "light";
    public static String shadowFilter = "shadow";
    public static String redFilter = "red";
    public static String seleniumFilter = "selenium";
    public static String gothamFilter = "gotham";
    public static String orangeFilter = "orange";
    public static String yellowFilter = "yellow";
    public static String greenFilter = "green";
    public static String inkwellFilter = "inkwell";
    public static String softFilter = "soft";
    public static String linkFilter = "link";
    public static String fade1Filter = "fade1";
    public static String fade2Filter = "fade2";
    public static String coldFilter = "cold";
    public static String standardFilter = "standard";
    public static String expressFilter = "express";
    public static String infraredFilter = "infrared";

    public static String extraBundleKey = "EXTRA_BUNDLE";
}
