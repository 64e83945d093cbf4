/*
 * An enum with no constants serves as a static holder for a bounded worker pool, a Handler on the
 * thread that called init, and a background HandlerThread. init() must run before postDelayed or
 * postBackground, since both handlers are null until then. The thread calling init needs a Looper,
 * because new Handler() binds to it. When the pool rejects a task, the task is passed to the
 * background thread, which waits for room in the queue.
 */
package com.lantarix.meegasdk.core.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum ThreadPool {
  ;

  private static final int processorCount = Runtime.getRuntime().availableProcessors();
  private static ExecutorService executor = null;
  private static ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
  private static Handler mainHandler = null;
  private static HandlerThread handlerThread = null;
  private static Handler backgroundHandler = null;

  // re-queues rejected tasks from the background thread, blocking until there is room
  private static RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {

    public final void rejectedExecution(final Runnable task, final ThreadPoolExecutor pool) {

      postBackground(new Runnable() {
        @Override
        public void run() {
          try {

            // put blocks the background thread until the queue has space, and other posts to that
            // thread wait behind it.
            pool.getQueue().put(task);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      });
    }
  };

  public static void postDelayed(final Runnable runnable) {
    // The delay is a fixed 3500 ms, and the task runs on the thread that called init.
    mainHandler.postDelayed(runnable, 3500);
  }

  public static void postBackground(final Runnable runnable) {
    backgroundHandler.post(runnable);
  }

  public static void init() {

    ThreadFactory queuedFactory = new ThreadFactory() {

      // The counter numbers the threads generic-pool-1, generic-pool-2 and so on.
      int counter = 0;

      public final Thread newThread(final Runnable runnable) {
        counter++;
        Thread newThread = new Thread(runnable, "generic-pool-" + counter);
        // These are non-daemon threads, so a running task keeps the JVM alive.
        newThread.setDaemon(false);
        newThread.setPriority(3);
        return newThread;
      }
    };

    // At least 3 threads and a queue of equal size: with 2 processors, 3 running plus 3 queued
    // tasks fit before rejection. The threads start as tasks arrive and end after 60 s idle.
    int cores = Math.max(processorCount, 3);
    ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(cores), queuedFactory, rejectedHandler);
    pool.allowCoreThreadTimeOut(true);
    executor = pool;
    mainHandler = new Handler();
    handlerThread = new HandlerThread("internal");
    handlerThread.setPriority(4);
    // The thread must be started first, because getLooper returns null for a thread that is not
    // alive and otherwise waits until its looper is ready.
    handlerThread.start();
    backgroundHandler = new Handler(handlerThread.getLooper()); //default handler for non-main thread
  }
}
