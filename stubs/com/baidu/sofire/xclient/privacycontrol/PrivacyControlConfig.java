// Stand-in for com.baidu.sofire.xclient.privacycontrol.PrivacyControlConfig (privacy data SDK).
package com.baidu.sofire.xclient.privacycontrol;

public class PrivacyControlConfig {
    public final boolean cacheSwitch;
    public final boolean debug;

    private PrivacyControlConfig(Builder b) {
        cacheSwitch = b.cacheSwitch;
        debug = b.debug;
    }

    public static class Builder {
        private boolean cacheSwitch = true;
        private boolean debug;

        public Builder setCacheSwitch(boolean on) { cacheSwitch = on; return this; }
        public Builder setDebugModel(boolean on) { debug = on; return this; }
        public PrivacyControlConfig build() { return new PrivacyControlConfig(this); }
    }
}
