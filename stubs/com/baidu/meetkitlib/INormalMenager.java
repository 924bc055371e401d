// Stand-in for com.baidu.meetkitlib.INormalMenager (screen-casting SDK: the casting manager. Only the calls with Java types are here; the listener setters, search and setUsername take types declared in NormalManagerImpl.kt and are left out).
package com.baidu.meetkitlib;

public interface INormalMenager {
    void appendScreen(String code);

    void appendScreens(String[] codes);

    void connectSuccess();

    void doPPTControl(String msg);

    void doPencilControl(String type, int info, int color);

    void getBoxState(String codes);

    core.LelinkHelpers getLelinkHelpers();

    void lostConnect();

    void removeItemScreen(String code);

    void setMQTTConnectUrl(String url);

    void setMessage(String message);

    void setPencilSpeed(int speed);

    void startScreen(android.app.Activity activity, String code);

    void stopScreen();

    void updateServerUrl(String url);
}
