/*
 * Tests of the stroke record and the replay screen. App.record writes a list of DrawAction to
 * c.txt, and App.gxhuifang reads it back into the static GougaoPlayBack.action. The replay screen
 * is built after its static size and kind fields are set, and its play, step, fast-forward and
 * comment controls are exercised. Another test shows that an unreadable record makes gxhuifang
 * return false and delete the file.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GougaoPlayBackTest {
    @Test
    public void recordedStrokesReplayStepByStepAndAtSpeed() throws Exception {
        File dir = new File(Index.getRootPath() + "/playbacktest/");
        dir.mkdirs();
        ArrayList<DrawAction> strokes = new ArrayList<>();
        strokes.add(new DrawAction((byte) 0, (short) 10, (short) 10, (byte) 100, 5f, 0xff000000, (byte) 10, null, null));
        // The extra trailing argument 40 comes back as the action's duration.
        strokes.add(new DrawAction((byte) 0, (short) 60, (short) 80, (byte) 100, 5f, 0xff000000, (byte) 10, null, null, 40));
        // An action carrying two three-element coordinate arrays; the read-back keeps element 2 of
        // the x array as 90.
        strokes.add(new DrawAction((byte) 18, (short) -1, (short) -1, (byte) 100, 5f, 0xffff0000, (byte) 10,
                new short[]{1, 50, 90}, new short[]{1, 70, 20}));
        strokes.add(new DrawAction((byte) 2, (short) -1, (short) -1, (byte) 100, 10f, 0, (byte) 10, null, null));
        App.getInstance().record(null, dir + "/c.txt", false, strokes);
        // Cleared first, so the size check proves gxhuifang filled it.
        GougaoPlayBack.action = null;
        App.getInstance().gxhuifang(null, null, dir.getPath(), false);
        assertEquals(4, GougaoPlayBack.action.size());
        assertEquals(40, GougaoPlayBack.action.get(1).duration);
        assertEquals(90, GougaoPlayBack.action.get(2).xpx[2]);

        GougaoPlayBack.bm = null;
        GougaoPlayBack.bmwidth = 200;
        GougaoPlayBack.bmheight = 200;
        // Static inputs are read when the screen is created, so they must be set before it is
        // built.
        GougaoPlayBack.kind = 3;
        GougaoPlayBack p = Robolectric.buildActivity(GougaoPlayBack.class).setup().get();
        // The replay runs on its own and is done when actionnow reaches 4 and bofangbj is false.
        await(() -> p.actionnow >= 4 && !p.bofangbj);
        assertEquals("回放完毕", ShadowToast.getTextOfLatestToast());
        // initial() resets the replay, so the two houyi taps step from the start to stroke 2 of 4.
        p.initial();
        Host.tap(p.findViewById(R.id.houyi));
        Host.tap(p.findViewById(R.id.houyi));
        assertEquals("作品回放:第2笔(共4笔)", p.bofangtitle.getText().toString());
        Host.tap(p.findViewById(R.id.bofang));   // plays on from the second stroke
        await(() -> p.actionnow >= 4 && !p.bofangbj);
        Host.tap(p.findViewById(R.id.kuaijin));
        // After kuaijin, speed is 1 and the button reads 快进.
        assertEquals(1, p.speed);
        assertEquals("快进", p.tv_kuaijin.getText().toString());
        assertFalse(p.isFinishing());
    }

    @Test
    public void aBrokenDownloadIsDroppedToBeFetchedAgain() throws Exception {
        File dir = new File(Index.getRootPath() + "/brokenrecord/");
        dir.mkdirs();
        // The third field is "x", not a number, so reading the line fails.
        java.nio.file.Files.write(new File(dir, "c.txt").toPath(), "0,1,x,100,5.0,0,10,0,,\n".getBytes());
        // With the last argument true, a failed read returns false and deletes c.txt so it can be
        // fetched again.
        assertFalse(App.getInstance().gxhuifang(null, null, dir.getPath(), true));
        assertFalse(new File(dir, "c.txt").exists());
    }

    @Test
    public void aCommentReplyReachesTheWorksBoard() throws Exception {
        LoginTest.signIn("13900000062");
        GougaoPlayBack.action = new ArrayList<>();
        // A single action is enough for the screen to build.
        GougaoPlayBack.action.add(new DrawAction((byte) 2, (short) -1, (short) -1, (byte) 100, 10f, 0, (byte) 10, null, null));
        GougaoPlayBack.bm = null;
        GougaoPlayBack.bmwidth = GougaoPlayBack.bmheight = 200;
        GougaoPlayBack p = Robolectric.buildActivity(GougaoPlayBack.class).setup().get();
        int before = stubserver.Store.COMMENTS.size();
        // The stored picnum "1:77" joins the third and fourth arguments with a colon.
        p.new MyThread(2, 1425, 1, 77, 0, "画得真好").start();
        UserpageTest.await(() -> stubserver.Store.COMMENTS.size() > before);
        // Comment keys grow, so the highest key is the one just posted.
        java.util.Map<String, Object> c = stubserver.Store.COMMENTS.get(java.util.Collections.max(stubserver.Store.COMMENTS.keySet()));
        assertEquals("1:77", c.get("picnum"));
        assertEquals("画得真好", c.get("content"));
        assertEquals(Index.uid, c.get("uid"));
    }
}
