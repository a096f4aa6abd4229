/*
 * Dispatches change notices about documents by message code, and acts only when the given id
 * matches the open document. Code 0 signals a general change. During editing it only sets
 * updateByOther, so the reload waits for the save callback; otherwise it asks
 * asyncUpdateChapterHandler to reload. Codes 1, 2 and 3 carry a document id and a chapter. They
 * add that chapter at its own index, replace matching chapters with clones, or copy lock details
 * onto them.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.rd.common.LogUtil;

import java.util.List;

class QunDocRecordActivity$52 extends Handler
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$52(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    LogUtil.logError("otherHandler : " + msg.what);
    switch (msg.what)
    {
    case 0:
      if ((msg.obj instanceof String))
        if (this.activity.isCurrentDoc((String)msg.obj))
          if (this.activity.editing) {
            // The notice is remembered rather than applied, so chapters are not reloaded under the
            // user's edits.
            this.activity.updateByOther = true;
          }
          else {
            this.activity.asyncUpdateChapterHandler.sendEmptyMessage(0);
          }
      break;
    case 1:
      if ((msg.obj instanceof Object[])) {
        Object[] objs = (Object[])msg.obj;
        // Codes 1 to 3 need exactly two elements, an id string and then a chapter; any other shape
        // is ignored.
        if ((objs.length == 2) && ((objs[0] instanceof String)) && ((objs[1] instanceof QunDocChapter))) {
          String qundocId = (String)objs[0];
          if (this.activity.isCurrentDoc(qundocId)) {
            QunDocChapter chapter = (QunDocChapter)objs[1];
            // A chapter added this way gets type "chapter" before its view is built at the
            // chapter's own index.
            chapter.setChapterType("chapter");
            QunDocRecordActivity.ChapterHolder holder = this.activity.initChapter(chapter, chapter.getChapterIndex());
            this.activity.controlChapterStyle(holder);
          }
        }
      }
      break;
    case 2:
      if ((msg.obj instanceof Object[])) {
        Object[] objs = (Object[])msg.obj;
        if ((objs.length == 2) && ((objs[0] instanceof String)) && ((objs[1] instanceof QunDocChapter))) {
          String qundocId = (String)objs[0];
          if ((this.activity.isCurrentDoc(qundocId)) && (this.activity.chapterHolders != null)) {
            QunDocChapter chapter = (QunDocChapter)objs[1];
            // Every holder with an equal chapter id is updated, not just the first one.
            for (QunDocRecordActivity.ChapterHolder holder : (List<QunDocRecordActivity.ChapterHolder>)this.activity.chapterHolders) {
              if (holder.chapter.getChapterId().equals(chapter.getChapterId())) {
                try {
                  holder.chapter = chapter.clone();

                  this.activity.controlChapterStyle(holder);
                  this.activity.setViewContent(holder);
                }
                catch (CloneNotSupportedException e) {
                  LogUtil.logException(e);
                }
              }
            }
          }
        }
      }
      break;
    case 3:
      if ((msg.obj instanceof Object[])) {
        Object[] objs = (Object[])msg.obj;
        if ((objs.length == 2) && ((objs[0] instanceof String)) && ((objs[1] instanceof QunDocChapter))) {
          String qundocId = (String)objs[0];
          if ((this.activity.isCurrentDoc(qundocId)) && (this.activity.chapterHolders != null)) {
            QunDocChapter chapter = (QunDocChapter)objs[1];
            for (QunDocRecordActivity.ChapterHolder holder : (List<QunDocRecordActivity.ChapterHolder>)this.activity.chapterHolders)
              if (holder.chapter.getChapterId().equals(chapter.getChapterId())) {
                // Only the lock fields are copied into the existing chapter, so its text and
                // version stay as shown while the view is restyled and the update message is set.
                holder.chapter.setLocked(true);
                holder.chapter.setLockedBy(chapter.getLockedBy());
                holder.chapter.setLockedByName(chapter.getLockedByName());
                holder.chapter.setLockedTime(chapter.getLockedTime());
                holder.chapter.setLockingplace(chapter.getLockingplace());
                holder.chapter.setLockingdevice(chapter.getLockingdevice());

                this.activity.controlChapterStyle(holder);
                this.activity.setChapterUpdateMsg(holder);
              }
          }
        }
      }
      break;
    }
  }
}
