/*
 * Checks the speech-input path. JniHelp starts and stops a session that writes to iat.amr in the
 * app's files directory, and SpeechRecognizer delivers JSON results, end of speech or errors. Lua
 * must get one end event with the joined text, or an error line. An AMR-NB encoder is registered
 * with Robolectric's codec shadows so that the recording can be turned into AMR.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private String file;

    @Before
    public void setUp() {
        Harness.startX1();
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "iat.amr").getPath();
    }

    @Test
    public void recognisedTextReachesLuaAndTheRecordingBecomesAmr() throws Exception {
        // An AMR-NB encoder for AmrInputStream. The stand-in recognizer's recording is empty, so
        // the encoder only ever sees the end of the stream and must get no samples.
        MediaFormat amr = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("amrnb.encoder").setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build())
                .build();
        ShadowMediaCodecList.addCodec(info);
        // The callback asserts that the input buffer is empty, so the test fails if any sample
        // reaches the encoder.
        ShadowMediaCodec.addEncoder("amrnb.encoder", new ShadowMediaCodec.CodecConfig(640, 32,
                (in, out) -> assertFalse("no samples to encode", in.hasRemaining())));

        JniHelp.startIat(file);
        SpeechRecognizer.deliverResult("{\"ws\":[{\"cw\":[{\"w\":\"hello\"}]}]}", false);
        SpeechRecognizer.deliverEndOfSpeech();
        JniHelp.stopIat();
        // Words join in order: hello from the partial result and the first candidate of the final
        // one, so the text is hello world and the second candidate, word, is left out.
        SpeechRecognizer.deliverResult("{\"ws\":[{\"cw\":[{\"w\":\" world\"},{\"w\":\"word\"}]}]}", true);

        Harness.awaitLua("EVENT_IAT_END, hello world)");
        assertEquals("one end event a session", 1,
                Harness.lua().stream().filter(line -> line.contains("EVENT_IAT_END")).count());
        // #!AMR and a newline form the AMR file header; with no samples encoded, the file holds
        // only that.
        assertEquals("#!AMR\n", new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
    }

    @Test
    public void recognitionErrorReachesLua() {
        JniHelp.startIat(file);
        SpeechRecognizer.deliverError(10118, "no speech");
        Harness.awaitLua("EVENT_IAT_ERROR, no speech)");
        JniHelp.stopIat();

        // A recording that can't be converted is an error too.
        JniHelp.startIat(file);
        // Deleting the .pcm beside the target leaves nothing to convert, and the resulting
        // FileNotFoundException is what Lua receives.
        new File(file + ".pcm").delete();
        SpeechRecognizer.deliverResult("{\"ws\":[]}", true);
        Harness.awaitLua("EVENT_IAT_ERROR, java.io.FileNotFoundException");
        JniHelp.stopIat();
    }
}
