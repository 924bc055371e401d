package com.baidu.hi.imageloader.image;

/**
 * 图片格式枚举类
 */
public enum ImageFormatType {
     /**
     * 未知
     */
    IMAGE_FORMAT_UNKNOWN(0),

    /**
     * jpg 格式
     */
    IMAGE_FORMAT_JPG(1),

    /**
     * gif 格式
     */
    IMAGE_FORMAT_GIF(2),

    /**
     * png 格式
     */
    IMAGE_FORMAT_PNG(3),

    /**
     * webp 格式
     */
    IMAGE_FORMAT_WEBPY(4);

    /**
     * 值
     */
    private final int value;

    /**
     * The value is set explicitly, so getValue stays fixed even if constants are reordered or
     * inserted.
     */
    ImageFormatType(int value) {
        this.value = value;
    }

    /**
     * @return 值
     */
    public int getValue() {
        return value;
    }
}
