// Stand-in for the Getui one-tap login SDK (closed, not served): the settings that init takes.
package com.g.gysdk;

import android.content.Context;

/**
 * The builder keeps only the callback, ignoring the context and every other setting, and build
 * passes it to the config whose callback GYManager.init calls.
 */
public final class GyConfig {
    final GyCallBack callBack;

    private GyConfig(GyCallBack callBack) {
        this.callBack = callBack;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private GyCallBack callBack;

        public Builder preLoginUseCache(boolean useCache) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder eLoginDebug(boolean debug) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(callBack);
        }
    }
}
