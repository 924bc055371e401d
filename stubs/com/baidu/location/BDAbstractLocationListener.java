// Stand-in for com.baidu.location.BDAbstractLocationListener (location SDK): receives fixes from LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
