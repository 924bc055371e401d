// Stand-in for com.hpplay.sdk.source.common.store.Session of the screen-cast SDK (not served):
// the SDK session: this sender's id and the push URI announced to receivers.
package com.hpplay.sdk.source.common.store;

import java.util.UUID;

public final class Session {
    private static final Session INSTANCE = new Session();

    private final String uid = UUID.randomUUID().toString();
    private volatile String pushUri = "";

    public static Session getInstance() {
        return INSTANCE;
    }

    public String getUID() {
        return uid;
    }

    public String getPushUri() {
        return pushUri;
    }

    public void setPushUri(String pushUri) {
        this.pushUri = pushUri == null ? "" : pushUri;
    }
}
