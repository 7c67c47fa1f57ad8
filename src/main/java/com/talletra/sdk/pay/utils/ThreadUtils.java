/*
 * Adds a stop helper to the shared pool utilities.
 */
package com.talletra.sdk.pay.utils;

import java.util.concurrent.ExecutorService;

/**
 * 线程池工具类，见 com.talletra.sdk.common.utils.ThreadUtils
 */
public class ThreadUtils extends com.talletra.sdk.common.utils.ThreadUtils {

    /**
     * 停止线程池：不再接收任务，并中断正在执行的任务
     */
    public static void cancel(ExecutorService executorService) {
        if (executorService != null && !executorService.isShutdown()) {
            // Queued tasks returned by shutdownNow are dropped, and running tasks only receive an
            // interrupt.
            executorService.shutdownNow();
        }
    }
}
