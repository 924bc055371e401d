package com.baidu.hi.voice.whiteboard.bean;

/**
 * Fill style of a shape: filled, outline only, or filled at 50% opacity.
 */
public enum DrawSizeType {
    SOLID, //实心
    STROKE, //空心
    TRANSLUCENT50, //半透明50%
}
