// Stand-in for com.baidu.platform.comapi.map.ak (map SDK (engine): the map view's event listener).
package com.baidu.platform.comapi.map;

public interface ak {
    void a(com.baidu.mapsdkplatform.comapi.map.w_2 status);

    void b(com.baidu.mapsdkplatform.comapi.map.w_2 status);

    void c(com.baidu.mapsdkplatform.comapi.map.w_2 status);

    void a(com.baidu.platform.comapi.basestruct.GeoPoint point);

    void b(com.baidu.platform.comapi.basestruct.GeoPoint point);

    void c(com.baidu.platform.comapi.basestruct.GeoPoint point);

    void d(com.baidu.platform.comapi.basestruct.GeoPoint point);

    void e(com.baidu.platform.comapi.basestruct.GeoPoint point);

    boolean a(android.graphics.Point point, com.baidu.mapsdkplatform.comapi.map.w_2 status);

    boolean a(android.graphics.Point p1, android.graphics.Point p2, com.baidu.mapsdkplatform.comapi.map.w_2 status);

    boolean b(android.graphics.Point p1, android.graphics.Point p2, com.baidu.mapsdkplatform.comapi.map.w_2 status);

    boolean c(android.graphics.Point p1, android.graphics.Point p2, com.baidu.mapsdkplatform.comapi.map.w_2 status);

    boolean d(android.graphics.Point p1, android.graphics.Point p2, com.baidu.mapsdkplatform.comapi.map.w_2 status);

    void a(boolean finishedAnimate);

    boolean a(android.view.MotionEvent event, float x, float y, com.baidu.mapsdkplatform.comapi.map.w_2 status);

    void a(android.view.MotionEvent event);

    void a(boolean voiceOpen, int level);

    void a();

    void b();

    void c();

    void d();

    void a(String message);

    boolean b(String message);

    void a(javax.microedition.khronos.opengles.GL10 gl, com.baidu.mapsdkplatform.comapi.map.w_2 status);
}
