// Stand-in for com.baidu.searchbox.aperf.param.IAperfOverlayContext (performance SDK): host facts.
package com.baidu.searchbox.aperf.param;

public interface IAperfOverlayContext {
    String getAppVersion();
}
