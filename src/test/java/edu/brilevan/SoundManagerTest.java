/*
 * Plays silent WAV files written to a temp directory through SoundManager. The open source lines
 * on the default mixer are counted to see which sounds hold a clip. The tests check that playing
 * opens a line and stopping or clearing closes it. They check that a missing file is reported on
 * standard error, that a finished effect replays from the start, and that pause and unpause resume
 * only what was playing. Finally, a looping track that has already wrapped resumes, and a one-shot
 * sound frees its line when done.
 */
package edu.brilevan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs on the sound card stand-in, stubs/asound.conf, which the build hands to ALSA.
 */
class SoundManagerTest {

    @TempDir
    Path dir;

    @AfterEach
    void clearSounds() {
        // Clearing after each test closes every line, so the line counts in the next test start at
        // zero.
        SoundManager.clearAllSounds();
    }

    /**
     * Writes a WAV file of silence, 8000 frames a second.
     */
    File silence(String name, int frames) throws Exception {
        File wav = dir.resolve(name).toFile();
        // Sixteen-bit mono takes two bytes a frame. At 8000 frames a second, 16000 frames last two
        // seconds and 800 frames last a tenth of a second.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]),
                new AudioFormat(8000, 16, 1, true, false), frames), AudioFileFormat.Type.WAVE, wav);
        return wav;
    }

    @Test
    void soundsOpenAndCloseLinesOnTheDefaultMixer() throws Exception {
        // two seconds of silence, so the clips are still open when checked
        File wav = silence("beep.wav", 16000);
        // The mixer for null is the system default, where SoundManager's clips open their lines.
        Mixer mixer = AudioSystem.getMixer(null);

        SoundManager.addSoundEffect("beep", wav.getPath());
        SoundManager.addBackgroundSound("music", wav.getPath(), true);
        SoundManager.playSoundEffect("beep");
        // Adding a sound opens no line; only playing it does.
        assertEquals(1, mixer.getSourceLines().length);
        SoundManager.stopSoundEffect("beep");
        assertEquals(0, mixer.getSourceLines().length);

        SoundManager.playSoundEffect("beep");
        SoundManager.playBackgroundSound("music");
        assertEquals(2, mixer.getSourceLines().length);
        SoundManager.clearAllSounds();
        assertEquals(0, mixer.getSourceLines().length);

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is captured so the report of the missing file can be checked; finally
        // restores it even if playSound throws.
        System.setErr(new PrintStream(printed));
        try {
            SoundManager.playSound(dir.resolve("missing.wav").toString());
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Could not find file"));
    }

    /**
     * Waits up to two seconds for the clips to reach a state.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 checks 10 ms apart give the two seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void finishedSoundsReplayAndOnlyPausedOnesResume() throws Exception {
        File wav = silence("tick.wav", 800);
        Mixer mixer = AudioSystem.getMixer(null);

        SoundManager.addSoundEffect("tick", wav.getPath());
        SoundManager.playSoundEffect("tick");
        // The tick clip holds the only open line at this point.
        Clip tick = (Clip) mixer.getSourceLines()[0];
        BooleanSupplier finished = () -> tick.getFramePosition() == tick.getFrameLength() && !tick.isRunning();
        waitFor(finished);
        SoundManager.playSoundEffect("tick");
        // A finished effect played again is rewound and plays from near its start.
        assertTrue(tick.getFramePosition() < tick.getFrameLength());
        waitFor(finished);

        // a paused loop resumes; the finished, stopped and never played sounds stay silent
        SoundManager.addBackgroundSound("music", wav.getPath(), true);
        SoundManager.addBackgroundSound("stopped", wav.getPath(), true);
        SoundManager.addSoundEffect("unplayed", wav.getPath());
        SoundManager.playBackgroundSound("music");
        SoundManager.playBackgroundSound("stopped");
        SoundManager.stopBackgroundSound("stopped");
        SoundManager.pauseAllPlayingSounds();
        SoundManager.unpauseAllPausedSounds();
        // Two lines stay open: the finished tick and the music. The stopped sound closed its line,
        // and the unplayed one never opened one.
        assertEquals(2, mixer.getSourceLines().length);
        assertFalse(tick.isRunning());

        // the one-shot clip frees its line once played
        SoundManager.clearAllSounds();
        SoundManager.playSound(wav.getPath());
        assertEquals(1, mixer.getSourceLines().length);
        waitFor(() -> mixer.getSourceLines().length == 0);
    }

    @Test
    void loopingMusicThatHasLoopedResumesAfterPauseAll() throws Exception {
        File wav = silence("loop.wav", 800);

        SoundManager.addBackgroundSound("music", wav.getPath(), true);
        SoundManager.playBackgroundSound("music");
        Clip music = (Clip) AudioSystem.getMixer(null).getSourceLines()[0];
        // A position past the frame length shows the looping clip has wrapped at least once.
        waitFor(() -> music.getFramePosition() > music.getFrameLength());
        SoundManager.pauseAllPlayingSounds();
        waitFor(() -> !music.isRunning());
        SoundManager.unpauseAllPausedSounds();
        waitFor(music::isRunning);
    }
}
