// Stand-in for com.baidu.platform.comapi.map.c_2 (map SDK (engine): snapshot listener).
package com.baidu.platform.comapi.map;

public interface c_2 {
    void a(android.graphics.Bitmap bitmap);
}
