/*
 * Image formats, each tied to a fixed integer code that getValue returns, from 0 for unknown up to
 * 4.
 */
package com.baidu.hi.image;

public enum ImageFormatType {
    IMAGE_FORMAT_UNKNOWN(0),
    IMAGE_FORMAT_JPG(1),
    IMAGE_FORMAT_GIF(2),
    IMAGE_FORMAT_PNG(3),
    IMAGE_FORMAT_WEBPY(4);

    private int value;

    private ImageFormatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
