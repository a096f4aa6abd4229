/*
 * Playback events from AudioPlayerHelper: starPlay after start, stopPlay on completion.
 */
package com.norletor.util;

public abstract interface PlaybackListener
{
  public abstract void starPlay();
  
  public abstract void stopPlay();
}
