// Stand-in for com.baidu.location.BDLocationListener (location SDK): receives fixes from LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
