/*
 * Pages through pictures identified by number, with one screen-sized page each. Each bind asks
 * HttpServer for the picture's metadata. When the answer comes back, bindSomething fills in the
 * text, downloads the bitmap, fits it to the screen with a matrix and wires the tap handlers.
 * Those handlers toggle overlays on the Xinshang screen, save the bitmap and open follow-up
 * screens. Both requests can finish after the holder has been recycled, so the holder's id records
 * which picture it shows now and results for any other picture are dropped.
 */
package com.ixtezo.adapter.shouquanpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.Xinshang;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.shouquanpic.PicMesBean;
import com.ixtezo.view.StrokeTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PicRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position i shows the picture numbered picnumList.get(i).
     */
    private ArrayList<Integer> picnumList;
    private Context context;
    /**
     * Holds metadata by adapter position, filled in as each response arrives.
     */
    private Map<Integer, PicMesBean> someMap = new HashMap<>();
    /**
     * Downloaded bitmaps by position, read by the save button. A position with no loaded bitmap
     * yields null, and saveBitmap then writes nothing.
     */
    private Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public PicRvAdapter(Context context, ArrayList<Integer> picnumList) {
        this.context = context;
        this.picnumList = picnumList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_xinshang_paging, parent, false);
        MyHodler viewhodler = new MyHodler(view);
        return viewhodler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MyHodler myHodler = (MyHodler) holder;
        // The id is set before the request starts, so the callback can compare against whatever
        // picture the holder shows when the response lands.
        myHodler.id = picnumList.get(i);
        int id = picnumList.get(i);
        HttpServer.getPicMes(picnumList.get(i), new ICallBack() {
            @Override
            public <T> void callback(T msg) {
                PicMesBean picMesBean = (PicMesBean) msg;
                someMap.put(i, picMesBean);
                // If the holder was recycled in the meantime, say bound to picture 5 and then to
                // 9, the response for 5 sees id 9 and is not bound.
                if (id == myHodler.id) bindSomething(myHodler, i, picMesBean);
            }
        });
    }


    private void bindSomething(MyHodler holder, int position, PicMesBean picMesBean) {
        String title="合作画师/IP："+picMesBean.getName();
        holder.title.setText(title);
        // A positive picnum shows the tusecircle button and the "已勾线" status. Zero or less hides
        // the button and shows "尚未勾线".
        if(picMesBean.getPicnum()>0){
            holder.tusecircle.setVisibility(View.VISIBLE);
            title="已勾线";
        }else{
            holder.tusecircle.setVisibility(View.GONE);
            title="尚未勾线";
        }
        holder.text.setText(title+"\r\n"+picMesBean.getTitle());
        Glide.with(context).asBitmap().load("http://cdn.app-server.example/pic/gallery?picnum=" + String.valueOf(picnumList.get(position))).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The bitmap is stored even when the holder has moved on, so a later save for this
                // position still finds it.
                bitmaps.put(position,resource);
                if (holder.id != picnumList.get(position)) return;
                int screenWidth = App.getInstance().width;
                int screenHeight = App.getInstance().height;
                ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                lp.width = screenWidth;
                lp.height = screenHeight;
                holder.imageView.setLayoutParams(lp);
                holder.imageView.setMaxWidth(lp.width);
                holder.imageView.setMaxHeight(lp.height);
                holder.imageView.setImageBitmap(resource);
                Matrix matrix = new Matrix();
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                float scale = 0;
                float offsetX = 0;
                float offsetY = 0;
                // Aspect ratios are compared as whole-number percentages. A 2000x1000 bitmap gives
                // 200 and a 1080x1920 screen gives 56, so 200 ≥ 56 takes the fit-width branch.
                // Integer division truncates, so nearly equal ratios can land in either branch.
                int ws = bitmapWidth * 100;
                int hs = bitmapHeight;
                int ratio = ws / hs;
                int ratio1 = screenWidth * 100 / screenHeight;
                // 图片过宽
                if (ratio >= ratio1) {
                    // 等比缩放
                    scale = (float) screenWidth / (float) bitmapWidth;
                    //居中
                    offsetX = 0;
                    // Fit-width example: scale is 1080/2000 = 0.54, so the scaled height is 540
                    // and offsetY is (1920-540)/2 = 690, centring it vertically.
                    offsetY = (screenHeight - bitmapHeight * scale) / 2;
                } else {
                    // 等比缩放
                    scale = (float) screenHeight / (float) bitmapHeight;
                    //居中
                    offsetX = (screenWidth - bitmapWidth * scale) / 2;
                    // Fit-height example: a 500x2000 bitmap gives ratio 25 < 56, so scale is
                    // 1920/2000 = 0.96, the scaled width is 480 and offsetX is (1080-480)/2 = 300.
                    offsetY = 0;
                }

                matrix.postScale(scale, scale);//缩放矩阵
                // Translating after scaling keeps the offsets in screen pixels rather than scaling
                // them too.
                matrix.postTranslate(offsetX, offsetY);//平移矩阵
                holder.imageView.setImageMatrix(matrix);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //菜单点击界面
                Xinshang.getinstance().caidanbj = !Xinshang.getinstance().caidanbj;
                if (Xinshang.getinstance().caidanbj) {
                    Xinshang.getinstance().back.setVisibility(View.VISIBLE);
                    holder.save.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.VISIBLE);
                    holder.title.setVisibility(View.VISIBLE);
                    // The colouring button reappears only when the metadata's picnum is positive,
                    // matching the rule used at first bind.
                    if(picMesBean.getPicnum()>0){
                        holder.tusecircle.setVisibility(View.VISIBLE);
                    }else{
                        holder.tusecircle.setVisibility(View.GONE);
                    }
                } else {
                    holder.save.setVisibility(View.GONE);
                    Xinshang.getinstance().back.setVisibility(View.GONE);
                    holder.text.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                    holder.tusecircle.setVisibility(View.GONE);
                }
            }
        });

        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file lands under the storage root in xinshangdata/<picture number>/data.
                String file = Index.getSDPath() + "//xinshangdata/" + picnumList.get(position) + "/data";
                // If the bitmap hasn't loaded yet, nothing is written, but the line-art screen
                // still opens for this picture number.
                PicRvAdapter.saveBitmap(bitmaps.get(position), file);
                Xinshang.getinstance().gotogouxian(picnumList.get(position));
            }
        });
        holder.tusecircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the metadata's picnum, not the picture number from picnumList.
                Xinshang.getinstance().gotoTuse(picMesBean.getPicnum());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return picnumList == null ? 0 : picnumList.size();
    }

    class MyHodler extends RecyclerView.ViewHolder {
        public ImageButton tx;
        public StrokeTextView text;
        public ImageButton save;
        public FrameLayout column;
        public StrokeTextView title;
        public ImageView imageView;
        public ImageButton tusecircle;
        /**
         * -1 marks a holder not yet bound to any picture.
         */
        int id = -1;

        public MyHodler(View itemView) {
            super(itemView);
            column = itemView.findViewById(R.id.column);
            tx = itemView.findViewById(R.id.tx);
            text = itemView.findViewById(R.id.text);
            title = itemView.findViewById(R.id.title);
            save = itemView.findViewById(R.id.save);
            tusecircle = itemView.findViewById(R.id.tuse);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, creating missing parent folders and the file
     * first. A null bitmap or unmounted external storage writes nothing. I/O errors are logged and
     * not rethrown.
     */
    public static void saveBitmap(Bitmap bitmap, String photoName) {
        if (bitmap == null) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file;
            try {
                file = new File(photoName);
                if (!file.exists()) {
                    // The result of mkdirs is not checked. If the folders are still missing,
                    // createNewFile throws an IOException, which is logged below.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("tag", "saveBitmap: " + e.getMessage());
                return;
            }
            Log.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        } else {
            Log.e("tag", "saveBitmap failure : sdcard not mounted");
        }
    }
}
