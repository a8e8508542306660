/*
 * Binds SimpleItem entries to search-list rows showing an avatar, name, signature, gender icon and
 * vip badge. Each bind first hides the row's column and shows it again only after every step
 * succeeds. Rows whose uid is not 28 or 32 characters long, or whose bind throws, stay hidden.
 * Taps on the avatar or the name area open a user page through Challengelist with the item's uid
 * and name.
 */
package com.ixtezo.pagingviewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Challengelist;
import com.ixtezo.structure.SimpleItem;

/**
 *
 * 最基本的带资源加载器的adaoter示范就是这里，

 *
 *
 */

public class SimplePagedListAdapterSearchList extends PagedListAdapter<SimpleItem, SimplePagedListAdapterSearchList.SimpleViewHolder> {

    /**
     * The diff callback decides which rows the paged list rebinds when a new list is submitted.
     */
    public SimplePagedListAdapterSearchList() {
        super(DIFF_CALLBACK);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchlist_paging, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        try {


            // This returns before the column is hidden, so a recycled row keeps whatever its
            // previous bind showed.
            if (Challengelist.getinstance()==null) {
                return;
            }

            int widemetrics = App.getInstance().width;
            int heightmetrics = App.getInstance().height;

            final SimpleItem simpleItem = getItem(position);

            // Hiding first means the early returns and the catch below leave the row hidden rather
            // than showing stale content.
            holder.column.setVisibility(View.GONE);

            // The toast appears on every bind of position 0 with an empty uid, so scrolling back
            // to the top can show it again.
            if (position == 0 && simpleItem.uid.length() == 0) {
                if(Challengelist.getinstance()!=null){
                    App.getInstance().inform_toast(Challengelist.getinstance(), "暂时没有用户哦");
                }
            }
            // Only uids of 28 or 32 characters are displayed. Any other length, including empty,
            // leaves the row hidden.
            if(simpleItem.uid.length()!=28&&simpleItem.uid.length()!=32){
                return;
            }

            if (simpleItem.mingming.length() > 18) {
                // The item itself is modified. For example, a 20-character text becomes its first
                // 16 characters plus "..", 18 in total, so a later rebind does not shorten it
                // again.
                simpleItem.mingming = simpleItem.mingming.substring(0, 16) + "..";
            }

            // The signature line is hidden for empty text or text containing the placeholder
            // phrase checked here.
            if (simpleItem.mingming.contains("还没有设置") || simpleItem.mingming.length() == 0) {
                holder.qianming.setVisibility(View.GONE);
            } else {
                holder.qianming.setText(simpleItem.mingming);
                holder.qianming.setVisibility(View.VISIBLE);
            }

            holder.name.setText(simpleItem.name);

            // Only the value 1 shows the male icon; every other value, including 0, shows the
            // female icon.
            if (simpleItem.number == 1) {
                holder.gender.setImageResource(R.drawable.male);
            } else {
                holder.gender.setImageResource(R.drawable.female);
            }

            // The listeners capture this bind's item, and rebinding the holder replaces them with
            // ones for the new item.
            holder.tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Challengelist.getinstance().tzuidpage(simpleItem.uid, simpleItem.name);
                }
            });

            holder.namelinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Challengelist.getinstance().tzuidpage(simpleItem.uid, simpleItem.name);
                }
            });


            // The avatar bitmap is given rounded corners before display; without one, the default
            // avatar drawable is used.
            if (simpleItem.tx!=null) {
                holder.tx.setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.tx));
            } else {
                holder.tx.setImageResource(R.drawable.mrtx);
            }

            ViewGroup.LayoutParams layoutParams1 = holder.namelinear.getLayoutParams(); // 取控件当前的布局参数
            // The name area spans the screen width minus 50 dp.
            layoutParams1.width = widemetrics - App.getInstance().dp2px(null, 50);
            layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.namelinear.setLayoutParams(layoutParams1); // 使设置好的布局参数应用到控件

            if (simpleItem.vip == true) {
                holder.vip.setImageResource(R.drawable.vip);
                holder.vip.setVisibility(View.VISIBLE);
                // The vip colour is set on every bind in both branches, because recycled holders
                // would otherwise keep the other row's colour.
                holder.name.setTextColor(0xfffa7296);
            } else {
                holder.vip.setVisibility(View.GONE);
                holder.name.setTextColor(0xff333333);
            }


            holder.column.setVisibility(View.VISIBLE);
        }catch (Throwable e){
            // Any exception during binding leaves the row hidden instead of partly filled.
            holder.column.setVisibility(View.GONE);
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout column;
        public ImageButton tx;
        public ImageButton gender;
        public TextView name;
        public TextView qianming;
        public ImageButton vip;
        public LinearLayout namelinear;

        public SimpleViewHolder(View view) {
            super(view);
            column = view.findViewById(R.id.column);
            tx = view.findViewById(R.id.tx);
            gender = view.findViewById(R.id.gender);
            name = view.findViewById(R.id.name);
            qianming = view.findViewById(R.id.qianming);
            namelinear = view.findViewById(R.id.namelinear);

            vip = view.findViewById(R.id.vip);
        }
    }

    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<SimpleItem>() {

                @Override
                public boolean areItemsTheSame(SimpleItem oldItem, SimpleItem newItem) {
                    return oldItem.id == newItem.id;
                }

                @Override
                public boolean areContentsTheSame(SimpleItem oldItem,
                                                  SimpleItem newItem) {
                    // Content equality relies on SimpleItem.equals, whose definition decides
                    // whether changed fields trigger a rebind.
                    return oldItem.equals(newItem);
                }
            };
}
