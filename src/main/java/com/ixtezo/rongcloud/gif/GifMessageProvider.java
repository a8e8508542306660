/*
 * Renders GifMessage items in a layout with a GIF image view and a hint text view. bindView sizes
 * the item from the message's width and height on the calling thread, then starts a background
 * thread that shows the Base64 thumbnail, finds the GIF file and posts a GifDrawable back to the
 * view; if no file is found, a load-failure hint is shown. A fresh token stored as the image
 * view's tag ties every posted UI update to one bind, so work meant for a view that has since been
 * rebound is dropped.
 */
package com.ixtezo.rongcloud.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtezo.R;
import com.ixtezo.rongcloud.DownloadUtil;
import com.ixtezo.rongcloud.MessageContract;
import com.ixtezo.rongcloud.MessageType;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@ProviderTag(messageContent = GifMessage.class)
public class GifMessageProvider extends IContainerItemProvider.MessageProvider<GifMessage> {

    private static final String TAG = "GifMessageProviderTAG";
    private static final boolean VERBOSE = false;

    @Override
    public void bindView(View view, int position, GifMessage content, UIMessage message) {
        // While an outgoing message is still sending and reports upload progress, rebinding is
        // skipped and the view keeps what it already shows.
        if (message.getMessageDirection() == Message.MessageDirection.SEND
                && message.getSentStatus() == Message.SentStatus.SENDING
                && message.getProgress() > 0) {
            return;
        }

        final Context context = view.getContext();
        final GifImageView gifView = view.findViewById(R.id.gifView);
        // Each bind stores a new token; every callback compares the tag to it and does nothing
        // once the view has been bound again.
        final Object token = new Object();
        gifView.setTag(R.id.gifView, token);

        Thread thread = new Thread(() -> {

            final Bitmap bitmap;
            {
                // A missing or undecodable thumb only logs an error, and the GIF load still goes
                // ahead without a placeholder.
                final byte[] bytes = content.thumb == null ? null : Base64.decode(content.thumb, Base64.DEFAULT);
                bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    Log.e(TAG, "failed to decode thumbnail", new IOException());
                } else view.post(() -> {
                    if (gifView.getTag(R.id.gifView) != token) return;
                    // A GifDrawable left from an earlier bind is detached from the view before it
                    // is recycled, so the view never draws a recycled drawable.
                    Drawable one = gifView.getDrawable();
                    if (one instanceof GifDrawable) {
                        gifView.setImageDrawable(null);
                        GifDrawable oneGif = ((GifDrawable) one);
                        oneGif.recycle();
                    }
                    gifView.setImageBitmap(bitmap);
                });
            }

            ParcelFileDescriptor fd = null;

            // Only outgoing messages try the original content URI; a missing file or a lost
            // permission leaves fd null and falls through to the cache.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                // 优先从原始 content URI 获取
                try {
                    if (VERBOSE)
                        Log.v(TAG, "content resolver on original URI: " + content.originContentUri);
                    fd = context.getContentResolver().openFileDescriptor(
                            content.originContentUri, "r");
                } catch (FileNotFoundException | SecurityException e) {
                }
            }

            if (fd == null) {
                // 没有原始 content 或者读取失败了
                // 尝试下载原始数据到 cache URI
                MessageContract contract = MessageContract.of(MessageType.GIF);
                // The cache file location comes from the GIF message contract, and a file that
                // already exists there is reused without downloading.
                File cacheFile = contract.getCacheFile(context, message);
                Uri cacheUri = Uri.parse("file://" + cacheFile.getPath());

                if (VERBOSE) Log.v(TAG, "the cache uri is: " + cacheUri);

                if (cacheFile.exists()) {
                    if (!cacheFile.isFile()) {
                        Log.wtf(TAG, "cache file is not a file");
                        bindTextHint(view, R.string.im_gif_msg_load_failure, token);
                        return;
                    }
                } else {
                    try {
                        if (VERBOSE) Log.v(TAG, "source content uri is " + content.getMediaUrl());
                        // A failed download is only logged; whether a usable file exists is
                        // decided by the open below.
                        DownloadUtil.download(content.getMediaUrl(), cacheFile);
                    } catch (Throwable e) {
                        Log.e(TAG, "download failed", e);
                    }
                }
                try {
                    fd = context.getContentResolver().openFileDescriptor(cacheUri, "r");
                } catch (FileNotFoundException e) {
                }
            }

            if (fd == null) {
                Log.e(TAG, "failed to retrieve gif file");
                bindTextHint(view, R.string.im_gif_msg_load_failure, token);
                return;
            }

            final ParcelFileDescriptor finalFD = fd;
            view.post(() -> {
                // A stale bind still owns the descriptor, so it is closed before returning.
                if (gifView.getTag(R.id.gifView) != token) {
                    try {
                        finalFD.close();
                    } catch (IOException e) {
                        Log.e(TAG, "ParcelFileDescriptor#close() failed", e);
                    }
                    return;
                }
                gifView.setImageBitmap(null);
                // The thumbnail bitmap is detached and recycled just before the GIF replaces it.
                if (bitmap != null) bitmap.recycle();

                final FileDescriptor sourceFD = finalFD.getFileDescriptor();
                try {
                    gifView.setImageDrawable(new GifDrawable(sourceFD));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // The descriptor is closed after GifDrawable construction, whether or not
                    // construction succeeded.
                    finalFD.close();
                } catch (IOException e) {
                    Log.e(TAG, "ParcelFileDescriptor#close() failed", e);
                }
            });
        });
        thread.setName("GifMessageProvider#bindView");
        thread.start();

        {
            final Rect contentBounds = new Rect(0, 0, content.width, content.height);
            // Items are capped to a square whose side is 60% of the system display width; for
            // example, 1080 pixels gives 648.
            final int maxAxis = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.6);
            final Rect maxBounds = new Rect(0, 0, maxAxis, maxAxis);

            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A GIF that fits inside the square is shown at its own size.
            if (maxBounds.contains(contentBounds)) {
                layoutParams.height = content.height;
                layoutParams.width = content.width;
            }
            else {
                // out of view bounds, scale down
                if (content.height >= content.width) {
                    // GIFs that are tall or square take maxAxis as their height; for example,
                    // 300x900 gives width 648*300/900 = 216.
                    layoutParams.height = maxAxis;
                    layoutParams.width = maxAxis * content.width / content.height;
                }
                else {
                    // Wider GIFs take maxAxis as their width; for example, 800x400 gives height
                    // 648*400/800 = 324.
                    layoutParams.width = maxAxis;
                    layoutParams.height = maxAxis * content.height / content.width;
                }
            }
            view.setLayoutParams(layoutParams);
            // The hint text starts hidden on each bind and is shown only by bindTextHint.
            view.findViewById(R.id.textView).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the hint onto the text view, and drops it if the image view has since been bound to a
     * newer token.
     */
    private void bindTextHint(View view, int stringId, Object token) {
        TextView textView = view.findViewById(R.id.textView);
        textView.post(() -> {
            if (view.findViewById(R.id.gifView).getTag(R.id.gifView) != token) return;
            textView.setText(stringId);
            textView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public Spannable getContentSummary(GifMessage data) {
        return new SpannableString("[GIF动图]");
    }

    @Override
    public void onItemClick(View view, int position, GifMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout must contain the gifView and textView ids that bindView looks up.
        return LayoutInflater.from(context).inflate(R.layout.message_gif, group, false);
    }

}
