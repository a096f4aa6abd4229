/*
 * Fetches the document's chapters and editors on a worker thread. It posts them to asyncHandler as
 * a what-0 message whose Object[] holds the chapter list and then the editor list. A chapter that
 * fails to parse is skipped. A failure in the request or in the editor list is logged, and nothing
 * is posted.
 */
package com.rd.widget.qundoc;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;
import com.rd.common.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class QunDocRecordActivity$51 implements Runnable
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$51(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    try
    {
      JsonNode js = ApiClient.qunDocChaptersGet(this.activity._context, this.activity._qundocid);

      List<QunDocChapter> list = new ArrayList();
      List<JsonNode> itemlist = js.get("chapters").asList();
      for (JsonNode item : itemlist){
        try
        {
          QunDocChapter chapter = QunDocChapter.parse(item);
          list.add(chapter);
        }
        catch (Exception e) {
          LogUtil.logException(e);
        }
      }

      List<QunDocRecordActivity$EditorObject> elist = new ArrayList();
      for (JsonNode ed : js.get("editors").asList()) {
        QunDocRecordActivity$EditorObject object = new QunDocRecordActivity$EditorObject();
        object.id = ed.get("id").asString();
        object.name = ed.get("name").asString();
        elist.add(object);
      }
      // The null check leaves the result unposted when no handler is attached.
      if (this.activity.asyncHandler != null)
      {
        this.activity.asyncHandler.sendMessage(this.activity.asyncHandler.obtainMessage(0, new Object[] { list, elist }));
      }
    } catch (Exception e) {
      LogUtil.logException(e);
    }
  }
}
