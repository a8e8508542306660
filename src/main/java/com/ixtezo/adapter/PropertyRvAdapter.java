/*
 * Binds each Category1Bean's name into a fabu_rv_tag_layout cell and sends taps to an optional
 * listener with that cell's position. The list is held by reference and never copied or changed,
 * so the row count always follows the caller's list.
 */
package com.ixtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.internet.bean.ClassifyBean;

import java.util.List;

/** One cell per category name of a classify tab; a tap reports its position. */
public class PropertyRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<? extends ClassifyBean.Category1Bean> list;
    private OnItemClickListener onItemClickListener;

    public PropertyRvAdapter(Context context, List<? extends ClassifyBean.Category1Bean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract; no
        // views are cached, so each bind looks up the text view again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.fabu_rv_tag_layout, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView.findViewById(R.id.tuse_rv_tv)).setText(list.get(position).getName());
        // The listener is read at click time, so one set after binding still receives taps; while
        // it is null, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is the row count.
        return list.size();
    }

    public interface OnItemClickListener {
        void click(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
