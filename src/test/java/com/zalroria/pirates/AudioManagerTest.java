/*
 * Checks AudioManager's static music player and sample pool after a PiratesActivity has been set
 * up. The shadow's media info provider gives every MediaPlayer source a 2500 ms duration, which
 * both the completion case and getSampleDuration rely on. Samples are tracked through
 * ShadowCountingSoundPool, which the test extracts from AudioManager.soundPool to mark sounds as
 * decoded and to read the unloads it recorded.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {
    @Before
    public void startGame() {
        Robolectric.buildActivity(PiratesActivity.class).setup();
        // MediaInfo(2500, 0) gives each source a 2500 ms length and no preparation delay, so a
        // sample's duration reads 2.5 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
    }

    @Test
    public void musicPlaysPausesResumesAndStops() {
        // A missing track is loaded first and a real one after it, so the later load must still
        // leave a playable player.
        AudioManager.loadMusicTrack("Sounds/missing.ogg");
        AudioManager.loadMusicTrack("Sounds/cannon.ogg");
        assertFalse(AudioManager.isMusicPlaying());
        AudioManager.playMusic(0.5f, true);
        assertTrue(AudioManager.isMusicPlaying());
        assertTrue(AudioManager.player.isLooping());

        // After pause the player is no longer playing, yet isMusicPlaying stays true. Resume then
        // restarts the player.
        AudioManager.pause();
        assertFalse(AudioManager.player.isPlaying());
        assertTrue(AudioManager.isMusicPlaying());
        AudioManager.resume();
        assertTrue(AudioManager.player.isPlaying());

        AudioManager.setMusicVolume(0.25f);
        assertEquals(0.25f, shadowOf(AudioManager.player).getLeftVolume(), 0.0f);
        AudioManager.stopMusic();
        assertFalse(AudioManager.isMusicPlaying());

        AudioManager.loadMusicTrack("Sounds/cannon.ogg");
        AudioManager.playMusic(1.0f, false);
        AudioManager.pause();
        AudioManager.resume();
        // With looping off, idling the main looper for 3 s, past the 2.5 s length, lets the track
        // complete, and that clears isMusicPlaying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AudioManager.isMusicPlaying());
    }

    @Test
    public void samplesLoadPlayAndUnload() throws Exception {
        AudioManager.loadSample("Sounds/cannon.ogg");
        int sample = AudioManager.loadSample("Sounds/cannon.ogg");
        // sampleList is indexed by the value loadSample returns, and get() on an entry gives the
        // pool's sound id.
        int soundId = AudioManager.sampleList.get(sample).get();
        ShadowCountingSoundPool pool = (ShadowCountingSoundPool) Shadow.extract(AudioManager.soundPool);
        assertFalse(AudioManager.isSampleLoaded(sample));
        // A sample reads as loaded only after the pool signals that its sound id is decoded. Index
        // -1 reads as not loaded.
        pool.decoded(soundId);
        assertTrue(AudioManager.isSampleLoaded(sample));
        assertFalse(AudioManager.isSampleLoaded(-1));
        assertEquals(2.5f, AudioManager.getSampleDuration("Sounds/cannon.ogg"), 0.001f);

        int stream = AudioManager.playSample(sample, 1.0f, 1.0f, false);
        AudioManager.setSampleVolume(stream, 0.5f);
        AudioManager.setSampleFrequency(stream, 2.0f);
        AudioManager.setSampleLooping(stream, true);
        AudioManager.stopSample(stream);
        // Playing index -1 returns -1 as the stream id instead of failing.
        assertEquals(-1, AudioManager.playSample(-1, 1.0f, 1.0f, false));

        AudioManager.unloadSample(sample);
        // Unloading passes the sample's sound id to the pool exactly once.
        assertEquals(Arrays.asList(soundId), pool.unloaded);
    }
}
