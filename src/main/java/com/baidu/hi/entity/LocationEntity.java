/*
 * Carries a shared location (coordinates, name, address, map image URL and location URL) between a
 * parsed location message, the outgoing message XML and Android Parcels. createFromMsgEngine
 * copies whichever title, address and location items a location engine holds. toMessageXml writes
 * them back as a msg document whose engine section points at content elements through random ids.
 * Parcel writing and reading keep the same field order, while displayMsg is reloaded from
 * resources on each construction.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.parser.LocationItem;
import com.baidu.hi.parser.LocationMsgEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.CommonUtil;

import java.util.UUID;

public class LocationEntity implements Parcelable {
    public static final String TYPE_LOCATION = "location";
    public static final String MSG_VERSION = "1";
    public static final String ATTR_VALUE_OPEN = "=\"";
    /**
     * Closes a quoted attribute value and adds the space before the next attribute or tag end.
     */
    public static final String ATTR_VALUE_CLOSE = "\" ";
    public static final String DEFAULT_TEXT = "你收到一条位置消息";
    /**
     * cfn codes: 8 marks the location parts, and 999 marks the fallback text and link written
     * after them.
     */
    public static final String CFN_UNSUPPORTED = "999";
    public static final String CFN_LOCATION = "8";

    public static final String LATITUDE_KEY = "latitude";

    public static final String LONGITUDE_KEY = "longitude";

    public static final String IMG_URL_KEY = "img_url";

    public static final String LOCATION_URL_KEY = "location_url";

    public double latitude;
    public double longitude;
    public String name;
    public String address;
    public String imgUrl;
    public String locationUrl;


    /**
     * Loaded from string resources at construction, so the application context must already exist;
     * it is not parcelled.
     */
    public final String displayMsg = HiApplication.context.getString(R.string.location_display_msg);

    /**
     * Returns an empty entity when the engine is null or not a location engine. Each part is
     * copied only when present, and a blank image URL leaves imgUrl null.
     */
    public static LocationEntity createFromMsgEngine(MsgEngine engine) {
        LocationEntity locationEntity = new LocationEntity();
        if (engine != null && engine.isLocation()) {
            LocationMsgEngine locationMsgEngine = (LocationMsgEngine) engine;
            if (locationMsgEngine.getTitleItem() != null) {
                locationEntity.setName(locationMsgEngine.getTitleItem().getContent());
            }
            if (locationMsgEngine.getAddrItem() != null) {
                locationEntity.setAddress(locationMsgEngine.getAddrItem().getContent());
            }
            LocationItem locationItem = locationMsgEngine.getLocationItem();
            if (locationItem != null) {
                locationEntity.setLatitude(locationItem.getLatitude());
                locationEntity.setLongitude(locationItem.getLongitude());

                String imgUrlStr = locationItem.getImgUrl();
                if (StringCheckUtils.isNotBlank(imgUrlStr)) {
                    // toMessageXml inserts imgUrl into an attribute without further escaping, so
                    // ampersands are escaped once here, e.g. "a?x=1&y=2" becomes "a?x=1&amp;y=2".
                    // A URL that is already escaped would be escaped twice.
                    imgUrlStr = imgUrlStr.replace("&", "&amp;");
                    locationEntity.setImgUrl(imgUrlStr);
                }
                locationEntity.setLocationUrl(locationItem.getLocationUrl());
            }
        }
        return locationEntity;
    }

    /**
     * Builds the message XML in one pass. Three UUIDs with hyphens removed link the parts: the
     * engine's title, addr and location elements refer by id to the two text elements and the
     * location element in contents, so each id must appear in both places. Name, address and
     * locationUrl are escaped here, while imgUrl is written as stored.
     */
    public String toMessageXml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<msg><text c=\"");
        builder.append(DEFAULT_TEXT);
        builder.append("\" cfn=\"");
        builder.append(CFN_LOCATION);
        builder.append("\" apns=\"");
        builder.append(displayMsg);
        builder.append(ATTR_VALUE_CLOSE);
        builder.append(">");

        String mapId = UUID.randomUUID().toString().replaceAll("-", "");
        // Coordinates use Java's default double formatting, so a very small value such as 0.00001
        // is written as 1.0E-5.
        String content = "<contents><location id=\"" + mapId + "\" latitude=\"" + latitude + "\" " +
                "longitude=\"" + longitude + "\" " + "img_url=\"" + imgUrl + "\" " + "location_url=\"" + CommonUtil.escapeXml(locationUrl) + "\" " + "/>";
        builder.append(content);

        String nameId = UUID.randomUUID().toString().replaceAll("-", "");
        builder.append("<text id=\"");
        builder.append(nameId);
        builder.append("\" c=\"");
        builder.append(CommonUtil.escapeXml(name));
        builder.append(ATTR_VALUE_CLOSE);
        builder.append("/>");

        String addrId = UUID.randomUUID().toString().replaceAll("-", "");
        builder.append("<text id=\"");
        builder.append(addrId);
        builder.append("\" c=\"");
        builder.append(CommonUtil.escapeXml(address));
        builder.append(ATTR_VALUE_CLOSE);
        builder.append("/></contents>");

        builder.append("<engines><engine t=\"");
        builder.append(TYPE_LOCATION);
        builder.append("\" v=\"");
        builder.append(MSG_VERSION);
        builder.append(ATTR_VALUE_CLOSE);
        builder.append("><title id=\"");
        builder.append(nameId);
        builder.append(ATTR_VALUE_CLOSE);
        builder.append("/>");

        builder.append("<addr id=\"");
        builder.append(addrId);
        builder.append(ATTR_VALUE_CLOSE);
        builder.append("/>");

        builder.append("<location id=\"");
        builder.append(mapId);
        builder.append(ATTR_VALUE_CLOSE);
        builder.append("/>");

        builder.append("</engine></engines>");

        // Closes the text element opened at the start; the elements after it carry cfn 999 and
        // form the fallback text with an upgrade link.
        builder.append("</text>");

        builder.append("<text c=\"，请");
        builder.append("\" cfn=\"" + CFN_UNSUPPORTED + "\" />");
        builder.append("<url ref=\"https://chat.example/upgrade?t=groupmsg");

        builder.append("\" c=\"下载新版本");
        builder.append("\" cfn=\"" + CFN_UNSUPPORTED + "\" t=\"0\" />");

        builder.append("<text c=\"查看");
        builder.append("\" cfn=\"" + CFN_UNSUPPORTED + "\" />");

        builder.append("</msg>");

        return builder.toString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }


    public String getImgUrl() {
        return imgUrl;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public LocationEntity() {
    }

    /**
     * Leaves imgUrl and locationUrl null.
     */
    public LocationEntity(double latitude, double longitude, String name, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
    }

    @Override
    public String toString() {
        return "LocationEntity:name--> " + this.name + " addr-->" + this.address + " lat-->" + this.latitude
                + " log-->"
                + this.longitude + " img-->" + imgUrl + " location-->" + locationUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.imgUrl);
        dest.writeString(this.locationUrl);
    }

    /**
     * Reads in the order writeToParcel writes; displayMsg is reloaded from resources rather than
     * read.
     */
    public LocationEntity(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.name = in.readString();
        this.address = in.readString();
        this.imgUrl = in.readString();
        this.locationUrl = in.readString();
    }

    public static final Parcelable.Creator<LocationEntity> CREATOR = new Parcelable.Creator<LocationEntity>() {
        @Override
        public LocationEntity createFromParcel(Parcel source) {
            return new LocationEntity(source);
        }

        @Override
        public LocationEntity[] newArray(int size) {
            return new LocationEntity[size];
        }
    };
}
