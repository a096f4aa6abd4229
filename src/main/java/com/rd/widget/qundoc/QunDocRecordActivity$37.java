/*
 * Handles, on the UI thread, the reply to a begin-adjust request. On arg1 1 it reads the lock
 * fields from the JSON. It then either reports who holds the lock and since when, or enters adjust
 * mode via beginAdjust. Any other arg1 shows obj as the error text.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$37 extends Handler {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$37(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void handleMessage(Message message) {
        this.activity.dialog.dismiss();
        if (message.arg1 == 1) {
            JsonNode reJsonNode = (JsonNode) message.obj;
            Boolean islock = reJsonNode.get("locked").asBoolean();
            String wikiName = reJsonNode.get("lockedbyname").asString();
            String wikiTime = reJsonNode.get("lockedtime").asString();
            // While another user holds the lock, adjusting is refused with a toast giving
            // lockedtime and lockedbyname, and beginAdjust is not called.
            if (islock) {
                MessageUtils.showToast(this.activity._context, "Wiki文件于" + wikiTime + "被"
                        + wikiName + "锁定，请稍后再调整");
                return;
            }
            this.activity.beginAdjust();
            return;
        }
        MessageUtils.showToast(this.activity._context,
                (String) message.obj);
    }
}
