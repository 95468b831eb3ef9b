/*
 * Shows a list of image paths in a swipeable pager and offers delete, share, shareViaWhatsApp and
 * PDF conversion for the page in view. Every action click first runs a Dexter storage-permission
 * check, and its ActionPermissionListener calls back into this activity. A delete reaches
 * onImageDeleted either at once or after a confirmation result in onActivityResult. It then
 * removes the path from the static creations and library adapters, from imagePaths and from the
 * pager. onFullScreenTap shows or hides both bars together, and a banner ad follows the activity
 * lifecycle.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.PagerHelper;

public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener, PagerHelper.ToolbarToggleListener, FullScreenListener {

    private RelativeLayout appBarLayout;
    public ViewPager pager;
    public PageAdapter adapter;
    private RelativeLayout deleteLayout;
    private RelativeLayout whatsAppLayout;
    private RelativeLayout shareLayout;
    private LinearLayout bottomLayout;
    private ImageView backButton;
    FrameLayout adContainer;
    private TextView adTextView;
    private TextView convertToPdfView;
    private NativeAd nativeAd;
    private AdView adView;
    /**
     * The pager's only data source: getCount, getItem and removeItem all read it. It is filled
     * once from the launching bundle.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds a path whose delete awaits confirmation; an empty string means none.
     */
    String pendingPath = "";
    private int startPosition = 0;
    /**
     * Stays -1 when the bundle has no list; otherwise it takes the bundle value, which getInt
     * returns as 0 when the key is absent. The value is passed to the library adapter on delete.
     */
    private int mainSetPosition = -1;

    /**
     * Reports the current page through onPageChanged, which is empty here, then shares the file
     * that ImageUtils resolves from the path.
     */
    final void shareImage(String filePath) {
        int position = pager.getCurrentItem();
        onPageChanged(position);
        ImageUtils.shareImages(new HashMap<>(), false, ImageUtils.getFileByName(String.valueOf(filePath)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes a delete that waited for the user's confirmation
        if (requestCode == 1891) {
            // Only RESULT_OK with a stored path removes the image; any other result for this
            // request code just clears pendingPath.
            if (resultCode == RESULT_OK) {
                if (pendingPath == null || pendingPath.isEmpty()) {
                    return;
                }
                onImageDeleted(pendingPath);
            }
            pendingPath = "";
        }
    }

    @Override
    public void onClick(View view) {
        // The path is captured at click time, so the action applies to the page shown when tapped
        // even if the user swipes during the permission prompt. All four action views share this
        // handler, and ActionPermissionListener tells them apart by id.
        int position = pager.getCurrentItem();
        String filePath = imagePaths.get(position);
        Dexter.withActivity(FullScreenImageActivity.this)
                .withPermissions(ImageUtils.getStoragePermissions())
                .withListener(new ActionPermissionListener(this, view, filePath))
                .check();
    }

    final void shareViaWhatsApp(String filePath) {
        // Any exception from the share is printed and swallowed, so a failed share leaves the
        // viewer open.
        try {
            int position = pager.getCurrentItem();
            onPageChanged(position);
            ImageUtils.shareToWhatsApp(FullScreenImageActivity.this, filePath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void bindViews() {
        pager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.back);
        appBarLayout = findViewById(R.id.rlAppBar);
        bottomLayout = findViewById(R.id.llBottom);
        shareLayout = findViewById(R.id.rlShare);
        deleteLayout = findViewById(R.id.rlDeleteView);
        whatsAppLayout = findViewById(R.id.rlWhatsAppView);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);
        convertToPdfView = findViewById(R.id.txtConvertToPdf);
    }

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
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                    adTextView.setVisibility(View.GONE);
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

    private void setupPager() {
        adapter = new PageAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);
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

    @Override
    public void onFullScreenTap() {
        // Both bars take the app bar's new state, so they stay in step: an app bar that is VISIBLE
        // makes both GONE.
        int visibility = appBarLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        appBarLayout.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        setupStatusBar();
        bindViews();
        // Position and mainSetPosition are read only when a list is present. A "fromSave" value of
        // "true" hides the delete action.
        Bundle bundle = getIntent().getBundleExtra(AppConstants.extraBundleKey);
        if (bundle != null) {
            if (bundle.getSerializable("list") != null) {
                imagePaths.addAll((Collection) bundle.getSerializable("list"));
                startPosition = bundle.getInt("position");
                try {
                    mainSetPosition = bundle.getInt("mainSetPosition");
                } catch (Exception e) {
                    mainSetPosition = -1;
                    e.printStackTrace();
                }
            }
            if (bundle.getString("fromSave") != null) {
                if (bundle.getString("fromSave").equals("true")) {
                    deleteLayout.setVisibility(View.GONE);
                }
            }
        }
        // Must follow the bundle load, because setCurrentItem(startPosition) depends on imagePaths
        // already being filled.
        setupPager();
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        whatsAppLayout.setOnClickListener(this);
        convertToPdfView.setOnClickListener(this);
        PagerHelper.attachToolbarToggle(pager, this);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and native ad before super.onDestroy.
        AdManager.getInstance().destroyAds(adView, nativeAd);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanner(adView);
        super.onPause();
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanner(adView);
    }

    void onImageDeleted(String path) {
        // The index is taken before any removal, because the creations and library adapters and
        // the pager all need the position in the unchanged list. For example, deleting b from [a,
        // b, c] gives position 1; the list becomes [a, c] and the pager stays on index 1, now c.
        // An empty list closes the activity.
        int position = imagePaths.indexOf(path);
        if (MyCreationsActivity.creationsAdapter != null) {
            // The creations list is trimmed by the deleted path's index, so its order must match
            // imagePaths.
            MyCreationsActivity.creationsAdapter.removeItemAt(position);
        }
        if (MyLibraryListActivity.libraryAdapter != null) {
            MyLibraryListActivity.libraryAdapter.removeImage(mainSetPosition, position, path);
        }
        adapter.removeItem(position);
        if (imagePaths.isEmpty()) {
            finish();
        }
    }

    /**
     * Builds one FullScreenImageFragment per path. Because getItemPosition returns POSITION_NONE,
     * every notifyDataSetChanged rebuilds all pages instead of keeping existing ones.
     */
    public class PageAdapter extends FragmentPagerAdapter {

        private final FullScreenListener listener;
        private long idOffset = 0;

        PageAdapter(FragmentManager fragmentManager, FullScreenListener fullScreenListener) {
            super(fragmentManager);
            listener = fullScreenListener;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment for the path at that index.
            return FullScreenImageFragment.newDownloadInstance(imagePaths.get(position));
        }

        // Shifted ids make the pager create fresh fragments after a removal
        @Override
        public long getItemId(int position) {
            return idOffset + position;
        }

        public void removeItem(int position) {
            // The old fragment is destroyed before the path is removed, while getItem can still
            // resolve it. After notifying, the pager stays on the same index, and ViewPager clamps
            // it to the last page when the last image was removed.
            destroyItem(null, position, getItem(position));
            imagePaths.remove(position);
            advanceIdOffset(position);
            notifyDataSetChanged();
            pager.setCurrentItem(position, false);
        }

        public void advanceIdOffset(int position) {
            // The offset grows by the new count plus the removed index. With offset 0 and three
            // paths, removing index 1 leaves a count of 2, so the offset becomes 3 and the new ids
            // 3 and 4 differ from the old 0, 1 and 2.
            idOffset = idOffset + getCount() + position;
        }
    }
}
