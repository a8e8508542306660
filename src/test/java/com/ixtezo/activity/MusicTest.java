/*
 * Starts the stub server, opens the music screen and its first tab, and checks that tapping a
 * track that is not cached downloads it and plays it. The test waits on the static
 * Music.downloading flag, then checks that pause leaves both Music.playing and the app's shared
 * media player stopped.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtezo.Host;
import com.ixtezo.R;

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
        Host.tap(music.findViewById(R.id.musictab1));
        // Checked before the tap, so the later cached assert proves the tap did the download.
        assertFalse(Music.isTrackCached(0, 2));
        Host.tap(music.findViewById(R.id.musicname2));
        await(() -> !Music.downloading);
        assertTrue(Music.isTrackCached(0, 2));
        assertTrue(Music.playing);
        Host.tap(music.findViewById(R.id.pause));
        assertFalse(Music.playing || com.ixtezo.App.mediaPlayer.isPlaying());
    }
}
