package com.rd.widget.conversation;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norletor.core.file2.FileOpener;
import com.norletor.util.FileUtils;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.LogUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * Image-message click opens a dialog with the picture. If the original is not stored locally, a
 * button offers to fetch it.
 */
class MessageHistoryAdapter$17 implements View.OnClickListener {
	MessageHistoryAdapter$17(MessageHistoryAdapter adapter,
			Boolean aBoolean, MessageModel model) {
		this.adapter = adapter;
		isFromOtherSide = aBoolean;
		this.model = model;
	}

	final MessageHistoryAdapter adapter;

	private final Boolean isFromOtherSide;

	private final MessageModel model;

	public void onClick(final View v) {
		final String localFilePath;
		int _readdelete;
		if (isFromOtherSide) {
			// A value above 5 marks an unread read-then-delete image. It becomes 2 and is saved,
			// and readGoneDeal gets the old value. A failed save is only logged.
			if (model.get_readdelete() > 5) {
				_readdelete = model.get_readdelete();
				model.set_readdelete(2);
				try {
					MessageModel.addMessage(adapter.mContext, model);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				MessageHistoryAdapter.readGoneDeal(model, _readdelete);
			} else if (isFromOtherSide && model.get_readdelete() < 0) {
				// A negative value on a message from the other side ends the click, and nothing
				// opens.
				return;
			}
		}
		// This is set before the dialog is built, so the dismiss listener and the download button
		// act on this message.
		adapter.messageOfDownloadingImage = model;
		adapter.imageDialog = new Dialog(adapter.mActivity,
				R.style.Theme_ImageDialog);
		adapter.imageDialogView = adapter.mActivity.getLayoutInflater().inflate(
				R.layout.dialog_imageview, null);
		adapter.imageDialogImageView = (PhotoView) adapter.imageDialogView
				.findViewById(R.id.dialog_imageview_imageview);
		adapter.imageDialogDownloadButton = (TextView) adapter.imageDialogView
				.findViewById(R.id.dialog_imageview_download);

		adapter.imageDialog.setContentView(adapter.imageDialogView);
		adapter.imageDialog
				.setOnDismissListener(new MessageHistoryAdapter$17$1(this));

		adapter.imageDialogImageView
				.setOnViewTapListener(new MessageHistoryAdapter$17$2(this));

		localFilePath = adapter.messageOfDownloadingImage.getLocalFilePath();
		// With no local file, the image from location1 is shown, and the button offers the
		// original with its size text from getObjDesc.
		if (!FileUtils.fileExists(localFilePath)) {
			ImageLoaderManager.getInstance().displayWithLoading(
					FileOpener.buildFileUrl(adapter.getOwnerId(model),
							model.getLocation1()), adapter.imageDialogImageView,
					0);
			adapter.imageDialogDownloadButton.setText("查看原图 ("
					+ adapter.messageOfDownloadingImage.getObjDesc() + ")");
			adapter.imageDialogDownloadButton.setVisibility(View.VISIBLE);
			adapter.imageDialogDownloadButton
					.setOnClickListener(new MessageHistoryAdapter$DownLoadImageOnClick(
							adapter));
		} else {
			// With a local file, the image from location is shown. The button is hidden and its
			// listener is cleared.
			ImageLoaderManager.getInstance().displayWithLoading(
					FileOpener.buildFileUrl(adapter.getOwnerId(model),
							model.getLocation()), adapter.imageDialogImageView,
					0);
			adapter.imageDialogDownloadButton.setText("");
			adapter.imageDialogDownloadButton.setVisibility(View.GONE);
			adapter.imageDialogDownloadButton.setOnClickListener(null);
		}

		// The dialog is shown only after its views and listeners are set.
		adapter.imageDialog.show();
	}
}
