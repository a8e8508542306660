/*
 * Fills a list with tag strings, one text view per row, and passes the tapped row's position to a
 * listener set through setOnItemClickListener. The row count follows tagList's current size.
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

public class TuseRvTagAdapter extends RecyclerView.Adapter<TuseRvTagAdapter.MyHodler> {

    ArrayList<String> tagList;
    private Context context;

    public TuseRvTagAdapter(ArrayList<String> tagList,Context context){
        this.tagList=tagList;
        this.context=context;
    }

    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType)   {
        View view= LayoutInflater.from(context).inflate(R.layout.fabu_rv_tag_layout,parent,false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHodler hodler, final int position) {
        // Rows only set text, so nothing from a recycled row needs resetting.
        hodler.tuse_rv_tv.setText(tagList.get(position));
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no null check here, so a listener must be registered before the first
                // tap. The position passed is the one captured when this row was bound.
                onItemClickListener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    class MyHodler extends RecyclerView.ViewHolder {
        private TextView tuse_rv_tv;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            tuse_rv_tv=itemView.findViewById(R.id.tuse_rv_tv);
        }
    }

    OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void click(int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
