/*
 * A started Android service that pushes the logged-in user's unsynced note changes and unreported
 * Wi-Fi transfer records to the server each time it is started. onStartCommand reads the user's
 * notes from the database helper singleton and deletes or uploads each note whose synced flag is
 * "false". It then passes the note to newattachment, which deletes or uploads each unsynced
 * attachment. Server calls report back through callbacks, and local rows that depend on a server
 * result change only when that result counts as success. A failed call therefore leaves the row
 * pending for the next start. Flags are held as the strings "true" and "false".
 */
package com.norletor.ui.cloudnote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.hotwifi.WifiRecords;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteService extends Service {
    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone, building a new
     * formatter on each call; for example, 0 in UTC gives "1970-01-01 00:00:00".
     */
    private String datelongtoString(long datelong) {
        String dateStr;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date(datelong);
        dateStr = formatter.format(dt);
        return dateStr;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service unbindable, so it runs only through startService.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The same user id selects the local notes and is sent with every server call below.
    	final String loginuid = AppContextAttachForStart.getInstance().getLoginUid();
        final NoteDatabaseHelper db = NoteDatabaseHelper.getInstance(NoteService.this);
        List<Note> allnotetemp = db.getNotes(loginuid);
        for (int i = 0; i < allnotetemp.size(); i++) {
            // A deleted, unsynced note that has a server id is removed locally only after the
            // remote delete succeeds. One that never reached the server (null or empty net id) is
            // removed at once. Deleted notes already synced are left alone.
            if (allnotetemp.get(i).isDeleted().equals("true")) {
                if (allnotetemp.get(i).isSynced().equals("false")) {
                    // Copied to a final local so the callback can still reach it after the loop
                    // moves on.
                    final int noteid = allnotetemp.get(i).getLocalId();
                    if (allnotetemp.get(i).getNetId() != null && !allnotetemp.get(i).getNetId().equals(""))
                        NoteApi.deleteNote(loginuid, allnotetemp.get(i).getNetId(), new Callback<String>() {
                            @Override
                            public void exec(String result, String exp) {
                                if (ToastUtil.isSuccess(result))
                                    db.removeNote(noteid);
                            }
                        });
                    else
                        db.removeNote(noteid);
                }
            } else {
                if (allnotetemp.get(i).isSynced().equals("false")) {
                    final Note note = allnotetemp.get(i);
                    NoteApi.uploadNote(loginuid, note.getNetId(), note.getTitle(),
                            note.getContent(), datelongtoString(note.getCreateTime()), datelongtoString(note.getUpdateTime()),
                            note.getAddress(), new Callback<String>() {
                                @Override
                                public void exec(String result, String exp) {
                                    if (ToastUtil.isSuccess(result)) {
                                        // The server may return a new id in exp; when it returns
                                        // none, the note's existing net id is kept.
                                        if (exp == null || exp.equals(""))
                                            exp = note.getNetId();
                                        // Attachments are synced only after this upload succeeds,
                                        // because their calls need the note's server id.
                                        db.updateNoteNetId(note.getLocalId(), exp);
                                        final String nid = exp;
                                        // update attachment
                                        newattachment(note, nid, loginuid, db);
                                    }
                                }
                            });
                } else {
                    // A synced note may still have pending attachments. Without a net id it is
                    // skipped, because the attachment calls need the note's server id.
                    Note note = allnotetemp.get(i);
                    if (note.getNetId() != null && !note.getNetId().equals("")) {
                        newattachment(note, note.getNetId(), loginuid, db);
                    }
                }
            }
        }

        // report the wifi transfer records that are not uploaded yet
        try {
			// Status "false" marks records not yet reported, and the success callback flips it to
			// "true". Exceptions are logged here, so the method still reaches its return.
			List<WifiRecords> wrs = WifiRecords.queryByStatus(AppContext.getAppContext(), "false");
            for(int i = 0;i<wrs.size();i++){
            	final WifiRecords winfo = wrs.get(i);
            	NoteApi.recordQuickPass(winfo.getMycount(), winfo.getTocount(), winfo.getFilename(), winfo.getFilesize(), new Callback<String>(){
					@Override
					public void exec(String result, String exp) {
						if(ToastUtil.isSuccess(result)){
							try {
								WifiRecords.updateStatus(AppContext.getAppContext(), winfo.getCordid(), "true");
							} catch (SQLException e) {
								LogUtil.logException(e);
							}
						}
					}
            	});
            }
            
        } catch (Exception e) {
			LogUtil.logException(e);
		} 

        // If the process is killed, the system restarts the service and redelivers the intent,
        // which runs the whole pass again.
        return START_REDELIVER_INTENT;
    }

    final void newattachment(Note note, final String nid, final String uid, final NoteDatabaseHelper db) {
        List<Attachment> atts = note.getAttachments();
        for (Attachment item : atts) {
            if (item.isSynced().equals("false")) {
                // Any value other than "false", not only "true", counts as deleted. Deleted
                // attachments without a net id are skipped.
                if (!item.isDeleted().equals("false")) {
                    if (item.getNetId() != null && !item.getNetId().equals("")) {
                        final String aid = item.getNetId();
                        final int attid = item.getId();
                        NoteApi.deleteFile(uid, nid, item.getNetId(), new Callback<String>() {

                            @Override
                            public void exec(String result, String exp) {
                                if (ToastUtil.isSuccess(result)) {
                                    // On success, the attachment's existing net id is written back
                                    // through the database helper.
                                    db.updateAttachmentNetId(attid, aid);
                                }
                            }

                        });
                    }
                } else {
                    final int attid = item.getId();
                    final String aid = item.getNetId();
                    String pathstr = item.getPath().trim();
                    // Keeps the text after the last slash, so "/sdcard/a/pic.jpg" gives "pic.jpg".
                    // A path with no slash stays whole, since -1 + 1 is 0.
                    String apath = pathstr.substring(pathstr.lastIndexOf("/") + 1);
                    NoteApi.uploadFile(uid, nid, aid, apath, item.getPath(), new Callback<String>() {
                        @Override
                        public void exec(String result, String exp) {
                            if (ToastUtil.isSuccess(result)) {
                                // Stores the server-returned id, or the previous net id when exp
                                // is empty.
                                db.updateAttachmentNetId(attid, (exp == null || exp.equals("")) ? aid : exp);
                            }
                        }

                    }, this);
                }
            }
        }
    }
}
