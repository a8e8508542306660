/*
 * Adds a video entry to the RongCloud input extension and sends the picked video as a media
 * message. onClick stores the fragment's context and the conversation's target id in fields and
 * opens the system document picker for videos. onActivityResult checks the picked file's size
 * against a resource limit, then starts one thread that takes read permission on the URI and
 * another that builds and sends the message, and clears the stored fields. The send thread turns
 * the document id into a media id to get a thumbnail, copies the video into a cache temp file, and
 * reads width, height and rotation to build a VideoMessage with a Base64 JPEG thumbnail. The temp
 * file is deleted when a step fails before sending, or after a successful send.
 */
package com.ixtezo.rongcloud.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixtezo.R;
import com.ixtezo.rongcloud.MessageContract;
import com.ixtezo.rongcloud.MessageType;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlugin implements IPluginModule {
    private static final String TAG = "GifPluginTAG";

    /**
     * Passed to startActivityForPluginResult and matched in onActivityResult, so only results for
     * this picker are handled.
     */
    private static final int REQUEST_CODE_GET_VIDEO = 0;

    /**
     * Set once in the constructor: true only when createCacheDirs for the VIDEO contract did not
     * throw IOException.
     */
    private final boolean isAvailable;

    // NOTE：不加锁
    private Context context = null;
    /**
     * With context, holds state from onClick until onActivityResult; both are null before any
     * click and after a result for this request code is handled.
     */
    private String targetId = null;

    public VideoPlugin(Context context) {
        // 初始化缓存目录
        boolean isAvailable;
        try {
            MessageContract.of(MessageType.VIDEO).createCacheDirs(context);
            isAvailable = true;
        } catch (IOException e) {
            isAvailable = false;
        }
        this.isAvailable = isAvailable;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_plugin_icon_video_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_video_plugin_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Kept in a field because the picker result arrives later; it is then passed to the
        // background send thread.
        this.context = currentFragment.getContext();
        this.targetId = extension.getTargetId();

        Intent intent = new Intent();
        // ACTION_OPEN_DOCUMENT returns a document URI, which the send thread queries for
        // document_id and on which a persistable read grant can be taken.
        intent.setType("video/*").setAction(Intent.ACTION_OPEN_DOCUMENT);
        extension.startActivityForPluginResult(intent, REQUEST_CODE_GET_VIDEO, this);
    }

    /**
     * Does all work on a new named thread; every failing step logs and returns without sending
     * anything.
     */
    private void sendMsgAsync(String targetId, Context context, Uri uri) {
        Thread thread = new Thread(() -> {
            // 用 document api 查 id 然后提取缩略图
            String[] projection = new String[]{"document_id"};
            String selection = null;
            String[] selectionArgs = null;

            // The cursor is closed in both branches: right after reading the id, or in the else
            // branch when there is no row.
            Cursor query = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // 取缩略图
            if (query != null && query.moveToFirst()) {
                // Drops the first six characters of the document id, and the rest must parse as a
                // long. Otherwise the send is abandoned with no message sent.
                String docId = query.getString(0);
                query.close();
                long videoId;
                try {
                    if (docId == null || docId.length() <= 6) {
                        throw new NumberFormatException("unexpected document id: " + docId);
                    }
                    // For example, a document id of "abcdef42" keeps "42" and parses to 42; an id
                    // of six characters or fewer goes to the same catch as a non-numeric rest.
                    String id = docId.substring(6);
                    videoId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "cannot get the video id from the document id", e);
                    return;
                }

                // Looks up a MINI_KIND thumbnail by that id in the media store; a null result ends
                // the send before any file is written.
                Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                        videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                if (thumb == null) {
                    Log.e(TAG, "getThumbnail() failed", new RuntimeException("cannot create thumbnail for the video"));
                    return;
                }
                byte[] thumbBytes;
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    // JPEG at quality 40 into memory; these bytes later become the message's
                    // Base64 thumb.
                    thumb.compress(Bitmap.CompressFormat.JPEG, 40, os);
                    thumbBytes = os.toByteArray();
                } catch (IOException e) {
                    Log.wtf(TAG, e);
                    return;
                }
                // The bitmap is no longer needed once its bytes are taken.
                thumb.recycle();

                File tmpFile;
                try {
                    // Created in the app cache dir with a millisecond timestamp as prefix and
                    // "vid" as suffix; createTempFile adds a unique part, so two sends in the same
                    // millisecond still get distinct files.
                    tmpFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "vid", context.getCacheDir());
                } catch (IOException e) {
                    Log.e(TAG, "File#createTempFile failed", e);
                    return;
                }

                try (
                        BufferedInputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile))
                ) {
                    // Copies the whole stream in 8 KB chunks until read returns -1.
                    byte[] bytes = new byte[8192];
                    int len;
                    while ((len = in.read(bytes)) >= 0) {
                        out.write(bytes, 0, len);
                    }
                    out.flush();
                } catch (IOException e) {
                    if (e instanceof FileNotFoundException) {
                        Log.e(TAG, "video content not found", e);
                    } else {
                        Log.e(TAG, "error occurred when copying video to tmp file", e);
                    }
                    // The temp file is deleted on any failure, so a half-written file is never
                    // sent and none is left behind.
                    if (tmpFile.exists() && tmpFile.isFile() && !tmpFile.delete()) {
                        Log.e(TAG, "failed to delete corrupted tmp file");
                    }
                    return;
                }

                VideoMessage msg;
                // Opens the same URI again, this time as a descriptor, for metadata; its stat size
                // becomes the message's size.
                try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
                    if (descriptor != null) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String width;
                        String height;
                        String manualRotation;
                        try {
                            retriever.setDataSource(descriptor.getFileDescriptor());
                            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            manualRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        } finally {
                            retriever.release();
                        }
                        // Missing width or height is turned into an IOException so the catch below
                        // also deletes the copied temp file.
                        if (width != null && height != null) {
                            if (manualRotation == null) {
                                manualRotation = "0";
                            }
                            // A rotation of 90 or 270 swaps the dimensions: width 1920, height
                            // 1080, rotation 90 gives a message of 1080 by 1920. Both branches
                            // pass the local file URI and the original content URI.
                            if (manualRotation.equalsIgnoreCase("90") || manualRotation.equalsIgnoreCase("270")) {
                                msg = VideoMessage.obtain(Uri.parse("file://" + tmpFile.getPath()), uri, Integer.parseInt(height), Integer.parseInt(width), descriptor.getStatSize());
                            } else {
                                msg = VideoMessage.obtain(Uri.parse("file://" + tmpFile.getPath()), uri, Integer.parseInt(width), Integer.parseInt(height), descriptor.getStatSize());
                            }
                        } else {
                            throw new IOException("MediaMetadataRetriever#extractMetadata return null");
                        }
                    } else {
                        throw new FileNotFoundException("ContentResolver#openFileDescriptor return null");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "failed when getting metadata from the video", e);
                    if (tmpFile.exists() && tmpFile.isFile() && !tmpFile.delete()) {
                        Log.e(TAG, "failed to delete tmp file");
                    }
                    return;
                }

                // 添加缩略图
                msg.thumb = Base64.encodeToString(thumbBytes, Base64.DEFAULT);

                Message message;
                // A target id containing "groupId" selects a group conversation; any other id is
                // sent as private.
                if (targetId.contains("groupId")) {
                    message = Message.obtain(targetId, Conversation.ConversationType.GROUP, msg);
                } else {
                    message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, msg);
                }
                // 记录本地临时文件的路径
                message.setExtra(tmpFile.getAbsolutePath());

                // The extra set above carries the temp path so onSuccess can find the file from
                // the returned message; the same description string is passed as both text
                // arguments.
                RongIM.getInstance().sendMediaMessage(message,
                        context.getString(R.string.im_video_msg_description), context.getString(R.string.im_video_msg_description),
                        new IRongCallback.ISendMediaMessageCallback() {
                            @Override
                            public void onSuccess(Message message) {
                                // 发送成功，删除临时的视频文件
                                File file = new File(message.getExtra());
                                // The temp file is removed only after a successful send; onError
                                // below only logs.
                                if (file.exists()) {
                                    if (!file.delete()) {
                                        Log.e(TAG, "failed to delete tmp file after msg was sent");
                                    }
                                } else {
                                    Log.e(TAG, "tmp file disappeared");
                                }
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.e(TAG, "RongIM#sendMediaMessage() failed: " + errorCode.getValue() + ", " + errorCode.getMessage());
                            }

                            // Attach, progress and cancel events need no handling here.
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onProgress(Message message, int i) {
                            }

                            @Override
                            public void onCanceled(Message message) {
                            }
                        }
                );
            } else {
                if (query != null) {
                    query.close();
                }
            }
        });

        thread.setName("VideoPlugin_send_msg");
        thread.start();
    }

    /**
     * Runs on its own thread with no ordering against the send thread; the grant is only requested
     * on API 19 and up.
     */
    private void takeUriPermissionAsync(ContentResolver resolver, Uri uri) {
        new Thread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks skip straight to the field reset below.
        if (requestCode == REQUEST_CODE_GET_VIDEO && resultCode == Activity.RESULT_OK) {
            // 参数检查
            if (targetId == null || context == null) {
                Log.wtf(TAG, "bad code logic, objects from #onClick are null");
                return;
            }
            if (data == null) {
                Log.wtf(TAG, "bad code logic, activity result is null");
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                Log.wtf(TAG, "bad code logic, activity result is null");
                return;
            }

            // size check
            Cursor query = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE},
                    null, null, null);
            // The limit is a resource in megabytes compared in long arithmetic: a limit of 20
            // gives 20 * 1024 * 1024 = 20971520 bytes, so a 20971521-byte file is refused with a
            // toast.
            try {
                if (query != null && query.moveToFirst()) {
                    long size = query.getLong(0);
                    final long MAX = context.getResources().getInteger(R.integer.im_video_size_limit_in_mb);
                    if (size > MAX * 1024L * 1024L) {
                        String msg = context.getString(R.string.im_exceeded_size_limit_in_mb, MAX);
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    // A file whose size cannot be read is not sent at all.
                    Log.e(TAG, "cannot query the size", new Exception("query failed"));
                    return;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }

            // Both tasks start without waiting, using the context and target id captured before
            // the fields are cleared.
            takeUriPermissionAsync(context.getContentResolver(), uri);
            sendMsgAsync(targetId, context, uri);
        }

        // Runs for any result code of this request, including a cancel, so a later result cannot
        // reuse the previous target.
        if (requestCode == REQUEST_CODE_GET_VIDEO) {
            context = null;
            targetId = null;
        }
    }
}
