/*
 * Builds an attachment from a URI on a background thread, then on the main thread hands it to the
 * listener if the activity is still running. If the activity is gone or finishing, or no listener
 * was given, the loaded attachment's file is deleted so it is not left behind. A null result is
 * reported to the listener as an error.
 */
package com.norletor.core.cloudnote.omniotes.tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norletor.core.cloudnote.omniotes.utils.AttachmentUtils;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.listeners.AttachingFileListener;

import java.lang.ref.WeakReference;

/**
 * 在后台从 Uri 加载附件并交给监听器；无法交付时删除附件文件
 */
public class AttachmentLoadTask extends AsyncTask {

    private final WeakReference activityRef;

    private Uri uri;
    private String title;
    private AttachingFileListener listener;
    private final Activity activity;


    public AttachmentLoadTask(Activity activity, Uri uri, String title, AttachingFileListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.uri = uri;
        // Null and empty titles both become "".
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.listener = listener;
        this.activity = activity;
    }

    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null && activityRef.get() != null
                && !((Activity) activityRef.get()).isFinishing();
    }

    protected Attachment loadAttachment(Void... params) {
        return AttachmentUtils.createAttachmentFromUri(activity, uri);
    }

    protected void onAttachmentLoaded(Attachment attachment) {
        if (isActivityAlive() && listener != null) {
            if (attachment != null) {
                listener.onAttachingFileFinished(attachment);
            } else {
                // Passes the null attachment itself, so the listener gets no object to inspect.
                listener.onAttachingFileErrorOccurred(attachment);
            }
        } else if (attachment != null) {
            // Runs only when loading produced an attachment; a null result with no live activity
            // does nothing.
            AttachmentUtils.deleteFile(activity, attachment.getUri().getPath());
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadAttachment((Void[])params);
    }

    @Override
    protected void onPostExecute(Object attachment) {
        onAttachmentLoaded((Attachment)attachment);
    }

}
