package com.norletor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
  
  /**
   * Runs the task on the normal-priority pool.
   */
  public void execute(Runnable paramRunnable)
  {
    executeNormal(paramRunnable);
  }
  
  /**
   * Runs the task on the normal-priority pool and returns its Future (null for a null task).
   */
  public Future<?> submit(Runnable paramRunnable)
  {
    if (paramRunnable == null) {
      return null;
    }
    initNormalPool();
    return this.normalPool.submit(paramRunnable);
  }
  
  /**
   * Starts a dedicated thread for long-running work that should not occupy a pool slot.
   */
  public void startThread(Thread paramThread)
  {
    paramThread.start();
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
