/*
 * Requests the document's chapters on a worker thread and posts the outcome to getChaptersHandler.
 * On success arg1 is 1 and the message carries the JSON; on any failure arg1 is -1 and it carries
 * the exception message.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;
import com.rd.common.LogUtil;

class QunDocRecordActivity$6 implements Runnable
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$6(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    try {
      JsonNode js = ApiClient.qunDocChaptersGet(this.activity._context, this.activity._qundocid);
      LogUtil.logError("qunDocChaptersGet : " + js);
      Message msg = Message.obtain();
      msg.arg1 = 1;
      msg.obj = js;
      this.activity.getChaptersHandler.sendMessage(msg);
    }
    catch (Exception e) {
      // A failure still sends a message, so the receiver hears back either way.
      Message msg = Message.obtain();
      msg.arg1 = -1;
      msg.obj = e.getMessage();
      this.activity.getChaptersHandler.sendMessage(msg);
    }
  }
}
