// Stand-in for com.baidu.mapapi.map.CustomMapStyleCallBack (map SDK: outcome of loading a custom map style; true means the app handled it).
package com.baidu.mapapi.map;

public interface CustomMapStyleCallBack {
    boolean onPreLoadLastCustomMapStyle(String path);

    boolean onCustomMapStyleLoadSuccess(boolean changed, String path);

    boolean onCustomMapStyleLoadFailed(int errorCode, String message, String path);
}
