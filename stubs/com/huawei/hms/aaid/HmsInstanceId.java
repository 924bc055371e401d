// Stand-in for com.huawei.hms.aaid.HmsInstanceId of Huawei HMS push (vendor repository only):
// tokens come from HMS Core, which is absent here, so token requests fail with an exception the
// callers catch and log.
package com.huawei.hms.aaid;

import android.content.Context;

public final class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) {
        throw new IllegalStateException("HMS Core is not available: no token for app " + appId + " scope " + scope);
    }

    public void deleteToken(String appId, String scope) {
        throw new IllegalStateException("HMS Core is not available: no token to delete for app " + appId);
    }
}
