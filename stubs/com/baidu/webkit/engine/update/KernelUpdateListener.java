// Stand-in for com.baidu.webkit.engine.update.KernelUpdateListener (web engine SDK).
package com.baidu.webkit.engine.update;

import java.util.List;

public interface KernelUpdateListener {
    void onStart(String cpu, String arch, List<String> urls);

    void onFinish(String cpu, String arch, List<String> urls);
}
