package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GougaoContributeTest {
    @Test
    public void aContributionArrivesWithItsFiles() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13900000016");
        UserpageTest.signIn(u);
        Gougao.bm = Gougao.bm2 = Gougao.bm4 = Gougao.bm6 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        File record = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt");
        record.getParentFile().mkdirs();
        java.nio.file.Files.write(record.toPath(), "2,-1,-1,100,10.0,0,10,0,,\n".getBytes());
        GougaoContribute c = Robolectric.buildActivity(GougaoContribute.class).setup().get();
        c.upload(null);
        assertEquals("请输入配文内容（1-60字）", ShadowToast.getTextOfLatestToast());
        c.tuseMes.setText("小猫线稿");
        c.gouxianYuantumes.setText("自己画的");
        c.gouxiantougaoGuanjianzimes.setText("猫");
        c.fenleiSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        c.upload(null);
        await(c::isFinishing);
        assertTrue(c.isFinishing());
        java.util.List<Map<String, Object>> mine = Store.CONTRIBUTIONS.get("gouxian");
        Map<String, Object> sent = mine.get(mine.size() - 1);
        assertEquals("小猫线稿", sent.get("title"));
        assertEquals("猫", sent.get("keywords"));
        for (String f : new String[]{"picture", "shilidata", "fengedata", "playback"}) assertTrue(f, ((byte[]) sent.get(f)).length > 0);
        assertFalse(sent.containsKey("token"));
    }
}
