/*
 * Callback for a share request. A true result clears the draft flag, marks the loaded document's
 * status as normal, updates the menu and sends the share message. False shows a share-failed
 * toast, and an error shows its own text.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$46 implements ObjectCallback {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$46(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void back(Boolean data) {
        if (data) {
            this.activity.isDraf = false;
            if (this.activity.putQundoc != null) {
                this.activity.putQundoc.setStatus("normal");
            }
            this.activity.controllMenu(false, false);
            this.activity.sendToMessage();
            return;
        }
        MessageUtils.showToast(this.activity._context, "分享失败！");
    }

    /**
     * The result must be a Boolean: this entry casts it, and the overload unboxes it in its if.
     */
    public void back(Object data) {
        back((Boolean) data);
    }

    public void err(String msg) {
        MessageUtils.showToast(this.activity._context, msg);
    }
}
