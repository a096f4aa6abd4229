package com.rd.widget.qundoc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class QunDocRecordActivity$49 implements DialogInterface.OnClickListener {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$49(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    /**
     * A new doc returns result code 1 with empty extras and finishes; otherwise the chapter edit
     * is cancelled with "finish".
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (this.activity.isNew) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            this.activity.setResult(1, intent);
            this.activity.finish();
            return;
        }
        this.activity.cancelChapter("finish");
    }
}
