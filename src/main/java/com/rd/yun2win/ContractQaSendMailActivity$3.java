package com.rd.yun2win;

import android.app.AlertDialog;

import com.rd.common.ResultCallback;

/**
 * Send result. True shows a success alert that cannot be cancelled, so the screen is left only
 * through its OK. False keeps the screen open for a retry. Null shows nothing.
 */
class ContractQaSendMailActivity$3 extends ResultCallback {
	final ContractQaSendMailActivity activity;

    ContractQaSendMailActivity$3(ContractQaSendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object callbackObj) {
        if(null != callbackObj) {
            final Boolean successFlag = ((Boolean) callbackObj).booleanValue();
            if(successFlag) {
                new AlertDialog.Builder(activity.mActivity)
                .setMessage("操作成功!")
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                                new ContractQaSendMailActivity$3$1(this))                                            
                .show();
            } else {
                new AlertDialog.Builder(activity.mActivity)
                .setMessage("操作失败，请稍后再试！")
                .setCancelable(true)
                .setNegativeButton(R.string.ok, null)
                .show();
            }
        }
    }
}
