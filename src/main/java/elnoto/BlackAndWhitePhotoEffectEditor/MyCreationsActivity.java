/*
 * Shows one group of saved images in a three-column grid and lets the user delete them. The title,
 * group index and list of paths come from the launching intent's bundle. A delete either finishes
 * at once through the adapter or is parked in pendingPath and pendingPosition until
 * onActivityResult reports request 1891. Either way, the removal is then mirrored into the library
 * screen through its static libraryAdapter, with this screen's position as the group index. A
 * banner ad is loaded into the placeholder after layout and follows the activity's pause, resume
 * and destroy.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collection;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

@SuppressWarnings("deprecation")
public class MyCreationsActivity extends AppCompatActivity {

    /**
     * Static, so each newly created instance of this screen replaces it with its own adapter.
     */
    public static ImageAdapter creationsAdapter;
    ArrayList<String> items = new ArrayList<>();
    RecyclerView recyclerView;
    public TextView noStatusView;
    FrameLayout adContainer;
    private NativeAd nativeAd;
    private TextView adTextView, titleView;
    private AdView bannerAd;
    /**
     * Index of this screen's group in the library list, read from the bundle; sent as the parent
     * index when a deletion is mirrored there.
     */
    private int position;
    private ImageView backButton;
    String title = "";
    /**
     * A deletion that could not finish at once, kept until onActivityResult and then reset to
     * empty and -1.
     */
    String pendingPath = "";
    int pendingPosition = -1;

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed to back handling; returning true reports it as handled.
        onBackPressed();
        return true;
    }

    void setupAdapter() {
        // Built before onCreate reads the bundle, so position is still 0 and title still empty
        // here; setSelectedPosition later passes the real index.
        creationsAdapter = new ImageAdapter(this, position, items, title, new ImageEventListener() {
            @Override
            public void onImageDelete(int parentPosition, int childPosition,String path) {
                // True means the file is gone now, so the pending state is cleared and the library
                // is told at once; false defers completion to onActivityResult.
                if (creationsAdapter.deleteImage(path)) {
                    pendingPosition = -1;
                    pendingPath = "";
                    sendResultToLibrary(childPosition,path);
                } else {
                    pendingPosition = childPosition;
                    pendingPath = path;
                }
            }

            @Override
            public void onListEmpty() {
                // Shows the empty-state message only when the adapter has no items left.
                if (creationsAdapter.getItemCount() > 0){
                    noStatusView.setVisibility(View.GONE);
                }else {
                    noStatusView.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setAdapter(creationsAdapter);
    }

    private void initViews() {
        titleView = findViewById(R.id.txtAppBarTitle);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setHasFixedSize(true);

        noStatusView = findViewById(R.id.no_status);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creations);

        setupStatusBar();

        initViews();

        setupAdapter();

        // Without this bundle the screen keeps an empty title and an empty grid.
        Bundle bundle = getIntent().getBundleExtra(AppConstants.extraBundleKey);

        if (bundle != null){
            title = bundle.getString("title");
            position = bundle.getInt("position");

            titleView.setText(title);

            if (bundle.getSerializable("list") != null){
                // The cast assumes the serialized list holds strings; items was handed to the
                // adapter before being filled, so notifyDataSetChanged is what draws the entries.
                items.addAll((Collection<? extends String>) bundle.getSerializable("list"));
                creationsAdapter.setSelectedPosition(position);
                creationsAdapter.notifyDataSetChanged();
            }
        }

        // Deferred with post so the container is attached and laid out before it feeds the
        // adaptive banner size.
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

        // Drawing system bar backgrounds must be on, and translucent status off, for
        // setStatusBarColor to take effect on API 21 and above.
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
        // With either flag off, bannerAd stays null and the lifecycle methods below receive null.
        if (AppConstants.adsEnabled && AppConstants.showBannerAds){

            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(AppConstants.bannerAdId);
            // Clears anything already in the placeholder so only this banner is shown.
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);

            AdManager adManager = AdManager.getInstance();
            AdSize adSize = adManager.getAdaptiveBannerSize(this, adContainer);
            bannerAd.setAdSize(adSize);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adTextView.setVisibility(View.GONE);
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
        AdManager.getInstance().destroyAds(bannerAd, nativeAd);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanner(bannerAd);
        super.onPause();
    }

    void sendResultToLibrary(int childPosition,String path){
        // Null when no library screen exists or it has been destroyed; the deletion is then not
        // mirrored anywhere.
        if (MyLibraryListActivity.libraryAdapter != null){
            MyLibraryListActivity.libraryAdapter.removeImage(position,childPosition,path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // With RESULT_OK the parked path is removed from the grid and mirrored to the library;
            // for any other result the pending pair is just reset.
            case 1891 :

                if (resultCode == Activity.RESULT_OK){
                    // An empty pending path means nothing was parked, so there is nothing to
                    // remove.
                    if (pendingPath == null || pendingPath.isEmpty()){
                        return;
                    }
                    creationsAdapter.removeItem(pendingPath);

                    sendResultToLibrary(pendingPosition,pendingPath);
                }

                pendingPath = "";
                pendingPosition = -1;

                break;
        }
    }
}
