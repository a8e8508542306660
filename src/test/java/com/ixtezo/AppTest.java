package com.ixtezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void unZipGivesTheRecordTheServerZipped() throws Exception {
        byte[] record = "2,10,20,100,10.0,-16777216,10,0,,\n".getBytes("UTF-8");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipped);
        zip.putNextEntry(new ZipEntry("record.txt"));
        zip.write(record);
        zip.close();
        assertArrayEquals(record, App.getInstance().unZip(zipped.toByteArray()));
    }

    @Test
    public void imageZoomGivesTheAskedSize() {
        Bitmap bm = App.getInstance().imageZoom(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 90, 60);
        assertEquals(90, bm.getWidth());
        assertEquals(60, bm.getHeight());
    }

    @Test
    public void settingsKeepTheirTypeAndGoWhenRemoved() {
        App app = App.getInstance();
        app.sp.put(app, "chatset", false);
        app.sp.put(app, "level", 7);
        assertEquals(false, app.sp.get(app, "chatset", true));
        assertEquals(7, app.sp.get(app, "level", 1));
        app.sp.remove(app, "level");
        assertFalse(app.sp.contains(app, "level"));
    }
}
