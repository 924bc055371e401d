// Stand-in for com.baidu.solteto.net.n_2 (QUIC network engine, shortened name): a network quality
// listener called on its executor.
package com.baidu.solteto.net;

import java.util.concurrent.Executor;

public abstract class n_2 {
    private final Executor executor;

    public n_2(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void onNetworkQualityObservation(int type);

    public abstract void onNetworkQualityStats(String stats);
}
