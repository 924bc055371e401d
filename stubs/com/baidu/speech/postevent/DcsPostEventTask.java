// Stand-in for com.baidu.speech.postevent.DcsPostEventTask (speech SDK: a worker draining the event-post queue into its engine).
package com.baidu.speech.postevent;

public class DcsPostEventTask implements Runnable {
    private final java.util.concurrent.BlockingQueue<DcsEvent> queue;
    private final com.baidu.speech.EventManager manager;
    public final com.baidu.speech.IEventListener mDcsEventsListener = (name, params, data, offset, length) -> { };

    public DcsPostEventTask(java.util.concurrent.BlockingQueue<DcsEvent> queue, com.baidu.speech.EventManager manager) {
        this.queue = queue;
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                DcsEvent e = queue.take();
                manager.send(e.name, e.params, null, 0, 0);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
