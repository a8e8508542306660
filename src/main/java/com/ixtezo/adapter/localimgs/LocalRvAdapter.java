/*
 * Shows saved local pictures in a RecyclerView as cards, each with a time label, a scaled image
 * and delete and share buttons. Each bind decodes the item's file through MyUtils.getBitmap using
 * contentKind, sizes the image to a half-width column capped at half the app height, and wires its
 * clicks. Delete opens a dialog chosen by contentKind: kind 1 confirms removal of the record's two
 * cache folders, and kind 2 offers full removal from both storage roots or removal of partition
 * data only. Full deletions drop the row through removeData, while share and image taps go to
 * callbacks the host sets.
 */
package com.ixtezo.adapter.localimgs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.adapter.localimgs.beans.LocalBean;
import com.ixtezo.util.MyUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalRvAdapter extends RecyclerView.Adapter<LocalRvAdapter.MyHodler> {
    /**
     * This is the list passed to the constructor; removeData removes entries from it in place, so
     * the caller sees those removals.
     */
    private ArrayList<LocalBean> localList;
    private Context context;
    /**
     * Total width in pixels, used to derive the width of each of the two columns.
     */
    private int width;
    /**
     * Chooses both how files are decoded and which delete dialog opens; only 1 and 2 open a
     * dialog.
     */
    private int contentKind = 1;
    public OnItemClickListener deleteListener = null;
    public OnItemClickListener shareListener = null;
    public OnItemClickListener picListener = null;
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the tapped view, the position captured at bind time and that item's picName.
         */
        public void onClick(View view, int position, String picName);
    }

    public LocalRvAdapter(ArrayList<LocalBean> localList, Context context, int width, int contentKind) {
        this.localList = localList;
        this.context = context;
        this.width = width;
        this.contentKind = contentKind;
    }

    class MyHodler extends RecyclerView.ViewHolder {
        private ImageView rv_img;
        private TextView local_rv_time;
        private ImageButton local_rv_delete;
        private CardView card;
        private ImageButton local_rv_share;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            rv_img = itemView.findViewById(R.id.rv_img);
            local_rv_time = itemView.findViewById(R.id.local_rv_time);
            local_rv_delete = itemView.findViewById(R.id.local_rv_delete);
            local_rv_share = itemView.findViewById(R.id.local_rv_share);
        }
    }

    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_rv_item_layout, parent, false);
        MyHodler hodler = new MyHodler(view);
        return hodler;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHodler holder, final int position) {
        // A null list or an out-of-range position hides the card instead of throwing.
        if (localList==null||position>=localList.size()){
            holder.card.setVisibility(View.GONE);
            return;
        }
        holder.local_rv_time.setText(localList.get(position).getTime());

        Bitmap bitmap = MyUtils.getBitmap(localList.get(position).getFilepath(), contentKind);
        // A file that cannot be decoded hides its card and gets no click handlers.
        if (bitmap == null) {
            holder.card.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams para = holder.rv_img.getLayoutParams();
        int hei = 0;
        // With width 1080 each column is (1080 - 30) / 2 = 525 px; the scale keeps the aspect
        // ratio, so a 1000×2000 bitmap becomes 1050 px tall.
        int wid = (int) ((width - 30) / 2f);
        float scale = (wid + 0.f) / bitmap.getWidth();
        hei = (int) ((scale * bitmap.getHeight()));

        // Tall images are capped at half of the app-wide height. With a height of 1920 the cap is
        // 960, and the width is recomputed in integer arithmetic as 1000 * 960 / 2000 = 480.
        if (hei > App.getInstance().height / 2) {
            hei = App.getInstance().height / 2;
            wid = bitmap.getWidth() * hei / bitmap.getHeight();
        }
        para.height = hei;
        para.width = wid;
        holder.rv_img.setLayoutParams(para);
        // Glide draws the already decoded bitmap at exactly the computed size.
        Glide.with(context).load(bitmap).override(para.width,para.height).into(holder.rv_img);
        holder.local_rv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // picName must parse as an integer, because it names the record's folder; a
                // non-numeric name throws NumberFormatException.
                int x = Integer.parseInt(localList.get(position).getPicName());
                if (contentKind == 1) {
                    recycletusehc(x, position);
                } else if (contentKind == 2) {
                    recyclegxhc(x, position);
                }
            }


        });
        holder.local_rv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.onClick(view, position,localList.get(position).getPicName());
                }
            }
        });
        holder.rv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picListener != null) {
                    picListener.onClick(view, position,localList.get(position).getPicName());
                }
            }
        });
        // The share button is hidden on every row, so its handler cannot be reached by a tap.
        holder.local_rv_share.setVisibility(View.GONE);
        // Visibility is restored here because an earlier bind of the same holder may have hidden
        // the card.
        holder.card.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        if (localList == null) return 0;
        return localList.size();
    }


    public void setOnItemClickListenerDelete(OnItemClickListener listenerd) {
        this.deleteListener = listenerd;
    }

    public void setOnItemClickListenerShare(OnItemClickListener listeners) {
        this.shareListener = listeners;
    }


    public void setOnItemClickListenerPic(OnItemClickListener listenerp) {
        this.picListener = listenerp;
    }

    /*
    删除涂色记录
     */
    public void recycletusehc(final int x, final int position) {
        // On confirm, deletes the record's piccache and zuixinpic folders under Index.getSDPath()
        // and then removes the row; cancel closes the dialog with no other effect.
        new AlertDialog.Builder(context).setTitle("删除")
                .setMessage("是否删除此涂色记录？")
                .setIcon(R.drawable.logosmall)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//piccache/" + x + "/"));
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//zuixinpic/" + x + "/"));
                        removeData(position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    /*
    删除勾线
     */
    public void recyclegxhc(final int x, final int position) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(context);
        String[] items = new String[]{"全部删除：不可恢复请谨慎操作","仅删除分区：如该勾线打不开，很有可能是分区缓存错误，可尝试删除分区"};
        dialogs.setTitle("是否删除此勾线记录？")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 deletes the whole gougao folder under both storage roots and
                        // removes the row.
                        if (which == 0) {
                            App.getInstance().deleteDir(new File(Index.getSDPath() + "//gougao/" + x + "/"));
                            App.getInstance().deleteDir(new File(Index.getSDPath2() + "//ixtezo/gougao/" + x + "/"));
                            removeData(position);
                        } else if (which == 1) {
                            // Choice 1 deletes only the data4, h1, h2 and h3 folders under both
                            // roots, keeps the row and shows a toast.
                            App.getInstance().deleteDir(new File(Index.getSDPath() + "//gougao/" + x + "/data4"));
                            App.getInstance().deleteDir(new File(Index.getSDPath2() + "//ixtezo/gougao/" + x + "/data4"));
                            App.getInstance().deleteDir(new File(Index.getSDPath() + "//gougao/" + x + "/h1"));
                            App.getInstance().deleteDir(new File(Index.getSDPath2() + "//ixtezo/gougao/" + x + "/h1"));
                            App.getInstance().deleteDir(new File(Index.getSDPath() + "//gougao/" + x + "/h2"));
                            App.getInstance().deleteDir(new File(Index.getSDPath2() + "//ixtezo/gougao/" + x + "/h2"));
                            App.getInstance().deleteDir(new File(Index.getSDPath() + "//gougao/" + x + "/h3"));
                            App.getInstance().deleteDir(new File(Index.getSDPath2() + "//ixtezo/gougao/" + x + "/h3"));
                            App.getInstance().inform_toast(context,"删除成功");
                        }
                    }
                });
        dialogs.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogs.show();
    }

    public void removeData(int i) {
        // The list entry is removed before the notifications so the counts the RecyclerView reads
        // already match.
        localList.remove(i);
        notifyItemRemoved(i);
        // Rebinding the later rows refreshes their click handlers, which captured their positions
        // at bind time and would otherwise point one row too far.
        notifyItemRangeChanged(i, localList.size());
    }
}
