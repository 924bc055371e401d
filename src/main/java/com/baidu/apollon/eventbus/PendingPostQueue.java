/*
 * Keeps a first-in, first-out queue of pending posts, with every method locked on the queue
 * object. Each enqueue wakes all waiting threads, and poll(int) waits at most once.
 */
package com.baidu.apollon.eventbus;

import java.util.LinkedList;

final class PendingPostQueue {
    private final LinkedList<PendingPost> mPostQueue = new LinkedList<PendingPost>();

    public PendingPostQueue() {
    }

    public synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
            mPostQueue.offer(pendingPost);
            notifyAll();
    }

    public synchronized PendingPost poll() {
        return mPostQueue.poll();
    }

    /**
     * Waits only when the queue is empty, and only once. After a timeout or an early wake-up it
     * may return null. Under Java wait rules, 0 waits until notified and a negative value throws.
     */
    public synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        PendingPost pendingpost;
        pendingpost = poll();
        if (pendingpost == null) {
            wait(maxMillisToWait);
            pendingpost = poll();
        }
        return pendingpost;

    }

}
