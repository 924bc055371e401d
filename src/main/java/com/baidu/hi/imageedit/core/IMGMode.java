package com.baidu.hi.imageedit.core;

/** What a touch on the image edit view does: nothing, draw, pixelate, or choose the crop. */
public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
