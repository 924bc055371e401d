// Stand-in for com.baidu.helios.trusts.zone.TrustSubjectManager (device id SDK): e_2 is its trust state
// for one app (shortened name).
package com.baidu.helios.trusts.zone;

public class TrustSubjectManager {
    public static class e_2 {
        public final String packageName;
        public boolean trusted;

        public e_2(String packageName) {
            this.packageName = packageName;
        }
    }
}
