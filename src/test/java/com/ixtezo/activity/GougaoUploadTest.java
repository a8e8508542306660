/*
 * One test of publishing a line art. It signs in a fresh user, sets the layers and a one-line
 * record, and shows that upload is refused without source info. After filling that field it
 * uploads and checks that the result intent carries finish. It also checks that the newest work in
 * Store.WORKS is of kind gouxian with the source info as author, that each of three paths stored a
 * file for that picnum, and that the user's paper wall lists the work.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GougaoUploadTest {
    @Test
    public void aLineArtIsPublishedWithItsSourceAndPlayback() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13900000036");
        UserpageTest.signIn(u);
        Gougao.bm = Gougao.bm2 = Gougao.bm4 = Gougao.bm6 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        File record = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt");
        record.getParentFile().mkdirs();
        java.nio.file.Files.write(record.toPath(), "2,-1,-1,100,10.0,0,10,0,,\n".getBytes());
        GougaoUpload up = Robolectric.buildActivity(GougaoUpload.class).setup().get();
        up.tuseMes.setText("小狗线稿");
        up.upload(null);
        // The caption alone is not enough; upload stops at this toast until the source field is
        // filled.
        assertEquals("请输入原图信息", ShadowToast.getTextOfLatestToast());
        up.gouxianYuantumes.setText("网络图片");
        up.upload(null);
        await(up::isFinishing);
        assertTrue(shadowOf(up).getResultIntent().getBooleanExtra("finish", false));
        // Work numbers grow, so the highest key is the one just published.
        int n = Collections.max(Store.WORKS.keySet());
        assertEquals("gouxian", Store.WORKS.get(n).get("kind"));
        assertEquals("网络图片", Store.WORKS.get(n).get("author"));
        for (String path : new String[]{"/pic/ori_gouxian", "/data/gouxianrecord", "/pic/gallery"}) {
            // Each upload is filed under its path plus a picnum parameter; the path is passed as
            // the assertion message.
            assertTrue(path, Store.FILES.containsKey(Store.fileKey(path, Collections.singletonMap("picnum", "" + n))));
        }
        assertTrue(PaperWallTest.lists(new android.content.Intent().putExtra("uid", Index.uid), com.ixtezo.R.id.gouxian, n));
    }
}
