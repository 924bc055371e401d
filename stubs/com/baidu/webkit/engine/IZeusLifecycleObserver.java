// Stand-in for com.baidu.webkit.engine.IZeusLifecycleObserver (web engine SDK): engine lifecycle events.
package com.baidu.webkit.engine;

public interface IZeusLifecycleObserver {
    void onCreate(boolean zeusEnabled);

    void onResume();

    void onPause();

    void onIdle();

    void onDestroy();
}
