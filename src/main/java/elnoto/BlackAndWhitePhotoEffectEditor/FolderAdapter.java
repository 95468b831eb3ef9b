/*
 * Adapter for a vertical list of folders, each row showing its title and a nested three-column
 * grid built by ImageAdapter from that folder's first images. Deletions in the nested grid are
 * forwarded through this adapter's ImageEventListener to the owner. The owner is expected to call
 * removeImage or removeFolder, which mutate the shared folders list and rebind. Tapping the open
 * area launches MyCreationsActivity. Tapping elsewhere on the row may first show an interstitial
 * through AdManager, then launches FullScreenImageActivity. Both launches happen after a 300 ms
 * delay.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private final Context context;
    /**
     * Public and mutated in place by removeFolder and removeImage. The folder passed to each
     * nested ImageAdapter is read from this list at bind time.
     */
    public ArrayList<Folder> folders;
    /**
     * Owner-supplied callback. It receives forwarded image deletions and is told when the last
     * folder is gone.
     */
    private final ImageEventListener listener;

    public FolderAdapter(Context context, ArrayList<Folder> folders, ImageEventListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }


    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(
                LayoutInflater.from(context).inflate(R.layout.my_library_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.txtDate.setText(folders.get(position).getTitle());
        // A new layout manager and adapter are built on every bind, so a recycled holder never
        // keeps the previous folder's grid.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        holder.recyclerView.setHasFixedSize(true);
        ArrayList<String> images = new ArrayList<>();

        // Preview shows at most six images per folder
        for (int i = 0; i < folders.get(position).getImages().size() && images.size() != 6; i++)
            images.add(folders.get(position).getImages().get(i));

        // The folder's row position is handed to the nested adapter as its selectedPosition, so a
        // delete reports which folder it came from as well as the image index.
        ImageAdapter adapter = new ImageAdapter(context, position, images, folders.get(position).getTitle(), new ImageEventListener() {
            @Override
            public void onListEmpty() {
                listener.onListEmpty();
            }

            @Override
            public void onImageDelete(int selectedPosition, int position, String imagePath) {
                listener.onImageDelete(selectedPosition, position, imagePath);
            }
        });

        holder.recyclerView.setAdapter(adapter);


        holder.openArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after folders above this one are removed.
                openMyCreations(holder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void removeFolder(int position) {
        folders.remove(position);
        // A full rebind is used because removing one folder shifts the positions of every row
        // below it.
        notifyDataSetChanged();

        if (folders.size() == 0) {
            listener.onListEmpty();
        }
    }

    /**
     * The folder index is range-checked, but imagePosition is not. Example: a folder with one
     * image loses it, so its list becomes empty and removeFolder drops the whole row. If that was
     * the only folder, onListEmpty fires.
     */
    public void removeImage(int listPosition, int imagePosition, String imagePath) {
        if (listPosition < folders.size()) {
            folders.get(listPosition)
                    .getImages().remove(imagePosition);

            if (folders.get(listPosition).getImages().isEmpty()) {
                removeFolder(listPosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    void openFolderImages(int position) {
        // The folder is looked up when the runnable runs, 300 ms later, not when the tap happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle arguments = new Bundle();
                // The full image list of the folder is sent, not just the six-image preview. The
                // receiving activity reads it from the bundle stored under
                // AppConstants.extraBundleKey.
                arguments.putSerializable("list", folders.get(position).getImages());
                arguments.putInt("position", position);

                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra(AppConstants.extraBundleKey, arguments);
                context.startActivity(intent);
            }
        }, 300);
    }

    void openMyCreations(int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same bundle as openFolderImages plus the folder title, aimed at
                // MyCreationsActivity instead.
                Bundle arguments = new Bundle();
                arguments.putSerializable("list", folders.get(position).getImages());
                arguments.putString("title", folders.get(position).getTitle());
                arguments.putInt("position", position);

                Intent intent = new Intent(context, MyCreationsActivity.class);
                intent.putExtra(AppConstants.extraBundleKey, arguments);
                context.startActivity(intent);
            }
        }, 300);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView txtDate;

        /**
         * Separate tap target. It opens MyCreationsActivity directly with no ad gate, while a tap
         * on the rest of the row goes through onItemClick.
         */
        RelativeLayout openArea;

        FolderViewHolder(View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txtDate);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            openArea=itemView.findViewById(R.id.id_open_data);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Same gating as the image grid: an interstitial only once the interval has elapsed.
         * Closed, failed and unavailable all open the folder.
         */
        private void onItemClick(View view) {
            if (AdManager.getInstance().isAdIntervalElapsed()) {
                // Show ad
                AdManager.getInstance().showInterstitialAd(context, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        openFolderImages(getAdapterPosition());
                    }

                    @Override
                    public void onAdLoadFailed() {
                        openFolderImages(getAdapterPosition());
                    }

                    @Override
                    public void onAdLoaded() {
                        // Loading only records the show time. Navigation waits for the closed,
                        // failed or unavailable callbacks.
                        AdManager.getInstance().recordAdShowTime(false);
                    }

                    @Override
                    public void onAdUnavailable() {
                        openFolderImages(getAdapterPosition());
                    }

                    @Override
                    public void onAdRequested() {

                    }
                });
            } else {
                openFolderImages(getAdapterPosition());
            }
        }
    }
}
