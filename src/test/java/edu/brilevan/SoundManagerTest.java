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
        SoundManager.clearAllSounds();
    }

    @Test
    void soundsOpenAndCloseLinesOnTheDefaultMixer() throws Exception {
        // two seconds of silence, so the clips are still open when checked
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        byte[] samples = new byte[2 * 8000 * 2];
        File wav = dir.resolve("beep.wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, 16000),
                AudioFileFormat.Type.WAVE, wav);
        Mixer mixer = AudioSystem.getMixer(null);

        SoundManager.addSoundEffect("beep", wav.getPath());
        SoundManager.addBackgroundSound("music", wav.getPath(), true);
        SoundManager.playSoundEffect("beep");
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
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void finishedSoundsReplayAndOnlyPausedOnesResume() throws Exception {
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        File wav = dir.resolve("tick.wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 800),
                AudioFileFormat.Type.WAVE, wav);
        Mixer mixer = AudioSystem.getMixer(null);

        SoundManager.addSoundEffect("tick", wav.getPath());
        SoundManager.playSoundEffect("tick");
        Clip tick = (Clip) mixer.getSourceLines()[0];
        BooleanSupplier finished = () -> tick.getFramePosition() == tick.getFrameLength() && !tick.isRunning();
        waitFor(finished);
        SoundManager.playSoundEffect("tick");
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
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        File wav = dir.resolve("loop.wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 800),
                AudioFileFormat.Type.WAVE, wav);

        SoundManager.addBackgroundSound("music", wav.getPath(), true);
        SoundManager.playBackgroundSound("music");
        Clip music = (Clip) AudioSystem.getMixer(null).getSourceLines()[0];
        waitFor(() -> music.getFramePosition() > music.getFrameLength());
        SoundManager.pauseAllPlayingSounds();
        waitFor(() -> !music.isRunning());
        SoundManager.unpauseAllPausedSounds();
        waitFor(music::isRunning);
    }
}
