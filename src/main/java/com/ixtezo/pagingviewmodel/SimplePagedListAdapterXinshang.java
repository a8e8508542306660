/*
 * Binds paged SimpleItem rows into full-screen image pages for the Xinshang screen, with items
 * diffed by id so only changed rows rebind. onCreateViewHolder inflates a row and SimpleViewHolder
 * caches its child views. onBindViewHolder sizes the image to the screen size held by App, fits
 * the bitmap with a matrix and wires the buttons to Xinshang methods. Each row's caption and
 * button visibility follow the shared Xinshang.caidanbj flag, which a tap on any image flips, so
 * rows bound afterwards match the last toggle. Binding needs a non-null Xinshang.getinstance(),
 * and any failure hides the row.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Xinshang;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.view.StrokeTextView;

/**
 * A simple adapter implementation that shows SimpleItems.
 */
public class SimplePagedListAdapterXinshang extends PagedListAdapter<SimpleItem, SimplePagedListAdapterXinshang.SimpleViewHolder> {

    /**
     * Diffing is used by PagedListAdapter,
     * so that only the changed things are reloaded.
     */
    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<SimpleItem>() {
        // Identity rests on the numeric id alone, so an item whose other fields change still
        // counts as the same row and goes on to the contents check.
        @Override
        public boolean areItemsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            return oldItem.id == newItem.id;
        }

        // Same-id items rebind only when SimpleItem.equals reports a difference.
        @Override
        public boolean areContentsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * The static callback is shared by every adapter instance.
     */
    public SimplePagedListAdapterXinshang() {
        super(DIFF_CALLBACK);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public SimplePagedListAdapterXinshang.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_xinshang_paging, parent, false);
        return new SimpleViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(SimplePagedListAdapterXinshang.SimpleViewHolder holder, int position) {
        try {
            // Without a live Xinshang instance the holder is left as it was, since the handlers
            // below call into that instance.
            if(Xinshang.getinstance()==null)
                return;

            // The screen size from App drives both the row size and the fit calculation below.
            int width = App.getInstance().width;
            int height = App.getInstance().height;

            final SimpleItem simpleItem = getItem(position);


            // Hidden first, so the row stays hidden unless the bitmap branch finishes and makes it
            // visible again.
            holder.column.setVisibility(View.GONE);

            // Only the first position reports the empty case: a negative picnum on item 0 shows a
            // toast on Xinshang.
            if(position==0)
            {
                if(simpleItem.picnum<0)
                {
                    if(Xinshang.getinstance()!=null) {
                        App.getInstance().inform_toast(Xinshang.getinstance(), "暂时没有图片");
                    }
                }
            }


            // With no bitmap the row's column is collapsed to zero height.
            if(simpleItem.bitmap==null)
            {
                ViewGroup.LayoutParams cl2 = holder.column.getLayoutParams();
                cl2.height = 0;
            }
            else {

                ViewGroup.LayoutParams cl2 = holder.column.getLayoutParams();
                cl2.height = ViewGroup.LayoutParams.WRAP_CONTENT;


                // The listeners capture this bind's item, so rebinding a recycled holder replaces
                // them with the new item's picnum values.
                holder.save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Xinshang.getinstance().gotogouxian(simpleItem.picnum);
                    }
                });

