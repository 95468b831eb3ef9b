/*
 * Supplies ViewPager2 with one page per list entry. onCreateViewHolder builds a bare ImageView
 * sized to the pager, and onBindViewHolder has Glide load the entry's image URL into it,
 * center-cropped and without a fade. The list is stored as given, not copied, so the caller must
 * notify the adapter after changing it.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import model.WallpaperItem;

/**
 * ViewPager2 pages: one full-screen image per wallpaper.
 */
public class WallPaperImagePagerAdapter extends RecyclerView.Adapter<WallPaperImagePagerAdapter.PageHolder> {
    private final Context context;
    private final List<WallpaperItem> wallpapers;

    public WallPaperImagePagerAdapter(Context context, List<WallpaperItem> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewPager2 requires pages that fill the pager.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // When a holder is reused for another position, Glide is pointed at the same ImageView,
        // and the newer request replaces any earlier one still running for that view.
        Glide.with(context)
                .load(wallpapers.get(position).getImageUrl())
                .centerCrop()
                .dontAnimate()
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * The holder keeps nothing but the ImageView itself, which onBindViewHolder reaches through
     * itemView with a cast.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(ImageView imageView) {
            super(imageView);
        }
    }
}
