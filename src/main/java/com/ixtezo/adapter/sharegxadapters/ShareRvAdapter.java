/*
 * A one-row list that shows the current user's circular profile picture and the fixed name "me",
 * with a nested vertical list of share entries drawn by ShareRvChildAdapter. Taps on the row
 * itself and on each nested entry both reach the single OnItemClickListener. A row tap reports the
 * current user's uid. An entry tap reports that entry's uid.
 */
package com.ixtezo.adapter.sharegxadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.internet.bean.sharegxbeans.MyShareListBean;

import java.util.ArrayList;

public class ShareRvAdapter extends RecyclerView.Adapter<ShareRvAdapter.MyHodler> {
    private Context context;
    /**
     * This list is handed whole to the nested adapter, so its size sets the number of nested
     * entries and not the number of outer rows.
     */
    private ArrayList<MyShareListBean> myShareListBeans;
    /**
     * The click handlers call this without checking it, so it has to be set through
     * setOnItemClickListener before the row can be tapped.
     */
    OnItemClickListener onItemClickListener;

    public ShareRvAdapter(Context context, ArrayList<MyShareListBean> myShareListBeans) {
        this.context = context;
        this.myShareListBeans = myShareListBeans;
    }

    @Override
    public MyHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_rv_itemone, parent, false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(MyHodler holder, int position) {
        // The millisecond timestamp makes the URL different on every bind, so Glide won't reuse an
        // image cached under an earlier URL and the picture is fetched again.
        Glide.with(context).load("http://www.app-server.example:51701/pic/profile?uid="+Index.uid+"&time="+System.currentTimeMillis()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.share_img_tx);
        holder.share_tv_name.setText("me");
        holder.share_childrv.setLayoutManager(new LinearLayoutManager(context));
        // A fresh nested adapter is built on each bind over the same list reference, so changes to
        // the list appear the next time the row is bound.
        ShareRvChildAdapter shareRvChildAdapter = new ShareRvChildAdapter(R.layout.share_rv_item, myShareListBeans);
        holder.share_childrv.setAdapter(shareRvChildAdapter);
        shareRvChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Here position is the nested adapter's position, which indexes myShareListBeans
                // directly because that adapter was built on this list.
                onItemClickListener.click(myShareListBeans.get(position).getUid());
            }
        });
        holder.share_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.click(Index.uid);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is always exactly one outer row, whatever the list holds.
        return 1;
    }

    class MyHodler extends RecyclerView.ViewHolder {
        private ImageView share_img_tx;
        private TextView share_tv_name;
        private TextView share_tv_sum;
        private RecyclerView share_childrv;
        private RelativeLayout share_item;

        public MyHodler(View itemView) {
            super(itemView);
            share_item = itemView.findViewById(R.id.share_item);
            share_img_tx = itemView.findViewById(R.id.share_img_tx);
            share_tv_name = itemView.findViewById(R.id.share_tv_name);
            share_tv_sum = itemView.findViewById(R.id.share_tv_sum);
            share_childrv = itemView.findViewById(R.id.share_childrv);
        }
    }

    public interface OnItemClickListener {
        void click(String uid);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
