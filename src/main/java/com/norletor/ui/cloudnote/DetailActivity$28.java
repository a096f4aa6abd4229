package com.norletor.ui.cloudnote;

import android.media.MediaPlayer;
import android.view.View;

class DetailActivity$28 implements MediaPlayer.OnCompletionListener {

    DetailActivity$28(DetailActivity activity) {
        this.activity = activity;
    }

    DetailActivity activity;

    
    /**
     * Clearing the player stops the progress and play handlers from acting on it.
     */
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        activity.mPlayer = null;
        activity.linemusic.setVisibility(View.GONE);
    }
}
