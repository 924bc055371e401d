/*
 * Collects optional thread settings and turns them into a ThreadFactory that wraps another factory
 * and adjusts each thread it creates; settings left null keep what the wrapped factory chose.
 */
package app.pushsdk.log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {
    public String nameFormat = null;
    public Boolean daemon = null;
    public Integer priority = null;
    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    public ThreadFactory threadFactory = null;

    public ThreadFactoryBuilder() {
    }

    /**
     * Copies the builder's fields into finals first, so changing the builder later leaves
     * factories already built untouched; with no base factory set, Executors.defaultThreadFactory
     * is wrapped.
     */
    public static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler handler = builder.uncaughtExceptionHandler;
        final ThreadFactory threadFactory = builder.threadFactory == null
                ? Executors.defaultThreadFactory()
                : builder.threadFactory;
        // One counter per built factory, shared by all its threads; AtomicLong keeps numbers
        // unique under concurrent calls, e.g. format worker-%d yields worker-0, then worker-1.
        final AtomicLong count = nameFormat != null ? new AtomicLong(0L) : null;

        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = threadFactory.newThread(runnable);
                if (nameFormat != null) {
                    thread.setName(String.format(nameFormat, count.getAndIncrement()));
                }

                if (daemon != null) {
                    thread.setDaemon(daemon);
                }

                if (priority != null) {
                    thread.setPriority(priority);
                }

                if (handler != null) {
                    thread.setUncaughtExceptionHandler(handler);
                }

                return thread;
            }
        };
    }

    /**
     * The format later receives a long counter, so it must accept one numeric argument such as %d.
     */
    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // 提前校验格式串，非法时在此抛出
        String.format(nameFormat, 0);
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactory build() {
        return buildThreadFactory(this);
    }
}
