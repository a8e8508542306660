/*
 * End-to-end test of contributing a line-art draft. It signs in a fresh user, fills the four
 * Gougao layers with one blank bitmap and writes a one-line stroke record to c.txt. It checks that
 * an empty caption is refused, then fills the form, uploads, and checks the last gouxian entry in
 * Store.CONTRIBUTIONS. It then lists the contribution on the home screen and downloads it. The new
 * local draft is found by a folder name absent before and a c.txt equal to the uploaded one, and
 * its data files are checked.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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
        // All four static layers share one 100x100 image; the screen needs them set before it is
        // built.
        Gougao.bm = Gougao.bm2 = Gougao.bm4 = Gougao.bm6 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The draft folder is keyed by Index.picnum and uses the same path string as the tracer.
        File record = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt");
        record.getParentFile().mkdirs();
        java.nio.file.Files.write(record.toPath(), "2,-1,-1,100,10.0,0,10,0,,\n".getBytes());
        GougaoContribute c = Robolectric.buildActivity(GougaoContribute.class).setup().get();
        c.upload(null);
        // Upload with an empty caption stops at this toast; the caption must be 1 to 60
        // characters.
        assertEquals("请输入配文内容（1-60字）", ShadowToast.getTextOfLatestToast());
        c.tuseMes.setText("小猫线稿");
        c.gouxianYuantumes.setText("自己画的");
        c.gouxiantougaoGuanjianzimes.setText("猫");
        c.fenleiSpinner.setSelection(1);
        // Idling lets the spinner's selection be delivered before the upload reads the category.
        shadowOf(Looper.getMainLooper()).idle();
        c.upload(null);
        await(c::isFinishing);
        assertTrue(c.isFinishing());
        java.util.List<Map<String, Object>> mine = Store.CONTRIBUTIONS.get("gouxian");
        Map<String, Object> sent = mine.get(mine.size() - 1);
        assertEquals("小猫线稿", sent.get("title"));
        assertEquals("猫", sent.get("keywords"));
        // The stored submission carries no token field.
        assertFalse(sent.containsKey("token"));
        // 勾线投稿 on the home lists it; 下载到本地草稿 fetches its files into a new draft
        File drafts = new File(Index.getSDPath() + "//gougao/");
        // Snapshot of existing draft folders, so the download's new folder can be told apart.
        java.util.List<String> had = java.util.Arrays.asList(drafts.list());
        Index home = Robolectric.buildActivity(Index.class).setup().get();
        home.findViewById(R.id.gouxiantougao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.findViewById(R.id.gouxiantougao_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        CategoryTest.tap(rv, 0);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gx_rv_message).performClick();
        // Option 1 of the item's dialog starts the download into a new draft.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        byte[] played = java.nio.file.Files.readAllBytes(record.toPath());
        File[] draft = new File[1];
        await(() -> {
            // A folder counts only if it is new and its c.txt matches the uploaded record byte for
            // byte. Until that file exists, read returns null and Arrays.equals is false, so the
            // loop keeps polling.
            for (File d : drafts.listFiles()) if (!had.contains(d.getName()) && Arrays.equals(played, read(new File(d, "c.txt")))) draft[0] = d;
            return draft[0] != null;
        });
        await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));   // told on the main thread once the files are in
        // Each file name is passed as the assertion message, so a failure names the empty file.
        for (String f : new String[]{"data", "data2", "data4"}) assertTrue(f, new File(draft[0], f).length() > 0);
    }

    private static byte[] read(File f) {
        // Turns a missing or unreadable file into null, so a poll still in progress does not
        // throw.
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
