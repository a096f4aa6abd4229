package com.rd.widget.qundoc;

import android.view.MotionEvent;
import android.view.View;

final class QunDocRecordActivity$TheEditTextOnClick
  implements View.OnTouchListener
{
  final QunDocRecordActivity activity;
  float x = -1.0F;
  float y = -1.0F;

  QunDocRecordActivity$TheEditTextOnClick(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  /**
   * 0 is ACTION_DOWN and 1 is ACTION_UP. The view's tag must be a ChapterHolder.
   */
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == 0) {
      this.x = event.getX();
      this.y = event.getY();
    } else if ((event.getAction() == 1) && 
      (Math.abs(this.x - event.getX()) < 20.0F) && (Math.abs(this.y - event.getY()) < 20.0F))
    {
      // An existing document starts editing and returns its result. A new document only records
      // the chapter and lets the view handle the touch.
      if (!this.activity.isNew)
        return this.activity.beginEditChapter((QunDocRecordActivity$ChapterHolder)v.getTag());
      this.activity.currentChapter = ((QunDocRecordActivity$ChapterHolder)v.getTag());
    }

    return false;
  }
}
