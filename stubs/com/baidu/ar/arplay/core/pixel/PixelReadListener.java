// Stand-in for com.baidu.ar.arplay.core.pixel.PixelReadListener (outside SDK).
package com.baidu.ar.arplay.core.pixel;

public class PixelReadListener {
}
