/*
 * Lists challenges, each row showing a title, a popularity marker and, when the item asks for it,
 * three preview images. Tapping a row opens the chosen challenge. onBindViewHolder reads one
 * ChallengeBean.DataBean per position, sets visibility from its popular and thumb flags, and
 * attaches the same navigation call to six views in the row. That call goes through the instance
 * returned by Challengelist.getinstance and passes the item's picnum, title and contentkind.
 */
package com.ixtezo.adapter.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtezo.R;
import com.ixtezo.activity.Challengelist;
import com.ixtezo.internet.bean.challenge.ChallengeBean;

import java.util.ArrayList;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.MyHodler> {

    private Context context;
    /**
     * Rows come straight from this list. Its size is the row count, and each bind and each click
     * reads it by position.
     */
    private ArrayList<ChallengeBean.DataBean> challengeList;

    public ChallengeAdapter(Context context, ArrayList<ChallengeBean.DataBean> challengeList){
        this.context=context;
        this.challengeList=challengeList;
    }

    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_challengelist_paging,parent,false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHodler hodler, final int position) {
        hodler.title.setText(challengeList.get(position).getTitle());
        // The count view is hidden on every bind, yet it still gets a click listener below.
        hodler.num.setVisibility(View.GONE);//废弃

        // Only a popular value of 1 shows the fire marker. Any other value hides it, so a recycled
        // row never keeps an old marker.
        if (challengeList.get(position).getPopular()==1){
            hodler.fire.setVisibility(View.VISIBLE);
        }else {
            hodler.fire.setVisibility(View.GONE);
        }

        // A thumb value of 1 shows all three previews plus the divider and loads image URLs 0, 1
        // and 2 into them. Any other value hides all four views, which also clears what a recycled
        // row showed.
        if (challengeList.get(position).getThumb()==1){
            hodler.thumb1.setVisibility(View.VISIBLE);
            hodler.thumb2.setVisibility(View.VISIBLE);
            hodler.thumb3.setVisibility(View.VISIBLE);
            hodler.bottomline.setVisibility(View.VISIBLE);

            // Glide loads these asynchronously, so the images may appear after the row is already
            // on screen.
            Glide.with(context).load(challengeList.get(position).getImageUrl(0)).into(hodler.thumb1);
            Glide.with(context).load(challengeList.get(position).getImageUrl(1)).into(hodler.thumb2);
            Glide.with(context).load(challengeList.get(position).getImageUrl(2)).into(hodler.thumb3);
        }else {
            hodler.thumb1.setVisibility(View.GONE);
            hodler.thumb2.setVisibility(View.GONE);
            hodler.thumb3.setVisibility(View.GONE);
            hodler.bottomline.setVisibility(View.GONE);
        }

        // All six listeners make the same call, so a tap on the column, title, count or any
        // preview opens the same challenge. position is the bind-time index, and the list is read
        // again at click time, so it must still hold that index.
        hodler.column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Challengelist.getinstance().gotochallenge(challengeList.get(position).getPicnum(),challengeList.get(position).getTitle(),challengeList.get(position).getContentkind());
            }
        });
        hodler.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Challengelist.getinstance().gotochallenge(challengeList.get(position).getPicnum(),challengeList.get(position).getTitle(),challengeList.get(position).getContentkind());
            }
        });
        hodler.num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Challengelist.getinstance().gotochallenge(challengeList.get(position).getPicnum(),challengeList.get(position).getTitle(),challengeList.get(position).getContentkind());
            }
        });
        hodler.thumb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Challengelist.getinstance().gotochallenge(challengeList.get(position).getPicnum(),challengeList.get(position).getTitle(),challengeList.get(position).getContentkind());
            }
        });
        hodler.thumb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Challengelist.getinstance().gotochallenge(challengeList.get(position).getPicnum(),challengeList.get(position).getTitle(),challengeList.get(position).getContentkind());
            }
        });
        hodler.thumb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Challengelist.getinstance().gotochallenge(challengeList.get(position).getPicnum(),challengeList.get(position).getTitle(),challengeList.get(position).getContentkind());
            }
        });
    }

    @Override
    public int getItemCount() {
        return challengeList.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated. Every field except bottomline is
     * a click target set in onBindViewHolder.
     */
    class MyHodler extends RecyclerView.ViewHolder {

        public LinearLayout column;
        public TextView title;
        public TextView num;//被废弃
        public ImageButton fire;
        public ImageButton thumb1;
        public ImageButton thumb2;
        public ImageButton thumb3;

        public View bottomline;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            column=itemView.findViewById(R.id.column);
            title=itemView.findViewById(R.id.title);
            num=itemView.findViewById(R.id.num);
            fire=itemView.findViewById(R.id.fire);
            thumb1=itemView.findViewById(R.id.thumb1);
            thumb2=itemView.findViewById(R.id.thumb2);
            thumb3=itemView.findViewById(R.id.thumb3);

            bottomline=itemView.findViewById(R.id.bottomline);
        }
    }

}
