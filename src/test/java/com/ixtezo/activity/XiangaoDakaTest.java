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

import com.ixtezo.Host;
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
    @Test
    public void theCheckInsAndTheDaysPictureColouredToCheckIn() throws Exception {
        Store.TUSEGAO.clear();
        String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        CategoryTest.tusegao(Colouring.PICNUM, 1, 1, "动物").put("daka", today);
        Map<String, Object> u = Store.newUser("13700000001");
        u.put("dakarecord", ";2024_05_01;2024_05_02");
        UserpageTest.signIn(u);
        XiangaoDaka x = (XiangaoDaka) IndexListsTest.open("线稿打卡");
        RecyclerView rv = x.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() > 0 && ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().length() > 0);
        assertEquals(today, ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals(";2024_05_01;2024_05_02", x.dakaRecord);
        x.daterecord(null);
        assertTrue(x.popupWindow.isShowing());
        x.popupWindow.dismiss();
        Dialog before = ShadowAlertDialog.getLatestDialog();
        rv.getChildAt(0).findViewById(R.id.pic).performClick();
        await(() -> ShadowAlertDialog.getLatestDialog() != before && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent colour = shadowOf(x).getNextStartedActivity();
        assertEquals(Huatu.class.getName(), colour.getComponent().getClassName());
        assertEquals(Colouring.PICNUM, Index.picnum);
        Index.code = 279;
        Huatu h = Robolectric.buildActivity(Huatu.class, colour).setup().get();
        Host.skipGuide(h);
        HuatuTest.tap(h, 10, 10);
        HuatuTest.tap(h, 50, 10);
        Host.tap(h.findViewById(R.id.finish));
        x.onActivityResult(1, Activity.RESULT_OK, null);   // back from the finished colouring: the day is checked in
        await(() -> String.valueOf(u.get("dakarecord")).endsWith(new SimpleDateFormat(";yyyy_MM_dd").format(new Date())));
    }
}
