package com.norletor.util;

import java.util.concurrent.ThreadFactory;

class BackgroundThreadFactory
  implements ThreadFactory
{
  final TaskExecutor manager;
  
  BackgroundThreadFactory(TaskExecutor paramTaskExecutor)
  {
    this.manager = paramTaskExecutor;
  }
  
  public Thread newThread(final Runnable paramRunnable)
  {
    Thread localThread = new Thread(new Runnable()
    {
      public void run()
      {
        android.os.Process.setThreadPriority(0);
        paramRunnable.run();
      }
    });
    localThread.setPriority(4);
    return localThread;
  }
}
