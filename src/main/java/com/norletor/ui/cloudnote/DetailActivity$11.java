/*
 * Seeks the activity's player when the user lets go of the seek bar; only the release is handled,
 * and nothing happens without a player.
 */
package com.norletor.ui.cloudnote;

import android.widget.SeekBar;

class DetailActivity$11 implements SeekBar.OnSeekBarChangeListener
	{
    DetailActivity$11( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				public void onProgressChanged(final SeekBar seekBar, 
						final int progress, 
						final boolean fromUser) {
					
				}

				
				public void onStartTrackingTouch(final SeekBar seekBar) {
					
				}

				
				public void onStopTrackingTouch(final SeekBar seekBar) {
					if (activity.mPlayer == null) {
						return;
					}
					int progress =seekBar.getProgress();
					int duration=activity.mPlayer.getDuration();
					int max=seekBar.getMax();
					// Maps bar position to milliseconds: progress 50 of max 100 on a 200000 ms
					// track seeks to 100000.
					int s=progress * duration / max;
					activity.mPlayer.seekTo(s);
				}
			}
