/*
 * Records microphone audio to one cache file, plays audio files and saves Base64-encoded clips as
 * temporary files, reporting each outcome to the script layer as an "mg_audio_event" with one of
 * the EVENT_ codes. One shared MediaRecorder and one shared MediaPlayer live in static fields.
 * init() must run before playback, since it creates the player and its listeners. Most public
 * methods are synchronized static and so share the MGAudio.class lock with the block in
 * saveBase64. Player work is posted through PluginWrapper.runOnMainThread, and release() frees
 * both objects and deletes every file this class wrote.
 */
package com.mg.cc2d;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import com.mg.cc2d.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.cocos2dx.plugin.PluginWrapper;

public class MGAudio {
    private static final String SOUND_EXT = ".m4a";
    /**
     * Seeded with the clock and incremented for each saved clip, so every temp-file prefix in a
     * run is distinct and prefixes also differ between runs.
     */
    private static AtomicLong id = new AtomicLong(System.currentTimeMillis());
    static MediaRecorder audioRecorder;
    /**
     * Fixed path, so each recording overwrites the previous one. It is computed during class
     * initialization, so MGUtil.sContext is read by getCacheDir when MGAudio is first used.
     */
    static String recordFilePath = getCacheDir() + "/mgAudioRecord.m4a";
    /**
     * Paths written by saveBase64 and deleted by release(); reads and writes happen under the
     * MGAudio.class lock.
     */
    static Set<String> savedFiles = new HashSet<>();
    private static MediaPlayer mediaPlayer;

    public static final int EVENT_PLAY_COMPLETE = 0;
    public static final int EVENT_RECORD_COMPLETE = 1;
    public static final int EVENT_PLAY_ERROR = 2;
    public static final int EVENT_RECORD_ERROR = 3;
    public static final int EVENT_SAVE_COMPLETE = 4;
    public static final int EVENT_SAVE_ERROR = 5;

