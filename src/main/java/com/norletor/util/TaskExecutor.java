package com.norletor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor
{
  private static TaskExecutor instance;
  private ExecutorService backgroundPool;
  private ExecutorService lowPriorityPool;
  private ExecutorService normalPool;
  private final int poolSize = 3;
  
  private TaskExecutor()
  {
  }
  
  public static TaskExecutor getInstance()
  {
    if (instance == null) {
      instance = new TaskExecutor();
    }
    return instance;
  }
  
  private void initBackgroundPool()
  {
    if (this.backgroundPool == null) {
      this.backgroundPool = Executors.newFixedThreadPool(3, new BackgroundThreadFactory(this));
    }
  }
  
  private void initLowPriorityPool()
  {
    if (this.lowPriorityPool == null) {
      this.lowPriorityPool = Executors.newFixedThreadPool(3, new LowPriorityThreadFactory(this));
    }
  }
  
  private void initNormalPool()
  {
    if (this.normalPool == null) {
      this.normalPool = Executors.newFixedThreadPool(3, new NormalThreadFactory(this));
    }
  }
  
  public void executeInBackground(Runnable paramRunnable)
  {
    if (paramRunnable != null)
    {
      initBackgroundPool();
      this.backgroundPool.submit(paramRunnable);
    }
  }
  
  public void executeLowPriority(Runnable paramRunnable)
  {
    if (paramRunnable != null)
    {
      initLowPriorityPool();
      this.lowPriorityPool.submit(paramRunnable);
    }
  }
  
  public void executeNormal(Runnable paramRunnable)
  {
    if (paramRunnable != null)
    {
      initNormalPool();
      this.normalPool.submit(paramRunnable);
    }
  }
}
