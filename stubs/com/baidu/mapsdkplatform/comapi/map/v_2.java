// Stand-in for com.baidu.mapsdkplatform.comapi.map.v_2 (map SDK (engine): the surface a map draws on).
package com.baidu.mapsdkplatform.comapi.map;

public enum v_2 {
    TextureView, GLSurfaceView
}
