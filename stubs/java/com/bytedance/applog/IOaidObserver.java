/*
 * Stand-in for ByteDance AppLog's IOaidObserver (com.bytedance.applog, not served by any registry).
 * The stand-in AppLog has no OAID source, so it never calls the observer.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
