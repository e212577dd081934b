/*
 * Runs MGAudio's recording, playback, Base64 saving and release under Robolectric and checks the
 * mg_audio_event payload each step posts to the JSBridge log. Recording targets
 * MGAudio.recordFilePath, so the test fills that file itself and reads back what stopRecording
 * returns; playback uses a ShadowMediaPlayer entry registered for that path. setUp starts the
 * activity before any bridge call.
 */
package com.mg.cc2d;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.AudioEffect;

import com.obravia.twelvelords.PatriotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MGAudioTest {
    private static String events() {
        shadowOf(getMainLooper()).idle();
        // Keeps only the part after the first comma, the event's payload, joined by spaces;
        // clearing the log means each call returns new events only.
        String events = ShadowLog.getLogsForTag("JSBridge").stream().map(l -> l.msg)
                .filter(m -> m.contains("mg_audio_event")).map(m -> m.substring(m.indexOf(',') + 1))
                .collect(Collectors.joining(" "));
        ShadowLog.clear();
        return events;
    }

    @Before
    public void start() {
        Robolectric.buildActivity(PatriotActivity.class).setup();
    }

    @Test
    public void recordsPlaysSavesAndReleases() throws Exception {
        MGAudio.init();
        assertTrue(MGAudio.startRecording());
        // The microphone is a device: the test writes what it would have recorded.
        File record = new File(MGAudio.recordFilePath);
        record.getParentFile().mkdirs();
        Files.write(record.toPath(), new byte[] {1, 2, 3});
        // stopRecording returns the file's contents in Base64: the bytes 1, 2, 3 come back as
        // AQID, and code 1 is posted.
        assertEquals("AQID", MGAudio.stopRecording());
        assertEquals("{code: 1});", events());
        assertTrue(MGAudio.startRecording());
        // stopRecordingAndGetUrl returns the recording's path instead of its contents; events()
        // then discards its event.
        assertEquals(MGAudio.recordFilePath, MGAudio.stopRecordingAndGetUrl());
        events();

        // Registers a 500 ms duration with no preparation delay, so one second of idling plays the
        // file to its end and posts code 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        MGAudio.play(record.getPath());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("{code: 0});", events());
        // A null path and a missing file both post code 2.
        MGAudio.play(null);
        assertEquals("{code: 2});", events());
        MGAudio.play(new File(record.getParent(), "missing.m4a").getPath());
        assertEquals("{code: 2});", events());
        MGAudio.stopPlaying();

        // saveBase64 writes the decoded bytes, here 4, 5, 6, to a new file in the mg_audio_tmp_dir
        // cache folder and posts code 4 with that path as soundId.
        String saved = MGAudio.saveBase64("BAUG", false);
        assertEquals(FileUtils.getCacheDir(MGUtil.sContext, "mg_audio_tmp_dir", false), new File(saved).getParentFile());
        assertEquals("{code: + 4,soundId:\"" + saved + "\"});", events());
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(new File(saved).toPath()));
        // Text that is not Base64 posts code 5.
        MGAudio.saveBase64("not base64!", false);
        assertEquals("{code: 5});", events());

        // release deletes both the recording and the saved file.
        MGAudio.release();
        assertFalse(record.exists());
        assertFalse(new File(saved).exists());
    }

    @Test
    public void micNeedsEchoCancelerAndNoiseSuppressor() {
        // shouldEnableMic needs both the echo canceler and the noise suppressor; with only the
        // first it stays false.
        assertFalse(MGAudio.shouldEnableMic());
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(),
                UUID.randomUUID().toString(), "", "", ""));
        assertTrue(MGAudio.isEchoCancelerAvailable());
        assertFalse(MGAudio.shouldEnableMic());
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_NS.toString(),
                UUID.randomUUID().toString(), "", "", ""));
        assertTrue(MGAudio.isNoiseSuppressorAvailable());
        assertTrue(MGAudio.shouldEnableMic());
    }
}
