/*
 * Follows the voice-signature screen through one session. The test grants the microphone and
 * checks that submitting before any recording is refused. It starts and stops a recording, then
 * puts a fake recording where the app reads it. It plays and pauses that recording, publishes it,
 * deletes it and leaves the screen. The stub user's audio field goes to 1 on publish and back to 0
 * on delete, and the uploaded bytes are read back from Store.FILES.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static com.ixtezo.activity.KuolieActivityTest.positive;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Test
    public void recordsPlaysAndPublishesTheVoiceSignatureThenDeletesIt() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13900000041");
        signIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);   // the user lets the app use the microphone
        Record record = Robolectric.buildActivity(Record.class).setup().get();
        TextView state = record.findViewById(R.id.voice_tv_record);
        // Submitting with nothing recorded yet only raises a toast.
        Host.tap(record.findViewById(R.id.voice_submit));
        assertEquals("尚未录制完毕", ShadowToast.getTextOfLatestToast());
        Host.tap(record.findViewById(R.id.voice_start));
        assertEquals("录制中", state.getText().toString());
        // A second tap on the same button stops the recording, and the label then offers a new
        // recording.
        Host.tap(record.findViewById(R.id.voice_start));
        assertEquals("重新录制", state.getText().toString());
        // the host's recorder writes no sound: the recording is put where the microphone's would be
        File voice = new File(Index.getDataPath() + "/self/audiopre");
        // Files.write does not create folders, so the self folder is made first.
        voice.getParentFile().mkdirs();
        // Three known bytes, which the upload check later compares byte for byte.
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // Registers a 3000 ms clip with no preparation delay for this path, so the shadow media
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Index.getDataPath() + "/self/audiopre"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Tapping playback once starts playing and a second tap pauses it, as the two label checks
        // show.
        Host.tap(record.findViewById(R.id.voice_playback));
        assertEquals("播放中", state.getText().toString());
        Host.tap(record.findViewById(R.id.voice_playback));   // pauses
        assertEquals("重新录制", state.getText().toString());
        Host.tap(record.findViewById(R.id.voice_submit));
        // Confirms the publish dialog.
        positive();
        // The server marks the user as having a voice signature by setting audio to 1.
        await(() -> Integer.valueOf(1).equals(me.get("audio")));
        // The upload is stored under the /data/audio key for this user's uid and holds the same
        // three bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Store.FILES.get(Store.fileKey("/data/audio", java.util.Collections.singletonMap("uidtarget", (String) me.get("uid")))));
        Host.tap(record.findViewById(R.id.voice_delete));
        // Confirms the delete dialog. The server then sets audio back to 0.
        positive();
        await(() -> Integer.valueOf(0).equals(me.get("audio")));
        assertEquals(0, me.get("audio"));
        Host.tap(record.findViewById(R.id.voice_back));
        // The back button finishes the activity.
        assertTrue(record.isFinishing());
    }
}
