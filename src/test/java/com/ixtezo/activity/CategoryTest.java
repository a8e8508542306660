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
import java.util.LinkedHashMap;
import java.util.Map;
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
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Before
    public void start() throws Exception {
        Server.start();
        Store.TUSEGAO.clear();
    }

    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    static Map<String, Object> tusegao(int number, int kind, int category, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("number", number);
        t.put("kind", kind);
        t.put("category", category);
        t.put("categoryname", name);
        t.put("section", 3);
        t.put("width", 600);
        t.put("height", 800);
        Store.TUSEGAO.add(t);
        return t;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void tap(RecyclerView rv, int position) {
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickingACategoryClosesTheScreenWithIt() throws Exception {
        tusegao(101, 1, 7, "猫");
        tusegao(102, 1, 7, "猫");
        tusegao(103, 1, 8, "花");
        tusegao(104, 2, 9, "海");
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        RecyclerView rv = category.findViewById(R.id.propertyfragment_rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv, 1);
        await(category::isFinishing);
        assertEquals(8, Category.categorynum);
        assertEquals("花", Category.categoryname);
    }

    @Test
    public void thePickedCategorysLineArtsFillTheHomeAndOneIsColoured() throws Exception {
        tusegao(Colouring.PICNUM, 1, 7, "猫").put("title", "小猫");
        tusegao(102, 1, 8, "花").put("title", "花园");
        Index home = (Index) Host.launch();
        home.findViewById(R.id.category).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        Category category = Robolectric.buildActivity(Category.class, pick).setup().get();
        RecyclerView rv = category.findViewById(R.id.propertyfragment_rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv, 0);
        await(category::isFinishing);
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        PaperWallTest.idle(feed, () -> feed.getChildCount() == 1 && "小猫".equals(((TextView) feed.getChildAt(0).findViewById(R.id.qianming)).getText().toString()));
        assertEquals("小猫", ((TextView) feed.getChildAt(0).findViewById(R.id.qianming)).getText().toString());
        feed.getChildAt(0).findViewById(R.id.pic).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Huatu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Colouring.PICNUM, Index.picnum);
        assertTrue(new File(Index.getSDPath() + "//zuixinpic/" + Colouring.PICNUM + "/fengedata").exists());
    }

    @Test
    public void anEarlierPickClosesTheNextCategoryScreenAtOnce() throws Exception {
        Bundle bd = new Bundle();
        bd.putInt("number", 5);
        EventBus.getDefault().postSticky(bd);
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        await(category::isFinishing);
        assertEquals(5, Category.categorynum);
        assertEquals(null, Category.categoryname);
    }
}
