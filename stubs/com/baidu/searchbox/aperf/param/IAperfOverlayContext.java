// Stand-in for com.baidu.searchbox.aperf.param.IAperfOverlayContext (outside SDK).
package com.baidu.searchbox.aperf.param;

public interface IAperfOverlayContext {
}
