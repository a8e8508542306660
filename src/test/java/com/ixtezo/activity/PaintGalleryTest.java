package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Colouring;
import stubserver.Server;
import stubserver.Store;

/** 绘画 from the home: a line-art of the list coloured in the mode picked, once unlocked. */
@RunWith(RobolectricTestRunner.class)
public class PaintGalleryTest {
    /** Signs the account in, opens 绘画 from the home and taps its line-art once the app's settings are in. */
    private static void tapTheLineArt(Map<String, Object> account) throws Exception {
        LoginTest.signIn(account);
        Activity gallery = IndexListsTest.open("绘画");
        RecyclerView rv = gallery.findViewById(R.id.recyclerView);
        await(() -> App.unlockEnabled && rv.getChildCount() > 0 && ((ImageButton) rv.getChildAt(0).findViewById(R.id.pic)).getDrawable() != null);
        rv.getChildAt(0).findViewById(R.id.pic).performClick();
    }

    @Test
    public void aNonMemberPaysCandyToUnlockALineArtAMemberDoesNot() throws Exception {
        Server.start();
        Store.TUSEGAO.clear();
        CategoryTest.tusegao(Colouring.PICNUM, 1, 1, "动物").put("paint", true);
        Store.TUSEGAO.get(0).put("section", 40);   // three stars: 20 candy
        Map<String, Object> member = LoginTest.account();
        member.put("vip", 1);
        tapTheLineArt(member);
        await(() -> ShopTest.shown("模式选择"));
        assertFalse(ShopTest.shown("线稿解锁"));
        ShopTest.click("模式选择", 0);
        Map<String, Object> user = LoginTest.account();
        user.put("coin", 50);
        tapTheLineArt(user);
        await(() -> ShopTest.shown("线稿解锁"));
        ShopTest.click("线稿解锁", -1);
        await(() -> ShopTest.shown("模式选择"));
        assertEquals(30, user.get("coin"));
        assertEquals(30, Index.coin);
    }
}
