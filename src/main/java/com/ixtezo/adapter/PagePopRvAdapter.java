/*
 * Shows page labels in a list, highlights the row whose index equals mPosition and reports taps to
 * a listener. mPosition comes from the three-argument constructor or from setPosition. The
 * two-argument constructor leaves it at 0, so the first row starts highlighted.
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

import java.util.ArrayList;

public class PagePopRvAdapter extends RecyclerView.Adapter<PagePopRvAdapter.ViewHolder> {

    Context context;
    ArrayList<String> pageList;

    private int mPosition;
    /**
     * Only stores the index. Rows change their background when they are next bound.
     */
    public void setPosition(int position){
        this.mPosition=position;
    }

    public PagePopRvAdapter(Context context, ArrayList<String> pageList){
        this.context=context;
        this.pageList=pageList;
    }

    public PagePopRvAdapter(Context context, ArrayList<String> pageList,int mPosition){
        this.context=context;
        this.pageList=pageList;
        this.mPosition=mPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate (R.layout.page_pop_rv_itemlayout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.pag_pop_rv_tv.setText(pageList.get(position));
        // Every other row is reset to the plain background. This matters because a recycled row
        // may still carry the highlight.
        if (mPosition==position){
            holder.pag_pop_rv_tv.setBackgroundResource(R.drawable.checkpink);
        }else {
            holder.pag_pop_rv_tv.setBackgroundResource(R.drawable.bg);//清除选择时的背景色
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must run
                // before any row is tapped.
                onItemClickListener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pag_pop_rv_tv;
        public ViewHolder(@NonNull View view) {
            super(view);
            pag_pop_rv_tv=view.findViewById(R.id.pag_pop_rv_tv);
        }
    }

    OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    public interface OnItemClickListener{
        void click (int position);
    }

}
