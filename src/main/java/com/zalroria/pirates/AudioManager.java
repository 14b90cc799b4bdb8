package com.zalroria.pirates;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioManager {

  // Flags
  static boolean played = false;
  static boolean paused = false;
  static boolean allLoaded = false;

  // Audio classes
  static SoundPool soundPool = new SoundPool(32, android.media.AudioManager.STREAM_MUSIC, 0);
  static MediaPlayer player = new MediaPlayer();

  // Lists
  static List<Future<Integer>> sampleList = new ArrayList<>();
  static Set<Integer> decodedSounds = Collections.synchronizedSet(new HashSet<Integer>());

  static {
    // the pool decodes a sound after load returns and reports it here
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      public void onLoadComplete(SoundPool pool, int soundID, int status) {
        if (status == 0) decodedSounds.add(soundID);
      }
    });
  }

  // Executors
  static ExecutorService executorService = Executors.newSingleThreadExecutor();

  public static void loadMusicTrack(String data)
  {
    // get the context
    Context context = PiratesActivity.getContext();

    // fetch the file descriptor
    AssetFileDescriptor descriptor = null;
    try { descriptor = context.getAssets().openFd(data);
    } catch (IOException e) { e.printStackTrace(); }

    // load the file
    player.reset();
    if (descriptor != null) try {
      player.setDataSource(
          descriptor.getFileDescriptor(),
          descriptor.getStartOffset(),
          descriptor.getLength()
      );
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try { descriptor.close(); } catch (IOException e) { e.printStackTrace(); }
    }
    played = false;
  }

  public static void playMusic(float volume, boolean loop)
  {
    // prepare the player
    try { player.setVolume(volume, volume);
      player.setLooping(loop);
      player.prepare();
    } catch (IllegalStateException e) { e.printStackTrace();
    } catch (IOException e) { e.printStackTrace(); }
    player.start();
    played = true;
  }

  public static void stopMusic()
  {
    // stop the player
    player.stop();
    played = false;
  }

  public static void setMusicVolume(float volume)
  {
    // set the player volume
    player.setVolume(volume, volume);
  }

  public static boolean isMusicPlaying()
  {
    // get playing status
    return played && (player.isPlaying() || paused);
  }

  public static void pause()
  {
    // pause the music internally
    if (played && player.isPlaying()) { player.pause(); paused = true; }

    // pause the sound pool
    soundPool.autoPause();
  }

  public static void resume()
  {
    // resume the music internally
    if (played) { player.start(); paused = false; }

    // resume the sound pool
    soundPool.autoResume();
  }

  public static int loadSample(final String path)
  {
    // set all loaded false
    allLoaded = false;

    // submit the loading task
    Future<Integer> task = executorService.submit(new Callable<Integer>() {
      public Integer call()
      {
        // get the context
        Context context = PiratesActivity.getContext();

        // start loading sample
        int soundID;
        AssetFileDescriptor descriptor = null;
        try {
          descriptor = context.getAssets().openFd(path);
          soundID = soundPool.load(descriptor, 1);
        } catch (Exception e) { e.printStackTrace(); soundID = -1;
        } finally {
          if (descriptor != null) try {
            descriptor.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return soundID;
      }
    });

    // add the task to the list
    sampleList.add(task);

    // return sample taskID in list
    return sampleList.size() - 1;
  }

  public static void unloadSample(int sampleID)
  {
    // unload the sound that the sample's load task gave
    try { soundPool.unload(sampleList.get(sampleID).get());
    } catch (Exception e) { e.printStackTrace(); }
  }

  public static boolean isSampleLoaded(int sampleID)
  {
    // invalid ids report not loaded
    boolean result = false;
    if (sampleID >= 0)
    {
      // if not all loaded until now
      if (!allLoaded) {

        // check all
        for (Future<Integer> future : sampleList)
          if (!future.isDone())
            return result;

        // set the flag
        allLoaded = true;
      }

      // ask for sample done and decoded by the pool
      try { result = sampleList.get(sampleID).isDone() && decodedSounds.contains(sampleList.get(sampleID).get());
      } catch (Exception e) { e.printStackTrace(); }
    }
    return result;
  }

  public static float getSampleDuration(String path)
  {
    // read the duration through a temporary player
    Context context = PiratesActivity.getContext();
    MediaPlayer tmpPlayer = new MediaPlayer();
    float duration = 0;
    AssetFileDescriptor descriptor = null;
    try {
      descriptor = context.getAssets().openFd(path);
      tmpPlayer.setDataSource(
        descriptor.getFileDescriptor(),
        descriptor.getStartOffset(),
        descriptor.getLength()
      );
      tmpPlayer.prepare();
      duration = tmpPlayer.getDuration() * 0.001f;
    } catch (IOException e) { e.printStackTrace();
    } finally {
      tmpPlayer.release();
      if (descriptor != null) try { descriptor.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    // return the duration
    return duration;

  }

  public static int playSample(int sampleID, final float volume, final float speed, final boolean loop)
  {
    // start the sample
    int streamID = -1;
    if (sampleID >= 0)
    {
      try
      {
        // try to play it
        int soundPoolID = sampleList.get(sampleID).get();
        streamID = soundPool.play(soundPoolID, volume, volume, 0, (loop) ? -1 : 0, speed);
      }
      catch (Exception e) { e.printStackTrace(); }
    }

    // return the streamID
    return streamID;
  }

  public static void stopSample(int streamID)
  {
    soundPool.stop(streamID);
  }

  public static boolean isSamplePlaying(int streamID)
  {
    // SoundPool cannot report this; always true
    return true;
  }

  public static void setSampleVolume(int streamID, float volume)
  {
    soundPool.setVolume(streamID, volume, volume);
  }

  public static void setSampleFrequency(int streamID, float freq)
  {
    soundPool.setRate(streamID, freq);
  }

  public static void setSampleLooping(int streamID, boolean looping)
  {
    soundPool.setLoop(streamID, (looping) ? -1 : 0);
  }

}
