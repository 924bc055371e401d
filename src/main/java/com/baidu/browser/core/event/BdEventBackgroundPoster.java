/*
 * Supplies one background looper thread on which event subscriptions are invoked in the order they
 * are posted. start() must run first, because it creates the Handler bound to this thread's
 * looper. Until then postMessage silently drops everything.
 */
package com.baidu.browser.core.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 此类只是用来提供后台消息处理的Thread
 */
public class BdEventBackgroundPoster extends HandlerThread {

    /**
     * 消息发送
     */
    public static final int MSG_POST = 0;

    /**
     * 消息处理的Handler
     */
    private Handler mHandler;

    /**
     * 构造方法
     * 
     * @param name
     *        线程名字
     */
    public BdEventBackgroundPoster(String name) {
        super(name);
    }

    /**
     * 新增消息
     * 
     * @param subscribe
     *        订阅关系
     */
    public void postMessage(BdSubscription subscribe) {
        // mHandler is null before start(), so early posts are lost rather than queued.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(MSG_POST, subscribe);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public synchronized void start() {
        super.start();

        // getLooper() blocks until the thread's looper exists, so the handler is always bound to
        // this thread. The null check keeps a single handler.
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case MSG_POST:
                        // Catching here keeps one failing subscription from killing the looper
                        // thread and halting later deliveries.
                        try {
                            BdSubscription subscription = (BdSubscription) msg.obj;
                            subscription.invoke();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    default:
                        break;
                    }
                }
            };
        }
    }
}
