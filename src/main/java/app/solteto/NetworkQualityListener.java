/*
 * Formats network quality callbacks into log text, but logger discards every message, so neither
 * callback has a visible effect. The constructor hands its Executor unchanged to the n_2
 * superclass.
 */
package app.solteto;

import com.baidu.solteto.net.n_2;

import java.util.concurrent.Executor;

public class NetworkQualityListener extends n_2 {

    public static final String TAG = "QualityListener";

    public NetworkQualityListener(Executor executor) {
        super(executor);
    }

    @Override
    public void onNetworkQualityObservation(int type) {
        logger("solteto" + String.format("===== onNetworkQualityObservation(%d)", type));
    }

    public void onNetworkQualityStats(String val) {
        logger("solteto:" + val);
    }

    private static void logger(String msg) {
        // 日志输出已关闭
    }
}
