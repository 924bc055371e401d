/*
 * Runs tasks strictly one after another on a single normal-priority thread, shared through an
 * instance the holder class creates on the first getInstance call.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleExecutor implements Executor {
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(
        1,
        1,
        0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(),
        new ThreadFactoryBuilder().setNameFormat("single-pool-%d").build()
    );

    private static class Holder {
        /**
         * The JVM initializes Holder once, when get is first called, so every caller gets the same
         * executor and its one pool thread.
         */
        private static SingleExecutor INSTANCE = new SingleExecutor();

        static SingleExecutor get() {
            return INSTANCE;
        }
    }

    public static SingleExecutor getInstance() {
        return Holder.get();
    }

    private SingleExecutor() {

    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
