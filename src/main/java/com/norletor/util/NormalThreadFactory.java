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
  
  public Thread newThread(Runnable paramRunnable)
  {
    Thread localThread = new Thread(paramRunnable);
    localThread.setPriority(6);
    android.os.Process.setThreadPriority(-1);
    return localThread;
  }
}
