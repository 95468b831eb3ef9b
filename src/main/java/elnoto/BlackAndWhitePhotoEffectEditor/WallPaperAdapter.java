/*
 * Grid adapter for the wallpaper list. Each cell is inflated from item_wallpaper, and Glide fills
 * its image from the entry's URL. A tap on the cell is passed to OnItemClickListener as the
 * adapter position. The list is stored as given, not copied, so changes the caller makes to it
 * appear after a notify call.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import model.WallpaperItem;

/**
 * The wallpaper grid: one image per item. A tap reports the item's position.
 */
class WallPaperAdapter extends RecyclerView.Adapter<WallPaperAdapter.WallPaperHolder> {
    final WallPaperListActivity activity;
    final List<WallpaperItem> wallpapers;
    final OnItemClickListener listener;

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    WallPaperAdapter(WallPaperListActivity activity, List<WallpaperItem> wallpapers, OnItemClickListener listener) {
        this.activity = activity;
        this.wallpapers = wallpapers;
        this.listener = listener;
    }

    @Override
    public WallPaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the view its layout params from
        // item_wallpaper, while RecyclerView does the attaching itself.
        return new WallPaperHolder(LayoutInflater.from(activity).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(WallPaperHolder holder, int position) {
        Glide.with(activity)
                .load(wallpapers.get(position).getImageUrl())
                .centerCrop()
                .dontAnimate()
                .into(holder.imgWallpaper);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    class WallPaperHolder extends RecyclerView.ViewHolder {
        final ImageView imgWallpaper;

        WallPaperHolder(View itemView) {
            super(itemView);
            imgWallpaper = itemView.findViewById(R.id.imgWallpaper);
            // The position is read at tap time, not bind time, so it stays correct after items
            // move. It can be NO_POSITION (-1) while the item is being removed, and the listener
            // receives that value as is.
            itemView.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
        }
    }
}
