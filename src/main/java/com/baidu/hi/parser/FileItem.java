/*
 * Media item for a file attachment, filled from the attributes of the current XML element.
 * createMediaItem first lets MediaItem decide whether an item exists, then copies the file id,
 * name, type, size and url onto this same object and returns it; the setters let other code fill
 * or change the same fields directly.
 */
package com.baidu.hi.parser;

import org.xmlpull.v1.XmlPullParser;

public class FileItem extends MediaItem {
    private static final String TAG_FILE_ATT_FID = "fid";
    private static final String TAG_FILE_ATT_NAME = "name";
    private static final String TAG_FILE_ATT_TYPE = "type";
    private static final String TAG_FILE_ATT_SIZE = "size";
    private static final String TAG_FILE_ATT_URL = "url";

    private String mFid;
    private String mName;
    private String mType;
    private long mSize;
    private String mUrl;

    public FileItem() {
    }

    @Override
    public MediaItem createMediaItem(XmlPullParser attributes) {
        // The superclass decides whether this element yields an item at all; a null result stops
        // here before any file attribute is read.
        MediaItem mediaItem = super.createMediaItem(attributes);
        if (mediaItem == null) {
            return null;
        }

        mFid = attributes.getAttributeValue(null, TAG_FILE_ATT_FID);
        mName = attributes.getAttributeValue(null, TAG_FILE_ATT_NAME);
        mType = attributes.getAttributeValue(null, TAG_FILE_ATT_TYPE);
        // getAttributeValue returns null for an absent attribute, so a missing or non-numeric size
        // makes Long.parseLong throw NumberFormatException and no item is returned.
        mSize = Long.parseLong(attributes.getAttributeValue(null, TAG_FILE_ATT_SIZE));
        mUrl = attributes.getAttributeValue(null, TAG_FILE_ATT_URL);

        return this;
    }

    public String getFid() {
        return mFid;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public long getSize() {
        return mSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFid(String fid) {
        this.mFid = fid;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

}
