/*
 * Shows a VideoMessage as a conversation item and handles taps on it. bindView sizes the item to
 * the video's aspect ratio. A background thread then checks for the cached file, shows either a
 * download hint or a play icon, and decodes the Base64 thumbnail. The bound UIMessage is stored as
 * the view's tag, and each posted UI update first checks that the tag is still the same object, so
 * a reused view ignores results for an older message. onItemClick either downloads a received
 * video that is not yet cached, tracking it in downloadSet, or opens the video with an ACTION_VIEW
 * intent.
 */
package com.ixtezo.rongcloud.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixtezo.R;
import com.ixtezo.rongcloud.DownloadUtil;
import com.ixtezo.rongcloud.MessageContract;
import com.ixtezo.rongcloud.MessageType;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 视频消息在会话界面中的展示。
 */
@ProviderTag(messageContent = VideoMessage.class)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {
    private static final boolean VERBOSE = false;
    private static final String TAG = "VideoMessageProviderTAG";
    /**
     * Holds the cache file names of downloads in progress. onItemClick uses it to skip duplicate
     * downloads, and bindView uses it to show the downloading text. It is synchronized because the
     * download thread removes entries.
     */
    private Set<String> downloadSet = Collections.synchronizedSet(new HashSet<>());


    @Override
    public void bindView(View v, int position, VideoMessage message, UIMessage data) {
        // While an outgoing message is uploading with progress above zero, the item is left
        // exactly as last bound.
        if (data.getMessageDirection() == Message.MessageDirection.SEND && data.getSentStatus() == Message.SentStatus.SENDING && data.getProgress() > 0) {
            return;
        }
        final Context context = v.getContext();
        final TextView textView = v.findViewById(R.id.textView);
        final ImageView imageViewPlay = v.findViewById(R.id.imageViewPlay);
        final ImageView imageViewDownload = v.findViewById(R.id.imageViewDownload);
        // All three are hidden first so a reused view shows nothing left over from its previous
        // message until the thread posts new state.
        textView.setVisibility(View.INVISIBLE);
        imageViewPlay.setVisibility(View.INVISIBLE);
        imageViewDownload.setVisibility(View.INVISIBLE);
        // The identity of the UIMessage stored under this key is what each posted update compares
        // against.
        v.setTag(R.id.imageViewThumbnail, data);


        Thread thread = new Thread(() -> {
            final File file = MessageContract.of(MessageType.VIDEO).getCacheFile(context, data);

            // A sent message always takes the else branch and shows play, whether or not the cache
            // file exists.
            boolean canPlay = file.exists();
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE && !canPlay) {
                v.post(() -> {
                    if (v.getTag(R.id.imageViewThumbnail) != data) return;
                    imageViewDownload.setVisibility(View.VISIBLE);
                    if (downloadSet.contains(file.getName())) {
                        textView.setText(R.string.im_downloading);
                    } else {
                        // For example, a size of 5242880 bytes gives 5242880 / 1024 / 1024 = 5.0,
                        // shown as "5.0MB".
                        textView.setText(String.format("%.1fMB", message.size / 1024.0 / 1024.0));
                    }
                    textView.setVisibility(View.VISIBLE);
                });


            } else {
                v.post(() -> {
                    if (v.getTag(R.id.imageViewThumbnail) == data) imageViewPlay.setVisibility(View.VISIBLE);
                });

            }
            // A null thumb and bytes that do not decode both give a null bitmap. A new IOException
            // is logged only to carry a stack trace.
            byte[] bytes = message.thumb == null ? null : Base64.decode(message.thumb, Base64.DEFAULT);
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                Log.e(TAG, "failed to decode thumbnail", new IOException());
            } else {

                v.post(() -> {
                    if (v.getTag(R.id.imageViewThumbnail) != data) return;
                    ImageView imageView = v.findViewById(R.id.imageViewThumbnail);
                    imageView.setImageBitmap(bitmap);
                });


            }
        });
        final String threadTag = "VideoMessageProvider#bindView";
        thread.setName(threadTag);
        thread.start();


        // 按比例缩放到屏幕宽度一半、高度 30% 以内
        android.graphics.RectF src = new RectF(0, 0, message.width, message.height);

        // Uses the system resources' metrics, which describe the whole screen rather than this
        // view's parent.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        float maxWidth = (float) (displayMetrics.widthPixels * 0.5);
        float maxHeight = (float) (displayMetrics.heightPixels * 0.3);

        android.graphics.RectF dst = new RectF(0, 0, maxWidth, maxHeight);
        android.graphics.Matrix matrix = new Matrix();
        // START scales both axes by the smaller ratio and aligns the result to the top-left, and
        // mapRect writes the scaled size back into src. For example, a 1080x1920 video on a
        // 1080x2340 screen gets a 540x702 limit, scales by min(0.5, 0.365625), and becomes
        // 394.875x702.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
        matrix.mapRect(src);

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The cast truncates, so 394.875 becomes 394.
        layoutParams.width = (int) src.width();
        layoutParams.height = (int) src.height();
        v.setLayoutParams(layoutParams);

    }

    @Override
    public Spannable getContentSummary(VideoMessage data) {
        // Every video message gets the same fixed label, whatever its content.
        return new SpannableString("[视频]");
    }

    @Override
    public void onItemClick(View view, int position, VideoMessage content, UIMessage message) {
        Context context = view.getContext();
        File file = MessageContract.of(MessageType.VIDEO).getCacheFile(context, message);
        boolean canPlay = file.exists();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !canPlay) {
            // A tap on a video that is already downloading does nothing.
            if (downloadSet.contains(file.getName())) {
                return;
            } else {
                downloadSet.add(file.getName());
            }
            final TextView textView = view.findViewById(R.id.textView);
            textView.setText(R.string.im_downloading);
            textView.setVisibility(View.VISIBLE);
            new Thread(() -> {

                try {
                    // The download writes to the same cache file that bindView checks, so the next
                    // bind finds it and shows play.
                    DownloadUtil.download(content.getMediaUrl(), MessageContract.of(MessageType.VIDEO).getCacheFile(context, message));
                    message.getReceivedStatus().setDownload();
                    view.post(() -> {
                        // Rebinding runs on the UI thread, replacing the download hint with the
                        // play icon and the thumbnail.
                        this.bindView(view, position, content, message);
                    });

                } catch (IOException e) {
                    Log.e(TAG, "download failed", e);
                    textView.post(() -> {
                        textView.setText(R.string.im_download_failed);
                    });

                }

                // The name is removed after success or failure, so a failed download can be
                // retried by tapping again.
                downloadSet.remove(file.getName());
            }).start();


        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The sender plays from the original content URI. A receiver plays the cache file
            // through the FileProvider authority, and the read-permission flag lets the player app
            // open that URI.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                intent.setDataAndType(content.originContentUri, "video/*");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.ixtezo.FileProvider", MessageContract.of(MessageType.VIDEO).getCacheFile(context, message)), "video/*");
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is not attached here because the list adds it itself.
        return LayoutInflater.from(context).inflate(R.layout.message_video, group, false);
    }
}
