/*
 * Binds paged line-art items to rows built from item_tusegao_paging, filling the picture, title,
 * author and day text, and passes taps on four of each row's views to the subclass's onClick. Rows
 * for positions not loaded yet, which have null items, are shown blank and ignore taps. PageScroll
 * is a separate scroll listener that snaps a linear list once scrolling stops.
 */
package com.ixtezo.pagingviewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.structure.SimpleItem;

/** A line-art list: the example picture, title, author and its day (check-in lists); the screen decides what a tap on each does. */
public abstract class SimplePagedListAdapterTusegao extends PagedListAdapter<SimpleItem, RecyclerView.ViewHolder> {
    public SimplePagedListAdapterTusegao() {
        super(new DiffUtil.ItemCallback<SimpleItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SimpleItem a, @NonNull SimpleItem b) {
                // Two items are the same picture when their picnum matches.
                return a.picnum == b.picnum;
            }

            @Override
            public boolean areContentsTheSame(@NonNull SimpleItem a, @NonNull SimpleItem b) {
                // A picture whose load later succeeded differs in haveget, so its row is rebound.
                return a.picnum == b.picnum && a.haveget == b.haveget;
            }
        });
    }

    /** A tap on the picture, the author, the download or the zoom (reference) button (v.getId()) of item. */
    protected abstract void onClick(View v, SimpleItem item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A bare anonymous holder is enough, since views are looked up on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tusegao_paging, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SimpleItem item = getItem(position);
        View v = holder.itemView;
        ((ImageButton) v.findViewById(R.id.pic)).setImageBitmap(item == null ? null : item.bitmap);
        ((TextView) v.findViewById(R.id.nameTxt)).setText(item == null ? "" : item.mingming);
        ((TextView) v.findViewById(R.id.author)).setText(item == null ? "" : item.name);
        ((TextView) v.findViewById(R.id.date)).setText(item == null ? "" : item.text);
        // Listeners are set on every bind, so a reused row always reports the item it now shows.
        for (int id : new int[]{R.id.pic, R.id.author, R.id.download, R.id.zoom}) {
            // item is captured at bind time; a null placeholder does nothing when tapped.
            v.findViewById(id).setOnClickListener(view -> {
                if (item != null) onClick(view, item);
            });
        }
    }

    /** Stops a page scroll on a whole item: the nearer of the first two visible ones. */
    public static class PageScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            LinearLayoutManager m = (LinearLayoutManager) rv.getLayoutManager();
            View first = m.findViewByPosition(m.findFirstVisibleItemPosition());
            // Acts only once scrolling has settled and the first visible row is partly off the
            // top.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && first != null && first.getTop() != 0) {
                // If at least half of the first row is hidden, it scrolls by the row's bottom so
                // the next row reaches the top; otherwise it scrolls by the row's top to bring it
                // fully back. For example, height 200 and top -120 give 120 >= 100, so it scrolls
                // 80 down.
                rv.smoothScrollBy(0, -first.getTop() >= first.getHeight() / 2 ? first.getBottom() : first.getTop());
            }
        }
    }
}
