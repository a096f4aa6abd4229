package com.rd.widget.qundoc;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.wasabeef.richeditor.RichEditor;

public final class QunDocRecordActivity$ChapterHolder
{
  FrameLayout chapterLayout;
  ImageView chapterHeadiv;
  QunDocChapter chapter;
  EditText chapterTitleEditor;
  ImageView chapterIcon;
  RichEditor chapterContentEditor;
  View chapterMasking;
  String editTarget;
  TextView chapterUpdateName;
  TextView chapterUpdateTime;
  TextView chapterUpdatePlace;
  ImageView chapterUpdateDevice;
  View chapterTitleDevider;
  QunDocChapter chapter_temp;
  Boolean isDeleted;
  LinearLayout chapterLayoutll;
  View topColorView;
  LinearLayout chapterUpdateLL;

  /**
   * These defaults mean editTarget and isDeleted are never null on a new holder.
   */
  public QunDocRecordActivity$ChapterHolder(QunDocRecordActivity activity)
  {
    this.editTarget = "";
    this.isDeleted = Boolean.valueOf(false);
  }
}
