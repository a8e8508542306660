/*
 * Shows palette colours as cells, diffing by the colour value itself, and passes each cell's
 * colour to the listener on tap or long press.
 */
package com.ixtezo.pallette;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

/**
 * 色板：每格一个颜色，点击选用，长按删除。
 */
public class PaletteRecyclerViewAdapter extends ListAdapter<Integer, PaletteRecyclerViewAdapter.ViewHolder> {
    private final PaletteListener listener;

    public PaletteRecyclerViewAdapter(PaletteListener listener) {
        super(new DiffUtil.ItemCallback<Integer>() {
            @Override
            public boolean areItemsTheSame(@NonNull Integer oldItem, @NonNull Integer newItem) {
                // A colour is its own identity, so equal values count as the same item.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Integer oldItem, @NonNull Integer newItem) {
                return oldItem.equals(newItem);
            }
        });
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem returns the colour at this position.
        int color = getItem(position);
        holder.itemView.setBackgroundColor(color);
        // Listeners capture the colour value, not the position, so each handler reports the colour
        // its cell showed at bind time.
        holder.itemView.setOnClickListener(v -> listener.onColorClick(color));
        holder.itemView.setOnLongClickListener(v -> listener.onColorLongClick(color));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PaletteListener {
        void onColorClick(int rgb);

        /**
         * The returned value becomes the long-click listener's result; true consumes the press.
         */
        boolean onColorLongClick(int rgb);
    }
}
