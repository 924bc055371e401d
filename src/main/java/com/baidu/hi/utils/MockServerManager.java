/*
 * Routes mock broadcasts to mock handlers. The constructor gathers the actions of the mock
 * providers, which are added only when VoiceConstant.isFlagEnabled() is true. register listens on
 * the given context for those action strings, and the receiver hands each matching broadcast to
 * that action's provider. unregister uses the context stored by register, so register must run
 * first.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.hi.voice.utils.VoiceConstant;

import java.util.ArrayList;
import java.util.List;

import app.mock.conference.MockHangupHandler;
import app.mock.conference.MockIncomingHandler;
import app.mock.conference.MockJoinHandler;
import app.mock.conference.RejectNotifyHandler;
import com.baidu.hi.voice.mock.MockQuery;

/**
 * mock manager
 */

public class MockServerManager {
    public static final String TAG = "MockServer";
    public Context context;
    public ActionReceiver receiver;
    public final List<MockAction> actions;
    @SuppressLint("StaticFieldLeak")
    public static volatile MockServerManager instance;

    public MockServerManager() {
        List<MockProvider> provider = new ArrayList<>();
        // With the flag off, the action list stays empty and register installs a receiver whose
        // filter matches no broadcast.
        if (VoiceConstant.isFlagEnabled()) {
            provider.add(MockQuery.getInstance());
            provider.add(MockIncomingHandler.getInstance());
            provider.add(RejectNotifyHandler.getInstance());
            provider.add(MockJoinHandler.getInstance());
            provider.add(MockHangupHandler.getInstance());
        }
        actions = new ArrayList<>();
        // 充入所有的Action
        for (MockProvider mockProvider : provider) {
            actions.addAll(mockProvider.fetchCode());
        }
        // 建立receiver
        receiver = new ActionReceiver();
    }

    /**
     * 获取单例对象
     * @return 单例
     */
    public static MockServerManager getInstance() {
        if (instance == null) {
            synchronized (MockServerManager.class) {
                if (instance == null) {
                    instance = new MockServerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 动态注册广播
     * @param context 上下文
     */
    public void register(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        // The filter is built from the action list fixed at construction, so actions added to a
        // provider later are not heard.
        for (MockAction action : actions) {
            filter.addAction(action.getAction());
        }
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * unregister
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the receiver makes a repeated unregister do nothing. The receiver is not
            // created again.
            receiver = null;
        }
    }
    public static int sequence = 1;
    public static int nextSequence() {
        // Returns the current value and then increments it, so the first call returns 1.
        return sequence++;
    }

    public final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "action: " + action);
            // Every matching entry is handled, so an action string listed twice runs both
            // handlers.
            for (MockAction item : actions) {
                if(item.getAction().equals(action)) {
                    // The handler receives the matched MockAction itself, not the intent.
                    item.getHandler().handle(item);
                }
            }
        }
    }
}
