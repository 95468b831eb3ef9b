/*
 * Binds filter items into item_filter rows. onBindViewHolder shows the display name ImageUtils
 * derives from the item's key, bolds and marks as selected the row at selectedPosition, and shows
 * the lock icon for locked items. updateItems swaps the whole list and rebinds every row, but the
 * selection does not move with it.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elnoto.BlackAndWhitePhotoEffectEditor.FilterItem;
import elnoto.BlackAndWhitePhotoEffectEditor.ImageUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.R;

/**
 * Horizontal filter strip: each item shows the filter's display name, a lock mark when it is
 * locked, and the selected one in bold. Taps are reported by FilterClickListener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Context context;
    private List<FilterItem> filters;
    /**
     * Fixed at construction, so highlighting another row needs a new adapter. After updateItems
     * the highlight stays on the same index even if a different item now sits there.
     */
    private final int selectedPosition;

    public FilterAdapter(Context context, List<FilterItem> filters, int selectedPosition) {
        this.context = context;
        this.filters = filters;
        this.selectedPosition = selectedPosition;
    }

    public void updateItems(List<FilterItem> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterItem item = filters.get(position);
        holder.txtFilterName.setText(ImageUtils.getFilterName(item.getFilterName()));
        // Passing a null typeface keeps the default family and sets only the style, so rebinding a
        // reused row to NORMAL clears an earlier bold.
        holder.txtFilterName.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        // setSelected drives any selected-state drawable the row's layout uses, alongside the bold
        // text.
        holder.itemView.setSelected(position == selectedPosition);
        // GONE rather than INVISIBLE removes the icon from layout, so unlocked rows keep no empty
        // space for it.
        holder.imgLock.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final TextView txtFilterName;
        final ImageView imgLock;

        FilterViewHolder(View itemView) {
            super(itemView);
            txtFilterName = itemView.findViewById(R.id.txtFilterName);
            imgLock = itemView.findViewById(R.id.imgLock);
        }
    }
}
