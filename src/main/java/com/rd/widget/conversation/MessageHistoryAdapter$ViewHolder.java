/*
 * Holds references to the views of one message row, plus the owning adapter. Most fields come in
 * MySide and OtherSide pairs for each message kind: plain text, voice, image, audio file and item
 * cards, along with avatars, message times, pinup icons and transfer progress bars. A separate
 * group covers file entries and their discussion list, and the date header with its left and right
 * side views.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;

public final class MessageHistoryAdapter$ViewHolder
{
  TextView fileMessageTime;
  ImageView ivMySideAudioFileIcon;
  ImageView ivMySideImage;
  ImageView ivMySideImageOpen;
  ImageView ivMySideItemIcon;
  ImageView ivMySidePinup;
  /**
   * Only the own side has a sending-error indicator; no OtherSide field matches it.
   */
  ImageView ivMySideSendingError;
  ImageView ivMySideVoice;
  ImageView ivMySideVoiceIcon;
  ImageView ivOtherSideAudioFileIcon;
  CircleImageView ivOtherSideIcon;
  ImageView ivOtherSideImage;
  ImageView ivOtherSideImageOpen;
  ImageView ivOtherSideItemIcon;
  ImageView ivOtherSidePinup;
  ImageView ivOtherSideVoice;
  ImageView ivOtherSideVoiceIcon;
  ImageView iv_file_flag;
  CircleImageView iv_myside_icon;
  LinearLayout llMySideAudioFileItem;
  LinearLayout llMySideImageItem;
  LinearLayout llMySideItem;
  LinearLayout llMySideVoiceItem;
  LinearLayout llOtherSideAudioFileItem;
  LinearLayout llOtherSideImageItem;
  LinearLayout llOtherSideItem;
  LinearLayout llOtherSideVoiceItem;
  ListView lv_file_discuss;
  TextView messageFileDestroyTime;
  TextView messageFileFrom;
  ImageView messageFileImage;
  RelativeLayout messageFileItem;
  TextView messageFileName;
  /**
   * There is one progress bar per transfer kind: one for generic files, and one each side for
   * audio files and for images.
   */
  ProgressBar pbMessgaeFileTransfer;
  ProgressBar pbMySideAudioFileTransfer;
  ProgressBar pbMySideImageTransfer;
  ProgressBar pbOtherSideAudioFileTransfer;
  ProgressBar pbOtherSideImageTransfer;
  RelativeLayout rlLayoutItem;
  LinearLayout rlMySideLayout;
  LinearLayout rlOtherSideLayout;
  RelativeLayout rl_qun_file;
  RelativeLayout rl_qun_file_talk_1;
  TextView tvCreateDate;
  TextView tvMySideAudioFileDescLeft;
  TextView tvMySideAudioFileDescRight;
  TextView tvMySideAudioFileTitle;
  TextView tvMySideItemContent;
  TextView tvMySideItemId;
  TextView tvMySideItemTitle;
  TextView tvMySideMessageTime;
  TextView tvMySideText;
  TextView tvMySideVoice;
  TextView tvOtherSideAudioFileDescLeft;
  TextView tvOtherSideAudioFileDescRight;
  TextView tvOtherSideAudioFileTitle;
  TextView tvOtherSideItemContent;
  TextView tvOtherSideItemId;
  TextView tvOtherSideItemTitle;
  TextView tvOtherSideMessageTime;
  /**
   * Only the other side has a sender name label.
   */
  TextView tvOtherSideName;
  TextView tvOtherSideText;
  TextView tvOtherSideVoice;
  TextView tv_file_discuss_count;
  TextView tv_file_discuss_name;
  TextView tv_file_discuss_start;
  TextView tv_file_discuss_time;
  TextView tv_file_name;
  View vCreateDateLeft;
  View vCreateDateRight;
  final MessageHistoryAdapter adapter;

  public MessageHistoryAdapter$ViewHolder(MessageHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }
}
