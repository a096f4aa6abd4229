package com.rd.widget.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;

/**
 * Holds the views of one message row. Each item type (text, image, voice, file, group file,
 * notice) has its own set, split into other side and my side.
 */
public final class ViewHolder {
	final MessageAdapter adapter;
	/**
	 * Date header, flanked by left and right divider views.
	 */
	TextView tvCreateDate;
	View vCreateDateLeft;
	View vCreateDateRight;
	RelativeLayout rlLayoutItem;
	/**
	 * Both side containers are LinearLayouts despite the rl prefix.
	 */
	LinearLayout rlOtherSideLayout;
	LinearLayout rlMySideLayout;
	/**
	 * 对方文本项
	 */
	TextView tvOtherSideMessageTime;
	TextView tvOtherSideName;
	LinearLayout llOtherSideItem;
	ImageView ivOtherSideItemIcon;
	TextView tvOtherSideItemId;
	TextView tvOtherSideItemTitle;
	TextView tvOtherSideItemContent;
	TextView tvOtherSideText;
	CircleImageView ivOtherSideIcon;
	/**
	 * 对方图片项
	 */
	LinearLayout llOtherSideImageItem;
	ProgressBar pbOtherSideImageTransfer;
	ImageView ivOtherSidePinup;
	ImageView ivOtherSideImageOpen;
	ImageView ivOtherSideImage;
	
	/**
	 * 对方语音项
	 */
	LinearLayout llOtherSideVoiceItem;
	ImageView ivOtherSideVoiceIcon;
	TextView tvOtherSideVoice;
	ImageView ivOtherSideVoice;
	
	/**
	 * 对方文件项
	 */
	LinearLayout llOtherSideAudioFileItem;
	ImageView ivOtherSideAudioFileIcon;
	TextView tvOtherSideAudioFileTitle;
	TextView tvOtherSideAudioFileDescLeft;
	TextView tvOtherSideAudioFileDescRight;
	ProgressBar pbOtherSideAudioFileTransfer;
	/**
	 * 我方文本项
	 */
	CircleImageView iv_myside_icon;
	TextView tvMySideMessageTime;
	LinearLayout llMySideItem;
	ImageView ivMySideItemIcon;
	TextView tvMySideItemId;
	TextView tvMySideItemTitle;
	TextView tvMySideItemContent;
	TextView tvMySideText;
	/**
	 * Only the my-side set has a sending-error icon.
	 */
	ImageView ivMySideSendingError;
	/**
	 * 我方语音项
	 */
	LinearLayout llMySideVoiceItem;
	ImageView ivMySideVoiceIcon;
	TextView tvMySideVoice;
	ImageView ivMySideVoice;
	
	/**
	 * 我方文件项
	 */
	LinearLayout llMySideAudioFileItem;
	ImageView ivMySideAudioFileIcon;
	TextView tvMySideAudioFileTitle;
	TextView tvMySideAudioFileDescLeft;
	TextView tvMySideAudioFileDescRight;
	ProgressBar pbMySideAudioFileTransfer;
	/**
	 * This image progress bar sits with the file fields, not in the my-side image block below.
	 */
	ProgressBar pbMySideImageTransfer;
	/**
	 * 我方图片项
	 */
	LinearLayout llMySideImageItem;
	ImageView ivMySidePinup;
	ImageView ivMySideImageOpen;
	ImageView ivMySideImage;
	/**
	 * 文件项
	 */
	RelativeLayout messageFileItem;
	ImageView messageFileImage;
	TextView messageFileFrom;
	TextView messageFileName;
	TextView fileMessageTime;
	TextView messageFileDestroyTime;
	ImageView iv_file_flag;
	
	/**
	 * 群文件项
	 */
	TextView tv_file_name;
	RelativeLayout rl_qun_file;
	/**
	 * A list nested inside the row for the file's discussion entries.
	 */
	ListView lv_file_discuss;
	RelativeLayout rl_qun_file_talk_1;
	TextView tv_file_discuss_start;
	TextView tv_file_discuss_time;
	TextView tv_file_discuss_name;
	TextView tv_file_discuss_count;
	ProgressBar pbMessgaeFileTransfer;
	/**
	 * 通知项
	 */
	TextView tv_message_noticelabel;
	TextView tv_noticelabel_time;
	/**
	 * Every view field starts null. Only the adapter reference is set here.
	 */
	public ViewHolder(MessageAdapter adapter1) {
		super();
		this.adapter = adapter1;
	}

}
