/*
 * Updates the playback seek bar and time label on each what-0 message, the kind the polling thread
 * posts every 100 ms, but only while the music bar is visible and a player exists.
 */
package com.norletor.ui.cloudnote;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DetailActivity$2  extends Handler {
			
			DetailActivity$2(DetailActivity activity){
				this.activity = activity;
			}
			
			final DetailActivity activity;
			
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						if (activity.linemusic.getVisibility()==View.VISIBLE&&activity.mPlayer!=null)
						{
                             int position = activity.mPlayer.getCurrentPosition();  
                            int duration = activity.mPlayer.getDuration();  
                            int max=activity.seekbar.getMax();
       
                            if (duration != 0){ 
                            	// Scales position to the bar: with max 100, position 30000 ms of a
                            	// 120000 ms track gives 25.
                            	int s = max * position / duration;
                           activity.seekbar.setProgress(s); 
                           activity.musictime.setText(activity.getime(position)+"/"+activity.getime(duration));
                                      }
                            else{
                            	// A zero duration would divide by zero, so the bar is filled and
                            	// both times are shown as zero.
                            	activity.seekbar.setProgress(100); 
                            	activity.musictime.setText("00:00/00:00");
                      		
                      
                            }
						              		}
						break;
				
						
	
					default:
						break;
					}
				}
			};
