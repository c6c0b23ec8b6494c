/*
 * Holds one main-thread Executor and three fixed-size daemon pools, all created with the helper
 * and not shut down here. Callers pick an executor through the getters, and runOnMain checks the
 * current looper to decide between running inline and posting.
 */
package com.garletix.qsbase.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executors behind ThreadType: main looper, HTTP pool, WORK pool and a serial SINGLE_WORK pool.
 */
public class ThreadHelper {

    private final Executor           mainThread     = new Executor() {
        @Override public void execute(Runnable command) {
            // A Handler built on the main looper works from any thread; the command runs on a
            // later pass of the main loop.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
    private final ThreadPoolExecutor httpThreadPool = newPool("qs-http-", 4);
    private final ThreadPoolExecutor workThreadPool = newPool("qs-work-", 4);
    /**
     * One thread with a FIFO queue runs its tasks one at a time in submission order.
     */
    private final ThreadPoolExecutor singleThreadPool = newPool("qs-single-", 1);

    /**
     * Posts to the main looper (always posts, even from the main thread).
     */
    public Executor getMainThread() {
        return mainThread;
    }

    public ThreadPoolExecutor getWorkThreadPoll() {
        return workThreadPool;
    }

    public ThreadPoolExecutor getHttpThreadPool() {
        return httpThreadPool;
    }

    public ThreadPoolExecutor getSingleThreadPool() {
        return singleThreadPool;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs inline on the main thread, else posts to it.
     */
    public void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainThread.execute(runnable);
        }
    }

    private static ThreadPoolExecutor newPool(final String name, int size) {
        // Core and maximum size are equal and the queue is unbounded, so a pool never grows past
        // size threads and extra tasks wait instead of being rejected.
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
