/*
 * Lets the user compose a post of up to 140 characters with picked images, one voice clip of at
 * most 10 seconds and an address that is shown or hidden, then publishes it through
 * Article.addHomeComment. Picked image paths sit in listpath ahead of a trailing placeholder
 * entry, the clip path in recordName and the address in location. A text-only post goes out at
 * once. Otherwise sendmsg starts a chain in which each sendfile callback starts the next upload: a
 * large and a small JPEG per image, then the clip. The last callback builds the attachment JSON
 * from fileitems, and on success the posted JSON is returned as the "content" extra before the
 * activity finishes.
 */
package com.norletor.ui.felsend;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.Article;
import com.norletor.core.cloudnote.omniotes.utils.AttachmentUtils;
import com.norletor.core.cloudnote.omniotes.utils.LogUtils;
import com.norletor.core.file.FileApi;
import com.norletor.core.file.FileInfo;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.ui.felsend.adapter.ImgAdapter;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttach.CallBackAddre;
import com.rd.common.CommonUtils;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送心情
 */
public class FeelSendActivity extends BaseSherlockActivity {
	TextView textlocation, textlocationts;
	LinearLayout linehome, recorderli;
	ImageView imgsend, imgrecorder, imglacation;
	TextView textbofang;
	EditText editText;
	String filename;
	TextView textnum;
	AppContext _context;
	Bitmap bitmapyt;
	private LayoutInflater inflater;
	private View viewdialog;
	private Button butdiaog;
	private ImageView volume;
	Dialog dialog;
	LocationClient mLocationClient;
	long audioRecordingTime;
	long audioRecordingTimeStart;
	ProgressDialog pd;
	/**
	 * Holds picked image paths followed by the addimg placeholder, which onCreate adds as the only
	 * entry, so a size of 1 means no images.
	 */
	List listpath = new ArrayList<String>();
	private GridView greidview;
	public static final int TAKE_PHOTO = 1;
	private Intent intent = new Intent();
	private ImgAdapter imgadapter;
	/**
	 * Upper bound on listpath entries including the placeholder; six images plus the placeholder
	 * make 7 entries, so the placeholder is dropped.
	 */
	public static int numimg = 6;
	public static final String addimg = "添加图片";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO:
				ArrayList<String> path = intent.getStringArrayListExtra("result");
				// New paths go in before the last entry so the placeholder stays at the end; with
				// 5 images (6 entries) and one more picked, the list reaches 7 and its last entry,
				// the placeholder, is removed.
				listpath.addAll(listpath.size() - 1, path);
				if (listpath.size() > numimg) {
					listpath.remove(listpath.size() - 1);
				}
				imgadapter.notifyDataSetChanged();
				break;

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		// Location updates stop whenever the activity is no longer visible; initlocation runs only
		// from onCreate, so they are not restarted on return.
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to one fixed file, tmp.jpeg in the cache directory,
	 * replacing any earlier one; every image upload reuses that file, and the next image is
	 * written only from the previous upload's callback.
	 */
	final File getSendFile(Bitmap bitmap, String name) {
		Bitmap.CompressFormat fromat = Bitmap.CompressFormat.JPEG;
		FileOutputStream stream = null;
		File dir = new File(HotWifiConstants.cacheDir);
		File file = new File(HotWifiConstants.cacheDir + "tmp.jpeg");
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			else {
				file.delete();
			}
			stream = new FileOutputStream(file);

		}
		catch (Exception ex) {
			LogUtil.logException(ex);
		}
		// Written only when the file opened; otherwise its upload fails with a message.
		if (stream != null) bitmap.compress(fromat, 100, stream);
		return file;
	}

	/**
	 * extractThumbnail scales and center-crops to exactly width x height, and
	 * OPTIONS_RECYCLE_INPUT recycles the source, so bitmapyt must not be drawn after its thumbnail
	 * is made.
	 */
	final Bitmap getImageThumbnail(Bitmap bitmap, int width, int height) {
		// gets the thumbnail with the given height and width
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * The first decode reads only the bounds. The scale comes from the longer side: 1280x720 gives
	 * 1280/320 = 4, and 720x1280 gives 1280/480 = 2 after truncation. A square image scales like a
	 * wide one, and small images keep factor 1.
	 */
	final Bitmap compressImage(String filePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		int size = 0;
		if (w >= h && w > 320f) {
			size = (int) (options.outWidth / 320f);
		}
		else if (w < h && h > 480f) {
			size = (int) (options.outHeight / 480f);
		}
		if (size <= 0) size = 1;
		options.inSampleSize = size;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// The decoder rounds inSampleSize down to a power of two, so 4 decodes 1280x720 as 320x180
		// and 2 decodes 720x1280 as 360x640.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		return bitmap;

	}

	private void initlocation() {

		// The string callback keeps the address, stops the client so no more fixes arrive, and
		// shows it; the BDLocation callback is left empty.
		mLocationClient = AppContextAttach.getInstance().getLocationClient(new CallBackAddre() {

			@Override
			public void exec(BDLocation address) {

			}

			@Override
			public void exec(String location) {
				FeelSendActivity.this.location = location;
				mLocationClient.stop();
				textlocation.setText(location);

			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		// A 5000 ms scan span asks for a fix every 5 seconds until the first address arrives and
		// stops the client.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		mLocationClient.start();

	}

	/**
	 * Delay in ms between mPollTask runs, about three polls a second while recording.
	 */
	private static final int POLL_INTERVAL = 300;

	// 以下录音相关
	MediaRecorder mRecorder = null;
	/**
	 * Message 1 comes from mPollTask when the 10-second limit ends recording; the label shows
	 * whole seconds, so 10400 ms reads as 10".
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				textbofang.setText(audioRecordingTime / 1000 + "\"");
			}
		}
	};

	/**
	 * Toggles on the same view: while a clip plays it stops and restores the audio icon, otherwise
	 * it shows the stop icon and starts a new player.
	 */
	final void playback(Uri u) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			stopPlaying();
			imgrecorder.setImageResource(R.drawable.publish_icon_audio);
		}
		else {
			imgrecorder.setImageResource(R.drawable.publish_icon_audio_stop);
			startPlaying(u);

		}
	}

	int imgsign = 0, vidsign = 0;// 上传计数：已发送的图片文件数，是否已发送录音
	boolean showloacation = false;
	List fileitems = new ArrayList();

	/**
	 * Uploads one file and decides the next step in its callback, so uploads run one after another
	 * and fileitems fills in upload order. For each image the large file goes first, then the
	 * 90x90 thumbnail of the same bitmapyt, then the next image's large file. After the last image
	 * comes the clip, if one exists and vidsign is still 0, and finally the post. Any upload error
	 * cancels the progress dialog and ends the chain.
	 */
	final void sendfile(File file) {

		FileApi.uploadFile(LoginUtil.getLoginUid2() + "_HomePage", file, new JsonCallback() {
			@Override
			public void exec(String error, JsonNode json) {
				if (!CommonUtils.isBlank(error)) {
					pd.cancel();
					MessageUtils.showToast(FeelSendActivity.this, error);
				}
				else {
					FileInfo info = FileApi.parseFileInfo(json);
					fileitems.add(info);
					// The image count is the list size less the placeholder when it is last. With
					// two images imgsign goes 1 (thumb 0), 2 (large 1), 3 (thumb 1), 4 (no third
					// image, fall through); later callbacks see 2 > 4/2 as false, and imgsign
					// equals the number of image files uploaded.
					if (listpath.size() > 1
							&& (((String) listpath.get(listpath.size() - 1)).equals(addimg) ? listpath.size() - 1
									: listpath.size()) > imgsign / 2) {// 先判斷有無圖片異其
						imgsign++;
						// An odd value means the large file of image imgsign/2 has just gone up,
						// so its thumbnail follows.
						if (imgsign % 2 == 1) {
							Bitmap email = getImageThumbnail(bitmapyt, 90, 90);
							File emailfile = getSendFile(email, "s" + filename);
							sendfile(emailfile);
							return;
						}
						// An even value points at the next image, imgsign/2; reaching the
						// placeholder or the end of the list falls through to the clip or the
						// post.
						if (listpath.size() > imgsign / 2 && !((String) listpath.get(imgsign / 2)).equals(addimg)) {
							bitmapyt = compressImage((String) listpath.get(imgsign / 2));
							File bmpfilnglarge = getSendFile(bitmapyt, "b" + filename);
							sendfile(bmpfilnglarge);
							return;
						}

					}
					// vidsign is set before the clip upload so that the clip's own callback goes
					// on to the post instead of sending it again.
					if (recordName != null && vidsign == 0) {
						vidsign++;
						File file = new File(recordName);
						sendfile(file);
					}
					else {
						final String text = editText.getText().toString().trim();
						String content = text == null || text.equals("") ? "" : text;
						JSONObject js = new JSONObject();

						try {
							js.put("text", content);
							if (location == null) {
								location = "";
							}
							js.put("address", location);
							if (showloacation == true) {
								js.put("adressshow", "isshow");
							}
							else {
								js.put("adressshow", "noshow");
							}
							JSONArray jsoon = new JSONArray();
							JSONObject objects;
							// fileitems holds image files in pairs, large then small, followed by
							// the clip. Even indexes below imgsign each give one image entry that
							// takes its small id from the next item, odd ones are skipped, and
							// indexes at or past imgsign give the audio entry. One image and a
							// clip: items 0, 1, 2 give image(big 0, small 1) and audio(id 2).
							for (int i = 0; i < fileitems.size(); i++) {
								objects = new JSONObject();
								if (i + 1 > imgsign) {// 说明有添加完图片，有视频。
									objects.put("name", ((FileInfo) fileitems.get(i)).isVisible2());
									objects.put("type", "audio");
									objects.put("bigid", ((FileInfo) fileitems.get(i)).getId());
									objects.put("smallid", ((FileInfo) fileitems.get(i)).getId());
									// Whole seconds of the clip, from the duration stopRecording
									// measured.
									objects.put("time", audioRecordingTime / 1000);
									jsoon.put(objects);
								}
								else {
									if (i % 2 == 0) {
										objects.put("name", ((FileInfo) fileitems.get(i)).isVisible2());
										objects.put("type", "image");
										objects.put("bigid", ((FileInfo) fileitems.get(i)).getId());
										objects.put("smallid", ((FileInfo) fileitems.get(i + 1)).getId());
										objects.put("time", "0");
										jsoon.put(objects);

									}
								}

							}
							js.put("atts", jsoon);

						}
						catch (JSONException e) {
							LogUtil.logException(e);
						}
						final String feelJson = js.toString();
						Article.addHomeComment(LoginUtil.getLoginUid2(), feelJson, new JsonCallback() {

							@Override
							public void exec(String error, JsonNode jsook) {
								// Success is judged by ToastUtil.isSuccess on the error string;
								// the progress dialog is closed on both branches.
								if (!ToastUtil.isSuccess(error)) {
									pd.cancel();
									ToastUtil.showToast(_context, error);
								}
								else {
									LogUtil.logError("Article.Feel : " + jsook);
									pd.cancel();
									ToastUtil.showToast(_context, "发表成功!");
									Intent intent = new Intent();
									intent.putExtra("content", feelJson);
									FeelSendActivity.this.setResult(RESULT_OK, intent);
									finish();
								}
							}

						});
					}

				}
			}

		}, this, false);
	}

	/**
	 * Resets fileitems and both counters so each tap starts a fresh chain. A size of 1 with no
	 * clip means nothing to upload: empty trimmed text is refused before the dialog shows,
	 * otherwise the text post goes straight out. Otherwise images start first at index 0; with
	 * only a clip, vidsign is set to 1 so the clip's callback goes to the post.
	 */
	final void sendmsg() {
		fileitems.clear();
		// 先判斷現在做的是什麼格式，是圖片還是發聲。先圖片，後聲音。
		imgsign = 0;
		vidsign = 0;// 發語音
		if (listpath.size() == 1 && recordName == null) {
			final String text = editText.getText().toString().trim();
			if (text == null || text.equals("")) {
				ToastUtil.showToast(_context, "发表内容为空!");
				return;
			}
			pd.show();
			JSONObject js = new JSONObject();

			try {
				js.put("text", text);
				if (location == null) {
					location = "";
				}
				js.put("address", location);
				if (showloacation == true) {
					js.put("adressshow", "isshow");
				}
				else {
					js.put("adressshow", "noshow");
				}

			}
			catch (JSONException e) {
				LogUtil.logException(e);
			}
			final String json = js.toString();
			Article.addHomeComment(LoginUtil.getLoginUid2(), json, new JsonCallback() {

				@Override
				public void exec(String error, JsonNode result) {
					if (!ToastUtil.isSuccess(error)) {
						pd.cancel();
						ToastUtil.showToast(_context, error);
					}
					else {
						pd.cancel();
						ToastUtil.showToast(_context, "发表成功!");
						Intent intent = new Intent();
						intent.putExtra("content", json);
						setResult(RESULT_OK, intent);
						finish();
					}
				}

			});

		}
		else {
			pd.show();
			if (listpath.size() > 1) {

				bitmapyt = compressImage((String) listpath.get(imgsign / 2));
				File bmpfilnglarge = getSendFile(bitmapyt, "b" + filename);
				sendfile(bmpfilnglarge);
			}
			else {
				vidsign++;
				File file = new File(recordName);
				sendfile(file);
			}

		}
	}

	/**
	 * Builds the recording dialog, which outside touches do not close. Its button stops recording
	 * and keeps the clip only if it lasted at least 1 second: 900 ms gives 0 and is dropped with a
	 * toast.
	 */
	private void showDialog() {
		inflater = LayoutInflater.from(this);
		viewdialog = inflater.inflate(R.layout.dialog_audio_fragment, null);
		volume = (ImageView) viewdialog.findViewById(R.id.dialog_img);
		butdiaog = (Button) viewdialog.findViewById(R.id.dialog_btn);
		dialog = new Dialog(this, R.style.Theme_dialog);
		dialog.setContentView(viewdialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		butdiaog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				stopRecording();
				mHandler.removeCallbacks(mPollTask);
				if (audioRecordingTime / 1000 < 1) {
					ToastUtil.showToast(FeelSendActivity.this, "录音时间太短！");
					recordName = null;
					audioRecordingTime = 0;
					textbofang.setText("最多录音10秒");
				}
				else textbofang.setText(audioRecordingTime / 1000 + "\"");

			}
		});
	}

	// 检测
	Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			// Polls every POLL_INTERVAL ms while the dialog shows, and stops recording at 10
			// seconds. If the dialog was closed some other way (Back), the recorder is released
			// here instead of stopped, and the unfinished recording is dropped.
			if (dialog != null && dialog.isShowing()) {
				double amp = 0;
				long recordingTime = Calendar.getInstance().getTimeInMillis();
				// Elapsed whole seconds since start; at 10 the dialog closes and message 1 updates
				// the label from the duration stopRecording has just set.
				long l = (recordingTime - audioRecordingTimeStart) / 1000;
				if (l >= 10) {// 到了录音最大时间
					dialog.dismiss();
					stopRecording();
					mHandler.removeCallbacks(mPollTask);
					mHandler.sendEmptyMessage(1);
				}
				else {
					amp = getAmplitude();
					updateDisplay(amp);
					mHandler.postDelayed(mPollTask, POLL_INTERVAL);
				}
			}
			else {
				mHandler.removeCallbacks(mPollTask);
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
				recordName = null;
			}

		}
	};

	/**
	 * Maps the scaled amplitude to one of seven volume images in steps of two. A peak of 10000
	 * gives 3.7, cast to 3, the second image; values of 12 or more, such as the 16-bit maximum
	 * 32767 giving 12.1, show the last one.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
			case 0:
			case 1:
				volume.setImageResource(R.drawable.volume_light_1);
				break;
			case 2:
			case 3:
				volume.setImageResource(R.drawable.volume_light_2);
				break;

			case 4:
			case 5:
				volume.setImageResource(R.drawable.volume_light_3);
				break;

			case 6:
			case 7:
				volume.setImageResource(R.drawable.volume_light_4);
				break;

			case 8:
			case 9:
				volume.setImageResource(R.drawable.volume_light_5);
				break;

			case 10:
			case 11:
				volume.setImageResource(R.drawable.volume_light_6);
				break;

			default:
				volume.setImageResource(R.drawable.volume_light_7);
				break;
		}
	}

	/**
	 * Prepares synchronously, so a bad source only logs and leaves the new player unstarted; when
	 * playback ends, the completion listener clears mPlayer and restores the icon so the next tap
	 * plays again.
	 */
	private void startPlaying(Uri f) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(this, f);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mPlayer = null;
					imgrecorder.setImageResource(R.drawable.publish_icon_audio);
				}
			});
		}
		catch (IOException e) {
			LogUtils.debug("prepare() failed");
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;

		}
	}

	MediaPlayer mPlayer = null;
	// 录音名字
	String recordName;

	/**
	 * Records microphone audio as AMR-NB in an MPEG-4 container into a new attachment file whose
	 * path becomes recordName before prepare. The start time is taken just before start, and the
	 * dialog and first poll follow only when prepare succeeds.
	 */
	final void startRecording() {

		File file = AttachmentUtils.createAttachmentFile(this, ".aac");
		if (file == null) {
			ToastUtil.showToast(this, getResources().getString(R.string.attachment_create_file_fail));
		}
		else {
			recordName = file.getAbsolutePath();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioEncodingBitRate(16);
			mRecorder.setOutputFile(recordName);

			try {
				mRecorder.prepare();
				Calendar cal = Calendar.getInstance();
				audioRecordingTimeStart = cal.getTimeInMillis();
				mRecorder.start();
				showDialog();
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
			catch (IOException e) {
				LogUtils.debug("prepare() failed");
			}
		}
	}

	/**
	 * Does nothing when mRecorder is null. Otherwise it sets audioRecordingTime to the wall-clock
	 * ms since start, and it releases the recorder even when stop throws.
	 */
	final void stopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				Calendar cal = Calendar.getInstance();
				long recordingTime = cal.getTimeInMillis();
				audioRecordingTime = recordingTime - audioRecordingTimeStart;
			}
			catch (RuntimeException ex) {
				// stop fails when nothing was recorded yet; a zero duration discards it as too short.
				audioRecordingTime = 0;
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * getMaxAmplitude reports the peak since the previous call, so each poll sees the peak of
	 * roughly the last 300 ms; it gives 0 when no recorder is live.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return (mRecorder.getMaxAmplitude()) / 2700.0;
		}
		else return 0;
	}

	/**
	 * Entries minus one, which is the image count while the placeholder is in the list.
	 */
	public int imgnum() {
		return listpath.size() - 1;
	}

	/**
	 * Releases any live recorder without stopping it, cancels pending polls and closes the
	 * recording dialog before finishing, so leaving through the back layout or after a post does
	 * not keep the microphone open.
	 */
	@Override
	public void finish() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		try {
			mHandler.removeCallbacks(mPollTask);
		}
		catch (Exception ex) {
			// do nothing
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.finish();
	}

	private LocationMode tempMode = LocationMode.Hight_Accuracy;

	private String tempcoor = "gcj02";
	/**
	 * Filled by the location callback; sendmsg and sendfile turn null into an empty string before
	 * sending.
	 */
	String location = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feel_send_msg);
		_context = (AppContext) getApplication();
		textnum = (TextView) findViewById(R.id.text_len_limit);
		editText = (EditText) findViewById(R.id.editTextfeel);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = editText.getText().toString();
				// Keeps at most 140 characters: typing a 141st gives -1, so the text is cut to 140
				// and set again, which re-enters this watcher with 0 and updates the counter to
				// 140/140.
				int size = 140 - text.length();
				if (size >= 0) {
					textnum.setText(text.length() + "/140");
					if (size == 0) {
						ToastUtil.showToast(FeelSendActivity.this, "最多输入140个字");
					}
				}
				else {
					ToastUtil.showToast(FeelSendActivity.this, "最多输入140个字");
					text = text.substring(0, 140);
					editText.setText(text);
				}// if

			}
		});
		linehome = (LinearLayout) findViewById(R.id.backlayout);
		imgsend = (ImageView) findViewById(R.id.imgsend);
		linehome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		imgsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is made on each tap before sendmsg, because sendmsg and the upload
				// callbacks show and cancel pd.
				pd = new ProgressDialog(FeelSendActivity.this);

				pd.setMessage("正在发表心情札记...");
				pd.setCancelable(false);
				sendmsg();
			}
		});

		greidview = (GridView) findViewById(R.id.gridimg);
		 // The placeholder starts as the only entry; picked images are inserted ahead of it.
		 listpath.add(0, addimg);
		imgadapter = new ImgAdapter(this, 1);
		imgadapter.setdate(listpath);
		greidview.setAdapter(imgadapter);

		textlocation = (TextView) findViewById(R.id.location);
		textlocationts = (TextView) findViewById(R.id.textisshowlocation);
		textbofang = (TextView) findViewById(R.id.bofang);
		imgrecorder = (ImageView) findViewById(R.id.imgrec);
		recorderli = (LinearLayout) findViewById(R.id.soundlaout);
		recorderli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 音频有东西，点击播放。没有东西点击开始录音
				if (recordName == null) {
					startRecording();
				}
				else {
					Uri u = Uri.parse("file://" + recordName);
					playback(u);
				}
			}
		});
		recorderli.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// With no clip the long press is not consumed; with one, the confirm dialog can
				// clear recordName and the duration so the next tap records again.
				if (recordName == null) {

					return false;
				}
				DialogUtil.showTwoButtonDialog(FeelSendActivity.this, null,
						getResources().getString(R.string.attachment_delete_audio_confirm),
						getResources().getString(R.string.app_delete),
						getResources().getString(R.string.app_cancel),
						true, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								recordName = null;
								audioRecordingTime = 0;
								textbofang.setText("最多录音10秒");

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

							}
						}, null);
				return true;
			}
		});

		imglacation = (ImageView) findViewById(R.id.imglocation);
		imglacation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the display flag and views change; the address is still sent, with
				// adressshow set to isshow or noshow.
				if (showloacation) {
					showloacation = false;
					imglacation.setImageResource(R.drawable.publish_icon_location_no);
					textlocation.setVisibility(View.GONE);
					textlocationts.setVisibility(View.VISIBLE);
				}
				else {
					showloacation = true;
					imglacation.setImageResource(R.drawable.publish_icon_location);
					textlocation.setVisibility(View.VISIBLE);
					textlocationts.setVisibility(View.GONE);
				}
			}
		});
		initlocation();
	}

}
