/*
 * Lets the user pick a GIF through the system document picker and sends it as a media message to
 * the current conversation. onClick saves the fragment's context and the extension's target id,
 * then launches the picker. onActivityResult checks the picked document's size against a resource
 * limit, takes a persistable read grant, and hands the URI to a background thread. That thread
 * builds a JPEG thumbnail, copies the GIF into a cache temp file, reads its pixel size and sends
 * the message, deleting the temp file once the send succeeds. The context and targetId fields
 * carry state from onClick to onActivityResult, so onClick must run first.
 */
package com.ixtezo.rongcloud.gif;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixtezo.R;
import com.ixtezo.rongcloud.BitmapUtil;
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
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A chat plugin for sending gifs.
 */
public class GifPlugin implements IPluginModule {
    private static final String TAG = "GifPluginTAG";
    /**
     * Ties the picker result in onActivityResult back to the request made in onClick; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_CODE_GET_GIF = 9;
    /**
     * Set in onClick, together with targetId, and read and cleared in onActivityResult.
     */
    private Context context = null;
    private String targetId = null;
    /**
     * False when the GIF cache directories could not be created; the constructor's context itself
     * is not kept.
     */
    private boolean isAvailable;

    /**
     * Creates the GIF cache directories once; an IOException is logged and only marks the plugin
     * unavailable, so construction never fails.
     */
    public GifPlugin(Context context) {
        try {
            final MessageContract gifContract = MessageContract.of(MessageType.GIF);
            gifContract.createCacheDirs(context);
            isAvailable = true;
        } catch (IOException e) {
            Log.e(TAG, "MessageContract#createCacheDirs() failed", e);
            isAvailable = false;
        }
    }

    /**
     * Checks if this plugin is available.
     */
    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_plugin_icon_gif_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_gif_plugin_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Saved because the picker result arrives later in onActivityResult, which needs both
        // values to send.
        this.context = currentFragment.getContext();
        this.targetId = extension.getTargetId();

