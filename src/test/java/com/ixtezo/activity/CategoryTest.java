package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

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
