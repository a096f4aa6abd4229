/*
 * Lazily created singleton that owns three fixed thread pools, one each for background, low and
 * normal priority, each built with its own thread factory. A pool is created by the first task
 * submitted to it. Null tasks are ignored and do not create a pool. execute, executeNormal and
 * submit all use the normal pool, and only submit returns the Future.
 */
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
  /**
   * Thread count of each pool: at most three tasks per priority level run at once, and further
   * tasks wait in that pool's queue.
   */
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
      this.backgroundPool = Executors.newFixedThreadPool(poolSize, new BackgroundThreadFactory(this));
    }
  }
  
  private void initLowPriorityPool()
  {
    if (this.lowPriorityPool == null) {
      this.lowPriorityPool = Executors.newFixedThreadPool(poolSize, new LowPriorityThreadFactory(this));
    }
  }
  
  private void initNormalPool()
  {
    if (this.normalPool == null) {
      this.normalPool = Executors.newFixedThreadPool(poolSize, new NormalThreadFactory(this));
    }
  }
  
  public void executeInBackground(Runnable task)
  {
    if (task != null)
    {
      initBackgroundPool();
      this.backgroundPool.submit(task);
    }
  }
  
  public void executeLowPriority(Runnable task)
  {
    if (task != null)
    {
      initLowPriorityPool();
      this.lowPriorityPool.submit(task);
    }
  }
  
  /**
   * Runs the task on the normal-priority pool.
   */
  public void execute(Runnable task)
  {
    executeNormal(task);
  }
  
  /**
   * Runs the task on the normal-priority pool and returns its Future (null for a null task).
   */
  public Future<?> submit(Runnable task)
  {
    if (task == null) {
      return null;
    }
    initNormalPool();
    return this.normalPool.submit(task);
  }
  
  /**
   * Starts a dedicated thread for long-running work that should not occupy a pool slot.
   */
  public void startThread(Thread thread)
  {
    thread.start();
  }
  
  public void executeNormal(Runnable task)
  {
    if (task != null)
    {
      initNormalPool();
      this.normalPool.submit(task);
    }
  }
}
