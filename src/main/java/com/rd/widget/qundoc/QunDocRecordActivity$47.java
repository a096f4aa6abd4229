/*
 * Callback for the first share step. Once it succeeds, it broadcasts the share and calls
 * QunDoc.qundocShare for this document into the shared-docs category of the doc type. That call
 * takes a nested callback that sends the share message. Errors at this step show their text.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

import java.util.List;

class QunDocRecordActivity$47 implements ObjectCallback {
    final QunDocRecordActivity activity;

    private final List chapters;

    private final String qunId;

    QunDocRecordActivity$47(QunDocRecordActivity qunDocRecordActivity, String str, List list) {
        this.activity = qunDocRecordActivity;
        this.qunId = str;
        this.chapters = list;
    }

    /**
     * The JsonNode result is not read: success alone starts the second step, and the broadcast
     * goes out before that step's outcome is known.
     */
    public void back(JsonNode data) {
        this.activity.sendShareBroadcast();
        QunDoc.qundocShare(this.qunId, this.activity._qundocid, this.activity.totype,
                DocCategories.getCategory(DocType.doc).sharedDocs, new QunDocRecordActivity$47$1(this,
                        this.chapters, this.qunId));
    }

    public void back(Object data) {
        back((JsonNode) data);
    }

    public void err(String msg) {
        MessageUtils.showToast(this.activity._context, msg);
    }
}
