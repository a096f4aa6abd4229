package com.rd.widget.qundoc;

import android.view.View;

import com.rd.common.LogUtil;

import jp.wasabeef.richeditor.RichEditor;

class QunDocRecordActivity$DocOnFocusChangeListener
  implements View.OnFocusChangeListener
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$DocOnFocusChangeListener(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Keeps the last focused RichEditor. Losing focus does not clear it, so curRichEditor can point
   * at an editor that no longer has focus.
   */
  public void onFocusChange(View v, boolean hasFocus)
  {
    LogUtil.logError("DocOnFocusChangeListener : " + hasFocus);
    if ((hasFocus) && ((v instanceof RichEditor)))
      this.activity.curRichEditor = ((RichEditor)v);
  }
}
