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
  
  public Thread newThread(Runnable paramRunnable)
  {
    Thread localThread = new Thread(paramRunnable);
    localThread.setPriority(4);
    android.os.Process.setThreadPriority(0);
    return localThread;
  }
}
