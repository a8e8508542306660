/*
 * Shows a list of messages known only by number: each bound row starts blank, asks the server for
 * that message's data, and fills itself when the reply arrives if the row still shows the same
 * message. Binding stores the fetched bean as a tag on the avatar and name views, and the shared
 * click handler reads it back to call the registered listener. Thumbnail taps open the detail
 * screen, throttled to one per second.
 */
package com.ixtezo.internet.messagelist.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Detail;
import com.ixtezo.activity.Index;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.messagelist.beans.MesDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MesRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener {
    private Context context;
    /**
     * Message numbers in display order; a row's position indexes this list and its number is sent
     * to the server to fetch that row's content.
     */
    private ArrayList<Integer> numbers;
    private ArrayList<Integer> kinds;
    private Map<Integer, MesDataBean> someMap = new HashMap<>();

    /**
     * Time in milliseconds of the last thumbnail click that passed the one-second throttle in
     * thumbClick; zero means none yet.
     */
    public long timepicclick = 0;

    public MesRvAdapter(Context context, ArrayList<Integer> numbers, ArrayList<Integer> kinds) {
        this.context = context;
        this.numbers = numbers;
        this.kinds = kinds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_paging, parent, false);
        MyHodler holder = new MyHodler(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHodler myholder = (MyHodler) holder;
        int id = numbers.get(position);
        myholder.id = id;
        // A recycled holder still shows the previous message, so images, tags and the thumbnail
        // listener are cleared before the new data arrives; while the tags are null, onClick
        // ignores taps on the row.
        myholder.thumb.setImageDrawable(null);
        myholder.tx.setImageDrawable(null);
        myholder.tx.setTag(R.id.tx, null);
        myholder.namelinear.setTag(R.id.namelinear, null);
        myholder.thumb.setOnClickListener(null);

        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", Index.uid);
        map.put("number", "" + numbers.get(position));

        ICallBack iCallBack = new ICallBack() {
            @Override
            public <T> void callback(T t) {
                // Any failure in the cast or in binding is caught and dropped, leaving the row in
                // its cleared state.
                try {
                    MesDataBean mesDataBean = (MesDataBean) t;

                    someMap.put(position, mesDataBean);
                    // Only bind if the holder has not been recycled for another message meanwhile
                    if (id == myholder.id && mesDataBean != null) {
                        bindSomething(myholder, position, mesDataBean, numbers.get(position));
                    }
                } catch (Throwable e) {

                }
            }
        };
        // Each bind issues a fresh request, so scrolling back to a row or calling updateTitle
        // fetches its data again.
        HttpServer.getMesData(map, iCallBack);
    }

    private void bindSomething(MyHodler holder, int position, MesDataBean mesdatabean, int number) {
        holder.tx.setTag(R.id.tx, mesdatabean);
        holder.namelinear.setTag(R.id.namelinear, mesdatabean);
        mesdatabean.setNumber(number);
        mesdatabean.setMposition(position);

        // The uid manyatang gets the bundled logo; any other uid loads its profile image with the
        // current time in the URL, so each load uses a new URL and is not served from an earlier
        // cached copy.
        if (!mesdatabean.getUid().equals("manyatang")) {
            Glide.with(context).load("http://www.picserver.example:51701/pic/profile?uid=" + mesdatabean.getUid() + "&time=" + System.currentTimeMillis())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.tx);
        } else {
            Glide.with(context).load(R.drawable.logosmall)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.tx);
        }

        // Only attachment kinds 1, 2 and 3 have a thumbnail path; any other kind hides the
        // thumbnail, and the listener set below cannot fire on a gone view.
        if (mesdatabean.getAttachKind() == 1 || mesdatabean.getAttachKind() == 2 || mesdatabean.getAttachKind() == 3) {

            holder.thumb.setVisibility(View.VISIBLE);
            if (mesdatabean.getAttachKind() == 1) {
                Glide.with(context).load("http://cdn.picserver.example/pic/tuse/thumb?picnum=" + mesdatabean.getAttachNumber())
                        .into(holder.thumb);
            } else if (mesdatabean.getAttachKind() == 2) {
                Glide.with(context).load("http://cdn.picserver.example/pic/gouxian/thumb?picnum=" + mesdatabean.getAttachNumber())
                        .into(holder.thumb);
            } else if (mesdatabean.getAttachKind() == 3) {
                Glide.with(context).load("http://cdn.picserver.example/pic/paint/thumb?picnum=" + mesdatabean.getAttachNumber())
                        .into(holder.thumb);
            }
        } else {
            holder.thumb.setVisibility(View.GONE);
        }
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbClick( mesdatabean.getAttachKind(), mesdatabean.getAttachUid(),  mesdatabean.getAttachNumber());
            }
        });


        String content = mesdatabean.getTitle();
        // A title over 18 characters is cut to its first 16 plus two dots, so a 20-character title
        // shows as 18 characters, while one of exactly 18 is left whole.
        if (mesdatabean.getTitle().length() > 18) {
            content = mesdatabean.getTitle().substring(0, 16) + "..";
        }


        String reuslt = content;

        if (mesdatabean.getRead() == 0) {
            // Unread messages get the prefix on the full title, so the shortening above only
            // affects read messages.
            reuslt = "未读：" + mesdatabean.getTitle();


        }


        holder.title.setText(reuslt);
        holder.date.setText(mesdatabean.getDate());


        int screenWidth = App.getInstance().width;
        ViewGroup.LayoutParams layoutParams = holder.namelinear.getLayoutParams();
        int newWidth = 0;


        // The name block's width is the screen width minus 110 dp when a thumbnail is shown and
        // minus 55 dp otherwise, so it is 55 dp narrower when the thumbnail is visible.
        if (holder.thumb.getVisibility() == View.VISIBLE) {

            newWidth = screenWidth - App.getInstance().dp2px(null, 110);


        } else {
            newWidth = screenWidth - App.getInstance().dp2px(null, 55);


        }
        layoutParams.width = newWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.namelinear.setLayoutParams(layoutParams);


    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    public void updateTitle(int position) {

        notifyItemChanged(position);
    }

    class MyHodler extends RecyclerView.ViewHolder {
        /**
         * Holds the message number last assigned in onBindViewHolder; a late reply compares
         * against it, and -1 marks a holder never bound.
         */
        int id = -1;
        public FrameLayout column;
        public ImageButton tx;
        public ImageButton thumb;
        public TextView date;
        public TextView title;

        public LinearLayout namelinear;

        /**
         * Listeners are attached once per holder rather than on every bind, because onClick finds
         * the row's current data through the view tags.
         */
        public MyHodler(View itemView) {
            super(itemView);
            column = itemView.findViewById(R.id.column);
            tx = itemView.findViewById(R.id.tx);
            thumb = itemView.findViewById(R.id.thumb);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            namelinear = itemView.findViewById(R.id.namelinear);
            //设置Item点击监听事件
            tx.setOnClickListener(MesRvAdapter.this);

            namelinear.setOnClickListener(MesRvAdapter.this);


        }
    }

    public enum ViewName {
        TX,




        NAMELINEAR


    }


    @Override
    public void onClick(View v) {

        MesDataBean txBean = (MesDataBean) v.getTag(R.id.tx);
        // Each view carries only its own tag, so one of these two is always null. Both are null
        // on a row whose data has not arrived yet.
        MesDataBean nameBean = (MesDataBean) v.getTag(R.id.namelinear);


        // Clicks are ignored until a listener is set and the row's message has arrived.
        if (mOnItemClickListener != null && (txBean != null || nameBean != null)) {
            switch (v.getId()) {



                case R.id.tx:
                    mOnItemClickListener.onClick(v, ViewName.TX, txBean);
                    break;
                case R.id.namelinear:
                    mOnItemClickListener.onClick(v, ViewName.NAMELINEAR, nameBean);
                    break;
            }
        }



    }

    private OnItemClickListener mOnItemClickListener;

    // 点击事件对应的接口
    public interface OnItemClickListener {
        /**
         * The bean is never null here, because onClick only calls this after one of the two tags
         * has been set.
         */
        void onClick(View view, ViewName viewName, MesDataBean bean);
    }

    //设置回调
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public void thumbClick( int kind, String uid, int picnum) {
        // Ignore repeated clicks within one second
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        // The timestamp is updated before the kind and number are checked, so even a click that
        // opens nothing blocks the next one for a second.
        timepicclick = System.currentTimeMillis();

        if ((kind >= 1 && kind <= 5) && picnum > 0) {
            Intent intent = new Intent(context, Detail.class);
            Bundle bundle = new Bundle();

            // Kinds 1 to 3 pass through unchanged, 4 becomes 0 and 5 becomes 4; for example, a
            // kind 5 attachment with picnum 7 opens Detail with contentkind 4 and picnum 7.
            if (kind == 4) {
                kind = 0;
            } else if (kind == 5) {
                kind = 4;
            }

            bundle.putInt("contentkind", kind);
            bundle.putInt("picnum", picnum);


            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
