// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): a task for the thread pool.
package com.amap.apis.utils.core.threads;

public abstract class ThreadTask implements Runnable {
    public abstract void runTask();

    @Override
    public void run() {
        runTask();
    }
}
