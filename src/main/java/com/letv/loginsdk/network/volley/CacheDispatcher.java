/*
 * Runs as a background-priority thread that takes cache requests one at a time from the blocking
 * cache queue. It hands each one to an asynchronous CacheRequestData, which reports through the
 * shared delivery. quit sets the volatile flag before interrupting, so the interrupted take ends
 * the loop; an interrupt without quit is swallowed and the thread waits again.
 */
package com.letv.loginsdk.network.volley;

import android.os.Process;

import com.letv.loginsdk.network.volley.listener.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * Info: 请求任务调度——缓存
 *
 *         缓存任务线程
 *
 */
public class CacheDispatcher extends Thread {

    /**
     * 请求队列：缓存
     */
    private final BlockingQueue<VolleyRequest<?>> mCacheQueue;

    /**
     * 用于下层转发——网络
     */
    private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;

    /**
     * 任务执行结果后台转UI线程分发
     */
    private final ResponseDelivery mDelivery;

    /**
     * 是否终止
     */
    private volatile boolean mQuit = false;


    /**
     * 任务调度：缓存线程
     */
    public CacheDispatcher(BlockingQueue<VolleyRequest<?>> cacheQueue,
                           BlockingQueue<VolleyRequest<?>> networkQueue,
                           ResponseDelivery delivery) {
        super();
        this.mDelivery = delivery;
        this.mCacheQueue = cacheQueue;
        this.mNetworkQueue = networkQueue;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); // 后台低级别线程

        while (true) {
            try {
                // take blocks until a request arrives. With isSync false, start posts its outcome
                // and returns null, so nothing is kept here.
                final VolleyRequest<?> request = mCacheQueue.take(); // 请求取出
                new CacheRequestData(mDelivery, false).start(request);
            } catch (InterruptedException e) {
                if (mQuit) {
                    return; // 退出
                }
            }
        }
    }

}
