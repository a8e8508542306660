/*
 * Tests the result and upload screens that follow the Jianbi sketch editor. The @Before step seeds
 * Jianbi's static bitmaps and stroke index, signs in a store user named 画家 and zeroes
 * JianbiUpload.lastPostTime. The main test saves the poster and writes a stroke record to c.txt.
 * It then publishes through JianbiUpload and checks the work, its category and the zipped record
 * in the store. Finally it hands the result back to JianbiResult and follows the dialog to the
 * paint list. The other tests cover a stroke count that is too low, a missing category and the
 * daily publishing limit.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageButton;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class JianbiResultTest {
    @Before
    public void sketch() throws Exception {
        // The stub server is started first so the sign-in and later uploads have something to
        // reach.
        Server.start();
        Jianbi.mainBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Jianbi.secondBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // 150 strokes are the baseline; tooFewStrokesAreNotPublished lowers this to 20, under the
        // count the toast names.
        Jianbi.currentIndex = 150;
        Map<String, Object> u = Store.newUser("13900000006");
        u.put("name", "画家");
        UserpageTest.signIn(u);
        // Reset before each test because the field is static, so a value set in one test would
        // otherwise carry into the next.
        JianbiUpload.lastPostTime = 0;
    }

    @Test
    public void posterIsDrawnAndPublishingReachesTheStore() throws Exception {
        JianbiResult r = Robolectric.buildActivity(JianbiResult.class).setup().get();
        // Polls until resultBitmap is set instead of assuming setup has already produced it.
        await(() -> r.resultBitmap != null);
        assertNotNull(((ImageButton) r.findViewById(R.id.result)).getDrawable());
        Host.tap(r.findViewById(R.id.save));   // the picture to the album
        // The single insert recorded by the shadow content resolver is the save to the album.
        assertEquals(1, shadowOf(r.getContentResolver()).getInsertStatements().size());
        // The record is written under the root path, then jianbi, the current typeId and c.txt.
        // mkdirs runs first because the folder may not exist yet.
        File record = new File(Index.getRootPath() + "//jianbi/" + Index.typeId + "/c.txt");
        record.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(record)) {
            // The fields of the line are not interpreted here; the test only checks that this
            // exact text survives zipping and comes back unchanged from the store.
            w.write("0,1,2,100,10.0,-16777216,10,0,,\n");
        }
        Host.tap(r.findViewById(R.id.fabu));
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(JianbiUpload.class.getName(), next.getComponent().getClassName());
        JianbiUpload up = Robolectric.buildActivity(JianbiUpload.class, next).setup().get();
        up.tuseMes.setText("我的简笔画");
        up.fenleiSpinner.setSelection(2);
        // Idles the main looper so the spinner's selection is delivered before upload is called.
        shadowOf(Looper.getMainLooper()).idle();
        up.upload(null);
        // The upload screen finishing marks the end of the upload, and its result intent must then
        // carry finish=true.
        await(up::isFinishing);
        assertTrue(shadowOf(up).getResultIntent().getBooleanExtra("finish", false));
        // The newest work has the largest key in Store.WORKS, so Collections.max picks the one
        // just published. Spinner index 2 is expected to be stored as the category 动物.
        Map<String, Object> work = Store.WORKS.get(Collections.max(Store.WORKS.keySet()));
        assertEquals("paint", work.get("kind"));
        assertEquals("我的简笔画", work.get("title"));
        assertEquals("动物", work.get("category"));
        // The record is looked up under the /data/jianbirecord file key for that work's picnum,
        // then unzipped with the app's unZip and compared with what was written.
        byte[] zipped = Store.FILES.get(Store.fileKey("/data/jianbirecord", Collections.singletonMap("picnum", "" + Collections.max(Store.WORKS.keySet()))));
        assertEquals("0,1,2,100,10.0,-16777216,10,0,,\n", new String(App.getInstance().unZip(zipped)));
        // Feeds the upload's result back to JianbiResult as RESULT_OK. Its dialog's positive
        // button leads to a list that PaperWallTest.lists checks for the new work under
        // R.id.paint.
        shadowOf(r).receiveResult(next, android.app.Activity.RESULT_OK, shadowOf(up).getResultIntent());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PaperWallTest.lists(shadowOf(r).getNextStartedActivity(), R.id.paint, Collections.max(Store.WORKS.keySet())));
    }

    @Test
    public void tooFewStrokesAreNotPublished() throws Exception {
        Jianbi.currentIndex = 20;
        JianbiResult r = Robolectric.buildActivity(JianbiResult.class).setup().get();
        Host.tap(r.findViewById(R.id.fabu));
        shadowOf(Looper.getMainLooper()).idle();
        // With 20 strokes the toast names the required count, and no activity is started.
        assertEquals("笔数需要大于100才能发布", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void aCategoryMustBeChosen() throws Exception {
        // Built with no intent and no category chosen, so upload stops at the category check and
        // isUploading stays false.
        JianbiUpload up = Robolectric.buildActivity(JianbiUpload.class).setup().get();
        up.tuseMes.setText("没有分类");
        up.upload(null);
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        assertTrue(!up.isUploading);
    }
    @Test
    public void theFourthWorkOfTheDayIsRefused() throws Exception {
        // Three paint works dated today under the signed-in uid use up the daily allowance. The
        // fourth upload is therefore refused with a toast, and the screen stays open.
        for (int i = 0; i < 3; i++) Store.WORKS.get(Store.newWork("paint", Index.uid, "旧作", new byte[1])).put("date", java.time.LocalDate.now().toString());
        JianbiUpload up = Robolectric.buildActivity(JianbiUpload.class).setup().get();
        up.tuseMes.setText("第四张");
        up.fenleiSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        up.upload(null);
        await(() -> !up.isUploading);
        assertEquals("发布失败！您的每日可发布次数已用完", ShadowToast.getTextOfLatestToast());
        assertTrue(!up.isFinishing());
    }
}
