package com.rd.yun2win;

import android.app.AlertDialog;

import com.actionbarsherlock.view.MenuItem;

/**
 * Send menu click. Nothing is sent unless checkMail passes, and checkMail shows its own alert for
 * the first empty field. Sending then waits for the confirmation dialog.
 */
class ContractQaSendMailActivity$1 implements MenuItem.OnMenuItemClickListener {
	final ContractQaSendMailActivity activity;

    ContractQaSendMailActivity$1(ContractQaSendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(
                    MenuItem item) {
        if(activity.checkMail()) {
            new AlertDialog.Builder(activity.mActivity)
            .setMessage("确定要发送邮件吗?")
            .setCancelable(true)
            .setPositiveButton(R.string.ok,
                            new ContractQaSendMailActivity$1$1(this))
            .setNegativeButton(R.string.cancel,
                    null)
            .show();
         } // end of check mail
        return true;
    }
}
