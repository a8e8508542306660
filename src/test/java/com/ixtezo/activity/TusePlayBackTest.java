/*
 * Plays back three strokes on a blank 80 x 80 picture numbered 101. It checks that the speed label
 * advances with each press, that playback runs through all three strokes, that pressing play
 * replays them, and that after initial() one step forward shows stroke 1 of 3. The statics picnum
 * and action are set before the activity is built.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TusePlayBackTest {
    @Test
    public void aColouringReplaysToTheEndAgainOnPlayThenStepByStep() throws Exception {
        // The picture's fengedata and lunkuodata files are blank PNGs under zuixinpic/101, the
        // folder that matches picnum 101.
        File dir = new File(Index.getSDPath() + "//zuixinpic/101");
        dir.mkdirs();
        for (String f : new String[]{"fengedata", "lunkuodata"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, f))) {
                Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        TusePlayBack.picnum = 101;
        TusePlayBack.action = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The strokes sit at x = 10, 30 and 50 (10 + 20 * i), all at y = 40.
            TusePlayBack.action.add(new DrawAction((byte) 1, (short) (10 + 20 * i), (short) 40, (byte) 100, 1f, 0xff336699, (byte) 0, null, null));
        }
        TusePlayBack p = Robolectric.buildActivity(TusePlayBack.class).setup().get();
        p.kuaijin(null);
        assertEquals("快进", p.tv_kuaijin.getText().toString());
        // Five presses in all go from 快进 to 最快速.
        for (int i = 0; i < 4; i++) p.kuaijin(null);
        assertEquals("最快速", p.tv_kuaijin.getText().toString());
        await(() -> p.actionnow >= 3 && !p.bofangbj);
        assertEquals(3, p.actionnow);
        // The old playback thread has to end before play is pressed, so that a fresh replay
        // starts.
        await(() -> !p.thread);
        p.findViewById(R.id.bofang).performClick();
        assertEquals("暂停", p.tv_bf.getText().toString());
        await(() -> p.actionnow >= 3 && !p.bofangbj);
        assertEquals("播放", p.tv_bf.getText().toString());
        // Playback is reset first, so one step forward lands on stroke 1.
        p.initial();
        p.houyi(null);
        assertEquals("作品回放:第1笔(共3笔)", p.bofangtitle.getText().toString());
    }
}
