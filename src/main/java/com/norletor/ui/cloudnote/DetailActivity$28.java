package com.norletor.ui.cloudnote;

import android.media.MediaPlayer;

class DetailActivity$28 implements MediaPlayer.OnCompletionListener {

    DetailActivity$28(DetailActivity activity) {
        this.activity = activity;
    }

    DetailActivity activity;

    
    /**
     * Clearing the player stops the progress and play handlers from acting on it. The value 8 is
     * View.GONE.
     */
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        activity.mPlayer = null;
        activity.linemusic.setVisibility(8);
    }
}
