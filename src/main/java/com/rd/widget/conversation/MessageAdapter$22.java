/*
 * Opens a full-screen image dialog for a picture message. It first applies the read-and-delete
 * rule for received messages, then builds the dialog and wires the dismiss, rotate and tap
 * handlers in MessageAdapter$22$1 to $22$3. If the image is not on disk, it stores a local path,
 * persists the message, and starts an AsyncDownload whose progress and result go to $22$4 and
 * $22$5. The dialog and download state live in fields of the adapter, so one open dialog at a time
 * is assumed.
 */
package com.rd.widget.conversation;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norletor.core.file2.FileOpener;
import com.norletor.util.FileUtils;
import com.norletor.util.ServerConfig;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.LogUtil;

import java.io.File;
import java.sql.SQLException;

import org.apache.http.HttpResponse;

import uk.co.senab.photoview.PhotoView;

class MessageAdapter$22
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final Boolean val$isFromOtherSide;
	private final MessageModel val$mm;

	MessageAdapter$22(MessageAdapter adapter, Boolean isFromOtherSide, MessageModel model)
	{
		this$0 = adapter;
		val$isFromOtherSide = isFromOtherSide;
		val$mm = model;
	}

	public void onClick(View view)
	{
		// For a received message with _readdelete above 5, the value is set to 2 and saved before
		// readGoneDeal gets the old value; for example 10 becomes 2 and readGoneDeal(mm, 10) runs.
		// Values from 0 to 5 are left unchanged.
		if ((val$isFromOtherSide.booleanValue()) && (val$mm.get_readdelete() > 5))
		{
			int old_readdelete = val$mm.get_readdelete();
			val$mm.set_readdelete(2);
			try
			{
				MessageModel.addMessage(this$0.mContext, val$mm);
			}
			catch (Exception e)
			{
				LogUtil.logException(e);
			}
			MessageAdapter.readGoneDeal(val$mm, old_readdelete);
		}
		else if ((val$isFromOtherSide.booleanValue()) && (val$mm.get_readdelete() < 0))
		{
			return;
		}
		this$0.messageOfDownloadingImage = val$mm;
		this$0.imageDialog = new Dialog(this$0.mActivity, 2131361951);
		this$0.imageDialogView = this$0.mActivity.getLayoutInflater().inflate(2130903400, null);
		this$0.imageDialogImageView = ((PhotoView)this$0.imageDialogView.findViewById(2131560000));
		this$0.imageDialogDownloadButton = ((TextView)this$0.imageDialogView.findViewById(2131560001));
		this$0.imageDialogrotateButton = ((TextView)this$0.imageDialogView.findViewById(2131560002));
		this$0.messageOfDownloadingProgressBar = ((RoundProgressBar)this$0.imageDialogView.findViewById(2131560003));
		this$0.imageDialog.setContentView(this$0.imageDialogView);
		this$0.imageDialog.setOnDismissListener(new MessageAdapter$22$1(this));
		// Resets the rotation state, so each new dialog starts unrotated from a fresh
		// drawing-cache capture.
		this$0.bitmap = null;
		this$0.degree = 0;
		this$0.imageDialogrotateButton.setOnClickListener(new MessageAdapter$22$2(this));
		this$0.imageDialogImageView.setOnViewTapListener(new MessageAdapter$22$3(this));
		if (!FileUtils.fileExists(this$0.messageOfDownloadingImage.getLocalFilePath()))
		{
			this$0.messageOfDownloadingProgressBar.setVisibility(0);
			File fl = new File(ServerConfig.jldDirPath);
			if (!fl.exists())
				fl.mkdirs();
			// fileNameOf keeps only the last path segment of the title, so the file is written
			// directly inside jldDirPath.
			this$0.messageOfDownloadingImage.setLocalFilePath(ServerConfig.jldDirPath + fileNameOf(this$0.messageOfDownloadingImage.getObjTitle()));
			try
			{
				// The new local path is stored before the download starts; a database failure here
				// is ignored and the download still runs.
				MessageModel.addMessage(this$0.mContext, this$0.messageOfDownloadingImage);
			}
			catch (SQLException e)
			{
			}
			String url = FileOpener.buildFileUrl(this$0.getOwnerId(this$0.messageOfDownloadingImage), this$0.messageOfDownloadingImage.getLocation());
			this$0.downloadImagePost = new AsyncDownload(this$0.mContext, url, this$0.messageOfDownloadingImage.getLocalFilePath());
			this$0.downloadImagePost.setCallBack(new MessageAdapter$22$4(this));
			this$0.downloadImagePost.setCallBackMsg(new MessageAdapter$22$5(this));
			// The download runs asynchronously; dismissing the dialog cancels it through
			// MessageAdapter$22$1.
			this$0.downloadImagePost.execute(new HttpResponse[0]);
		}
		else
		{
			ImageLoaderManager.getInstance().displayWithLoading("file://" + this$0.messageOfDownloadingImage.getLocalFilePath(), this$0.imageDialogImageView, 0);
		}
		this$0.imageDialog.show();
	}

	/**
	 * Returns the title's final name segment, or "_" when that segment is "." or "..", which would
	 * otherwise point to the current or parent directory; a null title gives null.
	 */
	private static String fileNameOf(String title)
	{
		if (title == null)
			return null;
		String name = new File(title).getName();
		if (name.equals("..") || name.equals("."))
			return "_";
		return name;
	}
}
