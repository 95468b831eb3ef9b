/*
 * Supplies the older ViewPager with one page per list entry, each an ImageView created on demand
 * and filled by Glide from the entry's image URL. instantiateItem adds the view to the container
 * and returns the view itself as the page key. That is why isViewFromObject compares by identity
 * and destroyItem can remove the key as a view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import model.WallpaperItem;

/**
 * ViewPager pages: one full-screen image per wallpaper.
 */
public class WallpaperPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<WallpaperItem> wallpapers;

    public WallpaperPagerAdapter(Context context, List<WallpaperItem> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context)
                .load(wallpapers.get(position).getImageUrl())
                .centerCrop()
                .dontAnimate()
                .into(imageView);
        // PagerAdapter leaves attaching the page to instantiateItem; without addView the page
        // would stay empty.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
