/*
 * Parses a location message with three parts: a title text, an address text and a position.
 * parseEngine records an id-only placeholder for each, addRealMediaItem swaps in the parsed items
 * by id and type, and setViewParamAccordingtoChatData passes them to a location visitor. Unlike
 * the other engines in this package, it calls neither super.parseEngine nor
 * super.addRealMediaItem.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 富媒体1.0 协议解析引擎
 */
public class LocationMsgEngine extends MsgEngine {

    /**
     * Exposed publicly through getVERSION and compared in supportedVersion.
     */
    private static final String VERSION = "1";///< 当前协议版本信息

    private static final String TAG_TITLE = "title";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_ADDR = "addr";

    /**
     * 标题
     */
    private TextItem titleItem;
    /**
     * 地址
     */
    private TextItem addrItem;
    /**
     * 地理位置
     */
    private LocationItem locationItem;

    @Override
    public void addRealMediaItem(List<MediaItem> mediaItems) {
        // The checks run in order with continue, so if the title and the address share an id, the
        // matching TextItem fills only the title and the address keeps its placeholder.
        for (MediaItem item : mediaItems) {
            if (null != titleItem && null != titleItem.getId() &&
                    titleItem.getId().equals(item.getId()) &&
                    item instanceof TextItem) {
                titleItem = (TextItem) item;
                continue;
            }

            if (null != addrItem && null != addrItem.getId() &&
                    addrItem.getId().equals(item.getId()) &&
                    item instanceof TextItem) {
                addrItem = (TextItem) item;
                continue;
            }

            if (null != locationItem && null != locationItem.getId() &&
                    locationItem.getId().equals(item.getId()) &&
                    item instanceof LocationItem) {
                locationItem = (LocationItem) item;
            }

        }
    }

    @Override
    public void parseEngine(XmlPullParser parser, String name, String content) {
        if (parser == null || TextUtils.isEmpty(name)) {
            return;
        }
        // No id check here: a tag without an id still creates an item with a null id, and
        // addRealMediaItem then never replaces it because of its null-id guard.
        switch (name) {
            case TAG_TITLE:
                String mediaItemId = parser.getAttributeValue(null, "id");
                titleItem = new TextItem(mediaItemId);
                break;

            case TAG_LOCATION:
                mediaItemId = parser.getAttributeValue(null, "id");
                locationItem = new LocationItem(mediaItemId);
                break;

            case TAG_ADDR:
                mediaItemId = parser.getAttributeValue(null, "id");
                addrItem = new TextItem(mediaItemId);
                break;

            default:
                break;
        }
    }

    /**
     * Each part is visited alone when present. When all three are present,
     * visitTitleContentLocation is also called, so the callback receives them twice.
     */
    public void setViewParamAccordingtoChatData(MsgEngine.LocationVisitor callback) {
        if (callback == null) {
            return;
        }

        if(getTitleItem() != null) {
            callback.visitTitle(getTitleItem());
        }
        if(getAddrItem() != null) {
            callback.visitContent(getAddrItem());
        }
        if(getLocationItem() != null ) {
            callback.visitLocation(getLocationItem());
        }

        if(getTitleItem() != null && getAddrItem() != null && getLocationItem() != null) {
            callback.visitTitleContentLocation(getTitleItem(), getAddrItem(), getLocationItem());
        }
    }

    public LocationMsgEngine(String id, String extra) {
        super(id, extra);
    }

    @Override
    public boolean supportedVersion() {
        // Message version "1" or lower gives true, "2" gives false, and a non-numeric version
        // makes parseInt throw NumberFormatException.
        if (Integer.parseInt(VERSION) >= Integer.parseInt(getVersion())) {
            return true;
        }
        return false;
    }

    public static String getVERSION() {
        return VERSION;
    }

    public TextItem getAddrItem() {
        return addrItem;
    }

    public LocationItem getLocationItem() {
        return locationItem;
    }

    public TextItem getTitleItem() {
        return titleItem;
    }

    public void setAddrItem(TextItem addrItem) {
        this.addrItem = addrItem;
    }

    public void setLocationItem(LocationItem locationItem) {
        this.locationItem = locationItem;
    }

    public void setTitleItem(TextItem titleItem) {
        this.titleItem = titleItem;
    }
}
