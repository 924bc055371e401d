/*
 * Stores a map position read from one XML tag: latitude and longitude as doubles plus an image URL
 * and a location URL as strings. createMediaItem fills them only after the base parse succeeds.
 */
package com.baidu.hi.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 富媒体地理位置信息实现类
 */
public class LocationItem extends MediaItem {

    private static final String TAG_LATITUDE = "latitude";
    private static final String TAG_LONGITUDE = "longitude";
    private static final String TAG_IMG_URL = "img_url";
    private static final String TAG_LOCATION_URL = "location_url";

    private double latitude;
    private double longitude;
    private String imgUrl;
    private String locationUrl;

    public LocationItem() {
        super();
    }

    @Override
    public MediaItem createMediaItem(XmlPullParser parser) {
        if (super.createMediaItem(parser) == null) {
            return null;
        }
        // Both coordinates must be present and numeric: Double.parseDouble throws
        // NullPointerException for a missing attribute and NumberFormatException for bad text, and
        // nothing here catches it. Latitude is assigned first, so a bad longitude leaves the new
        // latitude in place.
        latitude = Double.parseDouble(parser.getAttributeValue(null, TAG_LATITUDE));
        longitude = Double.parseDouble(parser.getAttributeValue(null, TAG_LONGITUDE));
        // Either URL is null when its attribute is absent.
        imgUrl = parser.getAttributeValue(null, TAG_IMG_URL);
        locationUrl = parser.getAttributeValue(null, TAG_LOCATION_URL);
        return this;
    }

    /**
     * 构造方法
     *
     * @param id 唯一标识
     */
    public LocationItem(String id) {
        super(id);
    }

    /**
     * 获取纬度信息
     *
     * @return 纬度信息
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 设置纬度信息
     *
     * @param latitude 纬度信息
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * 获取经度信息
     *
     * @return 经度信息
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 设置经度信息
     *
     * @param longitude 经度信息
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocationUrl() {
        return locationUrl;
    }
    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }
}
