/*
 * Renders saved items in a 4 by 2 grid of square cells and rebuilds a message from each record.
 * The stored type name chooses the decoder and the view: image, GIF, or one of two sticker kinds.
 * Cell size is computed once from the parent's size, and a placeholder in the item layout supplies
 * the layout params for the message view. Tapping a cell passes the rebuilt message to
 * SaveManager.sendSave, and long-pressing offers to delete the record from SaveDatabase.
 */
package com.ixtezo.rongcloud.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmsdk.widget.n;
import com.ixtezo.R;
import com.ixtezo.rongcloud.bqmm.BqmmMessage;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage;
import com.ixtezo.rongcloud.gif.GifMessage;
import com.ixtezo.rongcloud.gif.GifView;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.nio.charset.Charset;
import java.util.List;

public class SaveRecyclerViewAdapter extends RecyclerView.Adapter<SaveRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = SaveRecyclerViewAdapter.class.getSimpleName() + "TAG";

    private List<Save> saves;
    /**
     * Side length of a square cell, computed on the first onCreateViewHolder and kept for the
     * adapter's lifetime.
     */
    private Integer itemLength = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup.LayoutParams layoutParams;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public SaveRecyclerViewAdapter(List<Save> saves) {
        this.saves = saves;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == itemLength) {
            ViewGroup.LayoutParams rootParams = parent.getLayoutParams();
            // 保证动态表情在每个 indicator 下是 4 * 2
            if (parent.getHeight() / 2 < parent.getWidth() / 4) {
                itemLength = parent.getHeight() / 2;
                rootParams.width = 4 * itemLength;
            } else {
                itemLength = parent.getWidth() / 4;
                rootParams.height = 2 * itemLength;
            }
            parent.setLayoutParams(rootParams);
        }
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_bqmm_save_page, parent, false);
        ViewGroup.LayoutParams itemParams = root.getLayoutParams();
        itemParams.height = itemParams.width = itemLength;
        root.setLayoutParams(itemParams);

        // The placeholder exists only to carry layout params: they are kept on the holder and the
        // placeholder is removed, leaving the cell empty until a bound view is added.
        View dummy = root.findViewById(R.id.dummy);
        ViewGroup.LayoutParams dummyParams = dummy.getLayoutParams();
        root.removeView(dummy);

        ViewHolder viewHolder = new ViewHolder(root);
        viewHolder.layoutParams = dummyParams;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup root = (ViewGroup) holder.itemView;
        Context context = root.getContext();
        Save save = saves.get(position);
        String type = save.type;
        // The record's data was stored as a UTF-8 string, so encoding it back gives the bytes each
        // message constructor parses.
        byte[] data = save.data.getBytes(Charset.forName("UTF-8"));
        MessageContent content;
        View messageView;
        if (type.contentEquals(SaveImageMessage.class.getSimpleName())) {
            // The SaveImageMessage parse supplies the thumbnail Uri, which is copied onto a plain
            // ImageMessage built from the same bytes; that ImageMessage is what a tap sends.
            SaveImageMessage imageMessage = new SaveImageMessage(data);
            content = new ImageMessage(data);
            ((ImageMessage) content).setThumUri(imageMessage.getThumUri());

            AsyncImageView imageView = new AsyncImageView(context);
            messageView = imageView;
            imageView.setResource(imageMessage.getThumUri());
        } else if (type.contentEquals(GifMessage.class.getSimpleName())) {
            content = new GifMessage(data);
            // The GIF cell shows a still bitmap decoded from the message's base64 thumb rather
            // than the animation.
            byte[] decode = Base64.decode(((GifMessage) content).thumb, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

            messageView = new GifView(context);
            ((GifView) messageView).setStaticImage(bitmap);
        } else if (type.contentEquals(BqmmMessage.class.getSimpleName())) {
            BqmmMessage bqmmMessage = new BqmmMessage(data);
            content = bqmmMessage;

            BQMMMessageText bqmmMessageText = new BQMMMessageText(context);
            // The sticker view is built inside BQMMMessageText and taken out as its first child.
            // The wrapper is then emptied so the child has no parent and can be added to this
            // cell.
            bqmmMessageText.showSticker(BQMMMessageHelper.getFaceMessageData(bqmmMessage.emoji));
            messageView = bqmmMessageText.getChildAt(0);
            // On every layout pass, the child's laid-out width (right minus left) is passed to its
            // a method.
            messageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                n nInfo = (n) v;
                int end_x = right;
                int start_x = left;
                nInfo.a(end_x - start_x);
            });
            bqmmMessageText.removeAllViews();
        } else if (type.contentEquals(BqmmGifMessage.class.getSimpleName())) {
            BqmmGifMessage bqmmGifMessage = new BqmmGifMessage(data);
            content = bqmmGifMessage;
            BQMMGif gif = bqmmGifMessage.bqmmGif;

            BQMMMessageText bqmmMessageText = new BQMMMessageText(context);
            bqmmMessageText.showBQMMGif(
                    gif.getSticker_id(),
                    gif.getSticker_url(),
                    1,
                    1,
                    gif.getIs_gif()
            );
            messageView = bqmmMessageText.getChildAt(0);
            messageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                n nInfo = (n) v;
                int end_x = right;
                int start_x = left;
                nInfo.a(end_x - start_x);
            });
            bqmmMessageText.removeAllViews();
        } else {
            // Unknown types are logged, and the cell is left with no message view and no click
            // handlers.
            Log.wtf(TAG, new Exception("unexpected save type"));
            return;
        }

        // Gives the message view the placeholder's layout params and makes it non-clickable, so
        // taps reach the cell's listener.
        messageView.setLayoutParams(holder.layoutParams);
        messageView.setClickable(false);
        root.setOnClickListener((v) -> {
            SaveManager.sendSave(content);
        });
        root.setOnLongClickListener((v) -> {
            new AlertDialog.Builder(context)
                    .setTitle("删除收藏?")
                    .setPositiveButton("删除", (dialogInterface, i) -> new Thread(() -> {
                        SaveDatabase saveDatabase = SaveDatabase.getInstance(context);
                        SaveDao saveDao = saveDatabase.saveDao();
                        saveDao.delete(save);
                    }).start())
                    .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
            return true;
        });
        root.addView(messageView);
    }

    @Override
    public int getItemCount() {
        return saves.size();
    }
}
