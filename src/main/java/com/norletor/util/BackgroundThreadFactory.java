/*
 * Thread factory for TaskExecutor's background pool: each thread gets Java priority 4, then sets
 * Android THREAD_PRIORITY_DEFAULT when it starts, before running the task.
 */
package com.norletor.util;

import java.util.concurrent.ThreadFactory;

class BackgroundThreadFactory
  implements ThreadFactory
{
  final TaskExecutor manager;
  
  BackgroundThreadFactory(TaskExecutor manager)
  {
    this.manager = manager;
  }
  
  public Thread newThread(final Runnable runnable)
  {
    Thread thread = new Thread(new Runnable()
    {
      public void run()
      {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        runnable.run();
      }
    });
    thread.setPriority(4);
    return thread;
  }
}
