// Stand-in for com.baidu.a.a.a.d (passport HTTP client, shortened name): a binary response handler for
// the allowed content types.
package com.baidu.a.a.a;

import android.os.Looper;

public abstract class d extends e {
    final String[] allowedTypes;

    public d(Looper looper, String[] allowedTypes) {
        super(looper);
        this.allowedTypes = allowedTypes;
    }

    protected void onSuccess(byte[] data) {
    }

    protected void onFailure(Throwable error, byte[] data) {
    }

    @Override
    void fail(final Throwable error) {
        handler.post(() -> {
            onStart();
            onFailure(error, (byte[]) null);
            onFinish();
        });
    }
}
