/*
 * Adds a favourites feature to the chat UI. Long-press actions store images, GIFs and sticker
 * messages in SaveDatabase, or copy received videos into the public Movies folder. The sticker
 * keyboard gains an extra tab that shows the stored items in pages. customRcLongClick registers
 * both actions, and customBqmmKeyboardSavePage patches a keyboard that is already inflated.
 * Tapping a stored item reaches sendSave, which hands the item to the single static listener set
 * through setSendSaveListener.
 */
package com.ixtezo.rongcloud.save;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.ixdetec.bqmmsdk.a.j;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.ai;
import com.ixtezo.R;
import com.ixtezo.rongcloud.MessageContract;
import com.ixtezo.rongcloud.MessageType;
import com.ixtezo.rongcloud.bqmm.BqmmMessage;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage;
import com.ixtezo.rongcloud.gif.GifMessage;
import com.ixtezo.rongcloud.video.VideoMessage;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class SaveManager {


    private static final String TAG = SaveManager.class.getSimpleName() + "TAG";

    public interface SendSaveListener {
        void onSendSave(@NonNull MessageContent content);
    }

    /**
     * Only one listener is kept: a later setSendSaveListener call replaces it, and passing null
     * makes sendSave do nothing.
     */
    private static SendSaveListener listener = null;

    public static void setSendSaveListener(SendSaveListener listener) {
        SaveManager.listener = listener;
    }

    public static void sendSave(@NonNull MessageContent content) {
        // With no listener registered, the content is dropped without notice.
        if (null == listener) return;
        listener.onSendSave(content);
    }

    public static void customRcLongClick() {
        MessageItemLongClickAction saveClickAction;
        {
            // Converts the message into the form that gets stored. An ImageMessage becomes a
            // SaveImageMessage, so its encode and its simple class name are what get recorded, and
            // both sticker types are stored unchanged. Any other type is logged and the action
            // returns false.
            MessageItemLongClickAction.MessageItemLongClickListener listener = (context, message) -> {
                MessageContent content = message.getContent();
                if (content instanceof ImageMessage) {
                    content = new SaveImageMessage((ImageMessage) content);
                } else if (content instanceof GifMessage) {
                    // Round-tripping through encode gives an independent copy, so clearing its
                    // local path leaves the message shown in the conversation untouched.
                    GifMessage gifCopy = new GifMessage(content.encode());
                    gifCopy.setLocalPath(null);
                    content = gifCopy;
                } else if (!(content instanceof BqmmMessage) && !(content instanceof BqmmGifMessage)) {
                    Log.wtf(TAG, new IllegalArgumentException("unexpected msg type"));
                    return false;
                }

                final MessageContent saveContent = content;

                // The insert runs on a new thread. The record holds the simple class name, which
                // SaveRecyclerViewAdapter matches to choose a decoder, and the encoded JSON as a
                // UTF-8 string.
                new Thread(() -> {
                    Save save = new Save();
                    save.type = saveContent.getClass().getSimpleName();
                    save.data = new String(saveContent.encode(), Charset.forName("UTF-8"));
                    SaveDatabase.getInstance(context).saveDao().insertAll(save);
                }).start();
                return true;
            };

            saveClickAction = new MessageItemLongClickAction.Builder()
                    .titleResId(R.string.im_msg_click_save)
                    .showFilter((uiMessage) -> {
                        MessageContent content = uiMessage.getContent();
                        return content instanceof ImageMessage
                                || content instanceof GifMessage
                                || content instanceof BqmmMessage
                                || content instanceof BqmmGifMessage;
                    })
                    .actionListener(listener)
                    .build();
        }

        MessageItemLongClickAction saveVideoClickAction;
        {
            // Copies the cached video file to the public Movies directory on a background thread
            // and reports the outcome with a toast.
            MessageItemLongClickAction.MessageItemLongClickListener listener = (context, message) -> {
                if (!(message.getContent() instanceof VideoMessage)) {
                    Log.wtf(TAG, new IllegalArgumentException("unexpected msg type"));
                    return false;
                }

                new Thread(() -> {
                    File cacheFile = MessageContract.of(MessageType.VIDEO).getCacheFile(context, message);

                    String srcFileName = cacheFile.getName();
                    // Replaces the last four characters of the cache name with .mp4; for example,
                    // v.xyz becomes v.mp4.
                    String destFileName = srcFileName.substring(0, srcFileName.length() - 4) + ".mp4";
                    File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), destFileName);
                    // An existing file with that name is reused and overwritten by the copy below.
                    // Otherwise the directory and the file are created, and if creation fails the
                    // failure toast is shown and the copy stops.
                    if (!destFile.exists()) {
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            destFile.getParentFile().mkdirs();
                            if (!destFile.createNewFile()) {
                                // Toasts are posted to the main looper because this code runs on
                                // the worker thread.
                                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show());
                                return;
                            }
                        } catch (Exception ignored) {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show());
                            return;
                        }
                    }

                    try (InputStream inputStream = new FileInputStream(cacheFile);
                         OutputStream outputStream = new FileOutputStream(destFile)) {
                        byte[] bytes = new byte[8192];
                        int bytesRead;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((bytesRead = inputStream.read(bytes)) > 0) {
                            outputStream.write(bytes, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show());
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "已保存", Toast.LENGTH_SHORT).show());

                    // Asks the media scanner to index the new file so that gallery apps can see
                    // it.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(destFile));
                    context.sendBroadcast(scanIntent);
                }).start();
                return true;
            };

            saveVideoClickAction = new MessageItemLongClickAction.Builder()
                    .title("保存")
                    .showFilter((message) ->
                            message.getMessageDirection() == Message.MessageDirection.RECEIVE
                                    && message.getContent() instanceof VideoMessage)
                    .actionListener(listener)
                    .build();
        }

        {
            RongMessageItemLongClickActionManager manager = RongMessageItemLongClickActionManager.getInstance();
            manager.init();
            manager.addMessageItemLongClickAction(saveClickAction);
            manager.addMessageItemLongClickAction(saveVideoClickAction);
        }
    }

    /**
     * Reaches into the sticker keyboard's internal views by fixed IDs and into the adapter's
     * fragment list, so the keyboard must already have its pager adapter. If the adapter is null,
     * this logs and leaves the keyboard unchanged.
     */
    public static void customBqmmKeyboardSavePage(
            LifecycleOwner owner, Context context, FragmentManager fragmentManager, BQMMKeyboard keyboard) {
        ViewPager bqmmViewPager = keyboard.findViewById(0x14000004);
        j bqmmPagerAdapter = (j) bqmmViewPager.getAdapter();

        if (null == bqmmPagerAdapter) {
            Log.wtf(TAG, new Exception("bqmmPagerAdapter is null"));
            return;
        }

        // duplicate page 1 at index 2 to host the save page
        List<Fragment> fragments = bqmmPagerAdapter.a();
        // The same fragment instance now sits at positions 1 and 2; position 2 becomes the save
        // page only when its tab is clicked.
        fragments.add(2, fragments.get(1));
        bqmmPagerAdapter.notifyDataSetChanged();

        ai tabLayout = keyboard.findViewById(0x14000002);
        // Rebinds the tab layout to the pager so that a tab exists for the inserted page before it
        // is fetched at index 2 of the tab strip.
        tabLayout.a(bqmmViewPager);
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        RelativeLayout saveTablePager = (RelativeLayout) tabStrip.getChildAt(2);
        ((ImageView) saveTablePager.getChildAt(0)).setImageResource(android.R.drawable.ic_menu_save);
        saveTablePager.setOnClickListener((tab) -> {
            // Jumps without animation, then replaces the page's content with a freshly inflated
            // save page unless it already shows one.
            bqmmViewPager.setCurrentItem(2, false);
            Fragment fragment = (Fragment) bqmmPagerAdapter.instantiateItem(bqmmViewPager, 2);
            FrameLayout pagerContentWrapper = (FrameLayout) fragment.getView();
            if (null == pagerContentWrapper) {
                Log.wtf(TAG, new Exception("bqmmPagerAdapter#instantiateItem#getView returned null"));
                return;
            }
            // A viewPager inside the wrapper means the save page is already there, so repeated
            // clicks keep the existing pages and their position.
            if (null != pagerContentWrapper.findViewById(R.id.viewPager)) return;
            pagerContentWrapper.removeAllViews();
            pagerContentWrapper.addView(inflateSavePageView(owner, context, fragmentManager, pagerContentWrapper));
        });
        // Leaves the keyboard on page 1 rather than on the save page.
        bqmmViewPager.setCurrentItem(1);
    }

    /**
     * Builds the save page: a ViewPager over SavePagerAdapter, with a PageIndicator kept in step
     * by the adapter for the page count and by the page-change listener for the current page.
     */
    private static View inflateSavePageView(LifecycleOwner owner, Context context, FragmentManager fragmentManager, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.im_fragment_bqmm_save, parent, false);
        SavePagerAdapter adapter = new SavePagerAdapter(owner, context, fragmentManager);
        PageIndicator pageIndicator = root.findViewById(R.id.pageIndicator);
        adapter.setIndicator(pageIndicator);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrent(position);
            }
        };

        ViewPager pager = root.findViewById(R.id.viewPager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(pageChangeListener);

        return root;
    }

}
