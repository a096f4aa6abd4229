/*
 * Turns the chapter-fetch result into on-screen chapters on the UI thread. A message with arg1 1
 * carries the parsed JSON, and any other value carries error text for a toast. When loadForCreate
 * is set, only the chapter list is parsed and handed to initData. Otherwise the send flag, editor
 * list and chapters are read, and each chapter is laid out with initChapter at its list position.
 * The menu is refreshed last.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.TaskExecutor;
import com.norletor.util.JsonNode;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class QunDocRecordActivity$5 extends Handler
{
  final QunDocRecordActivity activity;
  private final boolean loadForCreate;

  QunDocRecordActivity$5(QunDocRecordActivity activity, boolean loadForCreate)
  {
    this.activity = activity;
    this.loadForCreate = loadForCreate;
  }

  public void handleMessage(Message msg)
  {
    try
    {
      // The progress dialog is closed before any branch runs, so it goes away on success, on error
      // text and on a thrown exception alike.
      this.activity.dialog.dismiss();
      if (msg.arg1 == 1)
      {
        JsonNode js = (JsonNode)msg.obj;
        List<QunDocChapter> list = new ArrayList();

        if (this.loadForCreate)
        {
          this.activity.showHtmlTool();
          List<JsonNode> itemlist = js.get("chapters").asList();
          for (JsonNode item : itemlist){
            try
            {
              // A chapter that fails to parse is logged and left out, so each later chapter moves
              // down one index.
              QunDocChapter chapter = QunDocChapter.parse(item);
              list.add(chapter);
            }catch (Exception e) {
              LogUtil.logException(e);
            }
          }

          this.activity.initData(list);
          return;
        }
        this.activity.hasSend = js.get("hassend").asBoolean();
        List<QunDocRecordActivity$EditorObject> elist = new ArrayList();
        for (JsonNode item : js.get("editors").asList()) {
          QunDocRecordActivity$EditorObject ed = new QunDocRecordActivity$EditorObject();
          ed.id = item.get("id").asString();
          ed.name = item.get("name").asString();
          elist.add(ed);
        }
        this.activity.editors = elist;
        this.activity.editorAdapter.notifyDataSetChanged();

        for (JsonNode item : js.get("chapters").asList())
          try
          {
            QunDocChapter chapter = QunDocChapter.parse(item);

            // A chapter still locked by the signed-in user is marked unlocked in the parsed copy
            // before it is laid out.
            if ((chapter.getLocked().booleanValue()) && (this.activity.loginUserId.equals(chapter.getLockedBy()))) {
              chapter.setLocked(Boolean.valueOf(false));

              TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                }
              });
            }
            list.add(chapter);
          }
          catch (Exception e) {
            LogUtil.logException(e);
          }
        for (int i = 0; i < list.size(); i++) {
          QunDocChapter chapter = list.get(i);
          this.activity.initChapter(chapter, i);
        }
        this.activity.controllMenu(false, this.activity.isNew);
      }
      else {
        MessageUtils.showToast(this.activity._context, (String)msg.obj);
      }
    }
    catch (Exception e)
    {
      LogUtil.logException(e);
    }
  }
}
