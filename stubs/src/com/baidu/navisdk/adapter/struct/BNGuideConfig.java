// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

/** Stand-in: options of the full-screen guide page. */
public class BNGuideConfig {
    private final Bundle params;

    BNGuideConfig(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }

    public static class Builder {
        private Bundle params = new Bundle();

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(params);
        }
    }
}
