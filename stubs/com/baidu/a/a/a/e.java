// Stand-in for com.baidu.a.a.a.e (passport HTTP client, shortened name): a text response handler whose
// callbacks run on the given looper.
package com.baidu.a.a.a;

import android.os.Handler;
import android.os.Looper;

public abstract class e {
    final Handler handler;

    public e(Looper looper) {
        handler = new Handler(looper);
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onSuccess(int statusCode, String response) {
    }

    protected void onFailure(Throwable error, String content) {
    }

    void fail(final Throwable error) {
        handler.post(() -> {
            onStart();
            onFailure(error, "");
            onFinish();
        });
    }
}
