/*
 * Robolectric tests of the voice recording and playback calls on JniHelp. Each test starts the app
 * through Harness and registers a short fake recording with the media player shadow. It then
 * drives record, play and stop in turn, and checks the returned flags and the play-end events that
 * reach Lua. A custom recorder shadow makes prepare fail, so one test can see what is left behind
 * when recording can't start.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /** A microphone that another app holds: the recorder can't be prepared. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            throw new IllegalStateException("microphone busy");
        }
    }

    private static String voiceFile() {
        String file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr").getPath();
        // The media player shadow only plays sources it has info for. This gives the file an 800
        // ms duration and no preparation delay, so playback can finish within the looper's
        // simulated time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(800, 0));
        return file;
    }

    @Test
    public void recordThenPlayToTheEndOrStop() {
        Harness.startX1();
        String file = voiceFile();

        JniHelp.startRecord(file);
        // While recording is under way, a play request on the same file is expected to be refused.
        assertFalse("no playing while recording", JniHelp.playRecord(file));
        JniHelp.stopRecord();

        assertTrue(JniHelp.playRecord(file));
        Harness.awaitLua("EVENT_PLAY_RECORD_END, " + file + ")");

        assertTrue(JniHelp.playRecord(file));
        // The player is fetched before stopping because the stop removes its entry from mPlayers.
        MediaPlayer player = JniHelp.mPlayers.get(file);
        JniHelp.stopPlayingRecord(file);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(JniHelp.mPlayers.containsKey(file));
        ShadowLooper.idleMainLooper();
        assertEquals("Lua hears of the early stop too", 2,
                Harness.lua().stream().filter(line -> line.contains("EVENT_PLAY_RECORD_END")).count());
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecordingThatCannotStartLeavesTheVoiceFree() {
        Harness.startX1();
        String file = voiceFile();
        JniHelp.startRecord(file);
        assertTrue("not left recording", JniHelp.playRecord(file));
    }
}
