package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CankaoTest {
    @Test
    public void showsOtherUsersColouringsOfTheLineArt() throws Exception {
        Server.start();
        String uid = (String) Store.newUser("13800000851").get("uid");
        for (int i = 0; i < 3; i++) {
            Store.WORKS.get(Store.newWork("tuse", uid, "色" + i, PagingViewModelTest.png())).put("picnum", i < 2 ? 777 : 778);
        }
        Index.picnum = 777;
        Cankao cankao = Robolectric.buildActivity(Cankao.class).setup().get();
        RecyclerView list = cankao.findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 10000);
        }
        assertEquals(2, list.getChildCount());
    }
}
