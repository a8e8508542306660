package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static com.ixtezo.activity.KuolieActivityTest.positive;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Test
    public void playsAndPublishesTheRecordedVoiceSignatureThenDeletesIt() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13900000041");
        signIn(me);
        Record record = Robolectric.buildActivity(Record.class).setup().get();
        record.submit(null);
        assertEquals("尚未录制完毕", ShadowToast.getTextOfLatestToast());
        File voice = new File(Index.getDataPath() + "/self/audiopre");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Index.getDataPath() + "/self/audiopre"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        record.play(null);
        assertEquals("播放中", record.voiceTvRecord.getText().toString());
        record.onPlayStopClick(null);
        record.submit(null);
        positive();
        await(() -> Integer.valueOf(1).equals(me.get("audio")));
        assertArrayEquals(new byte[]{1, 2, 3}, Store.FILES.get(Store.fileKey("/data/audio", java.util.Collections.singletonMap("uidtarget", (String) me.get("uid")))));
        record.delete(null);
        positive();
        await(() -> Integer.valueOf(0).equals(me.get("audio")));
        assertEquals(0, me.get("audio"));
    }
}
