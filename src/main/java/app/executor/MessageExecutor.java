/*
 * Runs tasks one at a time, in submission order, on a single maximum-priority thread shared
 * through a lazily created instance.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageExecutor implements Executor {
    /**
     * One fixed thread and an unbounded queue: a task submitted while another runs waits its turn,
     * and the queue can keep growing.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(
        1,
        1,
        0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(),
        new ThreadFactoryBuilder()
            .setPriority(Thread.MAX_PRIORITY)
            .setNameFormat("message-pool-%d")
            .build()
    );

    private static class Holder {
        private static MessageExecutor INSTANCE = new MessageExecutor();

        static MessageExecutor get() {
            return INSTANCE;
        }
    }

    public static MessageExecutor getInstance() {
        return Holder.get();
    }

    private MessageExecutor() {

    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
