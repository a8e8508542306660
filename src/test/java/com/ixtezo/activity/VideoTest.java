/*
 * Robolectric tests of the Video player activity. Video.url and Video.url2 are set as statics
 * before the activity is built, and the player's data source, media interface, fullscreen button
 * and thumbnail are then inspected. The playsTheClip helper, used by other tests, fetches the
 * player's URL over HTTP and compares the body with the placeholder clip stored in the repository.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ixtezo.video.JZMediaExo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /** The player the intent starts is given a url that the stand-in server answers with its placeholder clip. */
    static void playsTheClip(Intent intent) throws Exception {
        Video v = Robolectric.buildActivity(Video.class, intent).setup().get();
        // The URL is opened exactly as the player holds it, so the stub server must serve it.
        HttpURLConnection c = (HttpURLConnection) new URL(v.player.jzDataSource.getCurrentUrl().toString()).openConnection();
        assertEquals(200, c.getResponseCode());
        // The whole response body must match the placeholder file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/placeholder.mp4")), c.getInputStream().readAllBytes());
    }

    @Test
    public void playsTheWorksVideoUnderItsThumbnail() throws Exception {
        // The thumbnail is a blank 40 x 30 PNG written under the root path.
        File thumb = new File(Index.getRootPath() + "/videothumb.png");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Video.url = Index.getRootPath() + "/work.mp4";
        // url2 is the thumbnail path, and it is a local file here.
        Video.url2 = thumb.getPath();
        Video v = Robolectric.buildActivity(Video.class).setup().get();
        assertEquals(Video.url, v.player.jzDataSource.getCurrentUrl().toString());
        // Playback goes through JZMediaExo, and the fullscreen button is hidden.
        assertEquals(JZMediaExo.class, v.player.mediaInterfaceClass);
        assertEquals(View.GONE, v.player.fullscreenButton.getVisibility());
        assertNotNull(v.player.thumbImageView.getDrawable());
    }

    @Test
    public void aThumbnailNeitherLocalNorOnlineStaysEmpty() {
        // The empty URL and a thumbnail path that exists neither locally nor online leave the
        // thumbnail blank. The activity stays open.
        Video.url = "";
        Video.url2 = "nowhere.png";
        Video v = Robolectric.buildActivity(Video.class).setup().get();
        assertNull(v.player.thumbImageView.getDrawable());
        assertTrue(!v.isFinishing());
    }
}
