package com.rd.widget.qundoc;

class QunDocRecordActivity$8
  implements Runnable
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$8(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
    this.activity.minutesRecordScroll.fullScroll(130);
  }
}
