/*
 * Stand-in for ByteDance AppLog's ILogger (com.bytedance.applog, not served by any registry).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
