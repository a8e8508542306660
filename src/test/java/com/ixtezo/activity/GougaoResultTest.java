/*
 * One test of the result screen after tracing. It sets the four layers, signs in a named user,
 * saves a one-stroke record to c.txt and puts one new action in Gougao.action. It then checks that
 * the finished picture bmresult is built, that huifang opens GougaoPlayBack with the saved strokes
 * ahead of the new ones, that save inserts one MediaStore row, and that 首页 sets homebj.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GougaoResultTest {
    @Test
    public void posterPlaybackOfTheSavedAndTheNewStrokesAndTheAlbum() throws Exception {
        Gougao.bm = Gougao.bm2 = Gougao.bm4 = Gougao.bm6 = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Map<String, Object> u = LoginTest.account();
        u.put("name", "勾线师");
        LoginTest.signIn(u);
        File dir = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/");
        dir.mkdirs();
        ArrayList<DrawAction> saved = new ArrayList<>();
        saved.add(new DrawAction((byte) 0, (short) 3, (short) 4, (byte) 100, 2f, 0xff000000, (byte) 10, null, null));
        App.getInstance().record(null, dir + "/c.txt", false, saved);
        Gougao.action = new ArrayList<>();
        Gougao.action.add(new DrawAction((byte) 2, (short) -1, (short) -1, (byte) 100, 10f, 0, (byte) 10, null, null));
        GougaoResult r = Robolectric.buildActivity(GougaoResult.class).setup().get();
        Host.skipGuide(r);
        // bmresult is built off the main thread, so the test waits for it.
        await(() -> r.bmresult != null);
        assertTrue(r.bmresult != null);
        Host.tap(r.findViewById(R.id.huifang));
        assertEquals(GougaoPlayBack.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // 2 = one saved stroke plus one new action. The saved one comes first, with x 3; the new
        // one comes last, with kind 2.
        assertEquals(2, GougaoPlayBack.action.size());
        assertEquals(3, GougaoPlayBack.action.get(0).x);
        assertEquals(2, GougaoPlayBack.action.get(1).kind);
        Host.tap(r.findViewById(R.id.save));
        // The save makes exactly one MediaStore insert.
        assertEquals(1, shadowOf(r.getContentResolver()).getInsertStatements().size());
        Host.tap(Host.withText(r, "首页"));
        assertTrue(GougaoResult.homebj);
    }
}
