/*
 * Thread factory for TaskExecutor's low-priority pool: each thread gets Java priority 3, then
 * switches to Android THREAD_PRIORITY_BACKGROUND before running the task.
 */
package com.norletor.util;

import java.util.concurrent.ThreadFactory;

class LowPriorityThreadFactory
  implements ThreadFactory
{
  final TaskExecutor manager;
  
  LowPriorityThreadFactory(TaskExecutor manager)
  {
    this.manager = manager;
  }
  
  public Thread newThread(final Runnable runnable)
  {
    Thread thread = new Thread(new Runnable()
    {
      public void run()
      {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
      }
    });
    thread.setPriority(3);
    return thread;
  }
}
