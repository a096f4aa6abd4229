/*
 * Finishes a single attachment download: an error text fails it, a file saves its local location,
 * and either way the attachment views are refreshed through nethandler.
 */
package com.norletor.ui.cloudnote;

import android.net.Uri;
import android.os.Message;

import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.DownloadCallback;
import com.norletor.util.ToastUtil;

import java.io.File;

class DetailActivity$23 implements DownloadCallback
		{
    DetailActivity$23( DetailActivity activity,final Attachment attachment){
      this.activity =activity;
      this.attachment=attachment;
    }
    DetailActivity activity;
	private final Attachment attachment;
					

					public void exec(String result, File obj) {
						
						// A non-empty result is an error message; it is shown to the user and the
						// attachment is flagged as failed.
						if(!ToastUtil.isEmpty(result))
						{
							ToastUtil.showToast(activity, result);
							attachment.setDownloadFailed(true);
							Message msg = new Message();
				    		msg.arg1 = 2;
				    		activity.nethandler.sendMessage(msg);
				    	}
				    	else
				    	{
				    		File file = obj;
							String filepath=file.getAbsolutePath();
							attachment.setPath(filepath);
							String mUri = "file://" + filepath;
							attachment.setUri(Uri.parse(mUri));
							NoteDatabaseHelper.getInstance(activity).updateAttachmentUri(attachment.getId(), Uri.parse(mUri).toString());
							Message msg = new Message();
					    		msg.arg1 = 2;
					    		activity.nethandler.sendMessage(msg);
				    }
					}

					@Override
					public void exec(String result, Object obj) {
						
						// The generic overload requires obj to be a File.
						File file = (File) obj;
						exec(result, file);
					}

					@Override
					public void onProgress(int downloaded, int totalSize) {
						
					}

				};
