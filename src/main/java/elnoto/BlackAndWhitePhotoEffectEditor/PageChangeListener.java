/*
 * Copies each newly selected ViewPager page index into the activity's selectedPosition field, so
 * the activity knows which wallpaper is on screen without asking the pager.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the selected wallpaper page in selectedPosition.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final WallpaperFullScreenActivity activity;

    PageChangeListener(WallpaperFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectedPosition = position;
    }
}
