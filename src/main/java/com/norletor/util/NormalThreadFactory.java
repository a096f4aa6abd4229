package com.norletor.util;

import java.util.concurrent.ThreadFactory;

class NormalThreadFactory
  implements ThreadFactory
{
  final TaskExecutor manager;
  
  NormalThreadFactory(TaskExecutor paramTaskExecutor)
  {
    this.manager = paramTaskExecutor;
  }
  
  public Thread newThread(final Runnable paramRunnable)
  {
    Thread localThread = new Thread(new Runnable()
    {
      public void run()
      {
        android.os.Process.setThreadPriority(-1);
        paramRunnable.run();
      }
    });
    localThread.setPriority(6);
    return localThread;
  }
}
