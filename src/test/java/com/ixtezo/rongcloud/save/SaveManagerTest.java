/*
 * Checks that SaveManager's long-press action on a BQMM GIF sticker message stores the message in
 * the save database, and that the row can be read from a newly built database. customRcLongClick
 * registers the action with RongCloud's long-click action manager. The test fetches the actions
 * for a sticker message, runs the single one offered and reads the rows through Room LiveData.
 */
package com.ixtezo.rongcloud.save;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {
    @Test
    public void longPressSavesGifStickerThatSurvivesReopen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SaveDatabase db = SaveDatabase.getInstance(context);
        SaveManager.customRcLongClick();
        UIMessage gif = new UIMessage(Message.obtain("u2", Conversation.ConversationType.PRIVATE, BqmmGifMessage.obtain(new BQMMGif("s7", "[wave]", 90))));
        List<MessageItemLongClickAction> shown = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(gif);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).listener.onMessageItemLongClick(context, gif));
        // Waits until the save can be read through the first instance before closing it, so the
        // rebuilt database has a written row to find.
        read(db);
        db.close();
        // A new Room database on the file name save-database, so the row must come from the file
        // and not from the first instance.
        List<Save> saves = read(Room.databaseBuilder(context, SaveDatabase.class, "save-database").build());
        assertEquals(1, saves.size());
        assertEquals("BqmmGifMessage", saves.get(0).type);
        // The row keeps the message's encoded bytes as a string; decoding them back must give the
        // sticker id s7.
        assertEquals("s7", new BqmmGifMessage(saves.get(0).data.getBytes()).bqmmGif.getSticker_id());
    }

    private static List<Save> read(SaveDatabase db) throws InterruptedException {
        List<Save> got = new ArrayList<>();
        // observeForever needs no lifecycle owner; each emission replaces the list's contents, so
        // got holds the latest rows.
        db.saveDao().getAll().observeForever(s -> { got.clear(); got.addAll(s); });
        await(() -> !got.isEmpty());
        return got;
    }
}
