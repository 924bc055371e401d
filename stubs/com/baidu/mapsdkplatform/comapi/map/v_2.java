// Stand-in for com.baidu.mapsdkplatform.comapi.map.v_2 (maps SDK, shortened name): the map's render view kind.
package com.baidu.mapsdkplatform.comapi.map;

public enum v_2 { TextureView, GLSurfaceView }
