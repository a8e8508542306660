/*
 * Robolectric tests for the category picker, each run against a stub server started before the
 * test. The picker lists categories from the server and records a pick in the static fields
 * Category.categorynum and Category.categoryname before it finishes. The second test follows that
 * pick back to the home feed and on into colouring. The third test posts a sticky Bundle before
 * the screen is built. The after-test step clears sticky events so that Bundle cannot close a
 * later test's picker. The helpers await and tap are shared with the other test classes.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Colouring;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Before
    public void start() throws Exception {
        Server.start();
    }

    @After
    public void clear() {
        // A sticky Bundle left behind would make the next Category screen close at once and
        // overwrite categorynum.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, and idles the main looper each round so
     * posted callbacks and results run. The final assert turns a timeout into a test failure
     * rather than a silent pass.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays the list out at a 1080 x 1920 screen first, because
     * findViewHolderForAdapterPosition returns null for rows that were never laid out, and the
     * click would then throw.
     */
    public static void tap(RecyclerView rv, int position) {
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickingACategoryClosesTheScreenWithIt() throws Exception {
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        RecyclerView rv = category.findViewById(R.id.propertyfragment_rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Position 1 is the second category, so the expected pick is number 2 named 植物.
        tap(rv, 1);
        await(category::isFinishing);
        assertEquals(2, Category.categorynum);   // the store's first tab (属性) holds 动物 (101, 18201) and 植物 (19740)
        assertEquals("植物", Category.categoryname);
    }

    @Test
    public void thePickedCategorysLineArtsFillTheHomeAndOneIsColoured() throws Exception {
        Index home = (Index) Host.launch();
        home.findViewById(R.id.category).performClick();
        // The home's category button starts the picker; its intent is kept so the picker's close
        // can be handed back to the home.
        Intent pick = shadowOf(home).getNextStartedActivity();
        Category category = Robolectric.buildActivity(Category.class, pick).setup().get();
        RecyclerView rv = category.findViewById(R.id.propertyfragment_rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv, 0);
        await(category::isFinishing);
        // The home gets the picker's close back as a cancelled result with no data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        // Waits until both rows are bound and the second row's title text has arrived from the
        // server.
        PaperWallTest.idle(feed, () -> feed.getChildCount() == 2 && ((TextView) feed.getChildAt(1).findViewById(R.id.qianming)).getText().length() > 0);
        List<String> titles = new ArrayList<>();   // 动物: the store's 101 and 18201
        for (int i = 0; i < 2; i++) titles.add(((TextView) feed.getChildAt(i).findViewById(R.id.qianming)).getText().toString());
        assertTrue(titles.containsAll(List.of("小猫", "小狗")));
        // Tapping the 小猫 row's picture starts the colouring screen and downloads that line-art's
        // region data.
        feed.getChildAt(titles.indexOf("小猫")).findViewById(R.id.pic).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Huatu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Colouring.PICNUM, Index.picnum);
        // The region data must be saved on the device under the work's number before colouring can
        // start.
        assertTrue(new File(Index.getSDPath() + "//zuixinpic/" + Colouring.PICNUM + "/fengedata").exists());
    }

    @Test
    public void anEarlierPickClosesTheNextCategoryScreenAtOnce() throws Exception {
        Bundle bd = new Bundle();
        // Under the key "number" the Bundle carries category 5; posted sticky before the screen
        // exists, it is delivered as soon as the screen registers.
        bd.putInt("number", 5);
        EventBus.getDefault().postSticky(bd);
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        await(category::isFinishing);
        assertEquals(5, Category.categorynum);
        // The name stays null because this pick skipped the list.
        assertEquals(null, Category.categoryname);
    }
}
