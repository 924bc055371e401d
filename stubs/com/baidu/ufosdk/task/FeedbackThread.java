// Stand-in for com.baidu.ufosdk.task.FeedbackThread (feedback SDK): the worker that sends queued
// feedback. The feedback service is not here, so activations are counted and nothing is sent.
package com.baidu.ufosdk.task;

import android.content.Context;

public class FeedbackThread extends Thread {
    private final Context context;
    private final Object lock = new Object();
    private volatile boolean quit;
    private int pending;

    public FeedbackThread(Context context) {
        super("ufo-feedback");
        setDaemon(true);
        this.context = context;
    }

    public void activate() {
        synchronized (lock) {
            pending++;
            lock.notifyAll();
        }
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        synchronized (lock) {
            while (!quit) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
                pending = 0;
            }
        }
    }
}