        // ACTION_OPEN_DOCUMENT with type image/gif offers only GIF documents, and its URIs can
        // later be granted persistable read access.
        final Intent intentGetFile = new Intent();
        intentGetFile
                .setType("image/gif")
                .setAction(Intent.ACTION_OPEN_DOCUMENT);
        // Passing this routes the picker result to this plugin's onActivityResult with
        // REQUEST_CODE_GET_GIF.
        extension.startActivityForPluginResult(intentGetFile, REQUEST_CODE_GET_GIF, this);
    }

    /**
     * Sends the gif to the target conversation.
     *
     * @param targetId the target conversation, it may be a ConversationType.GROUP TargetId or a
     *                 ConversationType.PRIVATE TargetId.
     * @param uri      a content URI of a gif
     */
    private void sendGifAsync(final String targetId, final Context appContext, final Uri uri) {
        // The work runs off the calling thread because it opens, decodes, compresses and copies
        // file data; each failing step logs and returns without sending, deleting the temp file if
        // it was already created.
        final Thread async = new Thread(() -> {
            final Bitmap sample;
            // The first open decodes a downsampled bitmap fitted within 320 by 320 as the
            // thumbnail source; the descriptor is closed before the later steps reopen the URI.
            try (@Nullable ParcelFileDescriptor pfd =
                         appContext.getContentResolver().openFileDescriptor(uri, "r")) {
                if (pfd == null) {
                    throw new FileNotFoundException("ContentResolver#openFileDescriptor return null");
                }

                sample = BitmapUtil.getSampleBitmap(pfd.getFileDescriptor(),
                        320, 320, BitmapUtil.Scale.FIT);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "gif content not found", e);
                return;
            } catch (IOException e) {
                Log.e(TAG, "unexpected", e);
                return;
            }

            // Compress the gif thumbnail.
            final byte[] jpegThumb;
            try (ByteArrayOutputStream bao = new ByteArrayOutputStream()) {
                // JPEG at quality 40 yields the thumbnail bytes that are later Base64 encoded into
                // the message's thumb field.
                sample.compress(Bitmap.CompressFormat.JPEG, 40, bao);
                jpegThumb = bao.toByteArray();
            } catch (IOException e) {
                // This should never happen in theory.
                Log.wtf(TAG, e);
                return;
            }
            sample.recycle();

            // Save gif to app's cache directory
            final File cacheFile;
            try {
                // The copy lives in the app cache directory, and the message's local file URI
                // points to it.
                cacheFile = File.createTempFile(String.valueOf(System.currentTimeMillis()),
                        "gif", appContext.getCacheDir());
            } catch (IOException e) {
                Log.e(TAG, "File#createTempFile failed", e);
                return;
            }

            // copy
            try (InputStream in = new BufferedInputStream(
                    appContext.getContentResolver().openInputStream(uri));
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(cacheFile))) {
                final byte[] readBuf = new byte[8192];
                int readCount;
                // read returns -1 only at end of stream, which ends the loop; a read of zero bytes
                // writes nothing.
                while ((readCount = in.read(readBuf)) >= 0) {
                    out.write(readBuf, 0, readCount);
                }
                out.flush();
            } catch (IOException e) {
                // Either failure deletes the partially written temp file before giving up.
                if (e instanceof FileNotFoundException) {
                    Log.e(TAG, "gif content not found", e);
                } else {
                    Log.e(TAG, "error occurred when copying gif to tmp file", e);
                }
                cacheFile.delete();
                return;
            }

            // get image size
            final GifMessage gifMsg;
            try (ParcelFileDescriptor pfd =
                         appContext.getContentResolver().openFileDescriptor(uri, "r")) {
                if (pfd == null) {
                    throw new FileNotFoundException("ContentResolver#openFileDescriptor return null");
                }

                final BitmapFactory.Options bitmapBounds = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the decode allocates no pixels and only fills
                // outWidth and outHeight.
                bitmapBounds.inJustDecodeBounds = true;

                // Populate Options.outWidth and Options.outHeight
                BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, bitmapBounds);

                // Generate the gif message
                gifMsg = GifMessage.obtain(Uri.parse("file://" + cacheFile.getPath()), uri,
                        bitmapBounds.outWidth, bitmapBounds.outHeight);

            } catch (IOException e) {
                Log.e(TAG, "failed when getting metadata from gif", e);
                cacheFile.delete();
                return;
            }
            // Base64.DEFAULT inserts line breaks into the encoded thumbnail text.
            gifMsg.thumb = Base64.encodeToString(jpegThumb, Base64.DEFAULT);

            // Construct IM message
            final Message msg;
            // The conversation type depends only on whether the id contains "groupId":
            // "groupId_12" is sent as GROUP, "user42" as PRIVATE.
            if (targetId.contains("groupId")) {
                msg = Message.obtain(targetId, Conversation.ConversationType.GROUP, gifMsg);
            } else {
                msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, gifMsg);
            }
            // The temp path rides in the message extra so onSuccess, which runs later, can find
            // and delete the file.
            msg.setExtra(cacheFile.getAbsolutePath());

            // Send message
            RongIM.getInstance().sendMediaMessage(msg, appContext.getString(R.string.im_gif_msg_description),
                    appContext.getString(R.string.im_gif_msg_description),
                    new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            // Only this callback deletes the temp file; onError and onCanceled
                            // leave it in the cache directory.
                            final File cache = new File(message.getExtra());
                            if (cache.exists()) {
                                if (!cache.delete()) {
                                    Log.e(TAG, "failed to delete tmp file after msg was sent");
                                }
                            } else {
                                Log.e(TAG, "tmp file disappeared");
                            }
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            // Logs the numeric code and the text of the send failure.
                            Log.e(TAG, "RongIM#sendMediaMessage() failed: " + errorCode.getValue()
                                    + ", " + errorCode.getMessage());
                        }

                        @Override
                        public void onCanceled(Message message) {
                        }

                        @Override
                        public void onProgress(Message message, int i) {
                        }
                    });
        });
        async.setName("GifPlugin_send_gif");
        async.start();
    }

    /**
     * Keeps read access to the picked document beyond this session; the call exists only from
     * KitKat on, so older versions skip it, and it runs on its own thread.
     */
    private void takeUriPermissionAsync(final ContentResolver contentResolver, final Uri uri) {
        new Thread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }).start();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        // Only a successful pick for this plugin's request code is processed.
        if (requestCode == REQUEST_CODE_GET_GIF && resultCode == Activity.RESULT_OK) {
            // Null here means the result arrived without a prior onClick on this instance.
            if (targetId == null || context == null) {
                Log.wtf(TAG, "bad code logic, objects from #onClick are null");
                return;
            }
            if (data == null) {
                Log.wtf(TAG, "bad code logic, activity result is null");
                return;
            }

            final Uri selectedGif = data.getData();
            if (selectedGif == null) {
                Log.wtf(TAG, "bad code logic, activity result is null");
                return;
            }

            // Constraint: the gif shall be no greater than the configured size limit
            try (Cursor cursor = context.getContentResolver().query(selectedGif,
                    new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    final long actualSizeInBytes = cursor.getLong(0);
                    final long limit =
                            context.getResources().getInteger(R.integer.im_gif_size_limit_in_mb);
                    if (actualSizeInBytes > limit * 1024L * 1024L) {
                        final String toastText = context.getString(
                                R.string.im_exceeded_size_limit_in_mb, limit);
                        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    // This should never happen in theory.
                    Log.e(TAG, "cannot query the size", new Exception("query failed"));
                    return;
                }
            }

            // The grant is taken in parallel with the send; both use the same selected URI.
            takeUriPermissionAsync(context.getContentResolver(), selectedGif);
            sendGifAsync(targetId, context, selectedGif);
        }
        // Clears the onClick state after a hand-off or a non-OK result such as a cancelled picker;
        // the early returns above skip this, leaving the fields set until the next onClick
        // overwrites them.
        if (requestCode == REQUEST_CODE_GET_GIF) {
            context = null;
            targetId = null;
        }
    }
}
