/*
 * Ties a cached FlutterEngine to the app's host-side bridges for as long as a given Lifecycle is
 * alive, through the nested observer. On create and on resume it attaches the engine under its
 * cache key to both Flutter2HostApi and HostToFlutterRouter and registers the optional receiver.
 * Resume also reports the app as resumed to the engine, and pause reports it as inactive. On
 * destroy it removes itself from the lifecycle, detaches the engine from both bridges and
 * unregisters the receiver.
 */
package com.baidu.hi.flutter.base;

import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * 支持flutter-engine的PopupWindow
 */
public class FlutterBasePopupWindow extends PopupWindow {

    //TAG
    public static final String LOG_TAG = "FlutterBasePopupWindow";

    //生命周期回调
    public static class LifecycleObserver implements DefaultLifecycleObserver {
        /**
         * The lifecycle to leave on destroy. It may be null, and then the removal step is skipped.
         */
        public final Lifecycle lifecycle;
        public final String cacheKey;
        public final FlutterEngine engine;
        public final FlutterReceiver callback;

        public LifecycleObserver(Lifecycle lifecycle, String cacheKey, FlutterEngine engine, FlutterReceiver callback) {
            this.lifecycle = lifecycle;
            this.cacheKey = cacheKey;
            this.engine = engine;
            this.callback = callback;
        }

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            LogUtil.w(LOG_TAG, "onCreate() called with: owner = [" + owner + "]LifecycleObserver:" + hashCode());
            // onResume repeats these three steps, so each show attaches and registers at least
            // twice with the same key, engine and receiver.
            Flutter2HostApi.getInstance().attachEngine(cacheKey, engine);
            HostToFlutterRouter.getInstance().attachEngine(cacheKey, engine);
            if (null != callback) {
                Flutter2HostApi.getInstance().registerReceiver(callback);
            }
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            LogUtil.w(LOG_TAG, "onStart() called with: owner = [" + owner + "]LifecycleObserver:" + hashCode());
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            LogUtil.w(LOG_TAG, "onResume() called with: owner = [" + owner + "]LifecycleObserver:" + hashCode());
            Flutter2HostApi.getInstance().attachEngine(cacheKey, engine);
            HostToFlutterRouter.getInstance().attachEngine(cacheKey, engine);
            if (null != callback) {
                Flutter2HostApi.getInstance().registerReceiver(callback);
            }
            // Unlike callback, engine is never null-checked, so a null engine throws on every
            // resume and pause.
            engine.getLifecycleChannel().appIsResumed();
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            LogUtil.w(LOG_TAG, "onPause() called with: owner = [" + owner + "]LifecycleObserver:" + hashCode());
            engine.getLifecycleChannel().appIsInactive();
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            LogUtil.w(LOG_TAG, "onStop() called with: owner = [" + owner + "]LifecycleObserver:" + hashCode());
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            LogUtil.w(LOG_TAG, "onDestroy() called with: owner = [" + owner + "]LifecycleObserver:" + hashCode());
            if (null != lifecycle) {
                // Removing itself first means this observer gets no further callbacks after
                // destroy.
                lifecycle.removeObserver(this);
            }
            // Detaches with the same cacheKey and engine that were used to attach, undoing the
            // work of onCreate and onResume.
            Flutter2HostApi.getInstance().detachEngine(cacheKey, engine);
            HostToFlutterRouter.getInstance().detachEngine(cacheKey, engine);
            if (null != callback) {
                Flutter2HostApi.getInstance().unregisterReceiver(callback);
            }
        }
    }
}
