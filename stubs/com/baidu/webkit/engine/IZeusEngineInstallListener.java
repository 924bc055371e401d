// Stand-in for com.baidu.webkit.engine.IZeusEngineInstallListener (web engine SDK).
package com.baidu.webkit.engine;

public interface IZeusEngineInstallListener {
    void onInstallFailed(Version version, int errCode, String msg);

    void onInstallSucceed(Version version);
}