    /**
     * Replaces any existing recorder. The player created here is the one play, stopPlaying and
     * saveBase64 use.
     */
    public static void init() {
        initAudioRecorder();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_ERROR);
                // Returning false tells MediaPlayer the error was not handled, so it also calls
                // the completion listener and the script layer receives EVENT_PLAY_ERROR followed
                // by EVENT_PLAY_COMPLETE.
                return false;
            }
        });
    }

    private static void initAudioRecorder() {
        if (audioRecorder != null) {
            try {
                audioRecorder.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        audioRecorder = new MediaRecorder();
        audioRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_RECORD_ERROR);
            }
        });
    }

    /**
     * Returns true once recording has started and false on any failure, with no event sent for
     * that failure.
     */
    public synchronized static boolean startRecording() {
        try {
            // reset() returns the recorder to its idle state so it can be configured again. If it
            // throws, which includes the null recorder left by release(), a fresh recorder is
            // built instead.
            audioRecorder.reset();
        } catch (Throwable t) {
            initAudioRecorder();
        }
        try {
            // MediaRecorder requires source, then format, then encoder before the output file,
            // prepare and start. The settings give mono AAC at 22,050 Hz and 32 kbit/s in an
            // MPEG-4 container, matching the .m4a name.
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setAudioChannels(1);
            audioRecorder.setAudioSamplingRate(22050);
            audioRecorder.setAudioEncodingBitRate(32000);
            audioRecorder.setOutputFile(recordFilePath);
            audioRecorder.prepare();
            audioRecorder.start();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Sends EVENT_RECORD_COMPLETE before reading the file, then returns its Base64 text. Returns
     * "" when there is no recorder, when stop() throws (for example if recording never started) or
     * when encoding yields null.
     */
    public synchronized static String stopRecording() {
        try {
            if (audioRecorder != null) {
                audioRecorder.stop();
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_RECORD_COMPLETE);
                String base64 = FileUtils.getBase64FromFile(recordFilePath);
                return base64 == null ? "" : base64;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Same stop sequence as stopRecording, but returns the file path instead of its contents.
     */
    public synchronized static String stopRecordingAndGetUrl() {
        try {
            if (audioRecorder != null) {
                audioRecorder.stop();
                MGUtil.dispatchJSEvent("mg_audio_event", EVENT_RECORD_COMPLETE);
                return recordFilePath;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public synchronized static void play(final String soundPath) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null path is reported as an error event instead of reaching setDataSource.
                if (soundPath == null) {
                    MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_ERROR);
                    return;
                }
                try {
                    // reset() is needed to put the player back to idle before a new data source
                    // can be set.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(soundPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Throwable t) {
                    MGUtil.dispatchJSEvent("mg_audio_event", EVENT_PLAY_ERROR);
                }
            }
        });
    }

    public synchronized static void stopPlaying() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // stop() is called only while playing, so an idle or already-stopped player is
                    // left alone.
                    if (mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.stop();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the new file's path immediately, but the decoded bytes are written later on the
     * posted runnable. Callers must wait for the EVENT_SAVE_COMPLETE payload, whose soundId is
     * this same path, before using the file. Returns "" if the temp file cannot be created.
     */
    public synchronized static String saveBase64(final String base64SoundData, final boolean play) {
        try {
            final File tempFile = File.createTempFile("sound-" + id.incrementAndGet(), SOUND_EXT, getCacheDir());
            tempFile.deleteOnExit();
            final String soundPath = tempFile.getAbsolutePath();
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes;
                    FileOutputStream fos = null;
                    FileInputStream fis = null;
                    try {
                        bytes = Base64.decode(base64SoundData);
                        if (bytes == null) {
                            MGUtil.dispatchJSEvent("mg_audio_event", EVENT_SAVE_ERROR);
                            return;
                        }
                        // Same lock as the synchronized static methods, so release() cannot
                        // iterate savedFiles while a path is added. Adding before the write means
                        // a partly written file is still deleted later.
                        synchronized (MGAudio.class) {
                            savedFiles.add(soundPath);
                        }
                        fos = new FileOutputStream(tempFile);
                        fos.write(bytes);

                        if (play) {
                            mediaPlayer.reset();
                            fis = new FileInputStream(tempFile);
                            // The clip is played from the descriptor of the file just written,
                            // reusing the shared player after reset.
                            mediaPlayer.setDataSource(fis.getFD());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                        MGUtil.dispatchJSEvent("mg_audio_event", "{code: + " + EVENT_SAVE_COMPLETE + ",soundId:\"" + soundPath + "\"}");
                    } catch (Throwable t) {
                        MGUtil.dispatchJSEvent("mg_audio_event", EVENT_SAVE_ERROR);
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                }
            });
            return soundPath;
        } catch (Exception e) {
            return "";
        }
    }

    private static File getCacheDir() {
        return FileUtils.getCacheDir(MGUtil.sContext, "mg_audio_tmp_dir", true);
    }

    public synchronized static void release() {
        try {
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder = null;
                File record = new File(recordFilePath);
                if (record.exists()) {
                    Log.d("MGAudio", "Delete file: " + recordFilePath);
                    record.delete();
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            for (String file : savedFiles) {
                File soundFile = new File(file);
                if (soundFile.exists()) {
                    Log.d("MGAudio", "Delete file: " + file);
                    soundFile.delete();
                }
            }
            savedFiles.clear();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The effect classes were added in Jelly Bean, and && stops before touching them on older
     * releases.
     */
    public static boolean isEchoCancelerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && AcousticEchoCanceler.isAvailable();
    }

    public static boolean isNoiseSuppressorAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && NoiseSuppressor.isAvailable();
    }

    /**
     * True only when both echo cancellation and noise suppression are available.
     */
    public static boolean shouldEnableMic() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isEchoCancelerAvailable() && isNoiseSuppressorAvailable();
    }
}
