/*
 * Shows text lines in two alternating row layouts and forwards row taps to a listener.
 * getItemViewType picks the type from the position's parity, and onCreateViewHolder inflates the
 * matching layout and holder class. onBindViewHolder recomputes the type to cast the holder back
 * before setting its text. Because both steps depend on the same parity rule, changing it changes
 * both the layout choice and the cast.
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

public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<String> textList;

    public VoiceAdapter(Context context,ArrayList<String> textList){
        this.context=context;
        this.textList=textList;
    }

    /**
     * These are the only two values getItemViewType returns.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view;
        switch (viewType){
            case TYPE_ONE:
                view=LayoutInflater.from(context).inflate(R.layout.voice_rv_layout,parent,false);
                return new MyHolder(view);
            case TYPE_TWO:
                view=LayoutInflater.from(context).inflate(R.layout.voice_rv_two_layout,parent,false);
                return new MyHolder2(view);
        }
        // Reached only for a view type other than the two constants, which getItemViewType does
        // not produce.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from position matches how the holder was created, so the cast below
        // fits the holder's class.
        int viewType = getItemViewType(position);

        switch (viewType){
            case TYPE_ONE:
                MyHolder myHolder = (MyHolder) holder;
                myHolder.voice_rv_tv.setText(textList.get(position));
                break;
            case TYPE_TWO:
                MyHolder2 myHolder2 = (MyHolder2) holder;
                myHolder2.voice_rv_tv2.setText(textList.get(position));
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before a tap, since it is called without a null check.
                onItemClickListener.click(position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {//根据position的奇偶返回类型，使两种布局隔行出现
        int type=0;
        // Even positions get the first layout and odd ones the second. For example, positions 0, 2
        // and 4 use TYPE_ONE, and 1 and 3 use TYPE_TWO.
        if (position%2==0)
            type= TYPE_ONE;
        else
            type=TYPE_TWO;
        return type;
    }

    @Override
    public int getItemCount() {
        return textList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView voice_rv_tv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            voice_rv_tv=itemView.findViewById(R.id.voice_rv_tv);
        }
    }

    class MyHolder2 extends RecyclerView.ViewHolder {
        TextView voice_rv_tv2;

        public MyHolder2(@NonNull View itemView) {
            super(itemView);
            voice_rv_tv2=itemView.findViewById(R.id.voice_rv_tv2);
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void click(int position);
    }
}
