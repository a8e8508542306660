/*
 * Binds parallel lists of titles and image resources to share tiles, with position i using
 * titles.get(i) and imgs.get(i). A tile tap is reported as its position through
 * OnItemClickListener. The row count comes from titles alone, so imgs must hold at least as many
 * entries.
 */
package com.ixtezo.other.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtezo.R;

import java.util.ArrayList;

public class ShareRvAdapter extends RecyclerView.Adapter<ShareRvAdapter.MyHodler> {
    /**
     * Set through setOnItemClickListener; each tile tap calls it directly, so it must be set
     * before any tile is tapped.
     */
    OnItemClickListener onItemClickListener;
    private ArrayList<String> titles;
    private ArrayList<Integer> imgs;
    private Context context;

    public ShareRvAdapter(ArrayList<String> titles,ArrayList<Integer> imgs,Context context){
        this.titles=titles;
        this.imgs=imgs;
        this.context=context;
    }
    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.share_rv_layout,parent,false);
        MyHodler myHodler=new MyHodler(inflate);
        return myHodler;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHodler holder, int position) {
        holder.share_rv_tv.setText(titles.get(position));
        // Glide receives an Integer here, which it loads as an Android resource id.
        Glide.with(context).load(imgs.get(position)).into(holder.share_rv_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, which indexes both titles and imgs.
                onItemClickListener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    class MyHodler extends RecyclerView.ViewHolder {
        private TextView share_rv_tv;
        private ImageView share_rv_img;


        public MyHodler(@NonNull View itemView) {
            super(itemView);
            share_rv_img=itemView.findViewById(R.id.share_rv_img);
            share_rv_tv=itemView.findViewById(R.id.share_rv_tv);

        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }


    /**
     * Callback receiving the tapped tile's index.
     */
    public interface OnItemClickListener{
        public void click(int position);
    }
}
