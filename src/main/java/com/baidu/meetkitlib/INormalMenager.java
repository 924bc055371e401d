// The casting manager that NormalManagerImplBase implements. The listener setters, search, and setUsername take types declared in Kotlin (NormalManagerImpl's listeners, BaseBean), so only a build that compiles the Kotlin resolves them.
package com.baidu.meetkitlib;

import com.baidu.meetkitlib.bean.BaseBean;

/**
 * Each listener setter returns the manager itself, so registrations can be chained.
 */
public interface INormalMenager {
    void appendScreen(String code);

    /**
     * Screens are named by code strings, one at a time here or as an array.
     */
    void appendScreens(String[] codes);

    void connectSuccess();

    void doPPTControl(String msg);

    void doPencilControl(String type, int info, int color);

    /**
     * Takes its codes in a single string, unlike appendScreens.
     */
    void getBoxState(String codes);

    core.LelinkHelpers getLelinkHelpers();

    void lostConnect();

    void removeItemScreen(String code);

    void setMQTTConnectUrl(String url);

    void setMessage(String message);

    void setPencilSpeed(int speed);

    /**
     * The only member here that takes an Activity.
     */
    void startScreen(android.app.Activity activity, String code);

    void stopScreen();

    void updateServerUrl(String url);

    /**
     * The only member returning a BaseBean, the status-and-message outcome.
     */
    BaseBean setUsername(String username);

    /**
     * Takes its listener per call, alongside setOnSearchResultListener.
     */
    void search(String key, NormalManagerImpl.OnSearchResultListener onSearchResultListener);

    INormalMenager setOnBoxStateListener(NormalManagerImpl.OnBoxStateListener onBoxStateListener);

    INormalMenager setOnMQTTConnectUrlListener(NormalManagerImpl.OnMQTTConnectUrlListener onMQTTConnectUrlListener);

    INormalMenager setOnPPTStateListener(NormalManagerImpl.OnPPTStateListener onPPTStateListener);

    INormalMenager setOnSearchResultListener(NormalManagerImpl.OnSearchResultListener onSearchResultListener);

    INormalMenager setOnStateListener(NormalManagerImpl.OnStateListener onStateListener);

    INormalMenager setOnUpdateServerUrlListener(NormalManagerImpl.OnUpdateServerUrlListener onUpdateServerUrlListener);
}
