package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void recordThenPlayToTheEndOrStop() {
        Harness.startX1();
        String file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(800, 0));

        JniHelp.startRecord(file);
        assertFalse("no playing while recording", JniHelp.playRecord(file));
        JniHelp.stopRecord();

        assertTrue(JniHelp.playRecord(file));
        Harness.awaitLua("EVENT_PLAY_RECORD_END, " + file + ")");

        assertTrue(JniHelp.playRecord(file));
        JniHelp.stopPlayingRecord(file);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(JniHelp.mPlayers.get(file)).getState());
    }
}
