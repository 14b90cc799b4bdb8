package com.zalroria.pirates;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/** Gives each loaded sound its own id and keeps the ids unloaded, as the device's pool would. */
@Implements(SoundPool.class)
public class ShadowCountingSoundPool extends ShadowSoundPool {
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
}
