/*
 * Implements a reflective publish/subscribe bus. register scans a subscriber's declared public
 * one-argument onEvent methods and files each under its parameter class. post looks up subscribers
 * by the event's exact runtime class and queues a per-delivery copy onto a background looper or
 * the main thread. send instead invokes each subscription synchronously on the caller's thread. A
 * single lazily built instance owns the subscriber map and both posters. The background poster is
 * started in the constructor, so posts can be delivered from the first use.
 */
package com.baidu.browser.core.event;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.browser.core.BdApplicationWrapper;
import com.baidu.browser.core.util.BdLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：通过反射调用订阅者的 onEvent 方法分发事件
 */
public class BdEventBus {

    public final static String LOG_TAG = BdEventBus.class.getSimpleName();

    public final static int THREAD_MAIN = 1;

    public final static int THREAD_BACKGROUND = 2;

    private final static String EVENT_METHOD_NAME = "onEvent";

    /**
     * These two flags, together with static and abstract, mark methods that are never treated as
     * handlers.
     */
    private final static int SYNTHETIC = 0x00001000;

    private final static int BRIDGE = 0x00000040;

    private final static int MODIFIERS_IGNORE = Modifier.STATIC | Modifier.ABSTRACT | SYNTHETIC | BRIDGE;

    private Context mContext;

    /**
     * Keyed by exact event class. The HashMap itself is unsynchronized, while the per-class lists
     * are copy-on-write so delivery loops tolerate concurrent list changes.
     */
    private Map<Class<?>, CopyOnWriteArrayList<BdSubscription>> mSubscribers;

    private BdEventBackgroundPoster mBackgroundPoster;

    private BdEventMainThreadPoster mMainthreadPoster;

    /**
     * 为了提供单例而设置的实例对象，且使用volatile修饰
     */
    private volatile static BdEventBus sInstance;

    /**
     * 获取单例
     * <ul>
     * <li>使用双重判空和synchronized锁</li>
     * </ul>
     *
     * @return
     */
    public static BdEventBus getsInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (sInstance == null) {
            synchronized (BdEventBus.class) {
                if (sInstance == null) {
                    sInstance = new BdEventBus();
                }
            }
        }

        return sInstance;
    }

    private BdEventBus() {
        mContext = BdApplicationWrapper.getInstance();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mSubscribers = new HashMap<Class<?>, CopyOnWriteArrayList<BdSubscription>>();
        mBackgroundPoster = new BdEventBackgroundPoster(LOG_TAG);
        // Started here because postMessage drops messages until start() has created its handler.
        mBackgroundPoster.start();
        mMainthreadPoster = new BdEventMainThreadPoster();
    }

    /**
     * Any type other than THREAD_BACKGROUND, including unknown values, is delivered on the main
     * thread.
     */
    private void postEvent(BdSubscription subscribe, int type) {
        switch (type) {
        case THREAD_BACKGROUND:
            mBackgroundPoster.postMessage(subscribe);
            break;
        case THREAD_MAIN:
            mMainthreadPoster.postMessage(subscribe);
            break;
        default:
            mMainthreadPoster.postMessage(subscribe);
            break;
        }
    }

    private List<BdSubscription> findSubscription(Object subscriber) {
        List<BdSubscription> subscription = new ArrayList<BdSubscription>();
        // Only methods declared on the runtime class itself are scanned, so onEvent methods
        // inherited from a superclass are not registered.
        Method[] methods = subscriber.getClass().getDeclaredMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            // 检查方法名字
            if (TextUtils.isEmpty(methodName) || !methodName.equals(EVENT_METHOD_NAME)) {
                continue;
            }
            int modifiers = method.getModifiers();
            // 不检查protect
            if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & MODIFIERS_IGNORE) != 0) {
                continue;
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes == null || parameterTypes.length != 1) {
                continue;
            }
            BdSubscription subscribe = new BdSubscription(subscriber, method, parameterTypes[0]);
            subscription.add(subscribe);
        }

        return subscription;
    }

    /**
     * Logs, at error level, the class name of every subscription still registered.
     */
    public void checkWhenDestroy() {
        if (!mSubscribers.isEmpty()) {
            for (Collection<BdSubscription> subscribles : mSubscribers.values()) {
                for (BdSubscription subs : subscribles) {
                    BdLog.e(LOG_TAG, subs.getSubscriberName());
                }
            }
        }
    }

    /**
     * 发送消息方法
     * 
     * @param type
     * @param mEvent
     */
    public void post(Object mEvent, int type) {

        // Lookup uses the exact class, so an event whose class is a subtype of a subscribed type
        // reaches no one. A null event throws here.
        Class<?> eventType = mEvent.getClass();

        if (mSubscribers.containsKey(eventType)) {
            CopyOnWriteArrayList<BdSubscription> ss = mSubscribers.get(eventType);

            if (ss == null) {
                return;
            }

            for (BdSubscription s : ss) {
                // Each queued delivery gets its own copy carrying this event, so concurrent posts
                // to the same subscriber do not overwrite each other's event.
                BdSubscription item = s.clone();
                item.mEvent = mEvent;
                postEvent(item, type);
            }
        } else {
            BdLog.d(LOG_TAG, "no subscriber registered for " + mEvent.getClass().getSimpleName());
        }
    }

    /**
     * 注册一个订阅者，如果已经注册则忽略
     * 
     * @param subscriber
     */
    public void register(Object subscriber) {
        // Duplicate detection uses BdSubscription.equals, which compares only the subscriber
        // object. A subscriber already in a class's list is skipped with a log.
        List<BdSubscription> subs = findSubscription(subscriber);

        for (BdSubscription s : subs) {
            if (mSubscribers.containsKey(s.mEventClass)) {
                if (!mSubscribers.get(s.mEventClass).contains(s)) {
                    // add subscriber
                    mSubscribers.get(s.mEventClass).add(s);
                } else {
                    BdLog.d(LOG_TAG, "this class had been registered!");
                }
            } else {
                CopyOnWriteArrayList<BdSubscription> subList = new CopyOnWriteArrayList<BdSubscription>();
                subList.add(s);
                mSubscribers.put(s.mEventClass, subList);
            }
        }
    }

    /**
     * 直接发送订阅事件的回调函数
     * 
     * @param mEvent
     *        事件消息
     */
    public void send(Object mEvent) {
        // Unlike post, this sets the event on the shared registered subscription and invokes it on
        // the calling thread before returning.
        Class<?> eventType = mEvent.getClass();

        if (mSubscribers.containsKey(eventType)) {
            CopyOnWriteArrayList<BdSubscription> ss = mSubscribers.get(eventType);
            if (ss == null) {
                return;
            }
            for (BdSubscription s : ss) {
                s.mEvent = mEvent;
                s.invoke();
            }
        } else {
            BdLog.d(LOG_TAG, "no subscriber registered for " + mEvent.getClass().getSimpleName());
        }
    }

    /**
     * 解除注册
     * 
     * @param subscriber
     */
    public void unregister(Object subscriber) {
        // Removes the subscriber from each event list its onEvent methods name. Emptied lists stay
        // in the map, so later posts find the key and iterate nothing.
        List<BdSubscription> subs = findSubscription(subscriber);
        for (BdSubscription s : subs) {
            if (mSubscribers.containsKey(s.mEventClass)) {
                mSubscribers.get(s.mEventClass).remove(s);
            }
        }
    }
}
