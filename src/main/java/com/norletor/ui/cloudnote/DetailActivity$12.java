/*
 * Toggles the player between paused and playing on click and swaps the button image each time; it
 * does nothing when no player exists.
 */
package com.norletor.ui.cloudnote;

import android.view.View;

class DetailActivity$12 implements View.OnClickListener
	{
    DetailActivity$12( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				@Override
				public void onClick(View v) {
					// The completion listener clears mPlayer once playback ends, so clicks after
					// the end are ignored.
					if(activity.mPlayer!=null)
					{
						if (activity.mPlayer.isPlaying())
						{
							activity.musicplay.setImageResource(R.drawable.musicpause);
							activity.mPlayer.pause();
				
						} else
						{
							activity.musicplay.setImageResource(R.drawable.musicplay);
							activity.mPlayer.start();
						}
					}
				}
			}
