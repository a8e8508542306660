/*
 * Drives the chat screen end to end against the stub server. Each test creates users in Store,
 * signs one in, connects the chat client from the home, sends or receives messages, and reads them
 * back from the client's history. Much of this finishes on other threads, so tests poll with
 * UserpageTest.await and idle the main looper inside each poll to deliver callbacks posted there.
 * signIn, chatWith and withKeyboard build on one another: chatWith needs a launched Index with a
 * user already signed in. popup finds views in a popup window, and callback copies a history
 * result into a list the polls read.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.rongcloud.BqmmGifAdapter;
import com.ixtezo.rongcloud.MessageContract;
import com.ixtezo.rongcloud.MessageType;
import com.ixtezo.rongcloud.bqmm.BqmmMessage;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage;
import com.ixtezo.rongcloud.gif.GifMessage;
import com.ixtezo.rongcloud.save.Save;
import com.ixtezo.rongcloud.save.SaveDatabase;
import com.ixtezo.rongcloud.video.VideoMessage;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.droidsonroids.gif.GifDrawable;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BqmmConversationActivityTest {
    /**
     * Base64 text of the image bytes the GIF tests upload, send and compare; the assertions use
     * only its decoded bytes.
     */
    static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";
    /**
     * Base64 text of the bytes the plugin-board test sends for its second pick, the picture.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Signs in a new user whose chat is on; the sign-in connects it. */
    static Map<String, Object> signIn(String phone) throws Exception {
        // The flag goes onto the returned map before the sign-in; the same map is returned, so
        // callers can read the new uid from it.
        Map<String, Object> u = Store.newUser(phone);
        u.put("chatOpen", 1);
        UserpageTest.signIn(u);
        return u;
    }

    /** The home connects the chat and opens a private chat with the other user; the chat screen's intent. */
    static Intent chatWith(Index index, String other) throws Exception {
        // The connect flag is polled because it is not yet set when onConnectClick returns.
        index.onConnectClick(index, 0, "");
        await(() -> App.rongconnectflag);
        index.onConversationClick(other, index);
        // A one-element array lets the lambda store the intent, since a lambda may capture only
        // effectively final locals.
        Intent[] chat = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each poll reads it once and
        // keeps it in chat[0].
        await(() -> (chat[0] = shadowOf(index).getNextStartedActivity()) != null);
        return chat[0];
    }

    @Test
    public void privateChatSendsTextAndStickerAndTheReplyCountsOnIndex() throws Exception {
        Index index = (Index) Host.launch();
        Map<String, Object> me = signIn("13800001301");
        String other = (String) Store.newUser("13800001302").get("uid");
        Intent chat = chatWith(index, other);
        // Resolving through the package manager checks that the manifest maps this intent to
        // BqmmConversationActivity before the test builds that activity directly.
        assertEquals(BqmmConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals(me.get("uid"), RongIMClient.getInstance().getCurrentUserId());

        // setup runs create, start, postCreate, resume and visible, so the input views exist
        // before any text is typed.
        ActivityController<BqmmConversationActivity> controller = Robolectric.buildActivity(BqmmConversationActivity.class, chat).setup();
        BqmmConversationActivity activity = controller.get();
        // The text goes into the sticker library's edit view, which the send toggle below reads.
        BQMM.getInstance().getEditView().setText("你好");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        BQMM.getInstance().sendFace(BQMM.getStickers().get(0));
        List<Message> history = new ArrayList<>();
        // The history request is sent again on every poll, and idling the main looper delivers its
        // result into history through callback before the size is checked.
        await(() -> {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, other, -1, 10, callback(history));
            shadowOf(Looper.getMainLooper()).idle();
            // Starting from -1 returns the newest message first, so index 0 is the sticker sent
            // last, then a notification, then the text. At least four messages are required before
            // these positions are read.
            return history.size() >= 4;
        });
        assertTrue(history.get(0).getContent() instanceof BqmmMessage);
        assertTrue(history.get(1).getContent() instanceof InformationNotificationMessage);
        assertEquals("你好", ((TextMessage) history.get(2).getContent()).getContent());
        // The stub server's record is expected as sender uid, receiver uid and today's date in
        // yyyy-MM-dd form, joined by single spaces.
        assertTrue(Store.STRANGER_SENT.contains(me.get("uid") + " " + other + " " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

        // The chat screen is torn down before the reply arrives, so the reply counts as unread on
        // the home.
        controller.pause().stop().destroy();
        Message reply = Message.obtain(other, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好呀"));
        reply.setSenderUserId(other);
        RongIMClient.receive(reply);
        // The count is polled because the received reply is not handled within the receive call;
        // the button then shows it in brackets.
        await(() -> Index.chatweidunum == 1);
        assertEquals("私信(1)", ((Button) index.findViewById(R.id.sixin)).getText().toString());
    }

    /** Signs this phone in from the home, opens its chat with the other user and the sticker keyboard (the emoticon toggle). */
    private static BqmmConversationActivity withKeyboard(String phone, String other) throws Exception {
        Index index = (Index) Host.launch();
        signIn(phone);
        BqmmConversationActivity activity = Robolectric.buildActivity(BqmmConversationActivity.class, chatWith(index, other)).setup().get();
        activity.findViewById(R.id.rc_emoticon_toggle).performClick();
        // Idling runs the layout and show work the toggle posted, so callers see the keyboard
        // already open.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theKeyboardsGifStripSendsTheTouchedGif() throws Exception {
        String other = (String) Store.newUser("13800001312").get("uid");
        BqmmConversationActivity activity = withKeyboard("13800001311", other);
        ArrayList<View> toggle = new ArrayList<>();
        // The GIF toggle is found by its visible label, and the first match is clicked.
        activity.findViewById(R.id.bqmm_keyboard).findViewsWithText(toggle, "GIF", View.FIND_VIEWS_WITH_TEXT);
        toggle.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the strip shows and lays out in its own window
        // popup searches only the newest window, which belongs to the strip once the idle above
        // has run.
        RecyclerView strip = popup(activity, RecyclerView.class);
        assertTrue(strip.getAdapter() instanceof BqmmGifAdapter);
        // Child 1 is the second item shown. The touch point is the centre of its bqmmMessageText
        // view, converted to strip coordinates by adding the item's own offset; for example, an
        // item at left 100 with the gif at left 10 and width 40 gives x = 100 + 10 + 20 = 130.
        View item = strip.getChildAt(1), gif = item.findViewById(R.id.bqmmMessageText);
        float x = item.getLeft() + gif.getLeft() + gif.getWidth() / 2f, y = item.getTop() + gif.getTop() + gif.getHeight() / 2f;
        // A DOWN and then an UP at the same point and time make a tap on that item.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        }
        List<Message> history = new ArrayList<>();
        await(() -> {
            // Only the newest message is fetched, and the poll ends once it is a BqmmGifMessage.
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, other, -1, 1, callback(history));
            shadowOf(Looper.getMainLooper()).idle();
            return !history.isEmpty() && history.get(0).getContent() instanceof BqmmGifMessage;
        });
        assertEquals("谢谢", ((BqmmGifMessage) history.get(0).getContent()).bqmmGif.getText()); // the second GIF, where the touch fell
    }

    @Test
    public void backClosesTheOpenKeyboardAndLeavesTheChatOpen() throws Exception {
        BqmmConversationActivity activity = withKeyboard("13800001313", (String) Store.newUser("13800001314").get("uid"));
        assertTrue(BQMM.getInstance().getKeyboard().isKeyboardVisible());
        // A back key-down is dispatched straight to the activity; the assertions require it to
        // hide the sticker keyboard without finishing the chat.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(BQMM.getInstance().getKeyboard().isKeyboardVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReceivedGifIsSavedAndSentAgainFromTheKeyboardsSavedPage() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001307");
        index.onConnectClick(index, 0, "");
        await(() -> App.rongconnectflag);
        String other = (String) Store.newUser("13800001308").get("uid");
        MessageContract.of(MessageType.GIF).createCacheDirs(index); // made by the gif plugin, which an earlier test's chat set-up made in its own data dir
        // Setting doOutput makes the request a POST with the raw image bytes as its body. The
        // reply's first whitespace-delimited token, read by Scanner.next below, is used as the
        // media address.
        HttpURLConnection upload = (HttpURLConnection) new URL("http://media.example:51702/im/upload").openConnection();
        upload.setDoOutput(true);
        upload.getOutputStream().write(Base64.getDecoder().decode(GIF));
        // The local uri points at a provider on another phone, so only the media URL can supply
        // the bytes; the thumbnail is set to the same base64 text.
        GifMessage theirs = GifMessage.obtain(null, Uri.parse("content://their.phone/7"), 1, 1);
        theirs.setMediaUrl(Uri.parse(new Scanner(upload.getInputStream(), "UTF-8").next()));
        theirs.thumb = GIF;
        Message received = Message.obtain(other, Conversation.ConversationType.PRIVATE, theirs);
        received.setSenderUserId(other);
        RongIMClient.receive(received);
        // The singleton is a private static field, so setAccessible is needed before the write
        // below.
        java.lang.reflect.Field single = SaveDatabase.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null); // a previous test's database is closed; open this test's before the saving thread does
        List<Save> saves = new ArrayList<>();
        // observeForever keeps the observer active with no lifecycle owner, and each emission
        // replaces the list's contents with the newest rows.
        SaveDatabase.getInstance(index).saveDao().getAll().observeForever(l -> { saves.clear(); saves.addAll(l); });
        UIMessage gif = new UIMessage(received);
        // The first long-click action offered for a gif message is invoked directly, and the test
        // takes it to be the save action.
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(gif).get(0).listener.onMessageItemLongClick(index, gif);
        // The poll reads the last row of the observed list and waits until its type is GifMessage.
        await(() -> !saves.isEmpty() && saves.get(saves.size() - 1).type.equals("GifMessage"));
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.ixtezo/conversation/private?targetId=" + other));
        BqmmConversationActivity activity = Robolectric.buildActivity(BqmmConversationActivity.class, chat).setup().get();
        activity.findViewById(R.id.rc_emoticon_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab bar is found by a fixed numeric id. Clicking child 2 of its first child must
        // open the page whose list shows saved entries.
        ViewGroup tabs = activity.findViewById(R.id.bqmm_keyboard).findViewById(0x14000002);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        RecyclerView[] saved = new RecyclerView[1];
        // The saved list is created and filled after the click. Once it has items, it is measured
        // and laid out by hand at 400 by 400 so that RecyclerView creates child views to click.
        await(() -> {
            saved[0] = activity.findViewById(R.id.recyclerView);
            if (saved[0] == null || saved[0].getAdapter() == null || saved[0].getAdapter().getItemCount() == 0) return false;
            saved[0].measure(0, 0);
            saved[0].layout(0, 0, 400, 400);
            return saved[0].getChildCount() > 0;
        });
        // The last child the manual layout created is clicked.
        saved[0].getChildAt(saved[0].getChildCount() - 1).performClick();
        List<Message> history = new ArrayList<>();
        await(() -> {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, other, -1, 1, callback(history));
            shadowOf(Looper.getMainLooper()).idle();
            // The poll waits until an outgoing GifMessage is the newest message.
            return history.get(0).getMessageDirection() == Message.MessageDirection.SEND && history.get(0).getContent() instanceof GifMessage;
        });
        // getCacheFile maps the sent message to its file in the GIF cache dirs. Its bytes must
        // equal the uploaded ones, so the resend used the saved gif's media.
        File cache = MessageContract.of(MessageType.GIF).getCacheFile(activity, history.get(0));
        await(cache::exists); // the conversation shows the sent gif from its address
        assertArrayEquals(Base64.getDecoder().decode(GIF), Files.readAllBytes(cache.toPath()));
    }

    @Test
    public void aReceivedGifWithoutAThumbnailIsStillShown() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001315");
        String other = (String) Store.newUser("13800001316").get("uid");
        Intent chat = chatWith(index, other);
        MessageContract.of(MessageType.GIF).createCacheDirs(index);
        HttpURLConnection upload = (HttpURLConnection) new URL("http://media.example:51702/im/upload").openConnection();
        upload.setDoOutput(true);
        upload.getOutputStream().write(Base64.getDecoder().decode(GIF));
        // Both the local uri and the thumbnail are null; only the media URL is set.
        GifMessage theirs = GifMessage.obtain(null, null, 1, 1);
        theirs.setMediaUrl(Uri.parse(new Scanner(upload.getInputStream(), "UTF-8").next()));
        Message received = Message.obtain(other, Conversation.ConversationType.PRIVATE, theirs);
        received.setSenderUserId(other);
        RongIMClient.receive(received);
        BqmmConversationActivity activity = Robolectric.buildActivity(BqmmConversationActivity.class, chat).setup().get();
        // The poll waits until the conversation has bound gifView with a GifDrawable loaded from
        // the media URL.
        await(() -> ((ImageView) activity.findViewById(R.id.gifView)).getDrawable() instanceof GifDrawable);
        assertTrue(((ImageView) activity.findViewById(R.id.gifView)).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void aReceivedVideoWithoutAThumbnailIsOfferedForDownload() throws Exception {
        // The list is copy-on-write because handler threads add to it while the test thread may
        // read it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));   // on a phone these end the app
        try {
            Index index = (Index) Host.launch();
            signIn("13800001317");
            String other = (String) Store.newUser("13800001318").get("uid");
            Intent chat = chatWith(index, other);
            // A video with no local or remote uri, a 320 by 240 size and 5242880 bytes.
            Message received = Message.obtain(other, Conversation.ConversationType.PRIVATE, VideoMessage.obtain(null, null, 320, 240, 5242880));
            received.setSenderUserId(other);
            RongIMClient.receive(received);
            BqmmConversationActivity activity = Robolectric.buildActivity(BqmmConversationActivity.class, chat).setup().get();
            // The download icon is looked up again on every poll, because the row may not be bound
            // yet.
            await(() -> activity.findViewById(R.id.imageViewDownload) != null && activity.findViewById(R.id.imageViewDownload).getVisibility() == View.VISIBLE);
            // The poll waits until no thread named VideoMessageProvider#bindView is alive, so any
            // crash from that work is already in crashes before the final check.
            await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("VideoMessageProvider#bindView")));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewDownload).getVisibility());
            // 5242880 bytes is 5 × 1024 × 1024, shown as 5.0MB in the text view beside the
            // download icon.
            assertEquals("5.0MB", ((TextView) ((View) activity.findViewById(R.id.imageViewDownload).getParent()).findViewById(R.id.textView)).getText().toString());
            assertEquals(List.of(), crashes);
        } finally {
            // The earlier handler is restored in finally so that later tests keep their own
            // uncaught-exception behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aGifAPictureAndAVideoArePickedFromThePluginBoardAndSent() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001309");
        index.onConnectClick(index, 0, "");
        await(() -> App.rongconnectflag);
        String other = (String) Store.newUser("13800001310").get("uid");
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.ixtezo/conversation/private?targetId=" + other));
        BqmmConversationActivity activity = Robolectric.buildActivity(BqmmConversationActivity.class, chat).setup().get();
        Robolectric.setupContentProvider(Picked.class, "picked");
        // Every file descriptor the media retriever opens maps to the data source key picked,
        // whose stub metadata gives the video a 320 by 240 size.
        DataSource.setFileDescriptorTransform((fd, offset) -> "picked");
        ShadowMediaMetadataRetriever.addMetadata("picked", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata("picked", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Thumbnail requests to MediaStore return this 32 by 24 bitmap.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ((ViewGroup) activity.findViewById(R.id.rc_plugin_layout)).getChildAt(0).performClick();
        Object[][] picks = {{"动图", GifMessage.class}, {"图片", ImageMessage.class}, {"视频", VideoMessage.class}};
        for (int i = 0; i < picks.length; i++) {
            // Pick 1, the picture, uses the PNG bytes, and picks 0 and 2 use the GIF bytes; the
            // file names picked0 to picked2 match what Picked reads for each uri.
            byte[] bytes = Base64.getDecoder().decode(i == 1 ? PNG : GIF);
            Files.write(new File(activity.getCacheDir(), "picked" + i).toPath(), bytes);
            ArrayList<View> cells = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(cells, (String) picks[i][0], View.FIND_VIEWS_WITH_TEXT);
            // The last view with the label is clicked, because the same text can also appear
            // earlier in the window.
            cells.get(cells.size() - 1).performClick();
            // The picker is never run; its pending request is answered directly with RESULT_OK and
            // this pick's content uri.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/" + i)));
            List<Message> sent = new ArrayList<>();
            Class<?> kind = (Class<?>) picks[i][1];
            await(() -> {
                RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, other, -1, 1, callback(sent));
                shadowOf(Looper.getMainLooper()).idle();
                // The newest message must be of this pick's class and marked SENT, so its upload
                // is complete before the media URL is fetched.
                return !sent.isEmpty() && kind.isInstance(sent.get(0).getContent()) && sent.get(0).getSentStatus() == Message.SentStatus.SENT;
            });
            assertTrue(kind.isInstance(sent.get(0).getContent()));
            // The bytes fetched back from the media URL must equal those written for the pick.
            try (InputStream media = new URL(((MediaMessageContent) sent.get(0).getContent()).getMediaUrl().toString()).openStream()) {
                assertArrayEquals(bytes, media.readAllBytes());
            }
        }
        // The conversation list ends with three items, one per pick.
        assertEquals(3, ((ListView) activity.findViewById(R.id.rc_list)).getCount());
    }

    /**
     * Serves the files picked0, picked1 and so on from the app's cache dir, choosing each by the
     * uri's last path segment.
     */
    public static class Picked extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(getContext().getCacheDir(), "picked" + uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{projection[0].equals(OpenableColumns.SIZE) ? (Object) file.length() : "video:" + uri.getLastPathSegment()});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only; a missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "picked" + uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * The picks never call these, and each returns null or 0.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The first view of this type in the activity's newest window: the popup it shows last. */
    static <T extends View> T popup(Activity activity, Class<T> type) {
        // The shadow lists views added as windows in the order they were added, so the last one is
        // the newest.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ArrayList<View> views = new ArrayList<>(List.of(windows.get(windows.size() - 1)));
        // The list grows while it is scanned, which gives a breadth-first search: the root, then
        // its children, then theirs. The method returns null if no view matches.
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i))) return type.cast(views.get(i));
            if (views.get(i) instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) views.add(((ViewGroup) views.get(i)).getChildAt(c));
        }
        return null;
    }

    /**
     * On success the list's contents are replaced; on error the list is left unchanged, so a poll
     * simply sees no new result.
     */
    static <T> RongIMClient.ResultCallback<List<T>> callback(List<T> into) {
        return new RongIMClient.ResultCallback<List<T>>() {
            public void onSuccess(List<T> list) { into.clear(); into.addAll(list); }
            public void onError(RongIMClient.ErrorCode errorCode) {}
        };
    }
}
