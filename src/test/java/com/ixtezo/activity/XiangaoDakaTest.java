package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        Dialog before = ShadowAlertDialog.getLatestDialog();
        ((RecyclerView) x.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.pic).performClick();
        await(() -> ShadowAlertDialog.getLatestDialog() != before && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent colour = shadowOf(x).getNextStartedActivity();
        assertEquals(Huatu.class.getName(), colour.getComponent().getClassName());
        assertEquals(Colouring.PICNUM, Index.picnum);
        Index.code = 279;
        Huatu h = Robolectric.buildActivity(Huatu.class, colour).setup().get();
        HuatuTest.tap(h, 10, 10);
        HuatuTest.tap(h, 50, 10);
        return h;
    }

    @Test
    public void theCheckInsAndTheDaysPictureColouredToCheckIn() throws Exception {
        String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        Map<String, Object> u = Store.newUser("13700000001");
        u.put("dakarecord", ";2024_05_01;2024_05_02");
        UserpageTest.signIn(u);
        XiangaoDaka x = open();
        RecyclerView rv = x.findViewById(R.id.recyclerView);
        assertEquals(today, ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().toString());   // of the store's six days, today's on top
        assertEquals(";2024_05_01;2024_05_02", x.dakaRecord);
        x.daterecord(null);
        assertTrue(x.popupWindow.isShowing());
        x.popupWindow.dismiss();
        colourToday(x).findViewById(R.id.finish).performClick();
        x.onActivityResult(1, Activity.RESULT_OK, null);   // back from the finished colouring: the day is checked in
        await(() -> String.valueOf(u.get("dakarecord")).endsWith(new SimpleDateFormat(";yyyy_MM_dd").format(new Date())));
    }
}
