package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Before
    public void start() throws Exception {
        Server.start();
    }

    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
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
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        RecyclerView rv = category.findViewById(R.id.propertyfragment_rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv, 1);
        await(category::isFinishing);
        assertEquals(2, Category.categorynum);   // the store's first tab (属性) holds 动物 (101, 18201) and 植物 (19740)
        assertEquals("植物", Category.categoryname);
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
