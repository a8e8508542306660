package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GougaoTest {
    @Test
    public void traceUndoRedoAndSubmitRecordsThePlayback() throws Exception {
        Index index = (Index) Host.launch();
        index.gougao(null);
        Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
        String dir = Index.getSDPath() + "//gougao/" + Index.picnum + "/";
        assertTrue(new File(dir + "data").exists());
        JianbiTest.stroke(g.findViewById(R.id.imageview), 50, 50, 80, 90, 120, 130, 160, 150);
        int n = g.savePath.size();
        assertTrue(n > 0);
        g.undo(null);
        assertEquals(n - 1, g.savePath.size());
        g.redo(null);
        assertEquals(n, g.savePath.size());
        g.toolbox(null);
        shadowOf(JianbiTest.dialog()).clickOnItem(0);
        JianbiTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JianbiTest.dialog();
        assertTrue(new File(dir + "c.txt").length() > 0);
        assertEquals(GougaoResult.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPictureTheTracerCloses() {
        Gougao.bm = null;
        assertTrue(Robolectric.buildActivity(Gougao.class).create().get().isFinishing());
    }
}
