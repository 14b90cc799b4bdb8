package com.zalroria.pirates;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives each loaded sound its own id and keeps the ids unloaded, as the device's pool would. As on
 * the device, a sound is reported decoded later: here when the test calls decoded.
 */
@Implements(SoundPool.class)
public class ShadowCountingSoundPool extends ShadowSoundPool {
    @RealObject private SoundPool pool;
    private SoundPool.OnLoadCompleteListener listener;
    private int lastSoundId = 0;
    final List<Integer> unloaded = new ArrayList<>();

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        return ++lastSoundId;
    }

    @Implementation
    protected boolean unload(int soundId) {
        return unloaded.add(soundId);
    }

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        this.listener = listener;
    }

    void decoded(int soundId) {
        listener.onLoadComplete(pool, soundId, 0);
    }
}
