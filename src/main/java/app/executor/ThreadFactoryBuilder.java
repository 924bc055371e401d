/*
 * Builds ThreadFactory objects that create threads through a backing factory, by default
 * Executors.defaultThreadFactory, and then apply whichever of name pattern, daemon flag, priority
 * and uncaught-exception handler were set. Setters record values on the builder and return it for
 * chaining; build turns the current settings into a factory.
 */
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {
    private String nameFormat = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory backingThreadFactory = null;

    /**
     * Copies the builder's fields into finals, so the returned factory does not follow later
     * changes to the builder, and each built factory gets its own counter.
     */
    private static ThreadFactory buildFactory(ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        final ThreadFactory backingThreadFactory = builder.backingThreadFactory != null
            ? builder.backingThreadFactory : Executors.defaultThreadFactory();
        final AtomicLong count = nameFormat != null ? new AtomicLong(0L) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backingThreadFactory.newThread(runnable);
                if (nameFormat != null) {
                    // The counter starts at 0 per factory, so the pattern io-pool-%d yields
                    // io-pool-0, then io-pool-1, and so on.
                    thread.setName(String.format(nameFormat, count.getAndIncrement()));
                }

                if (daemon != null) {
                    thread.setDaemon(daemon);
                }

                if (priority != null) {
                    thread.setPriority(priority);
                }

                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }

                return thread;
            }
        };
    }

    public ThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactoryBuilder setNameFormat(String s) {
        // 提前校验格式串是否合法
        String.format(s, 0);
        this.nameFormat = s;
        return this;
    }

    public ThreadFactory build() {
        return buildFactory(this);
    }
}
