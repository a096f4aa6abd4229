/*
 * Holds the owning activity and supplies a Runnable whose run performs no work.
 */
package com.rd.widget.qundoc;

class QunDocRecordActivity$7
  implements Runnable
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$7(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
  }
}
