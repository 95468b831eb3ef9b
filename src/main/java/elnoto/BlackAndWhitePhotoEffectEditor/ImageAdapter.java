/*
 * Grid adapter over a list of image paths, used as the nested preview inside each FolderAdapter
 * row. Thumbnails are loaded with Glide as centre-cropped images. Delete taps are reported through
 * ImageEventListener with the owning folder's index. Share taps go to ImageUtils. Image taps may
 * first show an interstitial, then open FullScreenImageActivity with this adapter's list after 300
 * ms. removeItemAt, removeItem and deleteImage mutate the same list and signal onListEmpty when it
 * empties.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final Context context;
    public ArrayList<String> imagePaths;
    private final ImageEventListener listener;
    /**
     * Index of the folder this grid belongs to in the outer list. It is echoed in delete callbacks
     * and sent as "mainSetPosition".
     */
    public int selectedPosition;

    public ImageAdapter(Context context, int selectedPosition, ArrayList<String> imagePaths,
                        String title, ImageEventListener listener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.image_row_view, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The holder's current adapter position is used instead of the bind argument to pick the
        // path.
        Glide
                .with(context)
                .load(imagePaths.get(holder.getAdapterPosition()))
                .centerCrop()
                .dontAnimate()
                .into(holder.thumbImage);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Any exception, such as an out-of-range index, is printed and swallowed. The list is then
     * left unchanged and onListEmpty is not called.
     */
    public void removeItemAt(int position) {
        try {
            imagePaths.remove(position);
            notifyDataSetChanged();

            if (imagePaths.size() == 0) {
                listener.onListEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void removeItem(String imagePath) {
        // Removes the first equal path only. If the path is absent, the list is unchanged but a
        // rebind still happens.
        imagePaths.remove(imagePath);
        notifyDataSetChanged();

        if (imagePaths.size() == 0) {
            listener.onListEmpty();
        }
    }

    boolean deleteImage(String imagePath) {
        // The list entry is dropped only when ImageUtils reports the file deleted, so a failed
        // delete leaves the thumbnail visible.
        boolean safelyDeleted = ImageUtils.deleteImage(context, imagePath);
        if (safelyDeleted) {
            removeItem(imagePath);
        }
        return safelyDeleted;
    }

    void openFullScreen(int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle arguments = new Bundle();
                // Sends this adapter's own list. Inside FolderAdapter that is the preview of at
                // most six paths, so the full-screen view receives only those.
                arguments.putSerializable("list", imagePaths);
                arguments.putInt("position", position);
                arguments.putInt("mainSetPosition", selectedPosition);

                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra(AppConstants.extraBundleKey, arguments);
                context.startActivity(intent);
            }
        }, 300);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImage, deleteButton, shareButton;

        ImageViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.thumb_image_view);
            deleteButton = itemView.findViewById(R.id.imgDelete);
            shareButton = itemView.findViewById(R.id.imgShare);

            deleteButton.setOnClickListener(this::onDeleteClick);
            shareButton.setOnClickListener(this::onShareClick);
            itemView.setOnClickListener(this::onImageClick);
        }

        private void onDeleteClick(View v) {
            try {
                String imagePath = imagePaths.get(getAdapterPosition());
                // The adapter does not remove the item itself. The listener owner decides, and
                // FolderAdapter forwards the call to its owner. A stale position that throws shows
                // the "media not found" toast.
                listener.onImageDelete(selectedPosition, getAdapterPosition(), imagePath);
            } catch (Exception ex) {
                Toast.makeText(context, R.string.media_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        private void onShareClick(View v) {
            try {
                String shareImage = imagePaths.get(getAdapterPosition());

                // Shares the single tapped file. Any failure is reduced to the "something wrong"
                // toast.
                ImageUtils.shareImages(new HashMap<>(), false, new File(shareImage));
            } catch (Exception ex) {
                Toast.makeText(context, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }

        private void onImageClick(View v) {
            // Check if interstitial should be shown

            if (AdManager.getInstance().isAdIntervalElapsed()) {
                AdManager.getInstance().showInterstitialAd(context, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        openFullScreen(getAdapterPosition());
                    }

                    @Override
                    public void onAdLoadFailed() {
                        openFullScreen(getAdapterPosition());
                    }

                    @Override
                    public void onAdLoaded() {
                        AdManager.getInstance().recordAdShowTime(false);
                    }

                    @Override
                    public void onAdUnavailable() {
                        openFullScreen(getAdapterPosition());
                    }

                    @Override
                    public void onAdRequested() {

                    }
                });
            } else {
                openFullScreen(getAdapterPosition());
            }
        }
    }
}
