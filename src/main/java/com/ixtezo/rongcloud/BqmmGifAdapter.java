/*
 * Feeds the gif strip of the popup. A ListAdapter renders each BQMMGif in a square BQMMMessageText
 * and hands taps to BqmmGifPopupManager, which forwards them to whichever listener is registered.
 * Items are diffed by sticker id alone, and an optional decoration adds left spacing between
 * items.
 */
package com.ixtezo.rongcloud;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.ixtezo.R;

public class BqmmGifAdapter extends ListAdapter<BQMMGif, BqmmGifAdapter.BqmmGifViewHolder> {

    /**
     * Identity and content both compare only sticker ids, so an item whose id is unchanged is not
     * rebound even if its url or gif flag differ.
     */
    private static final DiffUtil.ItemCallback<BQMMGif> ITEM_CALLBACK = new DiffUtil.ItemCallback<BQMMGif>() {
        @Override
        public boolean areItemsTheSame(@NonNull BQMMGif oldItem, @NonNull BQMMGif newItem) {
            return oldItem.getSticker_id().contentEquals(newItem.getSticker_id());
        }

        @Override
        public boolean areContentsTheSame(@NonNull BQMMGif oldItem, @NonNull BQMMGif newItem) {
            return oldItem.getSticker_id().contentEquals(newItem.getSticker_id());
        }
    };

    /**
     * Side of the square item view in pixels, fixed for the adapter's life.
     */
    private final int length;

    public BqmmGifAdapter(int length) {
        super(ITEM_CALLBACK);
        this.length = length;
    }

    @NonNull
    @Override
    public BqmmGifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_item_bqmm_gif_popup, parent, false);

        BQMMMessageText view = itemView.findViewById(R.id.bqmmMessageText);
        // Applied once for each created holder, so every recycled item keeps the same size.
        view.setLayoutParams(new ConstraintLayout.LayoutParams(length, length));

        return new BqmmGifViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BqmmGifViewHolder holder, int position) {
        BQMMGif item = getItem(position);

        BQMMMessageText bqmmMessageText = holder.bqmmMessageText;
        bqmmMessageText.setShouldShowPlaceholder(true);
        bqmmMessageText.showBQMMGif(item.getSticker_id(), item.getSticker_url(), 1, 1, item.getIs_gif());

        // The listener captures this item and rebinding replaces it, so a recycled holder sends
        // the gif it currently shows.
        holder.clickView.setOnClickListener(view -> {
            BqmmGifPopupManager.sendBqmmGif(item);
        });
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacePx;

        public SpaceItemDecoration(int spacePx) {
            this.spacePx = spacePx;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The first adapter position gets no inset, and every other item gets spacePx on its
            // left. For example, spacePx 8 over three items gives left insets of 0, 8 and 8.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(spacePx, 0, 0, 0);
            }
        }
    }

    public static class BqmmGifViewHolder extends RecyclerView.ViewHolder {
        public BQMMMessageText bqmmMessageText;
        public View clickView;

        public BqmmGifViewHolder(@NonNull View itemView) {
            super(itemView);
            bqmmMessageText = itemView.findViewById(R.id.bqmmMessageText);
            clickView = itemView.findViewById(R.id.clickView);
        }
    }
}
