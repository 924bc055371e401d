// Stand-in for trust.TrustModule (device trust SDK): the service records that the identity SDK trusts
// this device; nothing else listens here.
package trust;

import android.content.Context;

public class TrustModule {
    private boolean trusted;

    public void onTrusted() {
        trusted = true;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public static class Provider {
        private static final Provider INSTANCE = new Provider();
        private final TrustModule service = new TrustModule();

        public static Provider get(Context context) {
            return INSTANCE;
        }

        public TrustModule getService() {
            return service;
        }
    }
}
