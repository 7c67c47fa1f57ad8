/*
 * Stand-in for Kuaishou Turbo's TurboConfig and its builder (com.kwai.monitor.log, not served by any
 * registry): holds the settings the SDK passes in.
 */
package com.kwai.monitor.log;

import android.content.Context;

/**
 * TurboConfigBuilder fills a single instance and build returns that same object, so later setter
 * calls still change it; create ignores its Context.
 */
public class TurboConfig {

    private String appId;
    private String appName;
    private String appChannel;
    private boolean enableDebug;

    private TurboConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public static class TurboConfigBuilder {

        private final TurboConfig config = new TurboConfig();

        private TurboConfigBuilder() {
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
