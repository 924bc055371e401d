// Stand-in for com.baidu.ar.arplay.core.pixel.PixelRotation (AR SDK).
package com.baidu.ar.arplay.core.pixel;

public enum PixelRotation { NoRotation, RotateLeft, RotateRight, RotateRightFlipVertical, RotateRightFlipHorizontal }
