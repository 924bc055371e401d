/*
 * Base for observers that receive an int network-quality value through
 * onNetworkQualityObservation. Each observer must be built with a non-null Executor, which
 * getExecutor exposes.
 */
package com.baidu.turbonet.net;

import java.util.concurrent.Executor;

public abstract class NetworkQualityObserver {
  private final Executor mExecutor;

  public NetworkQualityObserver(Executor executor) {
      // A null executor is rejected right away with IllegalStateException, so getExecutor never
      // returns null.
      if (executor == null) {
          throw new IllegalStateException("Executor must not be null.");
      }
      mExecutor = executor;
  }

  public Executor getExecutor() {
      return mExecutor;
  }

  public abstract void onNetworkQualityObservation(int netQuality);
}
