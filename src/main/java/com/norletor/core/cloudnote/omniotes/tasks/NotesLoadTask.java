/*
 * Runs a named query on the NoteDatabaseHelper singleton in the background and, on the main
 * thread, gives the resulting list to the listener while the activity is alive and not finishing.
 * The query method is found by reflection from the name and argument passed to execute, and lookup
 * or invocation failures are logged and yield an empty list.
 */
package com.norletor.core.cloudnote.omniotes.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.utils.LogUtils;
import com.norletor.core.cloudnote.omniotes.models.listeners.NotesLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 异步加载笔记数据库
 */
public class NotesLoadTask extends AsyncTask {

    private final WeakReference activityRef;

    private NotesLoadListener listener;
    private final Activity activity;


    public NotesLoadTask(Activity activity, NotesLoadListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.activity = activity;
        this.listener = listener;
    }

    private boolean isActivityAlive() {
        return activityRef.get() != null && activityRef.get() != null && !((Activity) activityRef.get()).isFinishing();
    }

    /**
     * 通过反射按名称调用数据库方法；参数依次为方法名和方法参数
     */
    protected ArrayList loadNotes(Object... params) {
        // Stays empty when the argument is null or the reflective call fails.
        ArrayList notes = new ArrayList();
        // At least two params are required, since these reads sit outside the try.
        String methodName = params[0].toString();
        Object parameter = params[1];
        NoteDatabaseHelper mDbHelper = NoteDatabaseHelper.getInstance(activity);
        if (parameter != null) {
            // A Boolean argument selects a method taking Boolean and anything else selects String,
            // e.g. ("m", true) finds m(Boolean) and ("m", "x") finds m(String).
            Class[] parameterType = new Class[1];
            if (Boolean.class.isAssignableFrom(parameter.getClass())) {
                parameterType[0] = Boolean.class;
            } else {
                parameterType[0] = String.class;
            }
            try {
                // getDeclaredMethod sees only methods declared on the helper's own class; a
                // non-String argument fails the cast and, like a missing method, is caught below.
                notes = (ArrayList) mDbHelper.getClass().getDeclaredMethod(methodName, parameterType).invoke(mDbHelper, parameterType[0].cast(parameter));
            } catch (Exception e) {
                LogUtils.error(e, "Error retrieving notes", new Object[0]);
            }
        }
        return notes;
    }

    /**
     * 若 Activity 仍然存活，则将笔记交给监听器
     */
    protected void deliverNotes(ArrayList notes) {
        super.onPostExecute(notes);
        if (isActivityAlive()) {
            listener.onNotesLoaded(notes);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadNotes(params);
    }

    @Override
    protected void onPostExecute(Object notes) {
        deliverNotes((ArrayList)notes);
    }

}
