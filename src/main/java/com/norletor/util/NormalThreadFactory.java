/*
 * Thread factory for TaskExecutor's normal pool: each thread gets Java priority 6, then sets
 * Android priority -1, one step more favorable than the default of 0.
 */
package com.norletor.util;

import java.util.concurrent.ThreadFactory;

class NormalThreadFactory
  implements ThreadFactory
{
  final TaskExecutor manager;
  
  NormalThreadFactory(TaskExecutor manager)
  {
    this.manager = manager;
  }
  
  public Thread newThread(final Runnable runnable)
  {
    Thread thread = new Thread(new Runnable()
    {
      public void run()
      {
        android.os.Process.setThreadPriority(-1);
        runnable.run();
      }
    });
    thread.setPriority(6);
    return thread;
  }
}
