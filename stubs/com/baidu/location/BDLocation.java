// Stand-in for com.baidu.location.BDLocation (location SDK): one fix, filled by the LocationClient stand-in.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Coordinates are Android's own, not converted to the client's coorType as the location SDK does,
 * and province, city, district and address stay null even when an address is requested, since
 * nothing sets them.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private float radius;
    private float speed;
    private float direction;
    private int satelliteNumber;
    private long timeMillis = System.currentTimeMillis();
    private String province;
    private String city;
    private String district;
    private String addrStr;
    private String locationID;

    public BDLocation() {
    }

    /** Builds a fix from an Android location; the provider decides the type (GPS or network). */
    public BDLocation(android.location.Location l) {
        locType = android.location.LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        radius = l.getAccuracy();
        speed = l.getSpeed() * 3.6f;
        direction = l.getBearing();
        timeMillis = l.getTime();
        if (l.getExtras() != null) {
            satelliteNumber = l.getExtras().getInt("satellites", 0);
        }
        locationID = Long.toHexString(Double.doubleToLongBits(latitude) ^ Double.doubleToLongBits(longitude) ^ timeMillis);
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public float getSpeed() { return speed; }
    public float getDirection() { return direction; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getLocationID() { return locationID; }
    /** Without cell data the cell never counts as changed. */
    public boolean isCellChangeFlag() { return false; }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", radius=" + radius + "}";
    }
}
