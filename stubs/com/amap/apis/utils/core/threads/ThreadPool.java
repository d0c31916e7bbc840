// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): a shared fixed-size thread pool.
package com.amap.apis.utils.core.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ThreadPool instance;
    private final ExecutorService executor;

    private ThreadPool(int size) {
        executor = Executors.newFixedThreadPool(size);
    }

    public static synchronized ThreadPool getInstance(int size) {
        if (instance == null) {
            instance = new ThreadPool(size);
        }
        return instance;
    }

    public static synchronized void onDestroy() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public void addTask(ThreadTask task) {
        executor.execute(task);
    }
}
