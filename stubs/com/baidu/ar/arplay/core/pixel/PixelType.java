// Stand-in for com.baidu.ar.arplay.core.pixel.PixelType (AR SDK).
package com.baidu.ar.arplay.core.pixel;

public enum PixelType { NV21, RGBA, BGR }
