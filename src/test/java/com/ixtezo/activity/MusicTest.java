package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Test
    public void tappingASongNotYetHereDownloadsItForPlayingAndPauseStopsIt() throws Exception {
        Server.start();
        Music music = Robolectric.buildActivity(Music.class).setup().get();
        music.category = 0;
        music.updateCategoryPrefix();
        assertFalse(Music.isTrackCached(0, 2));
        music.selectTrack(2);
        await(() -> !Music.downloading);
        assertTrue(Music.isTrackCached(0, 2));
        assertTrue(Music.playing);
        music.pause(null);
        assertFalse(Music.playing || com.ixtezo.App.mediaPlayer.isPlaying());
    }
}