                holder.tusecircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Xinshang.getinstance().gotoTuse(simpleItem.picnum2);
                    }
                });

                // tusecircle appears only when picnum2 is above 100. The same test repeats in the
                // click toggle and in the caidanbj block below.
                if(simpleItem.picnum2>100)
                {
                    holder.tusecircle.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tusecircle.setVisibility(View.GONE);
                }


                String tmp = "合作画师/IP："+simpleItem.name;
                holder.title.setText(tmp);
                holder.text.setText(simpleItem.mingming);

                holder.save.setAlpha(0.8f);
                holder.tusecircle.setAlpha(0.8f);


                // The image view takes exactly the screen width and height, so each row fills one
                // screen.
                ViewGroup.LayoutParams pp = holder.imageView.getLayoutParams();
                pp.width = width;
                pp.height = height;


                holder.imageView.setLayoutParams(pp);
                holder.imageView.setMaxWidth(pp.width);
                holder.imageView.setMaxHeight(pp.height);


                holder.imageView.setImageBitmap(simpleItem.bitmap);

                Matrix mMatrix = new Matrix();

                float scaleWidth=1,scaleHeight=1,dx=0,dy=0;

                int bitmapWidth = simpleItem.bitmap.getWidth();
                int bitmapHeight = simpleItem.bitmap.getHeight();

                // Compares aspect ratios as integer percentages. For a 2000x1000 bitmap on a
                // 1080x1920 screen, 200 >= 56, so the width fits: scale 1080/2000 = 0.54, scaled
                // height 540, and dy = (1920 - 540) / 2 = 690, which centres the image vertically.
                if((bitmapWidth*100)/bitmapHeight >= (width*100)/height )
                {
                    //横约束，按照宽的比例
                    scaleWidth = ((float) width) /bitmapWidth;
                    scaleHeight = scaleWidth;

                    dx=0;
                    dy= ((float)(height- (bitmapHeight*scaleHeight)))/2f;

                }
                else
                {
                    //竖约束，按照高的比例
                    scaleHeight = ((float)height) /bitmapHeight;
                    scaleWidth = scaleHeight;

                    // Height-fit case: a 1000x3000 bitmap on the same screen gives 33 < 56, so the
                    // scale is 1920/3000 = 0.64, the scaled width is 640 and dx = (1080 - 640) / 2
                    // = 220.
                    dx= ((float)(width- (bitmapWidth*scaleWidth)))/2f;
                    dy=0;
                }


                // The scale is applied before the translation, so dx and dy act in screen pixels
                // rather than being scaled with the bitmap.
                mMatrix.postScale(scaleWidth, scaleHeight);// 按比例缩放图片

                mMatrix.postTranslate(dx, dy);// 平移
                holder.imageView.setImageMatrix(mMatrix);


                // Tapping the image flips the flag shared by all rows on Xinshang and shows or
                // hides this row's caption, save and tusecircle buttons along with Xinshang's back
                // view. Other visible rows keep their state until they are rebound.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Xinshang.getinstance().caidanbj =!Xinshang.getinstance().caidanbj;
                        if(Xinshang.getinstance().caidanbj )
                        {
                            Xinshang.getinstance().back.setVisibility(View.VISIBLE);
                            holder.save.setVisibility(View.VISIBLE);
                            holder.text.setVisibility(View.VISIBLE);
                            holder.title.setVisibility(View.VISIBLE);

                            if(simpleItem.picnum2>100)
                            {
                                holder.tusecircle.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                holder.tusecircle.setVisibility(View.GONE);
                            }

                        }
                        else
                        {
                            holder.save.setVisibility(View.GONE);


                            Xinshang.getinstance().back.setVisibility(View.GONE);
                            holder.text.setVisibility(View.GONE);
                            holder.title.setVisibility(View.GONE);

                            holder.tusecircle.setVisibility(View.GONE);
                        }
                    }
                });


                holder.imageView.setVisibility(View.VISIBLE);

                // Reset to hidden before the flag check, which decides the final visibility.
                holder.tusecircle.setVisibility(View.GONE);

                // Restores the current caidanbj state on every bind, so recycled rows match the
                // most recent tap.
                if(Xinshang.getinstance().caidanbj)
                {
                    Xinshang.getinstance().back.setVisibility(View.VISIBLE);

                    holder.save.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.VISIBLE);

                    holder.title.setVisibility(View.VISIBLE);

                    if(simpleItem.picnum2>100)
                    {
                        holder.tusecircle.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        holder.tusecircle.setVisibility(View.GONE);
                    }

                }
                else
                {
                    Xinshang.getinstance().back.setVisibility(View.GONE);

                    holder.save.setVisibility(View.GONE);
                    holder.text.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                    holder.tusecircle.setVisibility(View.GONE);
                }

                // The tx button is hidden on every bitmap row.
                holder.tx.setVisibility(View.GONE);

                // The column is sized to the screen and made visible only as the last step, after
                // every earlier call has succeeded.
                ViewGroup.LayoutParams cl = holder.column.getLayoutParams();
                cl.width = width;
                cl.height = height;

                holder.column.setLayoutParams(cl);
                holder.column.setVisibility(View.VISIBLE);

            }

        }
        catch (Throwable e)
        {
            // Any exception or error while binding leaves the row hidden instead of escaping from
            // the adapter. An example is a division by zero from a zero screen height.
            holder.column.setVisibility(View.GONE);
        }
    }

    /**
     * ViewHolder for a SimpleItem.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's child views, looked up once per holder so that binding avoids
         * findViewById.
         */
        public FrameLayout column;
        public ImageButton tusecircle;
        public ImageButton tx;
        public StrokeTextView text,title;
        public ImageButton save;
        public ImageView imageView;
        public SimpleViewHolder(View itemView) {
            super(itemView);
            column = itemView.findViewById(R.id.column);
            tx = itemView.findViewById(R.id.tx);
            text = itemView.findViewById(R.id.text);
            title = itemView.findViewById(R.id.title);
            save = itemView.findViewById(R.id.save);
            // tusecircle is bound to the view with id tuse.
            tusecircle = itemView.findViewById(R.id.tuse);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
