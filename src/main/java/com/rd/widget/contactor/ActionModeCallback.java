/*
 * Builds the contextual action bar that offers one delete item for the contact list. Tapping that
 * item opens a confirmation dialog, and its positive button hands off to ActionModeDeleteListener.
 */
package com.rd.widget.contactor;

import android.app.AlertDialog;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class ActionModeCallback implements ActionMode.Callback {
    /**
     * The view whose parent activity hosts the dialog and whose delete() runs when the user
     * confirms.
     */
    final ContactorView contactorView;

    private ActionModeCallback(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        try {
            // The item is matched by its title text, so this string must stay identical to the one
            // added in onCreateActionMode.
            if (item.getTitle().equals("删除")) {
                new AlertDialog.Builder(contactorView._parentActivity)
                        .setMessage(R.string.dialog_delete_selected_items)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_yes, new ActionModeDeleteListener(ActionModeCallback.this))
                        .setNegativeButton(R.string.dialog_no, null).show();
            }

            // The action mode ends as soon as the dialog is shown, so the user's answer is handled
            // only by the dialog listeners. Any exception is ignored and the click is still
            // reported as handled.
            mode.finish();
        } catch (Exception ex) {
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add("删除").setIcon(R.drawable.ic_menu_cc).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed here.
        return false;
    }

}
