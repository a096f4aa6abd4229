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
  
  public Thread newThread(Runnable paramRunnable)
  {
    Thread localThread = new Thread(paramRunnable);
    localThread.setPriority(3);
    android.os.Process.setThreadPriority(10);
    return localThread;
  }
}
