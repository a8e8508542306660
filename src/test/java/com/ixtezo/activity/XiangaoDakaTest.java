package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Colouring;
import stubserver.Store;

/** 线稿打卡 from the home: the user's check-in days from the server, the check-in pictures, one opened for colouring. */
@RunWith(RobolectricTestRunner.class)
public class XiangaoDakaTest {
    @Test
    public void theCheckInsAndAPictureOpenedForColouring() throws Exception {
        Store.TUSEGAO.clear();
        CategoryTest.tusegao(Colouring.PICNUM, 1, 1, "动物").put("daka", "2024年5月2日");
        Map<String, Object> u = Store.newUser("13700000001");
        u.put("dakarecord", ";2024_05_01;2024_05_02");
        Index.uid = (String) u.get("uid");
        App.token = (String) u.get("token");
        Index.loginbj = 2;
        XiangaoDaka x = (XiangaoDaka) IndexListsTest.open("线稿打卡");
        RecyclerView rv = x.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() > 0 && ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().length() > 0);
        assertEquals("2024年5月2日", ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals(";2024_05_01;2024_05_02", x.dakaRecord);
        x.daterecord(null);
        assertTrue(x.popupWindow.isShowing());
        x.popupWindow.dismiss();
        Dialog before = ShadowAlertDialog.getLatestDialog();
        rv.getChildAt(0).findViewById(R.id.pic).performClick();
        await(() -> ShadowAlertDialog.getLatestDialog() != before && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(Huatu.class.getName(), shadowOf(x).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Colouring.PICNUM, Index.picnum);
    }
}
