/*
 * Builds fixed-size thread pools.
 */
package com.talletra.sdk.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 */
public class ThreadUtils {

    /**
     * 固定大小的线程池，多出的任务排队；返回值为 ThreadPoolExecutor4Util
     */
    public static ExecutorService getFixedPool(int size) {
        return new ThreadPoolExecutor4Util(size);
    }

    public static final class ThreadPoolExecutor4Util extends ThreadPoolExecutor {

        ThreadPoolExecutor4Util(int size) {
            // Core and maximum size are equal and the queue is unbounded, so at most size threads
            // run and extra tasks wait instead of being rejected. A size below 1 makes the
            // constructor throw IllegalArgumentException.
            super(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }
}
