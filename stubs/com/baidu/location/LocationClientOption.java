// Stand-in for com.baidu.location.LocationClientOption (location SDK): the request settings the app sets.
package com.baidu.location;

/**
 * Only openGps changes what LocationClient reads; coordinate type, scan span, timeout and address
 * options are stored but ignored, unlike the location SDK.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public LocationMode mode = LocationMode.Hight_Accuracy;
    public String coorType = "gcj02";
    public int scanSpan;
    public int timeOut = 12000;
    public boolean openGps;
    public boolean isNeedAddress;
    public boolean isNeedPoiList;
    public boolean locationNotify;
    public boolean ignoreKillProcess = true;
    public boolean ignoreCacheException = true;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setOpenGnss(boolean openGnss) { this.openGps = openGnss; }
    public void setIsNeedAddress(boolean need) { this.isNeedAddress = need; }
    public void setIsNeedLocationPoiList(boolean need) { this.isNeedPoiList = need; }
    public void setLocationNotify(boolean notify) { this.locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { this.ignoreKillProcess = ignore; }
    public void SetIgnoreCacheException(boolean ignore) { this.ignoreCacheException = ignore; }
}
