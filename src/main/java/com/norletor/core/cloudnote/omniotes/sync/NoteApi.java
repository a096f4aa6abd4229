/*
 * Static entry points for the note service. Each request method builds a "Note" request with
 * getnoteRequest, adds the user id and its own parameters, and sends it with get or post. A small
 * JsonCallback per request turns the reply into an error or a result for the caller's Callback.
 * getFileBytes only builds a URL, uploadFile posts a local file through FileUploadTask, and
 * downloadAttachment hands off to FileOpener.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import android.content.Context;

import com.norletor.core.Callback;
import com.norletor.core.DownloadCallback;
import com.norletor.core.api.BaseModel;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.FileUploadTask;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;
import com.rd.common.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteApi extends BaseModel {

    /**
     * Older form of a note reply: the note's id, a status (1 found, 0 failed) and the note's
     * content (null when it failed).
     */
    public abstract static class NoteResponse implements Callback {

        public abstract void getResponse(String noteId, int status, String content);

        /**
         * Status 1 is given only when there is no error and the result is a Note; any other
         * result, such as a list, reports 0 with null id and content.
         */
        @Override
        public void exec(String error, Object obj) {
            if (ToastUtil.isEmpty(error) && obj instanceof Note) {
                Note note = (Note) obj;
                getResponse(note.getId(), 1, note.getContent());
            } else {
                getResponse(null, 0, null);
            }
        }
    }

    /**
     * pageIndex and pageSize are sent as given; the reply reaches the callback as a list of parsed
     * notes.
     */
    public static void downloadNotes(String uid, String date, String pageIndex, String pageSize,
                                     Callback callback) {
        getnoteRequest("Note", "DownloadNotes").addParam("uid", uid)
                .addParam("date", date).addParam("pageIndex", pageIndex).addParam("pageSize", pageSize)
                .get(new NoteListCallback(callback));
    }

    public static void getNote(String uid, String id, Callback callback) {
        getnoteRequest("Note", "GetNote").addParam("uid", uid).addParam("noteId", id)
                .get(new GetNoteCallback(callback));

    }
    
    /**
     * Sent as a post; the callback hears back only on failure, never on success.
     */
    public static void deleteNote(String uid, String id, Callback callback) {
        getnoteRequest("Note", "DeleteNote").addParam("uid", uid).addParam("noteId", id)
                .post(new DeleteNoteCallback(callback));
    }
    
    public static void deleteFile(String uid, String noteId, String fileId, Callback callback) {
        getnoteRequest("Note", "DeleteFile").addParam("uid", uid).addParam("noteId", noteId).addParam("fileId", fileId)
                .post(new DeleteFileCallback(callback));
    }
    
    /**
     * On success the callback receives the whole JSON reply as a string.
     */
    public static void recordQuickPass(String uid, String toUid, String fileName, String fileSize,
                                       Callback callback) {
        getnoteRequest("Note", "RecordQuickPass").addParam("uid", uid).addParam("toUid", toUid)
                .addParam("fileName", fileName).addParam("fileSize", fileSize)
                .get(new RecordQuickPassCallback(callback));
    }
    
    /**
     * Content and address go into one JSON object sent as body parameter "text", while title and
     * times travel as ordinary parameters. If put fails, the exception is logged and the partly
     * filled object is still sent. On success the callback gets the reply's "result" string.
     */
    public static void uploadNote(String uid, String noteId, String title, String content,
                                  String create, String update, String address, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("address", address);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        String string = json.toString();
        getnoteRequest("Note", "UploadNote").addParam("uid", uid).addParam("noteId", noteId).addParam("title", title)
                .addBodyParam("text", string).addParam("createTime", create).addParam("updateTime", update)
                .post(new UploadNoteCallback(callback));

    }

    /**
     * Returns the URL for fetching a file's bytes from the cloud service; no request is made here.
     */
    public static String getFileBytes(String uid, String fileId) {
        return getcloudRequest("Byte", "Get").addParam("uid", uid).addParam("fileId", fileId).getUrl();
    }
    
    public static void uploadFile(String uid, String noteId, String fileId, String fileName,
                                  String url, Callback callback, Context context) {
        File file = new File(url);
        // File.length gives 0 for a missing file, but in that case nothing is sent and the
        // callback is never called.
        long size = file.length();
        if (file.exists()) {
            try {
                // Only the file name is URL-encoded, e.g. "my note.txt" becomes "my+note.txt"; the
                // other values are inserted as given.
                String callUrl = ServerConfig.storageApiUrl + "Note/UploadFile?uid=" + uid
                        + "&noteId=" + noteId + "&size=" + size + "&fileId=" + fileId + "&name="
                        + URLEncoder.encode(fileName, "utf-8");
                FileUploadTask fileUploadTask = new FileUploadTask(context, callUrl, null, file,
                        new UploadFileCallback(callback));
                // The upload runs without a progress display.
                fileUploadTask.setShowProgress(false);
                fileUploadTask.execute();
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the error is only logged and the callback is not called.
                LogUtil.logException(e);
            }
        }
    }
    
    public static void downloadAttachment(String fileId, String path, Attachment localAttachment,
                                          DownloadCallback callback, Context context) {
        // Only the attachment's name is read from localAttachment; the transfer and its reporting
        // are left to FileOpener.sendFile.
        FileOpener.sendFile(fileId, path, localAttachment.getName(), context, callback);
    }
}
