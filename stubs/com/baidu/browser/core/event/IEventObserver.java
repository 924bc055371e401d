// Stand-in for com.baidu.browser.core.event.IEventObserver (browser kit: receives state events).
package com.baidu.browser.core.event;

public interface IEventObserver {
    void onEventRecieved(int stateId, android.os.Bundle data);
}
