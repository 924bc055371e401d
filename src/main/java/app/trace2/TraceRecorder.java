package app.trace2;

/**
 * Records a trace every intervalMillis on its own thread between start and stop; subclasses say
 * what one recording takes.
 */
public abstract class TraceRecorder {
    public final long intervalMillis;
    public volatile Thread worker;

    public TraceRecorder(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void recordStackTrace();

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                recordStackTrace();
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "trace-recorder");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
