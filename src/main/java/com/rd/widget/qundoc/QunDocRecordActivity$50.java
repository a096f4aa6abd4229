/*
 * Reconciles a freshly fetched chapter list with the chapter views already shown, position by
 * position. The message must have what 0 and an Object[] whose slot 0 holds the chapters and slot
 * 1 the editors, which is the shape QunDocRecordActivity$51 posts. The editor list is replaced
 * first. Each chapter then either gets a new view, or replaces its holder's chapter when the id,
 * version, text or lock differs, with a toast when someone else authored the change. Holders left
 * past the end of the new list are removed last.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.List;

class QunDocRecordActivity$50 extends Handler
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$50(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    if ((msg.what == 0) && (msg.obj != null) && ((msg.obj instanceof Object[])))
    {
      Object[] objs = (Object[])msg.obj;
      List<QunDocRecordActivity$EditorObject> elist = (List)objs[1];
      this.activity.editors = elist;
      this.activity.editorAdapter.notifyDataSetChanged();
      List<QunDocChapter> list = (List)objs[0];
      for (int i = 0; i < list.size(); i++) {
        QunDocChapter chapter = list.get(i);
        QunDocRecordActivity.ChapterHolder holder = null;
        // A position with no holder yet means the list grew, so a new view is created for that
        // chapter.
        if (i < this.activity.chapterHolders.size()) {
          holder = (QunDocRecordActivity.ChapterHolder)this.activity.chapterHolders.get(i);
        }
        if (holder == null) {
          this.activity.initChapter(chapter);
          // The creator id is uppercased because the login id is read in uppercased form. A match
          // means the change is the user's own, and no toast is shown.
          if (!chapter.getCreator().toUpperCase().equals(AppContextAttachForStart.getInstance().getLoginUpperUid())) {
            MessageUtils.showToast(this.activity._context, new StringBuilder(String.valueOf(chapter.getCreatorName())).append("新增了章节:").append(chapter.getChapterTitle()).toString());
          }
        }
        else if (chapter.getChapterId() != holder.chapter.getChapterId()) {
          try {
            holder.chapter = chapter.clone();
            this.activity.controlChapterStyle(holder);
            this.activity.setViewContent(holder);
          }
          catch (CloneNotSupportedException e) {
            LogUtil.logException(e);
          }
        }
        else if (chapter.getVersion() != holder.chapter.getVersion()) {
          if (!chapter.getCreator().toUpperCase().equals(AppContextAttachForStart.getInstance().getLoginUpperUid())) {
            MessageUtils.showToast(this.activity._context, new StringBuilder(String.valueOf(chapter.getCreatorName())).append("修改了章节:").append(chapter.getChapterTitle()).toString());
          }
            try {
              holder.chapter = chapter.clone();
            }
            catch (CloneNotSupportedException e) {
              LogUtil.logException(e);
            }
            this.activity.controlChapterStyle(holder);
            this.activity.controlChapterStyle(holder);
            this.activity.setViewContent(holder);
        }
        else {
          String chapterTitle = chapter.getChapterTitle();

          // When the id and version match, a change in content or title is applied only if another
          // user authored it. The user's own edits leave the holder as it is.
          if ((!chapter.getChapterContent().equals(holder.chapter.getChapterContent())) || (!chapterTitle.equals(holder.chapter.getChapterTitle()))) {
            if (!chapter.getCreator().toUpperCase().equals(AppContextAttachForStart.getInstance().getLoginUpperUid())) {
              MessageUtils.showToast(this.activity._context, new StringBuilder(String.valueOf(chapter.getCreatorName())).append("修改了章节:").append(chapter.getChapterTitle()).toString());
              try {
                holder.chapter = chapter.clone();
              }
              catch (CloneNotSupportedException e) {
                LogUtil.logException(e);
              }
              this.activity.controlChapterStyle(holder);
              this.activity.setViewContent(holder);
            }
          } else if (chapter.getLocked() != holder.chapter.getLocked()) {
            if (!chapter.getCreator().toUpperCase().equals(AppContextAttachForStart.getInstance().getLoginUpperUid())) {
              MessageUtils.showToast(this.activity._context, new StringBuilder(String.valueOf(chapter.getCreatorName())).append(chapter.getLocked().booleanValue() ? "锁住了" : "解锁了:").append(chapter.getChapterTitle()).toString());
              // The toast above reads the new lock state. Only after that is the new chapter
              // stored, and it is stored without a clone.
              holder.chapter = chapter;
              this.activity.setViewContent(holder);
              if (!chapter.getLocked().booleanValue()) {
                this.activity.setViewContent(holder);
              }
              this.activity.controlChapterStyle(holder);
            }
          }
        }
      }if (this.activity.chapterHolders.size() > list.size())
        for (int i = this.activity.chapterHolders.size() - 1; i >= list.size(); i--)
          try {
            // Surplus holders are removed from the highest index down, so each remove(i) leaves
            // the lower indices valid. With 5 holders and 3 chapters, index 4 and then index 3 are
            // removed, and their layouts are detached.
            this.activity.minutesRecordLayout.removeView(((QunDocRecordActivity.ChapterHolder)this.activity.chapterHolders.remove(i)).chapterLayout);
          } catch (Exception e) {
            LogUtil.logException(e);
          }
    }
  }
}
