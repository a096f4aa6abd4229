/*
 * Finishes a voice recording when its dialog button is clicked: it stops recording and the level
 * polling, wraps the recorded file as an .aac attachment with its duration and size, and adds it
 * to the note unless getissize rejects the size.
 */
package com.norletor.ui.cloudnote;

import android.net.Uri;
import android.view.View;

import com.norletor.core.cloudnote.omniotes.utils.FileHelper;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.util.ToastUtil;

import java.io.File;
import java.util.UUID;

class DetailActivity$29 implements View.OnClickListener {

    DetailActivity$29(DetailActivity activity) {
        this.activity = activity;
    }

    DetailActivity activity;

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.stopRecording();
        // Removing the poll task here keeps a queued tick from running after the dialog closes.
        activity.mHandler.removeCallbacks(activity.mPollTask);
        final Attachment attachmentvoice = new Attachment(Uri.fromFile(new File(activity.recordName)), ".aac");
        attachmentvoice.setDuration(activity.audioRecordingTime);
        File temp = new File(activity.recordName);
        attachmentvoice.setSize(temp.length());
        if (!activity.getissize(temp.length())) {
            // A rejected size only shows the limit message, and the attachment is not added.
            ToastUtil.showToast(activity, "上传单个最多不能超过100M!");
        } else {
            attachmentvoice.setMimeType(FileHelper.getMimeType(activity, Uri.parse(activity.recordName)));
            attachmentvoice.setUuid(UUID.randomUUID().toString());
            // Added to both the full list and the list collection, after which both adapters are
            // refreshed.
            activity.noteTmp.getAttachmentsList().add(attachmentvoice);
            activity.noteTmp.getListAttachments().add(attachmentvoice);
            activity.mAttachmentAdapter.notifyDataSetChanged();
            activity.mGridView.refresh();
            activity.mattachmetlistAdapter.notifyDataSetChanged();
        }
    }
}
