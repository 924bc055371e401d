/*
 * Wraps a MethodChannel.Result so that success, error and notImplemented always reach the delegate
 * on the Android main thread. A call made on the main thread runs at once, and a call from any
 * other thread is posted to a main-looper Handler.
 */
package com.baidu.jallevan.utils;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public final class MainThreadResult implements MethodChannel.Result {
  public final MethodChannel.Result delegate;
  /**
   * Bound to the main looper, so posted replies run on the UI thread.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());

  public MainThreadResult(MethodChannel.Result methodResult) {
    this.delegate = methodResult;
  }

  public final void runOnMainThread(Runnable runnable) {
    // Running directly when already on the main thread keeps the reply synchronous rather than
    // queueing it behind other main-thread work.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      runnable.run();
    } else {
      this.handler.post(runnable);
    }
  }

  private void replyError(String code, String message, Object details) {
    this.delegate.error(code, message, details);
  }

  private void replySuccess(Object result) {
    this.delegate.success(result);
  }

  @Override
  public void success(final Object result) {
    runOnMainThread(() -> MainThreadResult.this.replySuccess(result));
  }

  @Override
  public void error(final String code, final String message, final Object details) {
    runOnMainThread(() -> MainThreadResult.this.replyError(code, message, details));
  }

  @Override
  public void notImplemented() {
    runOnMainThread(delegate::notImplemented);
  }
}
