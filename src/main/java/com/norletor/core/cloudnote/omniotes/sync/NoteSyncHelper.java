/*
 * Starts syncing one note. It reads the logged-in user's id, formats the note's times and uploads
 * the note, leaving NoteUploadCallback to handle the reply and the attachments.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import android.content.Context;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.rd.base.attach.AppContextAttachForStart;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteSyncHelper {
    
    public static String formatDate(long date) {
        // Uses the device's default time zone, so one millisecond value can print differently
        // across zones; a new formatter per call shares no instance between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(date));
    }
    
    public static void syncNote(Note note, Context context, Callback callback) {
        String uid = AppContextAttachForStart.getInstance().getLoginInfo(context).getUid();
        NoteDatabaseHelper cache = NoteDatabaseHelper.getInstance(context);
        // Null create or update times throw NullPointerException at longValue before any request
        // is sent.
        NoteApi.uploadNote(uid, note.getId(), note.getTitle(), note.getContent(),
                formatDate(note.getCreateTime().longValue()), formatDate(note.getUpdateTime().longValue()),
                note.getAddress(), new NoteUploadCallback(context, callback, note, cache, uid));
    }
    
}
