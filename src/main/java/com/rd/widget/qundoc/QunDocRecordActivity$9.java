/*
 * Completes a document save. On success it resets the saving state, closes the dialog, hides the
 * HTML tool and moves the pending create type into type. With no second callback, the save counts
 * as a new document's first save and is announced with an "addDoc" broadcast; otherwise a deferred
 * reload is run. The result is passed to the second callback last.
 */
package com.rd.widget.qundoc;

import android.content.Intent;

import com.norletor.core.ObjectCallback;
import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$9 implements ObjectCallback
{
  final QunDocRecordActivity activity;
  private final ObjectCallback callBack2;
  private final String _qundocid;

  QunDocRecordActivity$9(QunDocRecordActivity activity, ObjectCallback callBack2, String qundocid)
  {
    this.activity = activity;
    this.callBack2 = callBack2;
    this._qundocid = qundocid;
  }

  public void back(JsonNode result)
  {
    this.activity.isStoreing = false;
    this.activity.dialog.dismiss();
    this.activity.hideHtmlTool();
    this.activity.currentChapter = null;
    this.activity.type = this.activity.createType;
    this.activity.createType = null;
    //新建文档首次保存
    if (callBack2 == null) {
      this.activity.initOtherHandler();
      this.activity.isNew = false;
      this.activity.controlBottonMenu();

      // A description entered before the first save is saved now, once, and then cleared.
      if (this.activity.descrableNew != null) {
        this.activity.saveDescription(this.activity.descrableNew);
        this.activity.descrableNew = null;
      }
      Intent intent = new Intent();
      intent.setAction("addDoc");
      intent.putExtra("id", _qundocid);
      intent.putExtra("type",this.activity.createType == null ? this.activity.type: this.activity.createType);
      this.activity.sendBroadcast(intent);
    }else
    //编辑期间他人有更新，刷新章节
    if (this.activity.updateByOther) {
      this.activity.asyncUpdateChapterHandler.sendEmptyMessage(0);
      this.activity.updateByOther = false;
    }
    this.activity.isNew = false;
    this.activity.setEditMode_MinutesRecord();
    if (callBack2 != null)
      callBack2.back(result);
  }

  public void back(Object result)
  {
    back((JsonNode)result);
  }

  /**
   * On failure only the saving flag and the dialog are reset and the message is shown; edit mode
   * and type stay as they were.
   */
  public void err(String msg)
  {
    this.activity.isStoreing = false;
    this.activity.dialog.dismiss();
    MessageUtils.showToast(this.activity._context, msg);
  }
}
