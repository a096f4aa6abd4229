package com.norletor.util;

import java.util.concurrent.ThreadFactory;

class LowPriorityThreadFactory
  implements ThreadFactory
{
  final TaskExecutor manager;
  
  LowPriorityThreadFactory(TaskExecutor paramTaskExecutor)
  {
    this.manager = paramTaskExecutor;
  }
  
  public Thread newThread(final Runnable paramRunnable)
  {
    Thread localThread = new Thread(new Runnable()
    {
      public void run()
      {
        android.os.Process.setThreadPriority(10);
        paramRunnable.run();
      }
    });
    localThread.setPriority(3);
    return localThread;
  }
}
