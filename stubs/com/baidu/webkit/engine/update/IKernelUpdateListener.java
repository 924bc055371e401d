// Stand-in for com.baidu.webkit.engine.update.IKernelUpdateListener (web engine SDK).
package com.baidu.webkit.engine.update;

public interface IKernelUpdateListener {
    void onUpdateFailed(int errCode, String msg);

    void onUpdateSuccess(String realUrl);
}
