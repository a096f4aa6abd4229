/*
 * Toggles voice-message playback for the tapped voice icon, whose tag must be its MessageModel.
 * The adapter's ivPlaying field holds the icon now playing, so at most one plays: a tap first
 * stops the current one, and a second tap on the same icon only stops it. Playback uses a local
 * file named after the message's location1, and a missing or too-small file is downloaded first.
 * One PlaybackListener, shared by the local and downloaded paths, swaps the icon image by sender
 * side and drives the sibling animation.
 */
package com.rd.widget.conversation;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norletor.core.DownloadCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.file.FileApi;
import com.norletor.util.AudioPlayerHelper;
import com.norletor.util.PlaybackListener;
import com.rd.common.CommonUtils;

import java.io.File;

final class MessageHistoryAdapter$PlayVoiceOnClick
  implements View.OnClickListener
{
  final MessageHistoryAdapter adapter;

  MessageHistoryAdapter$PlayVoiceOnClick(MessageHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onClick(final View view)
  {
    if (this.adapter.ivPlaying != null)
    {
      this.adapter.setStopPlayRecord(this.adapter.ivPlaying);
      if (this.adapter.ivPlaying == view)
      {
        this.adapter.ivPlaying = null;
        return;
      }
    }
    this.adapter.ivPlaying = view;
    // The animation is the background of the second child of the icon's parent layout, so the row
    // layout must keep that child order.
    final AnimationDrawable animation = (AnimationDrawable)((LinearLayout)view.getParent()).getChildAt(1).getBackground();
    final MessageModel message = (MessageModel)view.getTag();
    Log.v("TAG", message.getMessageContent() + "---" + message.getLocation1());
    File file = new File(AudioPlayerHelper.voiceDir + fileName(message.getLocation1()));
    final PlaybackListener playbackListener = new PlaybackListener()
    {
      public void starPlay()
      {
        // The login uid is upper-cased before the comparison, so the own-side images appear only
        // when the creator is stored in upper case.
        if (LoginUtil.getLoginUid2().toUpperCase().equals(message.getCreator()))
          ((ImageView)view).setImageResource(R.drawable.voice_icon_myside_stop);
        else
          ((ImageView)view).setImageResource(R.drawable.voice_icon_otherside_stop);
        animation.start();
      }

      public void stopPlay()
      {
        if (LoginUtil.getLoginUid2().toUpperCase().equals(message.getCreator()))
          ((ImageView)view).setImageResource(R.drawable.voice_icon_myside_play);
        else
          ((ImageView)view).setImageResource(R.drawable.voice_icon_otherside_play);
        // Selecting frame 0 before stopping leaves the animation on its first frame; clearing
        // ivPlaying lets the next tap start fresh.
        animation.selectDrawable(0);
        animation.stop();
        MessageHistoryAdapter$PlayVoiceOnClick.this.adapter.ivPlaying = null;
      }
    };
    // A file under 10 bytes counts as incomplete and is deleted, then fetched again.
    if ((file.exists()) && (file.length() >= 10L))
    {
      this.adapter.util.play(file.getAbsolutePath(), playbackListener);
    }
    else
    {
      file.delete();
      FileApi.downloadCloudFileKeyed(message.getCreator(), message.getObjTitle(), file.getName(), "voice", this.adapter.mContext, new DownloadCallback()
      {
        public void exec(String result, File downloaded)
        {
          // Playback starts unless result passes CommonUtils.isEmail. Otherwise the downloaded
          // file is marked for deletion at exit. A failed download brings no file and plays nothing.
          if (downloaded == null)
            return;
          if (CommonUtils.isEmail(result))
            downloaded.deleteOnExit();
          else
            MessageHistoryAdapter$PlayVoiceOnClick.this.adapter.util.play(downloaded.getAbsolutePath(), playbackListener);
        }

        public void exec(String result, Object downloaded)
        {
          exec(result, (File)downloaded);
        }

        public void onProgress(int current, int total)
        {
        }
      });
    }
  }

  private static String fileName(String name)
  {
    return name == null ? null : new File(name).getName();
  }
}
