/*
 * Single-method callback, reStart, that receives an AtomicInteger count.
 */
package flutter.bridge;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引擎重启监听器
 **/
public interface EngineRestartListener {

    void reStart(AtomicInteger count);
}
