/*
 * Lists the app's saved JPEG images grouped into one Folder per day of last modification, newest
 * day first, and keeps that list in step with deletions. loadSavedImages asks for storage
 * permissions through Dexter and scans the app folder on a background task. It then hands the
 * result to the folders list that the FolderAdapter was built on. Deletions made here go through
 * removeItem, either at once or after request 1891 returns. Deletions made in the per-day grid
 * screen reach this list through the static libraryAdapter. The screen is registered with App as a
 * network listener for its lifetime and shows a banner ad.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.network_helper.NetworkListener;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AsyncRunner;

@SuppressWarnings("deprecation")
public class MyLibraryListActivity extends AppCompatActivity implements NetworkListener {
    /**
     * Static so the per-day grid screen can remove images from this list; set in setupRecyclerView
     * and cleared in onDestroy.
     */
    public static FolderAdapter libraryAdapter;
    ArrayList<Folder> folders = new ArrayList<>();
    FrameLayout adContainer;
    private ImageView backButton;
    private TextView titleView;
    private TextView noStatusView;
    private RecyclerView recyclerView;
    private NativeAd nativeAd;
    private TextView adTextView;
    /**
     * A deletion waiting for onActivityResult: its path, image index and folder index, each reset
     * to empty or -1 once handled.
     */
    String pendingPath = "";
    int pendingPosition = -1;
    int pendingFolder = -1;
    private AdView bannerAd;

    void initViews() {
        titleView = findViewById(R.id.txtAppBarTitle);
        noStatusView = findViewById(R.id.no_status);
        recyclerView = findViewById(R.id.recyclerView);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adTextView = findViewById(R.id.txtAdView);
        backButton = findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);

        titleView.setText("My Library");
    }

    @Override
    public void onNetworkChanged(int status) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_library_list);

        setupStatusBar();

        initViews();

        setupRecyclerView();

        // Paired with removeListener in onDestroy, so the registration lasts only as long as the
        // screen.
        App.getInstance().addListener(this);

        // Runs after setupRecyclerView so the adapter exists when the scan's result is notified.
        loadSavedImages();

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

        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
        }
    }

    public void loadSavedImages() {
        try {
            // Emptied before the permission check; the scanned folders are appended only when the
            // scan finishes.
            folders.clear();
            Dexter.withActivity(this)
                    .withPermissions(ImageUtils.getStoragePermissions())
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // If any permission is refused, nothing is scanned and the empty-state
                            // view is left as it was.
                            if (report.areAllPermissionsGranted()) {
                                // Filled off the main thread and handed to the adapter's list in
                                // onResult, so the list only changes together with its notify.
                                final ArrayList<Folder> found = new ArrayList<>();
                                new AsyncRunner(new AsyncRunner.AsyncCallback() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public Object runInBackground() {
                                        // A null app folder path, an unlistable folder or an empty
                                        // one all leave found empty, which onResult shows as the
                                        // empty-state message.
                                        if (ImageUtils.getAppFolderPath() != null) {
                                            File appFolder = new File(ImageUtils.getAppFolderPath());
                                            File[] files = appFolder.listFiles();

                                            if (files != null && files.length != 0) {
                                                List<File> sortedFiles = new ArrayList<>();
                                                Collections.addAll(sortedFiles, files);

                                                // Newest first: comparing f2 before f1 reverses the
                                                // natural ascending order of timestamps.
                                                Collections.sort(sortedFiles, new Comparator<File>() {
                                                    public int compare(File f1, File f2) {
                                                        return Long.compare(f2.lastModified(), f1.lastModified());
                                                    }
                                                });

                                                String filePath, date;
                                                int folderIndex;
                                                ArrayList<String> imageList;

                                                for (File imageFile : sortedFiles) {
                                                    // Only names ending with the JPEG extension are
                                                    // taken; other files are skipped.
                                                    if (imageFile.getName().endsWith(AppConstants.jpgExtension)) {
                                                        filePath = imageFile.getAbsolutePath();
                                                        // The day key; Locale.US keeps the month
                                                        // abbreviation the same under every device locale,
                                                        // so equal days give equal strings.
                                                        date = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(imageFile.lastModified());

                                                        folderIndex = -1;

                                                        // Day keys in found are unique, since a folder is
                                                        // added only when no key matched, so at most one
                                                        // folder takes the path. Files arrive newest first,
                                                        // so each folder's paths and the folder order are
                                                        // newest first. Example: two files on a later day
                                                        // and one on an earlier day give two folders, the
                                                        // first holding two paths.
                                                        for (int i = 0; i < found.size(); i++) {
                                                            if (found.get(i).getDate().equals(date)) {
                                                                found.get(i).getImageList().add(filePath);
                                                                folderIndex = i;
                                                            }
                                                        }

                                                        if (folderIndex == -1) {
                                                            imageList = new ArrayList<>();
                                                            imageList.add(filePath);

                                                            found.add(new Folder(date, imageList));
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        // onResult reads the captured found list, not this return
                                        // value.
                                        return null;
                                    }

                                    @Override
                                    public void onResult(Object result) {
                                        folders.addAll(found);
                                        // Notifying after addAll is what shows the new groups; the
                                        // empty-state message then follows the new count.
                                        recyclerView.getAdapter().notifyDataSetChanged();

                                        if (recyclerView.getAdapter().getItemCount() > 0) {
                                            noStatusView.setVisibility(View.GONE);
                                        } else {
                                            noStatusView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }).execute();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues the request without showing any rationale.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Banner Ad method
    private void loadBannerAd() {
        // Same banner flow as the other screens: both flags must be on, the placeholder is
        // emptied, and the size comes from the laid-out container.
        if (AppConstants.adsEnabled && AppConstants.showBannerAds){

            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(AppConstants.bannerAdId);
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
        // bannerAd is null here when banners were off or the posted load had not run yet.
        AdManager.getInstance().destroyAds(bannerAd, nativeAd);
        App.getInstance().removeListener(this);
        // Dropped with its screen, unless a newer library screen has already replaced it.
        if (libraryAdapter == recyclerView.getAdapter()) {
            libraryAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanner(bannerAd);
        super.onPause();
    }

    void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        libraryAdapter = new FolderAdapter(this, folders, new ImageEventListener() {
            @Override
            public void onImageDelete(int parentPosition, int childPosition, String path) {
                // True means the file was deleted now and its row is removed at once; false parks
                // path, image index and folder index for onActivityResult.
                if (ImageUtils.deleteImage(MyLibraryListActivity.this, path)) {
                    removeItem(parentPosition, childPosition, path);
                    pendingPosition = -1;
                    pendingPath = "";
                    pendingFolder = -1;
                } else {
                    pendingPath = path;
                    pendingPosition = childPosition;
                    pendingFolder = parentPosition;
                }
            }

            @Override
            public void onListEmpty() {
                // Shows the empty-state message only when the adapter reports no items.
                if (libraryAdapter.getItemCount() > 0) {
                    noStatusView.setVisibility(View.GONE);
                } else {
                    noStatusView.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setAdapter(libraryAdapter);
    }

    private void removeItem(int parentPosition, int childPosition, String path) {
        // With no folders left the screen closes instead of removing anything.
        if (folders.isEmpty()) {
            finish();
        } else if (!folders.get(parentPosition).getImageList().isEmpty()) {
            folders.get(parentPosition).getImageList().remove(childPosition);

            if (folders.get(parentPosition).getImageList().isEmpty()) {
                folders.remove(parentPosition);
            }

            // One full refresh covers both the image removal and any folder removal.
            libraryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 1891 is handled; RESULT_OK completes the parked deletion, and the
            // pending triple is reset afterwards.
            case 1891:
                if (resultCode == Activity.RESULT_OK) {
                    // An empty path means no deletion was parked.
                    if (pendingPath == null || pendingPath.isEmpty()) {
                        return;
                    }
                    removeItem(pendingFolder,pendingPosition,pendingPath);
                }
                pendingPath = "";
                pendingPosition = -1;
                pendingFolder = -1;
                break;
        }
    }
}
