package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Colouring;
import stubserver.Store;

/** 线稿打卡 from the home: the user's check-in days from the server, the check-in pictures, the day's one coloured to check in. */
@RunWith(RobolectricTestRunner.class)
public class XiangaoDakaTest {
    /** 线稿打卡 from the home, once its first row has loaded. */
    static XiangaoDaka open() throws Exception {
        XiangaoDaka x = (XiangaoDaka) IndexListsTest.open("线稿打卡");
        RecyclerView rv = x.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() > 0 && ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().length() > 0);
        return x;
    }

    /** The top row's picture (today's, 101) opened for colouring and both its regions filled. */
    static Huatu colourToday(XiangaoDaka x) throws Exception {
        await(() -> App.unlockRequired);   // the app's settings, read at its start
        ((RecyclerView) x.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.pic).performClick();
        await(() -> ShopTest.shown("线稿解锁"));   // a one-star line-art, unlocked for nothing
        ShopTest.click("线稿解锁", -1);
        await(() -> ShopTest.shown("模式选择"));
        ShopTest.click("模式选择", 0);
        Intent colour = shadowOf(x).getNextStartedActivity();
        assertEquals(Huatu.class.getName(), colour.getComponent().getClassName());
        assertEquals(Colouring.PICNUM, Index.picnum);
        Huatu h = Robolectric.buildActivity(Huatu.class, colour).setup().get();
        Host.skipGuide(h);
        HuatuTest.tap(h, 10, 10);
        HuatuTest.tap(h, 50, 10);
        return h;
    }

    @Test
    public void theCheckInsAndTheDaysPictureColouredToCheckIn() throws Exception {
        String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        Map<String, Object> u = LoginTest.account();
        u.put("dakarecord", ";2024_05_01;2024_05_02");
        LoginTest.signIn(u);
        XiangaoDaka x = open();
        RecyclerView rv = x.findViewById(R.id.recyclerView);
        assertEquals(today, ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().toString());   // of the store's six days, today's on top
        assertEquals(";2024_05_01;2024_05_02", x.dakaRecord);
        x.daterecord(null);
        assertTrue(x.popupWindow.isShowing());
        x.popupWindow.dismiss();
        Host.tap(colourToday(x).findViewById(R.id.finish));
        x.onActivityResult(1, Activity.RESULT_OK, null);   // back from the finished colouring: the day is checked in
        await(() -> String.valueOf(u.get("dakarecord")).endsWith(new SimpleDateFormat(";yyyy_MM_dd").format(new Date())));
    }
}
